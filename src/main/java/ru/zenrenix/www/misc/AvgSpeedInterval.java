package ru.zenrenix.www.misc;

// Average speed from a minute of the day on a day of the week (rush hour settings from TM)
public class AvgSpeedInterval {
    public int dayOfWeek;
    public int startTimeMinuteOfDay;
    public int avgSpeed;
}
