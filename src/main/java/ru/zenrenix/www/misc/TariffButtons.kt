/*
 * Keeps tariff buttons in order together with a selected index and a changed flag. Adding a button
 * selects it, and clearing resets the selection to -1. The set…ForSelectButton methods edit only
 * the selected button and raise changed. getListItems turns the visible buttons into list items
 * while keeping their original positions.
 */
package ru.zenrenix.www.misc

import android.content.Context

class TariffButtons: ArrayList<TariffButton?>() {

    var indexLastSelectButton = -1
    var changed = false

    override fun contains(element: TariffButton?): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size


    override fun indexOf(element: TariffButton?): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TariffButton?): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): TariffButton? {
        return super.removeAt(index)
    }

    override fun remove(element: TariffButton?): Boolean {
        return super.remove(element)
    }

    override fun add(element: TariffButton?): Boolean {
        // Null elements are rejected. A successful add selects the new last element, so adding to
        // a list of two sets the index to 2.
        return if (element != null && super.add(element)) {
            indexLastSelectButton = size - 1
            changed = true
            true
        }else false
    }

    override fun clear() {
        super.clear()
        indexLastSelectButton = -1
        changed = true
    }

    fun getVisible(): Boolean {
        for (b in this) {
            if (b?.isVisible!!) return true
        }
        return false
    }

    val select: TariffButton?
        get() = if (isSelect()) this[indexLastSelectButton]!! else null

    fun select(code: String) {
        // Matching ignores case, and when no code matches the selection falls back to 0, which
        // counts as no selection only if the list is empty.
        indexLastSelectButton = 0
        for (i in 0 until size) {
            val b = this[i]
            if (b?.code.equals(code, true)) {
                indexLastSelectButton = i
                break
            }
        }
    }

    fun selectCode(): String {
        // Returns "" when nothing is selected.
        return if (isSelect()) this[indexLastSelectButton]!!.code else ""
    }

    fun isCanOnClick(index: Int): Boolean {
        // A click is allowed only for an in-range index whose button is both visible and enabled.
        return if (index >= 0 && size > index) {
            if (this[index]?.isVisible!!) {
                this[index]?.isEnabled!!
            } else false
        } else false
    }

    fun setTextForSelectButton(text: String) {
        if (isSelect()) {
            select?.text = text
            changed = true
        }
    }

    fun setIconNameForSelectButton(iconName: String) {
        if (isSelect()) {
            select?.iconName = iconName
            changed = true
        }
    }

    fun setEnableForSelectButton(enable: Boolean) {
        if (isSelect()) {
            select?.isEnabled = enable
            changed = true
        }
    }

    fun setVisibleForSelectButton(visible: Boolean) {
        if (isSelect()) {
            select?.isVisible = visible
            changed = true
        }
    }

    fun setLongClickForSelectButton(click: Boolean) {
        if (isSelect()) {
            select?.isLongClick = click
            changed = true
        }
    }

    /**
     * Guards every access to the selected button. removeAt and remove leave indexLastSelectButton
     * unchanged, so after removals the index can reach size and this returns false.
     */
    private fun isSelect(): Boolean = size > indexLastSelectButton && indexLastSelectButton >= 0

    fun getListItems(context: Context, onClick: ((index: Int) -> Int)): ArrayList<TMDriverClasses.ListItem> {
        val list = arrayListOf<TMDriverClasses.ListItem>()
        for (i in 0 until size) {
            val t = this[i]
            // Null and hidden buttons are skipped, but each item keeps its position i in this
            // list. For example, if button 1 is hidden, the second item reports 2.
            if (t != null && t.isVisible) list.add(t.convertToListItem(context, i, onClick))
        }
        return list
    }

}
