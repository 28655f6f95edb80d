/*
 * Single shared implementation of the navigation contract that feature modules call. Dialog
 * requests build a fragment through the matching Screens.Dialog entry and show it on the
 * activity's support fragment manager, tagged with the dialog class's simple name. Screen requests
 * forward their arguments to the matching Screens entry. Links and settings are opened by starting
 * an intent directly. Nothing here keeps state, so calls can come in any order.
 */
package ru.zenrenix.www.core.presentation.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import ru.zenrenix.www.activepoll.domain.ActivePoll
import ru.zenrenix.www.editdialog.EditDialogFragment
import ru.zenrenix.www.incrementeditdialog.IncrementFloatEditDialogFragment
import ru.zenrenix.www.messagedialog.MessageDialogFragment

object RouterMediatorImpl : RouterMediator {

    /**
     * Starts a view intent on the parsed link. If no installed app handles the URI, startActivity
     * throws ActivityNotFoundException to the caller.
     */
    override fun openLink(activity: Activity, link: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * Opens the system app details page. The parsed link is the intent's data URI, which names the
     * app whose page is shown.
     */
    override fun openSettings(activity: Activity, link: String) {
        activity.startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(link)))
    }

    override fun navigateToMessageDialog(
        activity: AppCompatActivity,
        viewModelTag: String?,
        title: String?,
        text: String,
        positiveButtonText: String?,
        negativeButtonText: String?,
        isShowNegativeButton: Boolean,
        id: Long?,
        isCancelable: Boolean
    ) {
        // Arguments are forwarded in the declared order. Showing with the class name as tag lets
        // the dialog be found by that tag in the fragment manager.
        Screens.Dialog.MessageDialog.getFragment(
            viewModelTag,
            title,
            text,
            positiveButtonText,
            negativeButtonText,
            isShowNegativeButton,
            id,
            isCancelable
        ).show(activity.supportFragmentManager, MessageDialogFragment::class.simpleName)
    }

    override fun navigateToEditDialog(
        activity: AppCompatActivity,
        title: String,
        text: String?,
        id: Long?,
        showHint: Boolean,
        maxLengthText: Int
    ) {
        Screens.Dialog.EditDialog.getFragment(title, text, id, showHint, maxLengthText)
            .show(activity.supportFragmentManager, EditDialogFragment::class.simpleName)
    }

    override fun navigateToIncrementFloatEditDialog(
        activity: AppCompatActivity,
        title: String,
        text: String?,
        id: Long?,
        fracLen: Int,
        minFloat: Float,
        maxValue: Float,
        incValue: Float
    ) {
        Screens.Dialog.IncrementEditDialog.getFragment(title, text, id, fracLen, minFloat, maxValue, incValue)
            .show(activity.supportFragmentManager, IncrementFloatEditDialogFragment::class.simpleName)
    }

    override fun navigateToNews(context: Context) {
        Screens.NewsScreen.show(context)
    }

    override fun navigateToNewsDetail(context: Context, newsId: Long) {
        Screens.NewsDetailScreen.show(context, newsId)
    }

    /**
     * The caller's launcher is passed on with the context, so the screen can be started for a
     * result.
     */
    override fun navigateToTemplateMessages(context: Context, launcher: ActivityResultLauncher<Intent>) {
        Screens.TemplateMessagesScreen.show(context, launcher)
    }

    override fun navigateToMap(context: Context, launcher: ActivityResultLauncher<Intent>) {
        Screens.MapScreen.show(context, launcher)
    }

    override fun navigateToAddCategoryMessages(context: Context) {
        Screens.AddCategoryMessagesScreen.show(context)
    }

    override fun navigateToChatSystem(context: Context) {
        Screens.ChatSystemScreen.show(context)
    }

    override fun navigateToChatOperators(context: Context) {
        Screens.ChatOperatorsScreen.show(context)
    }

    override fun navigateToChatDrivers(context: Context) {
        Screens.ChatDriversScreen.show(context)
    }

    override fun navigateToChatDriver(context: Context, driverId: Long, driverName: String) {
        Screens.ChatDriverScreen.show(context, driverId, driverName)
    }

    override fun navigateToChatClient(
        context: Context,
        clientId: Long,
        clientName: String,
        clientRemoteId: Int,
        orderId: Long,
        isCanSendMessage: Boolean
    ) {
        Screens.ChatClientScreen.show(context, clientId, clientName, clientRemoteId, orderId, isCanSendMessage)
    }

    override fun navigateToAboutApplication(activity: Activity) {
        Screens.AboutApplicationScreen.show(activity)
    }

    override fun navigateToCarAttributes(activity: Activity) {
        Screens.SelectAttributesScreen.show(activity)
    }

    override fun navigateToMainActivity(context: Context) {
        Screens.MainActivityScreen.show(context)
    }

    /**
     * On Xiaomi devices the MIUI 8 overlay screen is tried first, then the MIUI 5–7 one, and each
     * returns as soon as it starts without throwing. Any other maker, or both attempts failing,
     * falls through to the generic overlay screen.
     */
    override fun navigateToOverlaySettings(context: Context) {
        // The maker name must match exactly, case included.
        if (Build.MANUFACTURER == "Xiaomi") {
            try {
                Screens.MIUI_8_OverlayScreen.show(context)
                return
            } catch (t1: Throwable) {
                try {
                    Screens.MIUI_5_6_7_OverlayScreen.show(context)
                    return
                } catch (t2: Throwable) {
                }
            }
        }
        // A failure here is swallowed, so the call may open nothing and the caller is not told.
        try {
            Screens.OverlayScreen.show(context)
        } catch (t3: Throwable) {
        }
    }

    override fun navigateToActivePoll(activity: Activity, poll: ActivePoll) {
        Screens.ActivePollsScreen.show(activity, poll)
    }
}
