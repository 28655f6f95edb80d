/*
 * Estimates a travel time as distance / speed × 60, rounded. The speed is rushHourAvgSpeed in rush
 * hour, otherwise the weekday interval for the time of day, with defaultAvgSpeed as the fallback.
 * Intervals are grouped per day in a SparseArray keyed by Calendar.DAY_OF_WEEK values, so each
 * interval's dayOfWeek must use that numbering.
 */
package ru.zenrenix.www.misc;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AvgSpeedSettings
{
	public boolean useAutoCalcDriverSourceTime;
	public int defaultAvgSpeed;
	public int rushHourAvgSpeed;

	private SparseArray<AvgSpeedIntervalsDay> avgSpeedIntervalsDays = new SparseArray<>();

	private int getDayOfWeek(Date sourceTime)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sourceTime);
		int result = calendar.get(Calendar.DAY_OF_WEEK);
		return result;
	}

	/**
	 * Replaces all days; within each day intervals keep their input order, and getAvgSpeedByTime
	 * expects that order to be ascending by start minute.
	 */
	public void setAvgSpeedIntervalsDays(ArrayList<AvgSpeedInterval> avgSpeedIntervalsDays)
	{
		this.avgSpeedIntervalsDays.clear();

		for (AvgSpeedInterval interval : avgSpeedIntervalsDays)
		{
			AvgSpeedIntervalsDay d = this.avgSpeedIntervalsDays.get(interval.dayOfWeek);
			if (d == null)
			{
				d = new AvgSpeedIntervalsDay();
				this.avgSpeedIntervalsDays.append(interval.dayOfWeek, d);
			}
			d.add(interval);
		}
	}

	public int calcSourceTime(boolean rushHour, float distance, Date sourceTime)
	{
		int avgSpeedLocal = 0;
		if (rushHour)
		{
			avgSpeedLocal = rushHourAvgSpeed;
		}
		else
		{
			int dayOfWeek = getDayOfWeek(sourceTime);
			AvgSpeedIntervalsDay avgSpeedIntervalsDay = avgSpeedIntervalsDays.get(dayOfWeek);
			if (avgSpeedIntervalsDay != null)
				avgSpeedLocal = avgSpeedIntervalsDay.getAvgSpeedByTime(sourceTime);
		}

		if (avgSpeedLocal == 0)
			avgSpeedLocal = defaultAvgSpeed;

		// Example: distance 12 at speed 40 gives 12/40*60 = 18.0, returned as 18. If the fallback
		// speed is also zero, the float division gives Infinity and the cast yields
		// Integer.MAX_VALUE.
		double sourceTimeD = ((float) distance / avgSpeedLocal) * 60;
		return (int) (sourceTimeD + 0.5);
	}

	private static class AvgSpeedIntervalsDay
	{
		ArrayList<AvgSpeedInterval> intervals = new ArrayList<>();

		void add(AvgSpeedInterval interv)
		{
			intervals.add(interv);
		}

		/**
		 * Scans back from the last interval to the first whose start is not after the current
		 * minute. With starts 0, 420 and 600, a time of 08:15 (minute 495) returns the speed of
		 * the 420 interval, and a time before the first start returns 0.
		 */
		int getAvgSpeedByTime(Date dt)
		{
			int curTimeMinuteOfDay = getMinuteOfDay(dt);
			for (int i = intervals.size() - 1; i >= 0; i--)
			{
				if (curTimeMinuteOfDay >= intervals.get(i).startTimeMinuteOfDay)
					return intervals.get(i).avgSpeed;
			}

			return 0;
		}

		private int getMinuteOfDay(Date date)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int minute = calendar.get(Calendar.MINUTE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			return hour * 60 + minute;
		}
	}
}
