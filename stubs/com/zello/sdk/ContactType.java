// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// The kind of a contact.
package com.zello.sdk;

public enum ContactType {
    USER, CHANNEL, GROUP, GATEWAY
}
