// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// The state of the Zello app as the SDK reports it; filled by Sdk.getAppState.
package com.zello.sdk;

public class AppState {
    boolean available, signedIn, signingIn, signingOut;
    Status status = Status.AVAILABLE;
    String network = "", username = "";

    void copyFrom(AppState s) {
        available = s.available;
        signedIn = s.signedIn;
        signingIn = s.signingIn;
        signingOut = s.signingOut;
        status = s.status;
        network = s.network;
        username = s.username;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public boolean isSigningIn() {
        return signingIn;
    }

    public boolean isSigningOut() {
        return signingOut;
    }

    public boolean isStatusBusy() {
        return status == Status.BUSY;
    }

    // no network behind the stand-in: it never starts up or reconnects in the background
    public boolean isInitializing() {
        return false;
    }

    public boolean isReconnecting() {
        return false;
    }

    public Status getStatus() {
        return status;
    }

    public String getNetwork() {
        return network;
    }

    public String getUsername() {
        return username;
    }
}
