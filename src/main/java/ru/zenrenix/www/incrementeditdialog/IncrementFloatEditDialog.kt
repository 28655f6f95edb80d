/*
 * Dialog for editing a float value as text, with optional buttons that step the value down or up
 * by a fixed amount. newInstance packs all settings into the fragment arguments, and lazy
 * properties read them back on first use. onCreate restores any saved text and wires the buttons,
 * and onCreateDialog shows the row of decrement button, text field and increment button built in
 * code. On OK the text goes through trimToFloatFrac and stringAsFloatRange with the min and max,
 * then is posted with the dialog id to a view model shared with the host activity.
 */
package ru.zenrenix.www.incrementeditdialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.extensions.stringAsFloatRange
import ru.zenrenix.www.core.presentation.extensions.trimToFloatFrac
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.viewmodel.EditDialogFragmentViewModel
import ru.zenrenix.www.utils.Utils

/**
 * Bundle keys for the arguments that newInstance writes and the lazy properties below read.
 */
private const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
private const val ARGUMENT_MIN_VALUE = "ARGUMENT_MIN_VALUE"
private const val ARGUMENT_MAX_VALUE = "ARGUMENT_MAX_VALUE"
private const val ARGUMENT_FRAC_LEN = "ARGUMENT_FRAC_LEN"
private const val ARGUMENT_TEXT = "ARGUMENT_TEXT"
private const val ARGUMENT_ID = "ARGUMENT_ID"
private const val ARGUMENT_INC_VALUE = "ARGUMENT_INC_VALUE"

private const val EDIT_DIALOG_ARGUMENT_EXCEPTION = "EDIT_DIALOG_ARGUMENT_EXCEPTION"
/**
 * Saved-state key that carries the current edit text across recreation.
 */
private const val EDIT_TEXT = "EDIT_TEXT"

class IncrementFloatEditDialogFragment : DialogFragment() {

    private val title by unsafeLazy {
        // The title is required: missing arguments or a missing title throw when onCreateDialog
        // first reads it.
        arguments?.getString(ARGUMENT_TITLE) ?: throw IllegalArgumentException(
            EDIT_DIALOG_ARGUMENT_EXCEPTION
        )
    }
    private val text by unsafeLazy { arguments?.getString(ARGUMENT_TEXT) }
    private val fracLen by unsafeLazy { arguments?.getInt(ARGUMENT_FRAC_LEN) ?: 0 }
    private val minValue by unsafeLazy { arguments?.getFloat(ARGUMENT_MIN_VALUE) ?: 0f }
    private val maxValue by unsafeLazy { arguments?.getFloat(ARGUMENT_MAX_VALUE) ?: 0f }
    private val incValue by unsafeLazy { arguments?.getFloat(ARGUMENT_INC_VALUE) ?: 0f }

    // A negative id means that no id was passed
    private val dialogId by unsafeLazy {
        // Defaults to -1 when the key is absent or holds null, which is what newInstance stores
        // for a null id. requireNotNull throws only when the arguments themselves are null. For
        // example, 7 stays 7, while null or -3 becomes null.
        requireNotNull(arguments?.getLong(ARGUMENT_ID, -1))
            .let {
                when (it) {
                    in 0..Long.MAX_VALUE -> it
                    else -> null
                }
            }
    }
    private val viewModel by activityViewModels<EditDialogFragmentViewModel>()
    private val editText: EditText by unsafeLazy {
        EditText(context).apply {
            // Converts 8 dp to pixels for the screen density. At density 2.0 this gives 16 px.
            val margin8Px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                resources.displayMetrics
            ).toInt()

            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                marginEnd = margin8Px
                marginStart = margin8Px
            }
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            gravity = Gravity.CENTER_HORIZONTAL
            setText(this@IncrementFloatEditDialogFragment.text)
        }
    }
    private val imageIncrement: ImageView by unsafeLazy {
        ImageView(context).apply {
            setImageDrawable(
            AppCompatResources.getDrawable(context, R.drawable.ic_add)
            )
            contentDescription = context.getString(R.string.s_increase)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }
            // A zero step would leave the value unchanged, so the button is removed from the
            // layout.
            if (incValue == 0f) {
                visibility = View.GONE
            }
        }
    }
    private val imageDecrement: ImageView by unsafeLazy {
        ImageView(context).apply {
            setImageDrawable(
                AppCompatResources.getDrawable(context, R.drawable.ic_delete_24dp_2)
            )
            contentDescription = context.getString(R.string.s_decrease)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }
            if (incValue == 0f) {
                visibility = View.GONE
            }
        }
    }
    private val frameLayout: LinearLayout by unsafeLazy {
        // All three children have weight 1, so they share the row's spare width equally.
        LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(imageDecrement)
            addView(editText)
            addView(imageIncrement)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores text typed before recreation, which overrides the text argument, and moves the
        // cursor to the end.
        savedInstanceState?.let {
            editText.apply {
                setText(savedInstanceState.getString(EDIT_TEXT))
                setSelection(editText.text.length)
            }
        }

        imageDecrement.setThrottleClickListener {
            val inputDouble = Utils.str2Float(editText.text.toString(), 0f)
            // Parses the current text with 0f as the fallback argument, subtracts the step, and
            // passes the string through trimToFloatFrac(fracLen). For example, 1.5 with a step of
            // 0.25 gives 1.25 before trimming.
            editText.setText((Utils.str2Float(editText.text.toString(), 0f) - incValue).toString().trimToFloatFrac(fracLen))
        }
        imageIncrement.setThrottleClickListener {
            editText.setText((Utils.str2Float(editText.text.toString(), 0f) + incValue).toString().trimToFloatFrac(fracLen))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(title)
            .setView(frameLayout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.setDialogResult(editText.text.toString().trimToFloatFrac(fracLen).stringAsFloatRange(minValue, maxValue) to dialogId)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> dismiss() }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the typed value so it survives recreation and is put back in onCreate.
        outState.putString(EDIT_TEXT, editText.text.toString())
        super.onSaveInstanceState(outState)
    }

    companion object {
        fun newInstance(
            title: String,
            text: String?,
            id: Long?,
            fracLen: Int,
            minValue: Float,
            maxValue: Float,
            incValue: Float
        ) = IncrementFloatEditDialogFragment().apply {
            // A null text or id is stored as a null entry, which the lazy readers turn into a null
            // text and a null dialogId.
            arguments = bundleOf(
                ARGUMENT_TITLE to title,
                ARGUMENT_TEXT to text,
                ARGUMENT_ID to id,
                ARGUMENT_MIN_VALUE to minValue,
                ARGUMENT_MAX_VALUE to maxValue,
                ARGUMENT_FRAC_LEN to fracLen,
                ARGUMENT_INC_VALUE to incValue
            )
        }
    }
}
