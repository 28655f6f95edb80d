/*
 * Lists the taximeter states, each with a fixed int code, and groups them into predicates the rest
 * of the app can query, such as whether distance should be counted or the timer should run. parse
 * turns a constant name into a state and falls back to None.
 */
package ru.zenrenix.www.misc;

public enum TaximeterState {
    None(0),
    Reseted(1),
    Waiting(2),
    Inited(3),
    Started(4),
    Stoped(5),
    Terminated(6),
    Finish(7),
    Moving(8);
    private int value;

    TaximeterState(int value) {
        this.value = value;
    }

    int getNumber() { return value; }

    /**
     * Includes Terminated but not Finish, Moving, None or Reseted, so those four states can still
     * start waiting.
     */
    public boolean isCanNotStartWaiting() {
        return isWaiting() || isInited() || isStarted() || isStoped() || isTerminated();
    }

    public boolean isTaximeterStarted() {
        return isWaiting() || isInited() || isStarted() || isStoped();
    }

    public boolean isNone() { return this.value == TaximeterState.None.getNumber(); }

    public boolean isInited() { return this.value == TaximeterState.Inited.getNumber(); }

    public boolean isStarted() { return this.value == TaximeterState.Started.getNumber(); }

    public boolean isStoped() { return this.value == TaximeterState.Stoped.getNumber(); }

    public boolean isWaiting() { return this.value == TaximeterState.Waiting.getNumber(); }

    public boolean isTerminated() { return this.value == TaximeterState.Terminated.getNumber(); }

    public boolean isFinish() { return this.value == TaximeterState.Finish.getNumber(); }

    public boolean isMoving() { return this.value == TaximeterState.Moving.getNumber(); }

    /**
     * Matches the constant name exactly, such as "Started", not the numeric code. valueOf throws
     * on null or an unknown name, and both cases return None.
     */
    public static TaximeterState parse(String value) {
        try {
            return TaximeterState.valueOf(value);
        } catch (Exception ignored) {
        }

        return TaximeterState.None;
    }

    public boolean isCalcDistance() {
        return isMoving() || isStarted();
    }

    public boolean isStartTaximeterTimer() {
        return isMoving() || isWaiting() || isStarted();
    }

    public boolean isInitialized() {
        return isInited() || isStarted() || isStoped() || isTerminated();
    }
}
