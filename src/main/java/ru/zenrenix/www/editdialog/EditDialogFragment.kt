/*
 * Shows an AlertDialog with a title and a single text field, and reports the trimmed text with an
 * optional id when OK is pressed. newInstance packs all settings into the fragment arguments, and
 * lazy properties read them back on first use. The field and its wrapping layout are also built
 * lazily, so whichever of onCreate (on restore) or onCreateDialog touches them first creates them.
 * The result goes to an EditDialogFragmentViewModel scoped to the host activity, so any observer
 * of that activity's instance receives it.
 */
package ru.zenrenix.www.editdialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.viewmodel.EditDialogFragmentViewModel

private const val ARGUMENT_TITLE = "ARGUMENT_TITLE"

private const val ARGUMENT_SHOW_HINT = "ARGUMENT_SHOW_HINT"

private const val ARGUMENT_MAX_LENGTH_TEXT = "ARGUMENT_MAX_LENGTH_TEXT"

private const val ARGUMENT_TEXT = "ARGUMENT_TEXT"

private const val ARGUMENT_ID = "ARGUMENT_ID"

private const val EDIT_DIALOG_ARGUMENT_EXCEPTION = "EDIT_DIALOG_ARGUMENT_EXCEPTION"

private const val EDIT_TEXT = "ED0IT_TEXT"

open class EditDialogFragment : DialogFragment() {

    private val title : String by unsafeLazy {
        // A missing title makes the first access, in onCreateDialog, throw
        // IllegalArgumentException.
        arguments?.getString(ARGUMENT_TITLE) ?: throw IllegalArgumentException(EDIT_DIALOG_ARGUMENT_EXCEPTION)
    }

    private val showHint : Boolean by unsafeLazy {
        arguments?.getBoolean(ARGUMENT_SHOW_HINT) ?: false
    }

    private val maxLengthText : Int by unsafeLazy {
        // Zero, the fallback, or any negative value means no length limit is put on the field.
        arguments?.getInt(ARGUMENT_MAX_LENGTH_TEXT) ?: 0
    }

    private val text : String? by unsafeLazy {
        arguments?.getString(ARGUMENT_TEXT)
    }

    // A negative id means that no id was passed
    private val id : Long? by unsafeLazy {
        // newInstance stores a null id as a null entry, and getLong then returns the -1 default,
        // so it reads back as null here.
        val id = requireNotNull(arguments?.getLong(ARGUMENT_ID, -1))
        if (id >= 0) id else null
    }

    private val viewModel: EditDialogFragmentViewModel by activityViewModels()

    companion object {

        fun newInstance(title: String, text: String?, id: Long?, showHint: Boolean, maxLengthText: Int): EditDialogFragment {

            val args = bundleOf(
                ARGUMENT_TITLE to title,
                ARGUMENT_TEXT to text,
                ARGUMENT_ID to id,
                ARGUMENT_SHOW_HINT to showHint,
                ARGUMENT_MAX_LENGTH_TEXT to maxLengthText
            )

            val fragment = EditDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // This runs before onCreateDialog, so it creates the lazy field first, and the saved
            // text replaces the initial text the field was given; the cursor then moves to the
            // end.
            editText.setText(it.getString(EDIT_TEXT))
            editText.setSelection(editText.text.length)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EDIT_TEXT, editText.text.toString())
        super.onSaveInstanceState(outState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // OK posts the trimmed text and the id to the shared view model; Cancel only dismisses and
        // posts nothing.
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(title)
            .setView(frameLayout)
            .setPositiveButton(android.R.string.ok)
            { _, _ ->
                viewModel.setDialogResult(Pair(editText.text.toString().trim(), id))
            }
            .setNegativeButton(android.R.string.cancel)
            { _, _ ->
                dismiss()
            }
        return builder.create()
    }

    private val frameLayout : FrameLayout by unsafeLazy {
        FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(editText)
        }
    }

    private val editText: EditText by unsafeLazy {
        EditText(context).apply {

            val sizeInDP = 18f
            // Converts 18 dp to pixels for the side margins; at a density of 2.0 that is 36 px on
            // each side.
            val marginInDp: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP, resources.displayMetrics).toInt()

            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {

                setMargins(marginInDp, 0, marginInDp, 0)
            }

            inputType =InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

            if (showHint)
                hint = getString(R.string.s_input_text_template)

            setText(this@EditDialogFragment.text)

            if (maxLengthText > 0){
                // For example, a limit of 50 cuts off input so the text never grows past 50
                // characters.
                filters = arrayOf(InputFilter.LengthFilter(maxLengthText))
            }

            setSelection(this.text?.length ?: 0)
        }
    }
}
