// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// The outgoing message being recorded; filled by Sdk.getMessageOut.
package com.zello.sdk;

public class MessageOut {
    boolean active;
    final Contact to = new Contact();

    public boolean isActive() {
        return active;
    }

    // no network behind the stand-in: a message goes out at once
    public boolean isConnecting() {
        return false;
    }

    public Contact getTo() {
        return to;
    }
}
