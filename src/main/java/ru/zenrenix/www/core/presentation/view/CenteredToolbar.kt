/*
 * Replaces the Toolbar's own title with a single centered TextView, so the setTitle and getTitle
 * overrides read and write that view instead. Each constructor builds the same view, tints the
 * navigation icon and sets the background. The class can install itself as an activity's support
 * action bar with a back button. It can also run an action mode whose title lives in a centered
 * custom TextView. The actionMode field links startActionMode, setActionModeTitle and
 * finishActionMode, so the title can only change between a start and a finish.
 */
package ru.zenrenix.www.core.presentation.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import ru.zenrenix.www.R

private const val TITLE_TEXT_SIZE = 22f

class CenteredToolbar : Toolbar {
    /**
     * Centered title view; all three title overrides go through it.
     */
    private val textTitle: TextView
    /**
     * Color from R.color.iconColor, shared by the title, the navigation icon tint and the action
     * mode title.
     */
    private val textColor: Int
    /**
     * Set by startActionMode and cleared by finishActionMode; null means no action mode is held
     * here.
     */
    private var actionMode: ActionMode? = null

    constructor(context: Context) : super(context) {
        textColor = ContextCompat.getColor(this.context, R.color.iconColor)
        textTitle = TextView(this.context)
        // WRAP_CONTENT with CENTER gravity places the title in the middle of the toolbar.
        var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        textTitle.layoutParams = params
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE)
        textTitle.setTextColor(textColor)
        // One line only, cut with an ellipsis at the end when it does not fit.
        textTitle.setSingleLine()
        textTitle.ellipsize = TextUtils.TruncateAt.END
        // Placeholder shown until setTitle is called.
        textTitle.text = "Toolbar title"
        this.addView(textTitle)
        // Tints only an icon already present at construction; an icon set later keeps its own
        // colors.
        navigationIcon?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP)
        background = ContextCompat.getDrawable(this.context, R.drawable.toolbar_background)
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        textColor = ContextCompat.getColor(this.context, R.color.iconColor)
        textTitle = TextView(this.context)
        var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        textTitle.layoutParams = params
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE)
        textTitle.setTextColor(textColor)
        textTitle.setSingleLine()
        textTitle.ellipsize = TextUtils.TruncateAt.END
        textTitle.text = "Toolbar title"
        this.addView(textTitle)
        navigationIcon?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP)
        background = ContextCompat.getDrawable(this.context, R.drawable.toolbar_background)
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        textColor = ContextCompat.getColor(this.context, R.color.iconColor)
        textTitle = TextView(this.context)
        var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        textTitle.layoutParams = params
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE)
        textTitle.setTextColor(textColor)
        textTitle.setSingleLine()
        textTitle.ellipsize = TextUtils.TruncateAt.END
        textTitle.text = "Toolbar title"
        this.addView(textTitle)
        navigationIcon?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP)
        background = ContextCompat.getDrawable(this.context, R.drawable.toolbar_background)
    }

    override fun setTitle(title: CharSequence?) {
        textTitle.text = title
    }

    override fun setTitle(resId: Int) {
        // Resolves the resource through the context, keeping any styled text.
        textTitle.text = context.getText(resId)
    }

    override fun getTitle(): CharSequence {
        return textTitle.text
    }

    /**
     * Registers this toolbar as the activity's action bar, shows the up arrow and sends a
     * navigation tap to onBackPressed.
     */
    fun setSupportActionbar(activity: AppCompatActivity) {
        activity.setSupportActionBar(this)
        // Runs after setSupportActionBar so supportActionBar refers to the bar backed by this
        // toolbar.
        setShowBackButton(activity, true)
        setNavigationClickListener(OnClickListener { activity.onBackPressed() })
    }

    fun setShowBackButton(activity: AppCompatActivity, show: Boolean) {
        val actionBar = activity.supportActionBar
        // Does nothing when the activity has no support action bar.
        actionBar?.setDisplayHomeAsUpEnabled(show)
    }

    fun setNavigationClickListener(listener: OnClickListener) {
        setNavigationOnClickListener(listener)
    }

    /**
     * Gives the action mode a centered TextView as its custom view, which setActionModeTitle
     * writes to; if the activity returns null, actionMode stays null and later title calls do
     * nothing.
     */
    fun startActionMode(activity: AppCompatActivity, callback: ActionMode.Callback) {
        actionMode = activity.startSupportActionMode(callback)
        actionMode?.let {
            val view = TextView(activity)
            view.gravity = Gravity.CENTER
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE)
            view.setTextColor(textColor)
            it.setCustomView(view)
        }
    }

    fun setActionModeTitle(title: String) {
        // No-op without an active action mode; the cast relies on the custom view set in
        // startActionMode.
        actionMode?.let {
            (it.customView as TextView).text = title
        }
    }

    fun finishActionMode() {
        actionMode?.finish()
        // Clearing the field makes later setActionModeTitle and finishActionMode calls do nothing.
        actionMode = null
    }
}
