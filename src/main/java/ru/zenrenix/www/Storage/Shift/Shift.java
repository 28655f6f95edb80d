/*
 * A serializable shift record whose public fields drive every piece of text, color and row it
 * builds for the UI. The presentation methods build styled text through TwoTypesText, with
 * label-style parts added by the addFirst calls and value-style parts added by the addSecond
 * calls, or they inflate detail rows into a caller's LinearLayout. Four small predicates decide
 * which pieces appear: smenType == 1 adds the length, both times positive adds the period, type ==
 * 0 adds the red lease-with-order warning, and status decides cost and count. The status code also
 * picks labels, colors and state strings, and each mapping groups the codes differently. The
 * object keeps no state beyond its fields.
 */
package ru.zenrenix.www.Storage.Shift;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.TwoTypesText;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Utils;

public class Shift implements Serializable {
    /**
     * startTime and finishTime are handled as unix seconds, with 0 or less meaning unset (see
     * isExistDateTime). smenLength is shown followed by the hour string.
     */
    public int shiftID, smenType, startTime, finishTime, status, type, smenLength;
    public int count; //оставшееся ко-во товара в смене
    public float cost;
    public String name = "";//имя смены

    /**
     * Gives the name, then the length only when smenType == 1, the period only when both times are
     * set, and the warning only when type == 0. ShiftManager.getCurrentShiftText uses it for the
     * current shift.
     */
    Spannable getTextForCurrentShift(Context context) {
        TwoTypesText text = new TwoTypesText(context);
        text.addSecond(name);
        addLengthText(text, context);
        addPeriodText(context, text);
        addUseLeaseWithOrderText(text, context);
        return text.getSpannable();
    }

    public Spannable getTextForFixedShift(Context context) {
        TwoTypesText text = new TwoTypesText(context);
        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTime(Utils.unixTime2Date(startTime));
        Calendar calendarFinishTime = Calendar.getInstance();
        calendarFinishTime.setTime(Utils.unixTime2Date(finishTime));
        // Year and day-of-year are both compared because day-of-year alone repeats every year. On
        // the same date the result is the weekday heading, then the date and a "start-finish" time
        // range. Otherwise it falls back to addPeriodText, which adds nothing when either time is
        // unset.
        if (calendarStartTime.get(Calendar.YEAR) == calendarFinishTime.get(Calendar.YEAR)
                && calendarStartTime.get(Calendar.DAY_OF_YEAR) == calendarFinishTime.get(Calendar.DAY_OF_YEAR)) {
            // The weekday name uses the locale of the resources configuration, not
            // Locale.getDefault().
            text.addFirst(calendarStartTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, context.getResources().getConfiguration().locale));
            text.br();
            text.addSecond(Utils.unixDate2Text(context, startTime));
            text.addSecond(" ");
            text.addSecond(Utils.time2Text(context, calendarStartTime.getTime()));
            text.addSecond("-");
            text.addSecond(Utils.time2Text(context, calendarFinishTime.getTime()));
        } else
            addPeriodText(context, text);
        return text.getSpannable();
    }

    public Spannable getTextForProfile(Context context) {
        TwoTypesText text = new TwoTypesText(context);
        text.addFirst(R.string.shift);
        text.br();
        text.addSecond(name).br();
        String endTime = Utils.unixDateTime2Text(context, finishTime);
        if (isExistDateTime()) {
            String finishStr = context.getString(R.string.shift_finish, endTime + "\n");
            Date currentTime = new Date(Core.getServerCurrentTimeMillis());
            // Server milliseconds become seconds. getTimezoneOffset() returns minutes and is
            // negative east of UTC, so subtracting it times 60 adds the device zone; the server
            // offset hours are then added as seconds. For example, at UTC+3 the value -180 adds
            // 10800 s.
            int currentSec = (int) (currentTime.getTime() / 1000) - currentTime.getTimezoneOffset() * 60 + ServerSettings.getServerTimeOffset() * 60 * 60;
            int timeEnd = finishTime - currentSec;
            // A finish already in the past is clamped to 0, so the remaining time never shows
            // negative. For example, timeEnd = 9000 is formatted as 2 h 30 min.
            String timeEndStr = context.getString(R.string.before_finish, Utils.sec2HhMm(context, timeEnd >= 0 ? timeEnd : 0, false));
            text.addSecond(finishStr + timeEndStr);
            text.br();
        }

        return text.getSpannable();
    }

    /**
     * removeAllViews comes first so that repeated calls replace the rows instead of stacking them.
     * Locale.ENGLISH keeps a dot as the decimal separator, so a cost of 150.5 shows as "150.50".
     * Only this plan version adds the lease warning row; addDetailsHist is otherwise the same.
     */
    public void addDetailsPlan(Activity activity, LinearLayout layoutDetails) {
        layoutDetails.removeAllViews();
        if (isNotLimeted())
            layoutDetails.addView(getRow(activity, R.string.s_length, smenLength + " " + activity.getString(R.string.s_hour)));
        if (isExistDateTime()) {
            layoutDetails.addView(getRow(activity, R.string.beginning, Utils.unixDateTime2Text(activity, startTime)));
            layoutDetails.addView(getRow(activity, R.string.ending, Utils.unixDateTime2Text(activity, finishTime)));
        }
        if (cost != 0)
            layoutDetails.addView(getRow(activity, R.string.s_cost, String.format(Locale.ENGLISH, "%.2f", cost)));
        if (useLeaseWithOrderText()) {
            layoutDetails.addView(getText(activity, R.string.s_use_lease_with_order));
        }
    }

    public void addDetailsHist(Activity activity, LinearLayout layoutDetails) {
        layoutDetails.removeAllViews();
        if (isNotLimeted())
            layoutDetails.addView(getRow(activity, R.string.s_length, smenLength + " " + activity.getString(R.string.s_hour)));
        if (isExistDateTime()) {
            layoutDetails.addView(getRow(activity, R.string.beginning, Utils.unixDateTime2Text(activity, startTime)));
            layoutDetails.addView(getRow(activity, R.string.ending, Utils.unixDateTime2Text(activity, finishTime)));
        }
        if (cost != 0)
            layoutDetails.addView(getRow(activity, R.string.s_cost, String.format(Locale.ENGLISH, "%.2f", cost)));
    }

    /**
     * Inflates without a parent and fills the label from a string resource id and the value from a
     * plain string.
     */
    private View getRow(Activity activity, int text, String text1) {
        View row = activity.getLayoutInflater().inflate(R.layout.row_shift_short, null);
        ((TextView) row.findViewById(R.id.textText)).setText(text);
        ((TextView) row.findViewById(R.id.sumText)).setText(text1);
        return row;
    }

    /**
     * A single red text row, used for the lease-with-order warning.
     */
    private View getText(Activity activity, int text) {
        View row = activity.getLayoutInflater().inflate(R.layout.row_text, null);
        ((TextView) row.findViewById(R.id.text)).setText(text);
        ((TextView) row.findViewById(R.id.text)).setTextColor(activity.getResources().getColor(R.color.red));
        return row;
    }

    /**
     * Length and period are put at the start through addFirstWithOneCarryInStart. The cost line
     * needs status 3, while the count line needs status other than 3, so the two never appear
     * together.
     */
    Spannable getTextForStart(Context context) {
        TwoTypesText text = new TwoTypesText(context, false);
        text.addSecond(name);
        if (isNotLimeted()) {
            text.addFirstWithOneCarryInStart(getLengthText(context));
        }
        if (isExistDateTime()) {
            text.addFirstWithOneCarryInStart(getPeriodText(context));
        }
        addUseLeaseWithOrderText(text, context);


        if (isNeedBuy() || isVisibleCount()) {
            text.br();
            // A cost of exactly 0 is left out here, even though status 3 asks for a purchase.
            if (isNeedBuy() && cost != 0)
                text.addSecond(getCostText(context));
            if (isVisibleCount())
                text.addSecond(getCountText(context));
        }
        return text.getSpannable();
    }

    public boolean isCanSellShiftHist() {
        return status == 0;
    }

    boolean isNeedBuy() {
        return status == 3;
    }

    boolean isWork() {
        return status == 0 || status == 2;
    }

    public TMDriverClasses.ListItem getListItem() {
        TMDriverClasses.ListItem listItem = new TMDriverClasses.ListItem();
        listItem.tag = this;
        return listItem;
    }


    /**
     * Status 3 and any unknown code fall to default, which reads "get" when the cost is 0 and
     * "buy" otherwise.
     */
    String getStatusForStart() {
        switch (status) {
            case 0:
                return Core.getString(R.string.s_in_work);
            case 1:
                return Core.getString(R.string.s_free_shift);
            case 2:
                return Core.getString(R.string.start_shift);
            default:
                int id = cost == 0 ? R.string.get_shift : R.string.s_buy;
                return Core.getString(id);
        }
    }


    int getStatusColor(Context context) {
        return context.getResources().getColor(getIdStatusColor());
    }

    /**
     * Codes 0 and 1 share blue, 2 is green, and every other code is red. getStatusColor and
     * getStatusDrawableId both rely on this mapping.
     */
    private int getIdStatusColor() {
        switch (status) {
            case 0:
            case 1:
                return R.color.blue_main;
            case 2:
                return R.color.green_main;
            default:
                return R.color.red_main;
        }
    }

    /**
     * Returns a tinted Drawable rather than an id. The circle drawable is filtered with the status
     * color in OVERLAY mode.
     */
    Drawable getStatusDrawableId(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.circle);
        int idColor = getIdStatusColor();
        drawable.setColorFilter(context.getResources().getColor(idColor), PorterDuff.Mode.OVERLAY);
        return drawable;
    }

    /**
     * Returns a string resource id, mapped differently from getStatusForStart: 0 and 1 give "new",
     * 2 gives "in work", 3 gives "success", and anything else gives "not success".
     */
    public int getState() {
        switch (status) {
            case 0:
            case 1:
                return R.string.s_new;
            case 2:
                return R.string.s_in_work;
            case 3:
                return R.string.s_success;
            default:
                return R.string.s_not_success;
        }
    }

    /**
     * Codes 0 and 1 are orange, 2 is green, and everything else, including 3, is red.
     */
    public int getStateColor(Resources resources) {
        switch (status) {
            case 0:
            case 1:
                return resources.getColor(R.color.orange_main);
            case 2:
                return resources.getColor(R.color.green_main);
            default:
                return resources.getColor(R.color.red_main);
        }
    }

    /**
     * Text is white for every code outside 0–2, to match the red background getStateColor gives
     * those codes.
     */
    public int getStateTextColor(Resources resources) {
        switch (status) {
            case 0:
            case 1:
            case 2:
                return resources.getColor(R.color.black);
            default:
                return resources.getColor(R.color.white);
        }
    }

    /**
     * Adds the label and then the full start–finish date-times, and only when both times are set.
     */
    private void addPeriodText(Context context, TwoTypesText text) {
        if (isExistDateTime()) {
            text.addFirstWithOneCarry(R.string.s_period);
            text.addSecond(getPeriodTextWithoutYear(context));
        }
    }

    /**
     * Puts the length label at the start and its value as " N hour", for example " 8 h".
     */
    private void addLengthText(TwoTypesText text, Context context) {
        if (isNotLimeted()) {
            text.addFirstWithOneCarryInStart(R.string.s_length);
            text.addSecond(" " + smenLength + " " + context.getString(R.string.s_hour), true);
        }
    }

    /**
     * Puts the cost label at the start, then the cost with two decimals and a dot separator.
     */
    private void addCostText(TwoTypesText text) {
        text.addFirstWithOneCarryInStart(R.string.s_cost);
        text.addSecond(" " + String.format(Locale.ENGLISH, "%.2f", cost));
    }

    /**
     * A cost of exactly 0 gives the "free" string. Otherwise the label is followed by the cost
     * with a trailing space, so 12.5 gives "<label> 12.50 ".
     */
    public String getCostText(Context context) {
        String res;
        if (cost == 0)
            res = Core.getString(R.string.s_shift_free);
        else
            res = context.getString(R.string.s_cost) + String.format(Locale.ENGLISH, " %.2f", cost) + " ";
        return res;
    }

    private void addUseLeaseWithOrderText(TwoTypesText text, Context context) {
        if (useLeaseWithOrderText()) {
            text.addFirst("\n" + context.getString(R.string.s_use_lease_with_order), context.getResources().getColor(R.color.red));
        }
    }

    public String getPeriodText(Context context) {
        return context.getString(R.string.s_period) + " " +
                getPeriodTextWithoutYear(context);
    }

    /**
     * Despite the name, this Context overload always shows the full date-time at both ends.
     */
    private String getPeriodTextWithoutYear(Context context) {
        return Utils.unixDateTime2Text(context, startTime) + " - " + Utils.unixDateTime2Text(context, finishTime);
    }

    /**
     * When both ends fall in the same year, dates are numeric without the year and are followed by
     * their times; otherwise both ends are full date-times. For example, Dec 31 to Jan 1 crosses a
     * year and takes the full form. It uses the application context, so it needs no caller
     * context.
     */
    public String getPeriodTextWithoutYear() {
        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTime(Utils.unixTime2Date(startTime));
        Calendar calendarFinishTime = Calendar.getInstance();
        calendarFinishTime.setTime(Utils.unixTime2Date(finishTime));
        if (calendarStartTime.get(Calendar.YEAR) == calendarFinishTime.get(Calendar.YEAR)) {
            String startTimeStr = DateUtils.formatDateTime(Core.getApplication(), calendarStartTime.getTimeInMillis(),
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);
            String endTimeStr = DateUtils.formatDateTime(Core.getApplication(), calendarFinishTime.getTimeInMillis(),
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);
            return startTimeStr + " "
                    + Utils.time2Text(Core.getApplication(), startTime) + " - " + endTimeStr + " " + Utils.time2Text(Core.getApplication(), finishTime);
        } else
            return Utils.unixDateTime2Text(Core.getApplication(), startTime) + " - " + Utils.unixDateTime2Text(Core.getApplication(), finishTime);
    }

    public String getLengthText(Context context) {
        return context.getString(R.string.s_length) + " " + smenLength + " " + context.getString(R.string.s_hour);
    }

    /**
     * Shows as "<label>: N <thing>", with the count left as an integer.
     */
    private String getCountText(Context context) {
        return context.getString(R.string.s_stat_text_count) + ": " + count + " " + context.getString(R.string.s_thing);
    }

    private boolean useLeaseWithOrderText() {
        return type == 0;
    }

    /**
     * A positive count is hidden while the shift still has to be bought (status 3).
     */
    private boolean isVisibleCount() {
        return count > 0 && !isNeedBuy();
    }

    private boolean isNotLimeted() {
        return smenType == 1;
    }

    /**
     * Both ends must be positive; a single zero hides every period and date row.
     */
    private boolean isExistDateTime() {
        return startTime > 0 && finishTime > 0;
    }


    /**
     * Compares the start date with the device's own current date, not with server time. An unset
     * start maps to the epoch and so is not today.
     */
    public boolean isCurrentDay() {
        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTime(Utils.unixTime2Date(startTime));
        Calendar calendarCurDay = Calendar.getInstance();
        calendarCurDay.setTime(new Date());
        if (calendarStartTime.get(Calendar.YEAR) == calendarCurDay.get(Calendar.YEAR)
                && calendarStartTime.get(Calendar.DAY_OF_YEAR) == calendarCurDay.get(Calendar.DAY_OF_YEAR))
            return true;
        return false;
    }
}
