package ru.zenrenix.www.interfaces;

// Result of a TM request: true once TM has acknowledged it
public interface NetworkResultListener {
    /**
     * False means TM did not acknowledge, and the caller should treat it as failed.
     */
    void onResult(boolean success);
}
