// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio.
// Keeps the state the app sets and reads: link to the Zello app (onCreate), sign-in, status, selected contact,
// outgoing message (begin/end), and tells the app's Events of each change at once. The Zello networks behind it
// are what a run sets: the contacts each network gives its users; it records the messages sent and hands the
// signed-in apps the messages a contact talks.
package com.zello.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Sdk {
    /** Zello network name -> the contacts (users, channels) its users have. */
    public static final Map<String, List<Contact>> networks = new ConcurrentHashMap<>();
    /** Messages sent, as "network: contact's name" when each ends. */
    public static final List<String> messagesSent = new CopyOnWriteArrayList<>();
    private static final List<Sdk> linked = new CopyOnWriteArrayList<>();

    private Events events;
    private final AppState state = new AppState();
    private final Contacts contacts = new Contacts();
    private final Contact selected = new Contact();
    private final MessageIn messageIn = new MessageIn();
    private final MessageOut messageOut = new MessageOut();
    private boolean autoRun, autoConnectChannels;

    /**
     * The package name and activity are ignored, so the Zello app always counts as present. The
     * real SDK links to the app installed under that package.
     */
    public void onCreate(String packageName, Activity activity, Events events) {
        this.events = events;
        state.available = true;
        linked.add(this);
        if (events != null) events.onAppStateChanged();
    }

    public void onDestroy() {
        state.available = false;
        events = null;
        linked.remove(this);
    }

    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    public void setAutoConnectChannels(boolean connect) {
        autoConnectChannels = connect;
    }

    /**
     * Any non-empty password signs in at once, with no signing-in phase. The real Zello app checks
     * the credentials with its server and reports progress through the app state.
     */
    public boolean signIn(String network, String username, String password) {
        if (!state.available || network == null || network.isEmpty() || username == null || username.isEmpty()
                || password == null || password.isEmpty()) return false;
        state.signedIn = true;
        state.network = network;
        state.username = username;
        contacts.items.addAll(networks.getOrDefault(network, new ArrayList<>()));
        if (events != null) {
            events.onAppStateChanged();
            events.onContactsChanged();
        }
        return true;
    }

    public void signOut() {
        if (!state.signedIn) return;
        state.signedIn = false;
        contacts.items.clear();
        selected.copyFrom(null);
        messageOut.active = false;
        if (events != null) {
            events.onAppStateChanged();
            events.onSelectedContactChanged();
        }
    }

    public void setStatus(Status status) {
        state.status = status;
        if (events != null) events.onAppStateChanged();
    }

    public void getAppState(AppState appState) {
        appState.copyFrom(state);
    }

    public Contacts getContacts() {
        return contacts;
    }

    public void getSelectedContact(Contact contact) {
        contact.copyFrom(selected);
    }

    public void setSelectedContact(Contact contact) {
        selected.copyFrom(contact);
        if (events != null) events.onSelectedContactChanged();
    }

    public void beginMessage() {
        if (!state.signedIn || selected.name == null || selected.status == ContactStatus.OFFLINE) return;
        messageOut.active = true;
        messageOut.to.copyFrom(selected);
        if (events != null) events.onMessageStateChanged();
    }

    public void endMessage() {
        if (!messageOut.active) return;
        messageOut.active = false;
        messagesSent.add(state.network + ": " + messageOut.to.getDisplayName());
        if (events != null) events.onMessageStateChanged();
    }

    /** A contact of the network talks (playing) or stops: the apps signed in to the network get it. */
    public static void talk(String network, String contact, boolean playing) {
        for (Sdk sdk : linked)
            for (Contact c : sdk.contacts.items)
                if (sdk.state.signedIn && sdk.state.network.equals(network) && c.name.equals(contact)) {
                    sdk.messageIn.active = playing;
                    sdk.messageIn.from.copyFrom(c);
                    if (sdk.events != null) sdk.events.onMessageStateChanged();
                }
    }

    public void getMessageIn(MessageIn message) {
        message.active = messageIn.active;
        message.from.copyFrom(messageIn.from);
    }

    public void getMessageOut(MessageOut message) {
        message.active = messageOut.active;
        message.to.copyFrom(messageOut.to);
    }
}
