/*
 * Setting whose value is a device address string that is never null. Its control is a read-only
 * text showing the address, or the description while the address is empty. OptionItem.createView
 * leaves out the separate description line for this type.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Устройство связи (адрес Bluetooth, IP:порт, порт:скорость); выбирается нажатием на строку списка
 */
public class OptionItemDevice extends OptionItem {
    /**
     * Stays non-null because setDeviceAddr turns null into an empty string. An empty string makes
     * createControl show the description instead.
     */
    private String deviceAddr = "";

    public OptionItemDevice(String name, String caption, String description) {
        super(name, caption, description);
    }

    @Override
    public itemType getType() {
        return itemType.itDevice;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr == null ? "" : deviceAddr;
    }

    @Override
    public String getValueAsString() {
        return deviceAddr;
    }

    @Override
    public void setValueAsString(String value) {
        setDeviceAddr(value);
    }

    @Override
    View createControl(Context context) {
        TextView text = new TextView(context);
        text.setText(deviceAddr.isEmpty() ? description : deviceAddr);
        return text;
    }
}
