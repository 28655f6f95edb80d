/*
 * Holds the results of one order in a serializable box: its id, sums split by payment kind, trip
 * distance and time, tariff, route points and stop durations. Most members are plain getters and
 * setters with no ordering between calls. The route members normalize points on the way in, so
 * every stored point has a non-null name. On the way out, an unset source, destination or stops
 * reads as a fresh empty object rather than null. Lists passed to setters are copied into new
 * lists, while getters hand out the stored objects themselves.
 */
package ru.zenrenix.www.misc;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBox implements Serializable
{
    /**
     * Starts at -1 until setOrderId runs; totalSum and tariffId below start at -1 the same way,
     * unlike the other sums, which start at 0.
     */
    private int mOrderId = -1;
    private float sum = 0;
    private boolean orderSuccess;
    private String mOrderBillExtra;
    private boolean borderAspect;
    private double mOrderTripDist;
    private long mOrderTripTime;
    private int mBorderTariffType;
    private int mMsgId;

    private long startTime;
    private long finishTime;
    private float cashSum;
    private float cashlessSum;
    private float bonusSum;
    private float bankCardSum;
    /**
     * Starts as an empty list; the setter swaps in a copy, but the getter hands out this live
     * list, so a caller adding to the returned list changes the box.
     */
    private ArrayList<PaymentInfo> cashlessPayment = new ArrayList<>();
    private float totalSum = -1;
    private float costForDriver = 0;
    private int tariffId = -1;
    private RoutePoint source = null;
    private RoutePoint destination = null;
    private RoutePoints stops = null;
    private String taximeterLog = "";
    private String borderGuid = "";
    private boolean useOnlyOperSum;

    /**
     * setStopDurations replaces a null argument with an empty list, so this field is not set to
     * null there.
     */
    private ArrayList<Integer> stopDurations = new ArrayList<>();

    public OrderBox()
    {
    }

    public void setOrderId(int orderId)
    {
        mOrderId = orderId;
    }

    public void setSum(float newSum)
    {
        sum = newSum;
    }

    public void setOrderSuccess(boolean s)
    {
        orderSuccess = s;
    }

    /**
     * A null value is ignored, so an earlier bill extra is kept rather than cleared; an empty
     * string does clear it.
     */
    public void setOrderBillExtra(String value)
    {
        if (value != null)
        {
            mOrderBillExtra = value;
        }
    }

    public int getOrderId()
    {
        return mOrderId;
    }

    public float getSum()
    {
        return sum;
    }

    public boolean getOrderSuccess()
    {
        return orderSuccess;
    }

    /**
     * Null and empty both come back as "", so callers get a string either way.
     */
    public String getOrderBillExtra()
    {
        if (mOrderBillExtra == null || mOrderBillExtra.length() == 0)
        {
            return "";
        }
        return mOrderBillExtra;
    }

    public void setBorderAspect(boolean aspect)
    {
        borderAspect = aspect;
    }

    public boolean isBorder()
    {
        return borderAspect;
    }

    public void setOrderTripDistance(double dist)
    {
        mOrderTripDist = dist;
    }

    public void setOrderTripTime(long time)
    {
        mOrderTripTime = time;
    }

    public double getOrderTripDistance()
    {
        return mOrderTripDist;
    }

    public long getOrderTripTime()
    {
        return mOrderTripTime;
    }

    public void setBorderTariffType(int tariffType)
    {
        mBorderTariffType = tariffType;
    }

    public int getBorderTariffType()
    {
        return mBorderTariffType;
    }

    public void setOrderMsgId (int msgId) {
        mMsgId = msgId;
    }

    public int getOrderMsgId() {
        return mMsgId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public ArrayList<PaymentInfo> getCashlessPayment() {
        return cashlessPayment;
    }

    /**
     * Copies the given list, so later changes by the caller do not reach the box; a null list
     * makes the ArrayList copy constructor throw NullPointerException.
     */
    public void setCashlessPayment(final ArrayList<PaymentInfo> cashlessPayment) {
        this.cashlessPayment = new ArrayList<>(cashlessPayment);
    }

    public float getCashSum() {
        return cashSum;
    }

    public void setCashSum(float cashSum) {
        this.cashSum = cashSum;
    }

    public float getCashlessSum() {
        return cashlessSum;
    }

    public void setCashlessSum(float cashlessSum) {
        this.cashlessSum = cashlessSum;
    }

    public float getBonusSum() {
        return bonusSum;
    }

    public void setBonusSum(float bonusSum) {
        this.bonusSum = bonusSum;
    }

    public float getBankCardSum() {
        return bankCardSum;
    }

    public void setBankCardSum(float bankCardSum) {
        this.bankCardSum = bankCardSum;
    }

    public float getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(float totalSum) {
        this.totalSum = totalSum;
    }

    public float getCostForDriver() {
        return costForDriver;
    }

    public void setCostForDriver(float costForDriver) {
        this.costForDriver = costForDriver;
    }

    public int getTariffId() {
        return tariffId;
    }

    public void setTariffId(int tariffId) {
        this.tariffId = tariffId;
    }

    public boolean getUseOnlyOperSum() {
        return useOnlyOperSum;
    }

    public void setUseOnlyOperSum(boolean useOnlyOperSum) {
        this.useOnlyOperSum = useOnlyOperSum;
    }

    /**
     * With no source set, a new empty RoutePoint is returned each time and is not stored, so edits
     * to it are lost; call setSource to keep a point.
     */
    public RoutePoint getSource() {
        return source == null ? new RoutePoint() : source;
    }

    /**
     * Stores the caller's own object after normalizing it, so the caller's point also gets name ""
     * if it had none.
     */
    public void setSource(RoutePoint p) {
        source = createNotNullPoint(p);
    }

    /**
     * Same rule as getSource: an unset destination yields a new, unstored empty point.
     */
    public RoutePoint getDestination() {
        return destination == null ? new RoutePoint() : destination;
    }

    public String getTaximeterLog() {
        return taximeterLog;
    }

    public void setTaximeterLog(String taximeterLog) {
        this.taximeterLog = taximeterLog;
    }

    public void setDestination(RoutePoint p) {
        destination = createNotNullPoint(p);
    }

    public void setBorderGuid(String borderGuid) {
        this.borderGuid = borderGuid;
    }

    public String getBorderGuid() {
        return borderGuid;
    }

    /**
     * Builds a new RoutePoints holding the same point objects, each passed through
     * createNotNullPoint, so a null element becomes a fresh empty point; a null argument clears
     * stops.
     */
    public void setStops(RoutePoints s) {
        if (s != null) {
            stops = new RoutePoints(s.size());
            for (RoutePoint p : s) {
                stops.add(createNotNullPoint(p));
            }
        } else {
            stops = null;
        }
    }

    /**
     * A cleared or never-set stops list reads as a new empty RoutePoints that is not stored.
     */
    public RoutePoints getStops() {
        return stops == null ? new RoutePoints() : stops;
    }

    /**
     * Copies the durations into a new list; null gives an empty list instead.
     */
    public void setStopDurations(ArrayList<Integer> s) {
        if (s != null) {
            stopDurations = new ArrayList<>(s.size());
            stopDurations.addAll(s);
        } else {
            stopDurations = new ArrayList<>();
        }
    }

    public ArrayList<Integer> getStopDuration() {
        return stopDurations;
    }

    /**
     * Out-of-range indexes give 0 instead of throwing: with durations [30, 60], index 1 returns
     * 60, while index 2 or -1 return 0.
     */
    public int getStopDuration(int index) {
        if (stopDurations != null && index >= 0 && index < stopDurations.size()) {
            return stopDurations.get(index);
        }
        return 0;
    }

    /**
     * Mutates and returns the given point when there is one, creating a new point only for null,
     * so any point passed through here has a non-null name.
     */
    private RoutePoint createNotNullPoint(RoutePoint p) {
        if (p == null) {
            p = new RoutePoint();
        }
        if (p.name == null) {
            p.name = "";
        }
        return p;
    }

    @Override
    public String toString() {
        // Prints id, then cashSum/sum/totalSum, then the source; this reads the raw field, so an
        // unset source prints as null rather than an empty point.
        return "OrderBox: " + mOrderId + " sum:[" + cashSum + "/" + sum + "/" + totalSum + "]" + source;
    }
}
