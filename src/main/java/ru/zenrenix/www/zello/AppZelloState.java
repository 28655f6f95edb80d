/*
 * Turns the Zello SDK's AppState into two flags and a status text, which toString returns for
 * display. The text is chosen in order: not available gives offline, any connecting phase gives
 * connecting, signed in gives busy or online depending on the busy flag, and anything else gives
 * offline.
 */
package ru.zenrenix.www.zello;

import android.content.Context;

import com.zello.sdk.AppState;

import ru.zenrenix.www.R;

/**
 * Состояние приложения Zello для экрана рации.
 */
public class AppZelloState {

    public boolean available    = false; // вошли в Zello, можно говорить
    public boolean isBusy       = false;
    private String stateText    = "";

    public static AppZelloState parse(Context context, AppState appState) {
        AppZelloState result = new AppZelloState();
        // Needs both available and signed in. For example, a signed-in state that is reconnecting
        // still counts as available, while its text says connecting.
        result.available = appState.isAvailable() && appState.isSignedIn();
        result.isBusy = appState.isStatusBusy();

        int text;
        if (!appState.isAvailable()) text = R.string.status_offline;
        else if (appState.isInitializing() || appState.isSigningIn() || appState.isReconnecting()) text = R.string.status_connecting;
        else if (appState.isSignedIn()) text = result.isBusy ? R.string.status_busy : R.string.status_online;
        else text = R.string.status_offline;
        result.stateText = context.getString(text);
        return result;
    }

    @Override
    public String toString() {
        // Returns the localized text, so the object can be passed straight to anything that prints
        // it.
        return stateText;
    }
}
