/*
 * Shows a list of Shift objects as cards in a RecyclerView, one inflated card_select_shift layout
 * per row. The adapter holds the list and hands each item and the shared click callback to
 * ShiftViewHolder.bind. bind sets the card's name, icon, type label, period, cost, background and
 * colors from the shift's status, smenType, isWork() and the day-theme preference, then attaches
 * the click listener after a 1 ms delay. shiftList is a public var, so callers can change it, but
 * the view only refreshes through a notify call such as the one clear makes.
 */
package ru.zenrenix.www.Storage.Shift

import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import android.widget.ImageView
import android.widget.TextView

import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R

/**
 * Адаптер списка смен.
 */
class ShiftListAdapter(var shiftList: ArrayList<Shift>, private val shiftClickListener: (Shift) -> Unit) : RecyclerView.Adapter<ShiftListAdapter.ShiftViewHolder>() {
    /**
     * The count comes straight from shiftList, so any outside change to the list needs a matching
     * notify call or the view and data go out of step.
     */
    override fun getItemCount(): Int {
        return shiftList.size
    }

    override fun onBindViewHolder(holder: ShiftViewHolder, position: Int) {
        holder.bind(shiftList[position], shiftClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShiftViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_select_shift, parent, false)
        return ShiftViewHolder(view)
    }

    /**
     * Empties the same ArrayList the adapter holds, so anyone else holding that reference sees it
     * emptied too, then asks for a full redraw.
     */
    fun clear() {
        shiftList.clear()
        notifyDataSetChanged()
    }

    class ShiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holders are recycled, so bind sets every visibility, text, color and filter it touches
         * on each call rather than relying on the view's previous state.
         */
        fun bind(shift: Shift, clickListener: (Shift) -> Unit) {
            itemView.apply {
                // Cost is filled first; the working and bought branches below may then hide
                // shiftCost again.
                implementCost(shift)

                // 1 - свободная смена
                if (shift.status == 1) {
                    findViewById<TextView>(R.id.shiftName).text = Core.getString(R.string.s_free_shift)

                    findViewById<ImageView>(R.id.shiftImage).visibility = View.GONE
                    findViewById<TextView>(R.id.shiftPeriod).visibility = View.GONE
                    findViewById<TextView>(R.id.shiftType).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.shiftName).text = shift.name.toString()

                    findViewById<ImageView>(R.id.shiftImage).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.shiftPeriod).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.shiftType).visibility = View.VISIBLE
                }

                // Made visible on every bind because a previous bind for a working or bought shift
                // may have hidden it.
                findViewById<TextView>(R.id.shiftCost).visibility = View.VISIBLE

                // Assigned exactly once in each branch of the chain below, which the compiler
                // checks for this val.
                val shiftImageRes: Int

                findViewById<TextView>(R.id.shiftPeriod).gravity = Gravity.END

                // 0 - текущая рабочая смена, smenType 1 - бессрочная
                if (shift.status == 0) {
                    // status 0 is tested before smenType, so a current working shift with smenType
                    // 1 still gets the working icon and label, not the termless ones.
                    shiftImageRes = R.drawable.ic_work_black_24dp
                    findViewById<TextView>(R.id.shiftType).text = Core.getString(R.string.s_shift_working)
                    findViewById<TextView>(R.id.shiftPeriod).text = shift.getPeriodTextWithoutYear()
                    findViewById<TextView>(R.id.shiftCost).visibility = View.GONE
                    findViewById<TextView>(R.id.shiftPeriod).gravity = Gravity.NO_GRAVITY
                } else if (shift.smenType == 1) {
                    shiftImageRes = R.drawable.ic_access_alarm
                    findViewById<TextView>(R.id.shiftType).text = Core.getString(R.string.s_shift_termless)
                    // A termless shift shows its length in the period field instead of a date
                    // range.
                    findViewById<TextView>(R.id.shiftPeriod).text = shift.getLengthText(Core.getApplication())
                } else {
                    shiftImageRes = R.drawable.ic_date_range_black_24dp
                    findViewById<TextView>(R.id.shiftType).text = Core.getString(R.string.s_shift_express)
                    findViewById<TextView>(R.id.shiftPeriod).text = shift.getPeriodTextWithoutYear()
                }

                findViewById<ImageView>(R.id.shiftImage).clearColorFilter()
                findViewById<ImageView>(R.id.shiftImage).setImageResource(shiftImageRes)
                // Tint is black for a working shift or in the day theme; a non-working shift in
                // the night theme gets white_background.
                findViewById<ImageView>(R.id.shiftImage).setColorFilter(if (shift.isWork() || Preferences.isDayTheme()) ContextCompat.getColor(Core.getApplication(), R.color.black) else ContextCompat.getColor(Core.getApplication(), R.color.white_background))

                // Statuses 0 and 2 keep sel_row_day; any other status, such as 1 for a free shift,
                // uses the drawable from Preferences.
                var background = R.drawable.sel_row_day

                // 2 - купленная смена
                if (shift.status != 0 && shift.status != 2) {
                    background = Preferences.getShiftDrawable()
                }

                if (Build.VERSION.SDK_INT >= 21) {
                    findViewById<View>(R.id.layoutShift).background = Core.getDrawable(background)
                } else {
                    findViewById<View>(R.id.layoutShift).setBackgroundResource(background)
                }

                findViewById<TextView>(R.id.shiftName).setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.black))
                findViewById<TextView>(R.id.shiftType).setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.black))

                // For a bought shift (status 2) the type label set above is replaced and the cost
                // is hidden; status 0 gets a green tint, any other working status yellow.
                if (shift.isWork()) {
                    if (shift.status == 2) {
                        findViewById<TextView>(R.id.shiftType).text = Core.getString(R.string.s_shift_bought)
                        findViewById<TextView>(R.id.shiftCost).visibility = View.GONE
                    }

                    val backColor = when (shift.status) {
                        0 -> R.color.shift_green
                        else -> R.color.shift_yellow
                    }
                    // On API 19 and lower the background is replaced by a plain color; above that,
                    // the background set earlier keeps its shape and gets an OVERLAY color filter.
                    if (Build.VERSION.SDK_INT <= 19) {
                        findViewById<View>(R.id.layoutShift).setBackgroundResource(backColor)
                    } else {
                        findViewById<View>(R.id.layoutShift).background.setColorFilter(ContextCompat.getColor(Core.getApplication(), backColor), PorterDuff.Mode.OVERLAY)
                    }
                } else {
                    // Text was reset to black above, so only non-working shifts in the night theme
                    // switch to white.
                    if (!Preferences.isDayTheme()) {
                        findViewById<TextView>(R.id.shiftName).setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.white))
                        findViewById<TextView>(R.id.shiftType).setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.white))
                    }
                }

                // Обработчик нажатия назначается с задержкой в 1 миллисекунду
                Handler().postDelayed({
                    // The lambda captures this bind's shift, and setting it replaces any listener
                    // left on the recycled view.
                    setOnClickListener { clickListener(shift) }
                }, 1)
            }
        }

        /**
         * Example: a cost of 0.0F shows in green_button, and any other value uses the color from
         * Preferences.getItemButtonBackgroundColor().
         */
        private fun View.implementCost(shift: Shift) {
            findViewById<TextView>(R.id.shiftCost).text = shift.getCostText(Core.getApplication())
            val costColor = if (shift.cost == 0.0F) R.color.green_button else Preferences.getItemButtonBackgroundColor()
            findViewById<TextView>(R.id.shiftCost).setTextColor(ContextCompat.getColor(Core.getApplication(), costColor))
        }
    }
}
