// Stand-in for the Crittercism crash-reporting SDK (com.crittercism.app.Crittercism), which no registry serves:
// accepts the calls the app makes and reports nothing anywhere.
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {
    private Crittercism() {
    }

    public static void initialize(Context context, String appId) {
    }

    public static void setUsername(String username) {
    }
}
