// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// A contact's status.
package com.zello.sdk;

public enum ContactStatus {
    OFFLINE, STANDBY, AVAILABLE, BUSY, CONNECTING
}
