/*
 * Lazily created singleton that drives the Zello SDK for the app and implements its Events
 * callbacks. The constructor binds the SDK to whichever push-to-talk client package is installed
 * and starts sign-in. SDK events and updateZelloAct then read app, contact and message state,
 * parse them into AppZello* objects and push them to the registered listener. The appState field
 * is refreshed by updateAppState and read by selectContact, so the contact list opens only after a
 * state update has reported sign-in. When no contact is selected, the first channel in the contact
 * list is picked automatically.
 */
package ru.zenrenix.www.zello;

import android.app.Activity;

import com.zello.sdk.AppState;
import com.zello.sdk.Contact;
import com.zello.sdk.ContactType;
import com.zello.sdk.Events;
import com.zello.sdk.MessageIn;
import com.zello.sdk.MessageOut;
import com.zello.sdk.Sdk;
import com.zello.sdk.Status;
import com.zello.sdk.Tab;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.ui.MainAct;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;

public class ZelloManager implements Events {

    private Sdk sdk                                 = new Sdk();
    private String zelloLogin                       = "";
    /**
     * Last app state read from the SDK, shared between updateAppState and selectContact.
     */
    private AppState appState                       = new AppState();
    /**
     * Optional UI listener; while it is null, state updates are dropped except messages, which
     * fall back to a toast.
     */
    private IZelloActListener zelloActListener      = null;

    // singleton
    private ZelloManager() {

        MainAct activity = Core.getMainActivity();
        // Without a main activity the constructor returns early, yet getInstance still stores this
        // instance, so the SDK is never created for the singleton's lifetime.
        if(activity == null) return;

        if (isExistTeleratsia(activity) || isExistZello(activity)) {
            // net.loudtalks is preferred when both packages are installed; with neither, onCreate
            // is skipped but the calls below still run.
            sdk.onCreate(isExistZello(activity) ? "net.loudtalks" : "net.teleratsia", activity, this);
        }
        sdk.setAutoRun(true);
        sdk.setAutoConnectChannels(true);
        signInZello();
    }

    private static volatile ZelloManager instance = null;

    public static ZelloManager getInstance() {

        // Double-checked locking: the volatile field is read once into a local and rechecked under
        // the lock, so only one instance is built.
        ZelloManager localInstance = instance;
        if (localInstance == null) {
            synchronized (ZelloManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ZelloManager();
                }
            }
        }
        return localInstance;
    }

    public void setStatusBusy(boolean isBusy) {

        sdk.setStatus(isBusy ? Status.BUSY : Status.AVAILABLE);
    }

    public void setZelloActListener(IZelloActListener zelloActListener) {
        this.zelloActListener = zelloActListener;
    }

    private AppZelloContact getSelectedContact() {

        Contact contact = new Contact();
        sdk.getSelectedContact(contact);
        return AppZelloContact.parse(Core.getApplication(), contact);
    }

    private boolean isContactSelected() {

        // Выбран ли контакт
        return getSelectedContact().selected;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Signs out and releases the SDK when the manager is garbage collected.
        destroy();
    }

    @Override
    public void onAppStateChanged() {

        updateAppState();
    }

    @Override
    public void onMessageStateChanged() {

        updateMessageState();
    }

    @Override
    public void onSelectedContactChanged() {

        Contact contact = new Contact();
        sdk.getSelectedContact(contact);
        updateSelectedContact();
        // If the change left nothing selected, fall back to the first channel.
        if (!isContactSelected()) connectToDefChannel();
    }

    @Override
    public void onContactsChanged() {

        if (!isContactSelected()) connectToDefChannel();
    }

    @Override
    public void onAudioStateChanged() {
    }

    @Override
    public void onLastContactsTabChanged(Tab tab) {
    }

    // public
    public void signInZello() {

        if (!Preferences.useZello()) {

            signOutZello();
            return;
        }

        AppState app_state = new AppState();
        sdk.getAppState(app_state);

        // An empty stored login means no earlier sign-in, which is not treated as a change. For
        // example, stored "a" with preference "b" signs out and signs in again as "b".
        boolean loginChanged = !zelloLogin.equals("") && !zelloLogin.equals(Preferences.getLogin());

        if ((!app_state.isSignedIn() && !app_state.isSigningIn()) || loginChanged)
        {
            if (loginChanged) signOutZello();
            zelloLogin = Preferences.getLogin();
            // Sign-in is skipped when no Zello host is configured, but the login is still
            // remembered.
            if (!ServerSettings.getZelloHost().isEmpty()) sdk.signIn(ServerSettings.getZelloHost(), zelloLogin, zelloLogin + "000");
        }
    }

    private void signOutZello() {

        sdk.signOut();
    }

    public void onTouchTalk(boolean isPress) {

        // Pressing starts an outgoing voice message, and releasing ends it.
        if (isPress) sdk.beginMessage();
        else sdk.endMessage();
    }

    public void updateZelloAct() {

        // Re-checks sign-in, then pushes app, contact and message state to the listener in that
        // order.
        signInZello();
        updateAppState();
        updateSelectedContact();
        updateMessageState();
    }

    public void selectContact(Activity activity) {

        if (appState.isSignedIn()) openContactList(activity);
    }

    // private
    private void updateSelectedContact() {

        if(zelloActListener != null) zelloActListener.updateSelectedContact(getSelectedContact());
    }

    private void updateMessageState() {

        MessageIn msg_in = new MessageIn();
        sdk.getMessageIn(msg_in);
        MessageOut msg_out = new MessageOut();
        sdk.getMessageOut(msg_out);
        AppZelloMessage message = AppZelloMessage.parse(Core.getApplication(), msg_in, msg_out);
        if(zelloActListener != null) zelloActListener.updateMessageState(message);
        else if(message.incoming || message.outgoing) Core.showZelloToast(message.imageID, message.displayName, message.status);
    }

    private void updateAppState() {

        sdk.getAppState(appState);
        AppZelloState appZelloState = AppZelloState.parse(Core.getApplication(), appState);
        if(zelloActListener != null) zelloActListener.updateAppState(appZelloState);
    }

    private void destroy() {

        if (sdk != null)
        {
            sdk.signOut();
            sdk.onDestroy();
        }
    }

    private void openContactList(Activity activity) {

        int count = sdk.getContacts().getCount();
        String[] contact_names = new String[count];
        int selectedIndex = -1;

        for (int i = 0; i <= count - 1; i++) {

            contact_names[i] = sdk.getContacts().getItem(i).getDisplayName();
            // Matching is by display name, ignoring case. With duplicate names the last match
            // wins, and no match leaves selectedIndex at -1.
            if(getSelectedContact().displayName.equalsIgnoreCase(contact_names[i])) selectedIndex = i;
        }

        // An empty contact list shows no dialog.
        if(count > 0) {

            new DialogMsg(activity).showSpinner(R.string.select_contact, contact_names, selectedIndex, new DialogMsg.IDialogSpinnerListener() {

                @Override
                public boolean onResult(boolean ok, int selectedIndex) {

                    // The dialog index maps back into the same SDK contact list that was used to
                    // build the names.
                    if(ok) sdk.setSelectedContact(sdk.getContacts().getItem(selectedIndex));
                    return ok;
                }
            });
        }
    }

    private void connectToDefChannel() {

        int count = sdk.getContacts().getCount();
        // Picks the first CHANNEL in list order; with no channel the selection stays empty.
        for (int i = 0; i < count; i++) {

            if (sdk.getContacts().getItem(i).getType() == ContactType.CHANNEL) {

                sdk.setSelectedContact(sdk.getContacts().getItem(i));
                break;
            }
        }
    }

    private static boolean isExistZello(Activity activity) {

        return isExistApp(activity, "net.loudtalks");
    }

    private static boolean isExistTeleratsia(Activity activity) {

        return isExistApp(activity, "net.teleratsia");
    }

    private static boolean isExistApp(Activity activity, String packageName) {

        boolean isExist = false;

        try {
            // A package counts as installed when it has a launch intent; any exception is logged
            // and treated as absent.
            isExist = activity.getPackageManager().getLaunchIntentForPackage(packageName) != null;

        } catch (Exception e) {

            isExist = false;
            Logger.error(e);
        }

        return isExist;
    }

    public interface IZelloActListener {

        void updateAppState(AppZelloState appState);
        void updateSelectedContact(AppZelloContact contact);
        void updateMessageState(AppZelloMessage message);
    }
}
