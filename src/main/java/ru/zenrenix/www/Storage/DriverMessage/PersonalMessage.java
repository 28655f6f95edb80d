/*
 * Stores one chat message: its text, its time in seconds and as formatted text, and flags for
 * deletion, direction and delivery.
 */
package ru.zenrenix.www.Storage.DriverMessage;

import android.content.Context;

import java.io.Serializable;

import ru.zenrenix.www.utils.Utils;

public class PersonalMessage implements Serializable {
    long timeSec;                                   // время сообщения
    public String text, timeStr;                    // текст и строка времени
    public boolean del, incoming, delivered;        // признаки: на удаление, входящее, доставлено/прочитано

    void setIncoming(Context c, String text) {
        this.incoming = true;
        this.delivered = true;
        this.text = text;
        // timeSec is assigned inside the argument, so both time fields come from the same clock
        // reading; incoming messages count as delivered from the start.
        this.timeStr = Utils.unixDateTime2TextWithOutTimeZone(c, (this.timeSec = System.currentTimeMillis() / 1000));
    }

    void setSend(Context c, String text) {
        this.incoming = false;
        this.delivered = false;
        this.text = text;
        this.timeStr = Utils.unixDateTime2TextWithOutTimeZone(c, (this.timeSec = System.currentTimeMillis() / 1000));
    }
}
