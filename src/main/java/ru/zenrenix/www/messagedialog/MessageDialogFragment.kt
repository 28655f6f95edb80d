/*
 * Shows an alert dialog built entirely from its argument bundle and reports the user's answer
 * through a MessageDialogFragmentViewModel scoped to the hosting activity. newInstance writes
 * every option into the arguments, and the properties read them back, taking missing button labels
 * from string resources. The positive button posts true paired with the dialog id. Any cancel,
 * whether from the negative button, back or an outside touch, goes through onCancel and posts
 * false. Cancelability is applied in onCreate, before onCreateDialog builds the dialog.
 */
package ru.zenrenix.www.messagedialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.viewmodel.MessageDialogFragmentViewModel

private const val ARGUMENT_VIEW_MODEL_TAG = "ViewModelTag"
private const val ARGUMENT_TITLE = "Title"
private const val ARGUMENT_TEXT = "Text"
private const val ARGUMENT_POSITIVE_BUTTON_TEXT = "PositiveButtonText"
private const val ARGUMENT_NEGATIVE_BUTTON_TEXT = "NegativeButtonText"
private const val ARGUMENT_IS_SHOW_NEGATIVE_BUTTON = "IsShowNegativeButton"
private const val ARGUMENT_ID = "Id"
private const val ARGUMENT_IS_CANCELABLE = "IsCancelable"

private const val MESSAGE_DIALOG_ARGUMENT_EXCEPTION = "MESSAGE_DIALOG_ARGUMENT_EXCEPTION"

class MessageDialogFragment : DialogFragment() {

    companion object {
        /**
         * Only text is required; optional values are stored as nulls and replaced by defaults when
         * they are read.
         */
        fun newInstance(
                viewModelTag: String? = null,
                title: String? = null,
                text: String,
                positiveButtonText: String? = null,
                negativeButtonText: String? = null,
                isShowNegativeButton: Boolean = true,
                id: Long? = null,
                isCancelable: Boolean = true
            ): MessageDialogFragment {
            val fragment = MessageDialogFragment()
            fragment.arguments = bundleOf(
                    ARGUMENT_VIEW_MODEL_TAG to viewModelTag,
                    ARGUMENT_TITLE to title,
                    ARGUMENT_TEXT to text,
                    ARGUMENT_POSITIVE_BUTTON_TEXT to positiveButtonText,
                    ARGUMENT_NEGATIVE_BUTTON_TEXT to negativeButtonText,
                    ARGUMENT_IS_SHOW_NEGATIVE_BUTTON to isShowNegativeButton,
                    ARGUMENT_ID to id,
                    ARGUMENT_IS_CANCELABLE to isCancelable
            )
            return fragment
        }
    }

    private val title by unsafeLazy { arguments?.getString(ARGUMENT_TITLE) }
    private val text by unsafeLazy { arguments?.getString(ARGUMENT_TEXT) ?: throw IllegalArgumentException(MESSAGE_DIALOG_ARGUMENT_EXCEPTION) }
    private val positiveButtonText by unsafeLazy { arguments?.getString(ARGUMENT_POSITIVE_BUTTON_TEXT) ?: getString(R.string.btn_ok) }
    private val negativeButtonText by unsafeLazy { arguments?.getString(ARGUMENT_NEGATIVE_BUTTON_TEXT) ?: getString(R.string.s_cancel) }
    /**
     * getBoolean yields false for a missing key, so the throw only fires when there are no
     * arguments at all.
     */
    private val isShowNegativeButton by unsafeLazy {
        arguments?.getBoolean(ARGUMENT_IS_SHOW_NEGATIVE_BUTTON) ?: throw IllegalArgumentException(MESSAGE_DIALOG_ARGUMENT_EXCEPTION)
    }
    /**
     * A stored null id makes getLong return the default -1, and any negative id also becomes null,
     * so only ids of 0 and up are reported as values; for example, id = null gives -1 and then
     * null, while id = 7 stays 7.
     */
    private val dialogId by unsafeLazy {
        val id = arguments?.getLong(ARGUMENT_ID, -1) ?: throw IllegalArgumentException(MESSAGE_DIALOG_ARGUMENT_EXCEPTION)

        if (id < 0) null else id
    }

    /**
     * Scoped to the activity so the host can observe the result; a tag selects a separate keyed
     * instance, so two dialogs with different tags report to different listeners.
     */
    private val viewModel by unsafeLazy {
        val tag = arguments?.getString(ARGUMENT_VIEW_MODEL_TAG)

        if (tag == null)
            ViewModelProvider(requireActivity()).get(MessageDialogFragmentViewModel::class.java)
        else
            ViewModelProvider(requireActivity()).get(tag, MessageDialogFragmentViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isCancelable = arguments?.getBoolean(ARGUMENT_IS_CANCELABLE) ?: throw IllegalArgumentException(MESSAGE_DIALOG_ARGUMENT_EXCEPTION)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertBuilder = AlertDialog.Builder(requireContext())
                .setMessage(text)
                .setPositiveButton(positiveButtonText) { _, _ -> viewModel.setDialogResult(true to dialogId) }

        title?.let { alertBuilder.setTitle(it) }
        if (isShowNegativeButton)
            // Cancelling the dialog goes through onCancel, so this button and the back key give
            // the same false result.
            alertBuilder.setNegativeButton(negativeButtonText) { _, _ -> dialog?.cancel() }

        return alertBuilder.create()
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        viewModel.setDialogResult(false to dialogId)

        super.onCancel(dialogInterface)
    }
}
