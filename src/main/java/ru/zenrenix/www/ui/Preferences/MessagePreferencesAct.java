/*
 * Settings screen for chat messages. It shows the auto-delete time in a summary and offers a
 * command that, after confirmation, deletes the stored chat messages of the current user. The
 * deletions of all chat DAOs are chained into one sequence that runs on the IO scheduler, so the
 * screen does not wait for them.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import io.reactivex.schedulers.Schedulers;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao;
import ru.zenrenix.www.core.data.usersource.UserSourceImpl;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;

public class MessagePreferencesAct extends CommonPreferencesAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML is added here, and update and setViewControls look up its preferences only
        // later, in the base onResume.
        addPreferencesFromResource(R.xml.message_preferences);
    }

    @Override
    protected void update() {
        // With auto-delete on, the configured time is formatted into the summary string; otherwise
        // a fixed "not used" text is shown.
        if (Preferences.isUseAutoDeleteMessageTime()){
            String sumText = getString(R.string.pref_use_auto_delete, Preferences.getAutoDeleteMessageTime());
            findPreference("auto_delete_message_time").setSummary(sumText);
        }else {
            findPreference("auto_delete_message_time").setSummary(R.string.pref_not_use_auto_delete);
        }
    }

    /**
     *  настройка панели
     */
    @Override
    protected void setViewControls() {
        Preference deleteAllMessages = findPreference("delete_all_message");

        // A click only opens a confirmation dialog, and messages are deleted only when the user
        // confirms. Returning true marks the click as handled.
        deleteAllMessages.setOnPreferenceClickListener(preference -> {
            String messageToDelete = getString(R.string.pref_delete_all_message) + "?";
            new DialogMsg(MessagePreferencesAct.this).showMessageWithOkAndCancel(
                    R.string.s_del_request,
                    messageToDelete,
                    R.string.s_delete_all_msg,
                    result -> {
                if (result){
                    deleteChatMessages();
                }
            });
            return true;
        });
    }

    /**
     * Returns false instead of throwing when the activity cannot be started, so callers can pass
     * the result on as a click result.
     */
    public static boolean show(Context context) {
        try {
            Intent intent = new Intent(context, MessagePreferencesAct.class);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void deleteChatMessages(){
        AppDatabase database = AppDatabase.Companion.getInstance(this);
        // Deletion is limited to the id of the currently stored user.
        long userId = UserSourceImpl.Companion.getInstance(database.getUserDao()).getUser().getId();

        ChatSystemDao systemDao = database.getChatSystemDao();
        ChatOperatorDao operatorDao = database.getChatOperatorDao();
        ChatDriversDao driversDao = database.getChatDriversDao();
        ChatDriverDao driverDao = database.getChatDriverDao();
        ChatClientDao clientDao = database.getChatClientDao();

        // Each andThen starts the next deletion only after the previous one completes. An error
        // ends the chain, so later deletions are skipped and only the error message is logged. The
        // system chat clears incoming messages only, and the drivers chat clears outgoing messages
        // only.
        systemDao.deleteIncomingMessages(userId)
                .andThen(operatorDao.deleteIncomingMessages(userId))
                .andThen(operatorDao.deleteOutComingMessages(userId))
                .andThen(driversDao.deleteOutComingMessages(userId))
                .andThen(driverDao.deleteIncomingMessages(userId))
                .andThen(driverDao.deleteOutComingMessages(userId))
                .andThen(clientDao.deleteIncomingMessages(userId))
                .andThen(clientDao.deleteOutComingMessages(userId))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> {
                        },
                        throwable -> {
                            Logger.error(throwable.getMessage());
                        }
                );
    }

}
