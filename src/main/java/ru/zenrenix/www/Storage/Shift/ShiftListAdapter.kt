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

import kotlinx.android.synthetic.main.card_select_shift.view.*

import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R

/**
 * Адаптер списка смен.
 */
class ShiftListAdapter(var shiftList: ArrayList<Shift>, private val shiftClickListener: (Shift) -> Unit) : RecyclerView.Adapter<ShiftListAdapter.ShiftViewHolder>() {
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

    fun clear() {
        shiftList.clear()
        notifyDataSetChanged()
    }

    class ShiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(shift: Shift, clickListener: (Shift) -> Unit) {
            itemView.apply {
                implementCost(shift)

                // 1 - свободная смена
                if (shift.status == 1) {
                    shiftName.text = Core.getString(R.string.s_free_shift)

                    shiftImage.visibility = View.GONE
                    shiftPeriod.visibility = View.GONE
                    shiftType.visibility = View.GONE
                } else {
                    shiftName.text = shift.name.toString()

                    shiftImage.visibility = View.VISIBLE
                    shiftPeriod.visibility = View.VISIBLE
                    shiftType.visibility = View.VISIBLE
                }

                shiftCost.visibility = View.VISIBLE

                val shiftImageRes: Int

                shiftPeriod.gravity = Gravity.END

                // 0 - текущая рабочая смена, smenType 1 - бессрочная
                if (shift.status == 0) {
                    shiftImageRes = R.drawable.ic_work_black_24dp
                    shiftType.text = Core.getString(R.string.s_shift_working)
                    shiftPeriod.text = shift.getPeriodTextWithoutYear()
                    shiftCost.visibility = View.GONE
                    shiftPeriod.gravity = Gravity.NO_GRAVITY
                } else if (shift.smenType == 1) {
                    shiftImageRes = R.drawable.ic_access_alarm
                    shiftType.text = Core.getString(R.string.s_shift_termless)
                    shiftPeriod.text = shift.getLengthText(Core.getApplication())
                } else {
                    shiftImageRes = R.drawable.ic_date_range_black_24dp
                    shiftType.text = Core.getString(R.string.s_shift_express)
                    shiftPeriod.text = shift.getPeriodTextWithoutYear()
                }

                shiftImage.clearColorFilter()
                shiftImage.setImageResource(shiftImageRes)
                shiftImage.setColorFilter(if (shift.isWork() || Preferences.isDayTheme()) ContextCompat.getColor(Core.getApplication(), R.color.black) else ContextCompat.getColor(Core.getApplication(), R.color.white_background))

                var background = R.drawable.sel_row_day

                // 2 - купленная смена
                if (shift.status != 0 && shift.status != 2) {
                    background = Preferences.getShiftDrawable()
                }

                if (Build.VERSION.SDK_INT >= 21) {
                    layoutShift.background = Core.getDrawable(background)
                } else {
                    layoutShift.setBackgroundResource(background)
                }

                shiftName.setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.black))
                shiftType.setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.black))

                if (shift.isWork()) {
                    if (shift.status == 2) {
                        shiftType.text = Core.getString(R.string.s_shift_bought)
                        shiftCost.visibility = View.GONE
                    }

                    val backColor = when (shift.status) {
                        0 -> R.color.shift_green
                        else -> R.color.shift_yellow
                    }
                    if (Build.VERSION.SDK_INT <= 19) {
                        layoutShift.setBackgroundResource(backColor)
                    } else {
                        layoutShift.background.setColorFilter(ContextCompat.getColor(Core.getApplication(), backColor), PorterDuff.Mode.OVERLAY)
                    }
                } else {
                    if (!Preferences.isDayTheme()) {
                        shiftName.setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.white))
                        shiftType.setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.white))
                    }
                }

                // Обработчик нажатия назначается с задержкой в 1 миллисекунду
                Handler().postDelayed({
                    setOnClickListener { clickListener(shift) }
                }, 1)
            }
        }

        private fun View.implementCost(shift: Shift) {
            shiftCost.text = shift.getCostText(Core.getApplication())
            val costColor = if (shift.cost == 0.0F) R.color.green_button else Preferences.getItemButtonBackgroundColor()
            shiftCost.setTextColor(ContextCompat.getColor(Core.getApplication(), costColor))
        }
    }
}
