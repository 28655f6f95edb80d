/*
 * Abstract bottom panel that lays out one badge-and-button cell per item supplied by a subclass's
 * createItems. create() runs in every constructor: it stores the item list, inflates and wires the
 * cells, and then paints every button as inactive. The selection, blink, enable and text methods
 * later find an item by id in the shared items list. They all recolor through setColorAndIcon,
 * which tints the top icon and the text with the same color resource.
 */
package ru.zenrenix.www.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

/**
 * Базовый класс нижней панели управления режимами
 */
abstract class MainNavigationPanelBase : LinearLayout {
    /**
     * Filled once in create(). createItems runs inside this base constructor, before any subclass
     * property initializers, so an implementation must not read subclass fields at that time.
     */
    protected var items: ArrayList<Item>? = null
    /**
     * Id of the highlighted item, 0 until a selection is made; this initializer runs before
     * create(), so a value set inside createItems is kept.
     */
    var selectedItem: Int = 0

    /**
     * button and textBadge stay null until createItem fills them from the inflated layout.
     */
    data class Item(
        var id: Int = 0,
        var text: Int = 0,
        var icon: Int = 0,
        var button: AppCompatButton?,
        var textBadge: TextView?,
        var onClickListener: View.OnClickListener?,
        var onLongClickListener: View.OnLongClickListener?
    ) {
        //стандартный
        constructor(id: Int = 0, text: Int = 0, icon: Int = 0, onClickListener: View.OnClickListener) : this(
            id, text, icon,
            null, null,
            onClickListener, null
        )

        //Для кнопки лонг-кликом
        constructor(id: Int = 0, text: Int = 0, icon: Int = 0, onLongClickListener: View.OnLongClickListener) : this(
            id, text, icon,
            null, null,
            null, onLongClickListener
        )
    }

    constructor(context: Context) : super(context) {
        create()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        create()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        create()
    }

    private fun create() {
        // The list must exist before createItem iterates it.
        items = createItems()
        createItem()
    }

    abstract fun createItems(): ArrayList<Item>

    private fun createItem() {
        val textSize = resources.getDimension(Preferences.getMenuNavTextSize())
        val background = Preferences.getPanelBackgroundColor()
        // A single params object is shared by every cell. A weight of 0.25 gives each cell a
        // quarter of the width when there are four items.
        val weightParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            0.25f
        )

        // The theme is applied before inflating so that the inflated badge layouts resolve its
        // attributes.
        context!!.setTheme(Preferences.getTheme())

        items?.forEach {
            // Inflated without attaching, because the view is added to a wrapper LinearLayout
            // below.
            val textBadge = LayoutInflater
                .from(context)
                .inflate(R.layout.badge_compat_button, this, false)
                .apply {
                    setBackgroundResource(background)
                    layoutParams = weightParams
                }

            it.textBadge = textBadge.findViewById(R.id.textCounter)
            // The badge stays hidden until setTextBadge makes it visible.
            it.textBadge!!.visibility = View.GONE
            it.button = textBadge.findViewById<AppCompatButton>(R.id.buttonCounter).apply {
                setAllCaps(false)
                val padding = resources
                    .getDimension(R.dimen.nav_menu_text_padding)
                    .roundToInt()
                setPadding(padding, padding, padding, padding)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                setSingleLine(true)
                setText(it.text)

                // With base and pbase both 1, the resource's fraction comes back unchanged and is
                // used directly as the scale factor.
                val scale = resources.getFraction(
                    R.fraction.nav_menu_button_scale,
                    1,
                    1
                )
                scaleX = scale
                scaleY = scale

                setOnClickListener(it.onClickListener)

                setOnLongClickListener(it.onLongClickListener)
            }

            // The wrapper gets the same click listener, so taps on the cell outside the button act
            // alike. Long press works only on the button itself.
            addView(LinearLayout(context).apply {
                setBackgroundResource(background)
                layoutParams = weightParams
                setOnClickListener(it.onClickListener)
                addView(textBadge)
            })
        }
        // Every button starts in the inactive colors.
        makeAllInactive()
    }

    fun setEnabled(id: Int, value: Boolean) {
        items?.forEach {
            if (it.id == id) {
                // Disabling also recolors the button with the disabled color. Re-enabling only
                // flips isEnabled and leaves the colors until another update repaints it.
                it.button!!.isEnabled = value

                if (value.not()) {
                    it.button?.let { button ->
                        setDisableButton(button, it.icon)
                    }
                }
            }
        }
    }

    /**
     * For example, updateSelectedItem(2) repaints every item as inactive and then paints item 2 as
     * active. An unknown id leaves all items inactive but is still stored.
     */
    open fun updateSelectedItem(id: Int) {
        makeAllInactive()
        selectedItem = id

        items?.forEach() {
            if (it.id == id) {
                it.button?.let { button ->
                    setActiveButton(button, it.icon)
                }
            }
        }
    }

    /**
     * Has no effect for an id with no matching item or no badge view.
     */
    protected fun setTextBadge(id: Int, text: String, visibility: Int) {
        items?.forEach {
            if (it.id == id && it.textBadge != null) {
                it.textBadge!!.text = text

                it.textBadge!!.visibility = visibility
            }
        }
    }

    /**
     * Stores the new text and icon so later recoloring draws the new icon. The button's text
     * changes now, but its icon changes only at the next color update.
     */
    protected fun updateButton(id: Int, text: Int, icon: Int) {
        items?.forEach {
            if (it.id == id && it.button != null) {
                it.text = text
                it.icon = icon
                it.button!!.text = Core.getString(text)
            }
        }
    }

    /**
     * select true paints the blink color. False restores the active or the inactive look,
     * depending on whether the id is the current selection.
     */
    protected fun updateBackground(id: Int, select: Boolean) {
        items?.forEach { value ->
            if (value.id == id && value.button != null) {
                if (select) {
                    value.button?.let { button ->
                        setBlinkButton(button, value.icon)
                    }
                } else {
                    if (selectedItem == id) {
                        value.button?.let { button ->
                            setActiveButton(button, value.icon)
                        }
                    } else {
                        value.button?.let { button ->
                            setNotActiveButton(button, value.icon)
                        }
                    }
                }
            }
        }
    }

    private fun makeAllInactive() {
        items?.forEach {
            it.button?.let { button ->
                setNotActiveButton(button, it.icon)
            }
        }
    }

    private fun setActiveButton(button: AppCompatButton, icon: Int) {
        setColorAndIcon(button, icon, Preferences.getMenuNavActiveButtonColor())
    }

    private fun setBlinkButton(button: AppCompatButton, icon: Int) {
        setColorAndIcon(button, icon, R.color.green_main)
    }

    private fun setNotActiveButton(button: AppCompatButton, icon: Int) {
        // Disabled buttons are skipped, so they keep their disabled color through makeAllInactive
        // and deselection.
        if (button.isEnabled) {
            setColorAndIcon(button, icon, Preferences.getMenuNavInactiveButtonColor())
        }
    }

    private fun setDisableButton(button: AppCompatButton, icon: Int) {
        setColorAndIcon(button, icon, Preferences.getDisabledButtonBackgroundColor())
    }

    private fun setColorAndIcon(button: AppCompatButton, icon: Int, color: Int) {
        button.setCompoundDrawablesWithIntrinsicBounds(
            null,
            getDrawableTintColored(icon, color),
            null, null
        )

        button.setTextColor(ContextCompat.getColor(Core.getApplication(), color))
    }

    /**
     * The drawable is wrapped so that DrawableCompat can apply the tint color on every API level.
     */
    private fun getDrawableTintColored(imageId: Int, colorId: Int): Drawable {
        val drawable = AppCompatResources.getDrawable(context!!, imageId)!!
        val wrappedDrawable = DrawableCompat.wrap(drawable)!!
        DrawableCompat.setTint(
            wrappedDrawable,
            ContextCompat.getColor(Core.getApplication(), colorId)
        )
        return wrappedDrawable
    }
}
