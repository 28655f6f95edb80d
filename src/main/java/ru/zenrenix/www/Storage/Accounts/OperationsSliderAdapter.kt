/*
 * Builds ViewPager pages, one per entry in AccountsStorage.operations, each showing an operation's
 * name, signed sum, two balance figures and an optional comment. The page count and each page's
 * data are read from that shared list at call time, so it must be non-null whenever the pager
 * queries the adapter. instantiateItem inflates a page, adds it to the container and returns the
 * view itself as the page key. destroyItem and isViewFromObject cast that key to ScrollView, so
 * the layout root must be one.
 */
package ru.zenrenix.www.Storage.Accounts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter

import kotlin.math.abs

import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.utils.Utils

class OperationsSliderAdapter internal constructor(parentContext: Context, pos: Int) :
    PagerAdapter() {

    private var operPos = pos;
    private var context: Context? = parentContext
    private var layout: LayoutInflater? = null


    override fun getCount(): Int {
        // Throws if the shared list is null; as with any PagerAdapter, the pager must be notified
        // when this size changes.
        return AccountsStorage.operations!!.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The key returned by instantiateItem is the page view itself, so an equality check is
        // enough; a key that is not a ScrollView throws ClassCastException.
        return view == obj as ScrollView
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layout = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = layout!!.inflate(R.layout.operation_act, container, false)

        val textOperName = view.findViewById<TextView>(R.id.textOperName)
        val textComment = view.findViewById<TextView>(R.id.textComment)
        val textOperValue = view.findViewById<TextView>(R.id.textOperValue)
        val textBalanceBeforeValue = view.findViewById<TextView>(R.id.textBalanceValue)
        val textValue = view.findViewById<TextView>(ru.taxi.id2722.R.id.textValue)
        val textBalanceBefore = view.findViewById<TextView>(R.id.textBalanceBefore)
        val textCommentValue = view.findViewById<TextView>(R.id.textCommentValue)

        // Reads the operation at the pager's position, so this throws if the list shrank after
        // getCount was read.
        val currentOperation = AccountsStorage.operations!!.get(position)

        // Each page is freshly inflated, so the colon is appended to the label only once per page.
        textComment.setText(textComment.getText().toString() + ":")
        textOperName.setText(currentOperation.name)
        val mainActivity = Core.getMainActivity()
        val greenColor = ResourcesCompat.getColor(mainActivity.resources, R.color.green_button, null)
        val redColor = ResourcesCompat.getColor(Core.getMainActivity().resources, R.color.red, null)
        // Sign and magnitude are formatted separately: the absolute sum is shown after whatever
        // sign string Utils.getSignStr returns for this type and sum.
        val signStr = Utils.getSignStr(currentOperation.operationType, currentOperation.sum)
        val sumFormatted = Utils.amnt2Str(abs(currentOperation.sum.toFloat()))
        val operAndSumFormatted = "$signStr$sumFormatted"

        textOperValue.text = operAndSumFormatted
        // Only a sign of exactly "+" is green; any other sign string gives red, here and for
        // textValue below.
        if (signStr == "+") {
            textOperValue.setTextColor(greenColor)
        } else {
            textOperValue.setTextColor(redColor)
        }

        // Type 1 negates the sum before it is added to the stored balance. For balance 100 and sum
        // 30, type 1 gives 70 and any other type gives 130.
        val currentOperationSum =
            if (currentOperation.operationType == 1) -1.0 * currentOperation.sum else currentOperation.sum

        // This derived figure goes to the textBalanceValue view, while the textBalanceBefore view
        // below gets the stored balance unchanged.
        textBalanceBeforeValue.text = Utils.amnt2Str((currentOperation.balance + currentOperationSum).toFloat())
        textValue.text = operAndSumFormatted
        if (signStr == "+") {
            textValue.setTextColor(greenColor)
        } else {
            textValue.setTextColor(redColor)
        }

        textBalanceBefore.text = Utils.amnt2Str(currentOperation.balance.toFloat())

        textCommentValue.text = currentOperation.comment

        // The comment label and its value are hidden together when the comment is empty.
        var visibility = if (currentOperation.comment.isEmpty()) View.GONE else View.VISIBLE

        textCommentValue.visibility = visibility
        textComment.visibility = visibility

        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast throws if the key is not a ScrollView.
        container.removeView(obj as ScrollView)
    }
}
