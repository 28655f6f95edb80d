/*
 * Builds a row of navigation buttons from the Item list that a subclass returns, then recolors
 * each button's text and top icon to show whether it is selected, unselected or disabled.
 * Construction runs createItems, inflates one view per item inside its own LinearLayout container,
 * and ends by marking every item inactive. Later calls find items by id and change their badge
 * text, enabled state, visibility, label or selection. Because createItems runs inside the base
 * constructor, a subclass's own property initializers have not run yet when it is called.
 */
package ru.zenrenix.www.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import kotlin.math.roundToInt

abstract class CommonNavigationPanel : LinearLayout {

    /**
     * Stays null until create() runs. After createItem, each Item also holds the button and badge
     * views built for it.
     */
    protected var items: ArrayList<Item>? = null
    /**
     * Stores the id last passed to updateSelectedItem, starting at 0. Nothing in this class reads
     * it back.
     */
    var selectedItem: Int = 0

    /**
     * The order matters: the items must exist before createItem can inflate views for them.
     */
    private fun create() {
        items = createItems()
        createItem()
    }

    constructor(context: Context) : super(context) { create() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { create() }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { create() }

    private fun createItem() {

        val backgroundId = Preferences.getPanelBackgroundColor()
        // All views and containers share this single LayoutParams instance. Their weights are
        // equal, so the children split the panel's space evenly.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.25f)

        val context = context

        // The theme is applied to the context before inflating, so the layouts below resolve theme
        // attributes against the user's chosen theme.
        context.setTheme(Preferences.getTheme())

        items?.let { items ->
            for ((i, item) in items.withIndex()) {

                val view : View
                // Alarm items use the SimpleButton layout with the id "button". Other items use
                // the AppCompatButton layout with the id "buttonCounter". Both layouts must
                // contain the textCounter view.
                if (item.isAlarm)
                    view = LayoutInflater.from(context).inflate(R.layout.badge_simple_button, this, false)
                else
                    view = LayoutInflater.from(context).inflate(R.layout.badge_compat_button, this, false)
                view.setBackgroundResource(backgroundId)
                view.layoutParams = layoutParams

                item.textBadge = view.findViewById(R.id.textCounter)
                // The !! throws if a layout lacks textCounter. The badge stays hidden until
                // setTextBadge shows it.
                item.textBadge!!.visibility = View.GONE

                if (item.isAlarm) {
                    val button = view.findViewById<SimpleButton>(R.id.button)
                    initItem(button, item.text)
                    button.setFlagTopPadding(false)
                    button.setOnClickListener(item.onClickListener)
                    button.setOnLongClickListener(item.onLongClickListener)
                    item.simpleButton = button
                } else {
                    val button = view.findViewById<AppCompatButton>(R.id.buttonCounter)
                    initItem(button, item.text)
                    button.setOnClickListener(item.onClickListener)
                    button.setOnLongClickListener(item.onLongClickListener)
                    item.button = button
                }

                // The container gets the item's click listener too, so a tap beside the button
                // still counts as a click. The long-click listener is set only on the button.
                val layout = LinearLayout(context).apply {
                    setBackgroundResource(backgroundId)
                    this.layoutParams = layoutParams
                    setOnClickListener(item.onClickListener)
                }
                layout.addView(view)

                // Inserting at index i keeps the container order the same as the list order.
                // updateAnimButton relies on this when it maps an id to a child.
                this.addView(layout, i)

            }
        }

        makeAllInactive()
    }

    /**
     * The text size is a pixel value taken from a dimension that Preferences chooses. The scale is
     * a fraction resource read with base 1, so a value of 90% becomes 0.9.
     */
    private fun initItem(button: Button, text: Int) {
        val textSize = resources.getDimension(Preferences.getMenuNavTextSize())
        button.isAllCaps = false

        val padding = resources.getDimension(R.dimen.nav_menu_text_padding).roundToInt()
        button.setPadding(padding, padding, padding, padding)

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        button.setSingleLine(true)
        button.setText(text)

        val scale = resources.getFraction(
                R.fraction.nav_menu_button_scale,
                1, 1)
        button.scaleX = scale
        button.scaleY = scale
    }

    /**
     * Disabling a button recolors it at once with the disabled color. Enabling only sets the flag,
     * so the old color stays until makeAllInactive or updateSelectedItem runs again.
     */
    fun setEnabled(id: Int, value: Boolean) {
        items?.let { items ->
            for (item in items)
            {
                if (item.id == id) {
                    item.button?.isEnabled = value
                    item.simpleButton?.isEnabled = value

                    if (!value) {
                        item.button?.let { setDisableButton(it, item.icon) }
                        item.simpleButton?.let { setDisableButton(it, item.icon) }
                    }
                }
            }
        }
    }

    /**
     * Every item is reset first, so at most the matching id ends up highlighted. An unknown id
     * leaves all items inactive but is still stored in selectedItem.
     */
    open fun updateSelectedItem(id: Int) {
        makeAllInactive()

        selectedItem = id

        items?.let { items ->
            for (item in items) {
                if (item.id == id) {
                    item.button?.let { setActiveButton(it, item.icon)}

                    if (item.isAlarm) {
                        item.simpleButton?.let { setActiveButton(it, item.icon) }
                    }
                }
            }
        }
    }

    abstract fun createItems() : ArrayList<Item>

    /**
     * visibilityTextView takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    protected fun setTextBadge(id: Int, text: String, visibilityTextView: Int) {
        items?.let { items ->
            for (item in items) {
                if (item.id == id) {
                    item.textBadge?.let {
                        it.text = text
                        it.visibility = visibilityTextView
                    }
                }
            }
        }
    }

    /**
     * This affects only items that have a SimpleButton. It sets the same visibility on the button
     * and on its container, and it always re-enables the button.
     */
    protected fun updateAnimButton(id: Int, animView: AnimLongClickView?, visibleAnim: Int) {
        items?.let { items ->
            for (item in items) {
                if (item.id == id && item.simpleButton != null) {
                    item.simpleButton?.let {
                        it.visibility = visibleAnim
                        it.isEnabled = true
                    }

                    // Item ids are 1-based positions of the child containers
                    if (childCount > 0) {
                        // With id 3 this reads child 2. getChildAt returns null for an index out
                        // of range, so an id outside 1..childCount changes no container.
                        getChildAt(id - 1)?.let {
                            it.visibility = visibleAnim
                        }
                    }

                    animView?.let {
                        item.simpleButton?.setAnimView(it)
                    }
                }
            }
        }
    }

    /**
     * The new text is shown at once. The new icon id is only stored, and it appears the next time
     * the button is recolored.
     */
    protected fun updateButton(id: Int, textId : Int, iconId : Int) {
        items?.let { items ->
            for (item in items) {
                if (item.id == id) {
                    item.text = textId
                    item.icon = iconId
                    item.button?.text = Core.getString(textId)

                    if (item.isAlarm) {
                        item.simpleButton?.text = Core.getString(textId)
                    }
                }
            }
        }
    }

    private fun makeAllInactive() {
        items?.let { items ->
            for (item in items) {
                item.button?.let { setNotActiveButton(it, item.icon) }

                if (item.isAlarm) {
                    item.simpleButton?.let { setNotActiveButton(it, item.icon)}
                }
            }
        }
    }

    private fun setActiveButton(button: Button, iconId: Int) {
        setColorAndIcon(button, iconId, Preferences.getMenuNavActiveButtonColor())
    }

    /**
     * The isEnabled check means a reset leaves disabled buttons in their disabled color.
     */
    private fun setNotActiveButton(button: Button, iconId: Int) {
        if (button.isEnabled)
            setColorAndIcon(button, iconId, Preferences.getMenuNavInactiveButtonColor())
    }

    private fun setDisableButton(button: Button, iconId: Int) {
        setColorAndIcon(button, iconId, Preferences.getDisabledButtonBackgroundColor())
    }

    /**
     * The icon is placed as the top compound drawable and tinted with the same color used for the
     * text.
     */
    private fun setColorAndIcon(button: Button, iconId: Int, colorId: Int) {
        button.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableTintColored(iconId, colorId), null, null)
        button.setTextColor(ContextCompat.getColor(Core.getApplication(), colorId))
    }

    /**
     * The drawable is wrapped so the tint can be applied. The !! throws if imageId does not
     * resolve to a drawable.
     */
    private fun getDrawableTintColored(imageId: Int, colorId: Int) : Drawable {
        val drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, imageId)!!)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(Core.getApplication(), colorId))
        return drawable
    }

    /**
     * The view fields start as null and are filled in by createItem. The two secondary
     * constructors take either a click listener or a long-click listener, never both.
     */
    data class Item constructor(var id: Int = 0, var text: Int = 0, var icon: Int = 0, var isAlarm: Boolean = false,
                                var button: AppCompatButton?, var simpleButton: SimpleButton?,
                                var textBadge: TextView?,
                                var onClickListener: View.OnClickListener?,
                                var onLongClickListener: View.OnLongClickListener?) {

        constructor(id: Int = 0, text: Int = 0, icon: Int = 0, isAlarm: Boolean = false, onClickListener: View.OnClickListener) :
                this(id, text, icon, isAlarm, null, null, null, onClickListener, null)

        constructor(id: Int = 0, text: Int = 0, icon: Int = 0, isAlarm: Boolean, onLongClickListener: View.OnLongClickListener) :
                this(id, text, icon, isAlarm, null, null, null, null, onLongClickListener)

    }
}
