/*
 * Keeps all conversations. It finds or creates a chain by opponent key, sums unread counts across
 * chains, and orders chains newest first by last message time with a recursive quicksort. It also
 * acknowledges delivery of outgoing messages one chain at a time.
 */
package ru.zenrenix.www.Storage.DriverMessage;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.Preferences;

public class MessageChains extends ArrayList<MessageChain> implements Serializable {

    MessageChain getByOpponentOrCreate(String opponent) {
        for (MessageChain chain : this) {
            if (chain.opponent.equals(opponent)) {
                return chain;
            }
        }
        MessageChain newChain = new MessageChain(opponent);
        // A new chain is muted exactly when new-message notifications are turned off in
        // Preferences.
        newChain.mute = !Preferences.isNotificationNewMessage();
        add(newChain);
        return newChain;
    }

    public int getUnreadMessageCount() {
        int unreadMessageCount = 0;
        for (MessageChain chain : this) {
            // Sums hasNewCount directly, without checking each chain's hasNew flag.
            unreadMessageCount += chain.hasNewCount;
        }
        return unreadMessageCount;
    }

    // сортировка цепочек по дате последнего сообщения
    MessageChains sort() {
        if (size() > 1) sortByStartFinish(0, size() - 1);
        return this;
    }

    private void sortByStartFinish(int start, int finish) {
        int l = start;
        int r = finish;
        // The middle element is the pivot; both scans stop on elements with an equal time, which
        // keeps them within range.
        int p = (l + r) / 2;
        MessageChain x = get(p);
        do {
            boolean run = true;
            while (run) {
                if (sortCompare(get(l), x) < 0) l++;
                else {
                    run = sortCompare(get(r), x) > 0;
                    if (run) r--;
                }
            }
            if (l <= r) {
                set(r, set(l, get(r)));
                l++;
                r--;
            }
        } while (l <= r);
        if (start < r) sortByStartFinish(start, r);
        if (l < finish) sortByStartFinish(l, finish);
    }

    private int sortCompare(MessageChain o1, MessageChain o2) {
        // A larger lastTimeSec sorts first, so the newest chain leads and a chain with lastTimeSec
        // 0 ends up last.
        if (o1.lastTimeSec > o2.lastTimeSec) return -1;
        else if (o1.lastTimeSec < o2.lastTimeSec) return 1;
        else return 0;
    }

    // помечаем доставленными исходящие сообщения первой цепочки, в которой есть недоставленные
    boolean messageDelivered() {
        // Stops at the first chain flagged hasNotDeliv and marks every undelivered outgoing
        // message in it; if that chain has none, it returns false and leaves the flag set.
        for (MessageChain chain : this) {
            if (chain.hasNotDeliv) {
                boolean rez = false;
                for (int i = 0; i < chain.size(); i++) {
                    PersonalMessage pm = chain.get(i);
                    if (!pm.incoming && !pm.delivered) {
                        pm.delivered = true;
                        chain.hasNotDeliv = false;
                        rez = true;
                    }
                }
                return rez;
            }
        }
        return false;
    }
}
