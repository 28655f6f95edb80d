/*
 * Push-to-talk screen for Zello. While in the foreground it registers itself as ZelloManager's
 * listener, and the state, contact and message callbacks drive its views. Pressing and releasing
 * the talk button tells the manager to start and stop talking, and tapping the contact area opens
 * contact selection. update clears the busy status on resume. The busy flag from the last app
 * state is kept and handed back to the manager in onStop.
 */
package ru.zenrenix.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.zello.AppZelloContact;
import ru.zenrenix.www.zello.AppZelloMessage;
import ru.zenrenix.www.zello.AppZelloState;
import ru.zenrenix.www.zello.ZelloManager;

public class ZelloAct extends CommonAct implements ZelloManager.IZelloActListener {
    /**
     * Busy value from the most recent updateAppState, written back to the manager when the screen
     * stops.
     */
    private boolean isBusy;

    private View.OnClickListener selectContact = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZelloManager.getInstance().selectContact(ZelloAct.this);
        }
    };

    private View.OnTouchListener onTouchTalk = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Down starts talking; up or cancel stops it, so an interrupted gesture also ends the
            // transmission. Returning false leaves the event unconsumed, so the button's own
            // pressed-state handling still runs.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ZelloManager.getInstance().onTouchTalk(true);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                ZelloManager.getInstance().onTouchTalk(false);
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zello_teleracia);

        findViewById(R.id.talk).setOnTouchListener(onTouchTalk);

        findViewById(R.id.change_contact).setOnClickListener(selectContact);

        View info = findViewById(R.id.contact_info);
        Utils.setButtonColor(info, Enums.ButtonColorEnum.simple);
        info.setOnClickListener(selectContact);

        configureAlarmButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is set before update, so any callbacks sent during updateZelloAct can reach
        // this screen.
        ZelloManager.getInstance().setZelloActListener(this);
        update();
    }

    @Override
    protected void onStop() {
        // The listener is cleared first so no callback touches these views after stop. Then the
        // saved busy state replaces the false value set in update.
        ZelloManager.getInstance().setZelloActListener(null);
        ZelloManager.getInstance().setStatusBusy(isBusy);
        super.onStop();
    }

    private void update() {
        ZelloManager.getInstance().updateZelloAct();
        ZelloManager.getInstance().setStatusBusy(false);
    }

    private void cancelMessageOut() {
        // Removes the pressed look and any pending long press from the talk button.
        findViewById(R.id.talk).setPressed(false);
        findViewById(R.id.talk).cancelLongPress();
    }

    @Override
    public void updateAppState(AppZelloState appState) {
        // Stored for onStop; the rest of the method toggles views only.
        isBusy = appState.isBusy;

        setTextInTextView(R.id.app_state, appState.toString());
        // The state text and the talk button have opposite visibility: the state text shows only
        // while the app is unavailable, and the button only while it is available.
        setViewVisibility(R.id.app_state, !appState.available);

        setViewVisibility(R.id.talk, appState.available);
    }

    @Override
    public void updateSelectedContact(AppZelloContact contact) {

        if (contact.selected) {
            ((ImageView) findViewById(R.id.contact_image)).setImageDrawable(getResources().getDrawable(contact.imgContactStatus));
            setTextInTextView(R.id.contact_name, contact.displayName);
            setTextInTextView(R.id.contact_status, contact.contactStatus);
        } else {
            setTextInTextView(R.id.contact_name, R.string.contact_not_selected);
            setTextInTextView(R.id.contact_status, R.string.status_standby);
        }

        // Whether talking is allowed is set from the contact's own flag, whether or not a contact
        // is selected.
        findViewById(R.id.talk).setEnabled(contact.canTalk);
    }

    @Override
    public void updateMessageState(AppZelloMessage message) {
        if (message.outgoing || message.incoming) {
            ((ImageView) findViewById(R.id.message_image)).setImageResource(message.imageID);
            setTextInTextView(R.id.message_name, message.displayName);
            setTextInTextView(R.id.message_status, message.status);

            // When a message is shown that is not outgoing, the talk button's press is cancelled.
            if (!message.outgoing) {
                cancelMessageOut();
            }
        }

        // INVISIBLE rather than GONE keeps the message area's space in the layout when no message
        // is active.
        findViewById(R.id.message_info).setVisibility(
                (message.incoming || message.outgoing) ? View.VISIBLE : View.INVISIBLE);
    }

    public static boolean show(Context context) {
        try {
            context.startActivity(new Intent(context, ZelloAct.class));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
