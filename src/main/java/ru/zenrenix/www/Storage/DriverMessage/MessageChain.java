/*
 * Holds one conversation as an ordered list of PersonalMessage objects for a single opponent key,
 * along with a cached summary of its last message, its unread count and a delivery flag used when
 * chats are listed. The reserved keys for the dispatcher, system, all drivers and news switch the
 * display name and icon to resources. Appends go through add, which refreshes the summary. The
 * delete methods recompute the summary from whatever message ends up last.
 */
package ru.zenrenix.www.Storage.DriverMessage;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.News.NewsItem;

public class MessageChain extends ArrayList<PersonalMessage> implements Serializable {

    public final static String SYSTEM = "@";
    public final static String DISPETCHER = "0";
    public final static String ALL = "*";
    private final static String NEWS = "№";

    public String opponent;

    /**
     * Set by addSend and cleared by MessageChains.messageDelivered once the outgoing messages of
     * this chain are marked delivered.
     */
    boolean hasNotDeliv = false;
    int hasNewCount;

    /**
     * New chains from MessageChains.getByOpponentOrCreate replace this default with the inverse of
     * the new-message notification preference.
     */
    public boolean mute = true;

    // данные последнего сообщения в цепочке
    boolean hasNew;
    long lastTimeSec;
    private String lastTimeStr;
    private String lastText;

    MessageChain(String opponent) {
        this.opponent = opponent;
    }

    /**
     * Builds a summary-only news row: no messages are stored, lastTimeSec stays 0, and the text is
     * the item's header, or empty when the item is null.
     */
    public static MessageChain NEWS(int hasNewCount, NewsItem item) {
        MessageChain item2 = new MessageChain(NEWS);
        item2.hasNew = hasNewCount > 0;
        item2.hasNewCount = hasNewCount;
        item2.lastTimeStr = "";
        item2.lastText = item != null ? item.header : "";
        return item2;
    }

    public String getTitleRow(Context cnt) {
        return getOpponentName(cnt);
    }

    public String getLastText() {
        return lastText;
    }

    public String getLastTimeStr() {
        return lastTimeStr;
    }

    public String getNewCountStr() {
        return hasNew ? String.valueOf(hasNewCount) : "";
    }

    public String getOpponentName(Context cnt) {
        if (isDisp()) return cnt.getString(R.string.opponent_name_disp);
        if (isSystem()) return cnt.getString(R.string.opponent_name_system);
        if (isAll()) return cnt.getString(R.string.opponent_name_all);
        if (isNews()) return cnt.getString(R.string.news);
        return opponent;
    }

    public int getIconByOpponent() {
        if (isAll()) return R.drawable.ic_all_driver;
        if (isDisp()) return R.drawable.ic_disp;
        if (isSystem()) return R.drawable.ic_setting_big;
        if (isNews()) return R.drawable.ic_news;
        return R.drawable.ic_directions_car_gray_32dp;
    }

    public boolean isSystem() {
        return SYSTEM.equals(opponent);
    }

    public boolean isNews() {
        return NEWS.equals(opponent);
    }

    public boolean isDisp() {
        return DISPETCHER.equals(opponent);
    }

    public boolean isAll() {
        return ALL.equals(opponent);
    }

    /**
     * Dispatcher and system chains are never reported as muted, whatever the mute field holds.
     */
    public boolean isMute() {
        return !isDisp() && !isSystem() && mute;
    }

    @Override
    public PersonalMessage get(int position) {
        // Positions at or past the end give null instead of an exception; negative positions still
        // reach ArrayList and throw.
        return position < this.size() ? super.get(position) : null;
    }

    void addSend(PersonalMessage pm) {
        hasNotDeliv = true;
        add(pm);
    }

    void addIncoming(PersonalMessage pm) {
        hasNew = true;
        hasNewCount++;
        add(pm);
    }

    @Override
    public boolean add(PersonalMessage pm) {
        // The summary fields follow the most recently appended message, not the one with the
        // latest time.
        this.lastTimeStr = pm.timeStr;
        this.lastTimeSec = pm.timeSec;
        this.lastText = pm.text;
        return super.add(pm);
    }

    // методы для удаления сообщений
    void deleteMsg(boolean all) {
        if (all) {
            clear();
        } else {
            for (int i = 0; i < this.size(); i++) {
                // After a removal, i steps back so the element that slid into slot i is checked
                // too.
                PersonalMessage pm = get(i);
                if (pm.del) {
                    remove(pm);
                    i--;
                }
            }
        }
        // установка данных последнего сообщения
        setLastText();
    }

    void deleteMsgByTime(long maxSec) {
        for (int i = 0; i < this.size(); i++) {
            PersonalMessage pm = get(i);
            // Ages are measured in whole seconds from now; for example, now 1000, timeSec 900 and
            // maxSec 60 give 100 > 60, so the message is dropped, while maxSec 100 keeps it.
            if ((System.currentTimeMillis() / 1000) - pm.timeSec > maxSec) {
                remove(pm);
                i--;
            }
        }
        setLastText(); // установка данных последнего сообщения
    }

    private void setLastText() {
        if (size() > 0) {
            PersonalMessage pm = get(size() - 1);
            this.lastTimeStr = pm.timeStr;
            this.lastTimeSec = pm.timeSec;
            this.lastText = pm.text;
        } else {
            this.lastTimeStr = "";
            this.lastTimeSec = 0;
            this.lastText = "";
        }
    }
}
