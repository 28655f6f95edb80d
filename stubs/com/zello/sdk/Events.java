// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// Callbacks the SDK makes to the app when its state changes.
package com.zello.sdk;

public interface Events {
    void onAppStateChanged();

    void onMessageStateChanged();

    void onSelectedContactChanged();

    void onContactsChanged();

    void onAudioStateChanged();

    void onLastContactsTabChanged(Tab tab);
}
