/*
 * Lays out Attribute items as a grid of toggle buttons inside a TableRow and tracks which ones the
 * user has selected. setList stores the items and rebuilds the grid. create adds a vertical
 * LinearLayout, startAdding empties it, and addButton places each item's button into rows of
 * colCount cells. finishAdding then pads the last row with invisible buttons so every row has the
 * same number of cells. Tapping a button toggles its Attribute in selectedAttrList and swaps its
 * background; clear drops items, selections and views.
 */
package ru.zenrenix.www.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TableRow
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Candidate.Attribute

/** Список атрибутов в виде сетки кнопок с выбором  */
class CandidateAttributesList : TableRow {
    private var linearLayout: LinearLayout? = null
    private var currentRow: TableRow? = null
    /**
     * Last list passed to setList; while null, update draws nothing.
     */
    private var items: ArrayList<Attribute>? = null
    /**
     * Kept across rebuilds, so buttons recreated by update keep their selected background;
     * membership is checked with contains, that is by equals.
     */
    var selectedAttrList = ArrayList<Attribute>()

    /**
     * Buttons placed since startAdding, counting invisible padding; decides when a new row starts.
     */
    private var btnCount = 0
    private var colCount = 2 // Количество столбцов сетки с кнопками. По умолчанию = 2

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    private fun getTableRowLayoutParams(): LayoutParams {
        val result = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        result.weight = 1f
        return result
    }

    private val buttonLayoutParams: LayoutParams
        get() {
            val result = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            result.weight = 1f
            // 8dp margin converted to pixels for the current screen density.
            val m = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()
            result.setMargins(m, m, m, m)
            return result
        }

    fun setList(attrArr: ArrayList<Attribute>) {
        items = attrArr
        update()
    }

    fun clear() {
        items = null
        selectedAttrList.clear()
        removeAllViews()
        linearLayout = null
    }

    /**
     * colCount is only recomputed here, and update calls create only while linearLayout is null,
     * so a rotation change takes effect only after clear or on a new view.
     */
    fun create() {
        setDisplayParams()
        removeAllViews()
        linearLayout = LinearLayout(context)
        linearLayout!!.orientation = LinearLayout.VERTICAL
        addView(
            linearLayout, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }

    // настройка параметров отображения экрана
    private fun setDisplayParams() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val rotation = display?.rotation ?: 0
        // Rotations 0 and 180 give 2 columns; 90 and 270 give 3.
        colCount = if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) 2 else 3
    }

    private fun update() {
        if (items == null) return
        if (linearLayout == null) create()
        startAdding() // собственно добавление кнопок в таблицу
        for (it in items!!) {
            val button = createButton(it)
            // Buttons copy this view's enabled state as it is at rebuild time.
            button.isEnabled = isEnabled
            addButton(button)
        }
        finishAdding()
    }

    private fun startAdding() {
        // первая строка таблицы остаётся пустой
        val labelRow = TableRow(context)

        val p = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        p.weight = 1f
        linearLayout!!.removeAllViews()
        // An empty row always goes first, above the button rows.
        linearLayout!!.addView(labelRow, p)
        currentRow = null
        btnCount = 0
    }

    private fun finishAdding() {
        // дополним строку пустыми кнопками, если получилось меньше чем требуется
        if (btnCount % colCount != 0 && btnCount % colCount % colCount != 0) {
            // For example, 5 buttons in 2 columns give 5 % 2 = 1, so cnt = 1 invisible button; 6
            // buttons need none.
            val cnt = colCount - btnCount % colCount
            for (i in 0 until cnt) {
                val btn = createButton(null)
                btn.visibility = INVISIBLE
                addButton(btn)
            }
        }
    }

    private fun addButton(btn: SimpleButton) {
        // A new row starts at counts 0, colCount, 2·colCount and so on; with two columns that is
        // at 0, 2 and 4.
        if (btnCount == 0 || btnCount % colCount == 0) {
            addRow()
        }
        currentRow!!.addView(btn, buttonLayoutParams)
        btnCount++
    }

    private fun addRow() {
        currentRow = TableRow(context)
        linearLayout!!.addView(currentRow, getTableRowLayoutParams())
    }

    private fun createButton(attr: Attribute?): SimpleButton {
        val btn = SimpleButton(context, null, R.attr.shape_button)
        if (attr != null){
            btn.tag = attr
            btn.text = attr.attrRecord?.name ?: ""
        }
        btn.ellipsize = TextUtils.TruncateAt.END
        btn.setPadding(15, 15, 15, 15)
        btn.setLines(2)
        // Padding buttons pass null; addToList only ever adds a non-null Attribute, so they always
        // get the unselected background.
        val id = if (selectedAttrList.contains(attr))
            R.drawable.sel_rounding_button_blue
        else
            R.drawable.sel_rounding_button_trans_gray
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn.background = context.resources.getDrawable(id, context.theme)
        } else btn.setBackgroundResource(id)
        btn.setOnClickListener { v -> addToList(v) }
        return btn
    }

    private fun addToList(v: View) {
        // The tag was set in createButton; one tap toggles both list membership and the
        // background, keeping the two in step.
        val a = v.tag as Attribute
        val list = selectedAttrList
        val id: Int
        if (list.contains(a)) {
            id = R.drawable.sel_rounding_button_trans_gray
            list.remove(a)
        } else {
            id = R.drawable.sel_rounding_button_blue
            list.add(a)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.background = context.resources.getDrawable(id, context.theme)
        } else v.setBackgroundResource(id)
    }
}
