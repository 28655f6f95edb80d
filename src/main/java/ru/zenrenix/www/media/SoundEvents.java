/*
 * Resolves an event's sound in two ways: getResId finds a raw resource by name at runtime, and
 * getFile reads from preferences the melody chosen for that event.
 */
package ru.zenrenix.www.media;

import android.content.Context;

import ru.zenrenix.www.Preferences;

/**
 * Events the app plays a sound for. number: event type of TM's driver sound parameters;
 * file: the melody the driver chose in the settings; resource: the app's own raw sound, if it has one.
 */
public enum SoundEvents {
    Message(1, "message"),
    IncomingOrder(2, "incoming_order"),
    FreeOrder(3, "free_order"),
    RefuseOrder(4, "refuse_order"),
    InternalMessage(5, "internal_message"),
    Alarm(6, "alarm"),
    Disconnect(7, "disconnect"),
    LoseLocation(8, "lose_location"),
    NewLocation(9, "new_location"),
    PrizeOrder(10, "prize_order");

    /**
     * Package-private so that SoundsParams can key its map by this number.
     */
    final int number;
    private final String rawName;

    SoundEvents(int number, String rawName) {
        this.number = number;
        this.rawName = rawName;
    }

    /**
     * getIdentifier returns 0 when no raw resource has this name, so 0 means there is no built-in
     * sound.
     */
    public int getResId(Context context) {
        return context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
    }

    public String getFile() {
        switch (this) {
            case Message:
                return Preferences.getMessageSound();
            case IncomingOrder:
            // A prize order has no case of its own and shares the incoming order melody.
            case PrizeOrder:
                return Preferences.getOrderSound();
            case FreeOrder:
                return Preferences.getFreeOrderSound();
            case RefuseOrder:
                return Preferences.getRefuseSound();
            case InternalMessage:
                return Preferences.getIntMessageSound();
            case Alarm:
                return Preferences.getAlertSound();
            case Disconnect:
                return Preferences.getDisconnectSound();
            case LoseLocation:
                return Preferences.getLoseLocationSound();
            case NewLocation:
                return Preferences.getNewLocationSound();
            // Every current constant has a case above, so only a constant added without its own
            // case would get the empty name.
            default:
                return "";
        }
    }
}
