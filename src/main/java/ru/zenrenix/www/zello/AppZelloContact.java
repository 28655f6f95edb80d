/*
 * Turns a Zello SDK contact into display data for the UI: a name, a status line, a status icon
 * resource, and flags for whether a contact is selected and can be talked to. parse is the single
 * entry point. It fills a fresh object, picks the icon by type through the private drawable
 * helpers, and builds the status text per contact type, falling back to getStatusText for
 * localized status names.
 */
package ru.zenrenix.www.zello;

import android.content.Context;

import com.zello.sdk.Contact;
import com.zello.sdk.ContactStatus;
import com.zello.sdk.ContactType;

import ru.zenrenix.www.R;

/**
 * Контакт Zello.
 */
public class AppZelloContact {

    /**
     * The field defaults are what an unselected contact keeps: empty texts, icon id 0 and both
     * flags false.
     */
    public String displayName           = "";
    public String contactStatus         = "";
    public int imgContactStatus         = 0;
    public boolean selected             = false;
    public boolean canTalk              = false;

    public static AppZelloContact parse(Context context, Contact contact) {

        String name = contact.getName();
        AppZelloContact result = new AppZelloContact();
        // A contact counts as selected only when its name is non-null and non-empty; otherwise
        // parse returns the defaults untouched.
        result.selected = (name != null && name.length() > 0);
        if(result.selected) {

            // данные контакта
            ContactType type = contact.getType();
            ContactStatus status = contact.getStatus();
            result.displayName = contact.getDisplayName();
            // The icon depends only on type and status, so it is set before the switch that builds
            // the text.
            result.setStatusDrawableId(status, type);

            switch (type) {

                case CHANNEL:

                    if (status == ContactStatus.AVAILABLE) {
                        result.canTalk = true;
                        // An available channel shows its online users count through a format
                        // resource; for example, 5 users are passed as the single argument.
                        result.contactStatus = context.getString(R.string.status_channel_users_count, contact.getUsersCount());
                    } else {
                        result.contactStatus = result.getStatusText(context, status);
                    }
                    break;
                case GROUP:

                    int count = contact.getUsersCount();
                    // A group is talkable only when it is available and has at least one user
                    // online. With count 3 and total 10 the text is formatted from 3 and 10, while
                    // count 0 shows the offline text whatever the status.
                    if (status == ContactStatus.AVAILABLE && count > 0) {
                        result.canTalk = true;
                        int total = contact.getUsersTotal();
                        result.contactStatus = String.format(context.getString(R.string.status_group_users_count), count, total);
                    } else {
                        result.contactStatus = result.getStatusText(context, ContactStatus.OFFLINE);
                    }
                    break;
                case USER:
                case GATEWAY:

                    // Users and gateways can be talked to in any status except OFFLINE, including
                    // BUSY, STANDBY and CONNECTING.
                    result.canTalk = (status != ContactStatus.OFFLINE);
                    // A non-empty custom status message wins over the generic status name.
                    result.contactStatus = (contact.getStatusMessage() != null && contact.getStatusMessage().length() != 0) ? contact.getStatusMessage() : result.getStatusText(context, status);
                    break;

                // Other types keep an empty status text and canTalk false, though
                // setStatusDrawableId has already set an icon for them.
                default:
                    break;
            }
        }

        return result;
    }

    private void setStatusDrawableId(ContactStatus status, ContactType type) {

        switch (type) {

            case USER:

                imgContactStatus = getUserStatusDrawableId(status);
                break;
            case GATEWAY:

                // Gateways and groups get a fixed icon regardless of status.
                imgContactStatus = R.drawable.gateway_online;
                break;
            case CHANNEL:

                imgContactStatus = getChannelStatusDrawableId(status);
                break;
            case GROUP:

                imgContactStatus = R.drawable.group_online;
                break;
            default:

                imgContactStatus = R.drawable.user_offline;
                break;
        }
    }

    private int getUserStatusDrawableId(ContactStatus status) {

        switch (status) {

            case AVAILABLE:
                return R.drawable.user_online;
            case BUSY:
                return R.drawable.user_busy;
            case STANDBY:
                return R.drawable.user_standby;
            case OFFLINE:
            // CONNECTING and any other unlisted status share the offline user icon.
            default:
                return R.drawable.user_offline;
        }
    }

    private int getChannelStatusDrawableId(ContactStatus status) {

        switch (status) {

            // Only AVAILABLE shows a channel as online.
            case AVAILABLE:
                return R.drawable.channel_online;
            case BUSY:
            case CONNECTING:
            case OFFLINE:
            default:
                return R.drawable.channel_offline;
        }
    }

    private String getStatusText(Context context, ContactStatus status) {

        switch (status) {

            case AVAILABLE:
                return context.getString(R.string.status_online);
            case BUSY:
                return context.getString(R.string.status_busy);
            case CONNECTING:
                return context.getString(R.string.status_connecting);
            case STANDBY:
                return context.getString(R.string.status_standby);
            case OFFLINE:
            default:
                return context.getString(R.string.status_offline);
        }
    }
}
