/*
 * Measures the round-trip delay of coded messages. addMsg stamps a code with the current time.
 * confirmMsg later matches that code, adds the elapsed milliseconds to a running total and drops
 * the entry. getTotalAVG divides the total by the number of confirmations. Every method locks on
 * the instance, so the pending list and both totals change together.
 */
package ru.zenrenix.www.misc;

import java.util.ArrayList;

import ru.zenrenix.www.utils.Logger;

public class DelayCounter {
    private long totalDelay = 0;
    private int totalCounter = 0;

    private ArrayList<MessageAndTime> delayList = new ArrayList<>();

    public int getTotalCount(){
        synchronized (this){
            return totalCounter;
        }
    }

    public int getTotalAVG(){
        synchronized (this){
            // Integer mean in milliseconds, for example a total of 750 over 3 confirmations gives
            // 250.
            return (int) (totalDelay / (long)totalCounter);
        }
    }

    public void addMsg(int code){
        synchronized (this) {
            try {
                if (delayList == null) delayList = new ArrayList<>();
                delayList.add(new MessageAndTime(code));
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Matches the oldest pending entry with this code, because entries are appended in order and
     * the loop stops at the first match. A code never added, or already confirmed, leaves the
     * totals unchanged. Example: added at 1000 ms and confirmed at 1250 ms adds 250 to totalDelay.
     */
    public void confirmMsg(int code){
        synchronized (this) {
            try {
                if (delayList != null && delayList.size() > 0) {
                    for (int i = 0; i < delayList.size(); i++) {
                        if (delayList.get(i).equals(code)) {
                            totalDelay += (long) delayList.get(i).delay();
                            totalCounter++;
                            delayList.remove(i);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Resets only the totals; codes still pending in delayList stay there and can still be
     * confirmed later.
     */
    public void clearCounters(){
        synchronized (this){
            totalCounter = 0;
            totalDelay = 0;
        }
    }

    public void clearList(){
        synchronized (this){
            if (delayList != null && delayList.size() > 0) delayList.clear();
        }
    }

    public static class MessageAndTime{
        private int code;
        private long sendTime;

        public MessageAndTime(int paramCode){
            this.code = paramCode;
            this.sendTime = System.currentTimeMillis();
        }

        public int delay(){
            return (int)(System.currentTimeMillis() - sendTime);
        }

        public boolean equals(int paramCode){
            return this.code == paramCode;
        }
    }
}
