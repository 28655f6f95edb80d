/*
 * Screens gathers the app's navigation entry points as stateless singleton objects. Each object
 * has a show method that either forwards to the target screen's own launcher or chat helper, or
 * builds and starts a system or vendor settings intent itself. Two of these objects take an
 * ActivityResultLauncher, so the opened screen can send a result back to the caller. The nested
 * Dialog hierarchy does not show anything: it only builds DialogFragment instances, and the caller
 * must show them.
 */
package ru.zenrenix.www.core.presentation.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.DialogFragment
import ru.zenrenix.www.aboutapplication.presentation.AboutApplicationActivity
import ru.zenrenix.www.activepoll.domain.ActivePoll
import ru.zenrenix.www.activepoll.presentation.ActivePollActivity
import ru.zenrenix.www.addcategorymessage.presentation.AddCategoryMessageActivity
import ru.zenrenix.www.carattribute.presentation.CarAttributesActivity
import ru.zenrenix.www.chat.presentation.showClientChat
import ru.zenrenix.www.chat.presentation.showDriverChat
import ru.zenrenix.www.chat.presentation.showDriversChat
import ru.zenrenix.www.chat.presentation.showOperatorsChat
import ru.zenrenix.www.chat.presentation.showSystemChat
import ru.zenrenix.www.editdialog.EditDialogFragment
import ru.zenrenix.www.incrementeditdialog.IncrementFloatEditDialogFragment
import ru.zenrenix.www.messagedialog.MessageDialogFragment
import ru.zenrenix.www.news.presentation.NewsActivity
import ru.zenrenix.www.newsdetail.presentation.NewsDetailActivity
import ru.zenrenix.www.templatemessages.presentation.TemplateMessagesActivity
import ru.zenrenix.www.ui.MainActivity
import ru.zenrenix.www.ui.MapActivity

/**
 * No subtype holds state and the sealed parent adds no shared behaviour, so a call such as
 * Screens.NewsScreen.show(context) needs no instance and nothing has to be set up first.
 */
sealed class Screens {

    object ChatSystemScreen : Screens() {
        fun show(context: Context) {
            showSystemChat(context)
        }
    }

    object ChatOperatorsScreen : Screens() {
        fun show(context: Context) {
            showOperatorsChat(context)
        }
    }

    object ChatDriversScreen : Screens() {
        fun show(context: Context) {
            showDriversChat(context)
        }
    }

    object ChatDriverScreen : Screens() {
        fun show(context: Context, driverId: Long, driverName: String) {
            showDriverChat(context, driverId, driverName)
        }
    }

    object ChatClientScreen : Screens() {
        /**
         * All six values go to showClientChat unchanged and in the same order. The caller must
         * supply both clientId and clientRemoteId, plus the orderId the chat belongs to.
         */
        fun show(context: Context, clientId: Long, clientName: String, clientRemoteId: Int, orderId: Long,
                 isCanSendMessage: Boolean) {
            showClientChat(context, clientId, clientName, clientRemoteId, orderId, isCanSendMessage)
        }
    }

    object NewsScreen : Screens() {
        fun show(context: Context) {
            NewsActivity.show(context)
        }
    }

    object NewsDetailScreen : Screens() {
        fun show(context: Context, newsId: Long) {
            NewsDetailActivity.show(context, newsId)
        }
    }

    object TemplateMessagesScreen : Screens() {
        /**
         * The launcher must already be registered by the caller, which androidx requires before
         * the caller's lifecycle reaches STARTED. Any result from the template screen then arrives
         * in that launcher's callback, not here.
         */
        fun show(context: Context, launcher: ActivityResultLauncher<Intent>) {
            TemplateMessagesActivity.show(context, launcher)
        }
    }

    object MapScreen : Screens() {
        fun show(context: Context, launcher: ActivityResultLauncher<Intent>) {
            MapActivity.show(context, launcher)
        }
    }

    object AddCategoryMessagesScreen : Screens() {
        fun show(context: Context) {
            AddCategoryMessageActivity.show(context)
        }
    }

    object AboutApplicationScreen : Screens() {
        fun show(context: Context) {
            AboutApplicationActivity.show(context)
        }
    }

    object SelectAttributesScreen : Screens() {
        fun show(context: Context) {
            CarAttributesActivity.show(context)
        }
    }

    object MainActivityScreen : Screens() {
        fun show(context: Context) {
            MainActivity.show(context)
        }
    }

    object MIUI_8_OverlayScreen : Screens() {
        fun show(context: Context) {
            // The explicit component targets a vendor security-center permission editor. The
            // extra_pkgname extra carries this app's package name, so the editor opens on this
            // app's permissions.
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                putExtra("extra_pkgname", context.packageName)
            }

            // No check is made that the component exists. If it is missing, startActivity throws
            // ActivityNotFoundException to the caller, so callers should pick the object that
            // matches the device's vendor OS version.
            context.startActivity(intent)
        }
    }

    object MIUI_5_6_7_OverlayScreen : Screens() {
        fun show(context: Context) {
            // This is the same action and extra as MIUI_8_OverlayScreen, differing only in the
            // target activity class name.
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                putExtra("extra_pkgname", context.packageName)
            }

            context.startActivity(intent)
        }
    }

    object OverlayScreen : Screens() {
        fun show(context: Context) {
            // ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23 (M). On older devices this
            // method silently does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val intent =
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
                context.startActivity(intent)
            }
        }
    }

    object ActivePollsScreen : Screens() {
        fun show(context: Context, poll: ActivePoll) {
            ActivePollActivity.show(context, poll)
        }
    }

    /**
     * These builders only return a configured DialogFragment. Attaching it, for example via a
     * FragmentManager, and reading its result are left to the caller.
     */
    sealed class Dialog {
        object MessageDialog : Dialog() {
            fun getFragment(
                viewModelTag: String?,
                title: String?,
                text: String,
                positiveButtonText: String?,
                negativeButtonText: String?,
                isShowNegativeButton: Boolean,
                id: Long?,
                isCancelable: Boolean
            ): DialogFragment = MessageDialogFragment.newInstance(
                viewModelTag, title, text, positiveButtonText, negativeButtonText,
                isShowNegativeButton, id, isCancelable
            )
        }

        object EditDialog : Dialog() {
            fun getFragment(title: String, text: String?, id: Long?, showHint: Boolean, maxLengthText: Int): DialogFragment =
                EditDialogFragment.newInstance(title, text, id, showHint, maxLengthText)
        }

        object IncrementEditDialog : Dialog() {
            /**
             * The bounds and step go through unchecked. Nothing here enforces minFloat ≤ maxValue
             * or a positive incValue.
             */
            fun getFragment(title: String, text: String?, id: Long?, fracLen: Int, minFloat: Float, maxValue: Float, incValue: Float): DialogFragment =
                IncrementFloatEditDialogFragment.newInstance(title, text, id, fracLen, minFloat, maxValue, incValue)
        }
    }
}
