package ru.zenrenix.www.consts;

// Window flags of the floating (StandOut) windows, returned by StandOutWindow.getFlags(id)
public class StandOutFlags {
    // the window can be moved by dragging its body
    public static final int FLAG_BODY_MOVE_ENABLE = 1 << 5;
    // the window never takes the input focus
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 12;
    // no drop-down menu on the window
    public static final int FLAG_ADD_FUNCTIONALITY_DROP_DOWN_DISABLE = 1 << 16;
    // no persistent notification for the window
    public static final int FLAG_WINDOW_NOTIFICATION_DISABLE = 1 << 18;
}
