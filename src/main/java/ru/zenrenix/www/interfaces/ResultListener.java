package ru.zenrenix.www.interfaces;

// Result of an operation: a code and its data (not view.MinutePopupPanel.ResultListener, which is onClick(byte))
public interface ResultListener {
    void onResult(int resultCode, Object data);
}
