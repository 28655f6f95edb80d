/*
 * Builds a display snapshot of the current Zello message from the SDK's incoming and outgoing
 * message objects. Outgoing takes priority, so at most one of the two flags is set. The contact,
 * icon and status text then come from that side. When neither message is active, the defaults
 * stay: icon id 0, empty name and empty status.
 */
package ru.zenrenix.www.zello;

import android.content.Context;

import com.zello.sdk.Contact;
import com.zello.sdk.MessageIn;
import com.zello.sdk.MessageOut;

import ru.zenrenix.www.R;

/**
 * Текущее голосовое сообщение Zello (входящее или исходящее).
 */
public class AppZelloMessage {

    public boolean incoming     = false;
    public boolean outgoing     = false;
    public int imageID          = 0;
    public String displayName   = "";
    public String status        = "";

    public static AppZelloMessage parse(Context context, MessageIn messageIn, MessageOut messageOut) {
        AppZelloMessage result = new AppZelloMessage();
        result.outgoing = messageOut.isActive();
        // An active outgoing message hides an incoming one. If neither is active, both flags stay
        // false.
        result.incoming = !result.outgoing && messageIn.isActive();

        Contact contact = null;
        if (result.outgoing) {
            contact = messageOut.getTo();
            result.imageID = R.drawable.user_busy;
            result.status = context.getString(messageOut.isConnecting() ? R.string.status_connecting : R.string.status_busy);
        } else if (result.incoming) {
            contact = messageIn.getFrom();
            result.imageID = R.drawable.user_online;
            result.status = context.getString(R.string.status_online);
        }
        // contact stays null when neither message is active, which leaves displayName empty.
        if (contact != null) {
            result.displayName = contact.getDisplayName();
            // For an incoming message, the fixed online icon is replaced by the status icon
            // AppZelloContact derives for the sender. Outgoing messages keep the busy icon.
            if (result.incoming) result.imageID = AppZelloContact.parse(context, contact).imgContactStatus;
        }
        return result;
    }
}
