// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// A tab of the Zello contact list.
package com.zello.sdk;

public enum Tab {
    RECENTS, USERS, CHANNELS
}
