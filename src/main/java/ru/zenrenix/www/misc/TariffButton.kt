/*
 * Holds one tariff button's label, icon and flags, and turns them into a list item whose click
 * passes the button's position to the supplied callback.
 */
package ru.zenrenix.www.misc

import android.content.Context
import android.text.TextUtils
import android.view.View

class TariffButton(var code: String) {

    var text: String = code
    var iconName: String? = null
    var isVisible: Boolean = true
    var isEnabled: Boolean = true
    var isLongClick: Boolean = false

    fun convertToListItem(context: Context, index: Int, onClick: (index: Int) -> Int): TMDriverClasses.ListItem {
        val lItem = TMDriverClasses.ListItem()

        lItem.name = text

        lItem.enabled = isEnabled
        if (!TextUtils.isEmpty(iconName)) {
            // The icon is looked up by drawable name in a fixed package, and getIdentifier returns
            // 0 when no such drawable exists.
            lItem.icon = context.resources.getIdentifier(iconName, "drawable", "ru.taxi.id2722")
        }
        lItem.longClicked = isLongClick
        // The position is stored as text, so index 3 becomes "3".
        lItem.codeReturn = "" + index
        lItem.listener = View.OnClickListener {
            onClick(index)
        }
        return lItem
    }
}
