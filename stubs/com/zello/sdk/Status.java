// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// The driver's own Zello status.
package com.zello.sdk;

public enum Status {
    AVAILABLE, SOLO, BUSY
}
