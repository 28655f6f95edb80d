package ru.zenrenix.www.news.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import javax.inject.Inject

class IncomingNewsReceiver @Inject constructor(

) : BroadcastReceiver() {
    /**
     * Runs only while NewsActivity is started, between its onStart and onStop.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Keeps lower-priority receivers from handling the news broadcast while the news screen is shown
        abortBroadcast()
    }
}
