// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// The incoming message being played; filled by Sdk.getMessageIn.
package com.zello.sdk;

public class MessageIn {
    boolean active;
    final Contact from = new Contact();

    public boolean isActive() {
        return active;
    }

    public Contact getFrom() {
        return from;
    }
}
