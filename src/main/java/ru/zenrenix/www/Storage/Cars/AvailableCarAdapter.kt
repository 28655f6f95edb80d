/*
 * Shows a list of CarItem entries as RecyclerView cards and passes card taps to a callback.
 * onCreateViewHolder inflates card_available_car. onBindViewHolder hands the item at each position
 * to CarViewHolder.bind, which fills the text. bind then picks a free or reserved look from
 * whether carPeriod is empty and attaches the click handler a moment later. carList is public and
 * mutable, so after changing it the adapter must be notified before the list redraws.
 */
package ru.zenrenix.www.Storage.Cars

import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import ru.zenrenix.www.Core
import ru.zenrenix.www.R

class AvailableCarAdapter(var carList: ArrayList<CarItem>,
                          private val carClickListener: (CarItem) -> Unit
) :
        RecyclerView.Adapter<AvailableCarAdapter.CarViewHolder>() {


    override fun getItemCount() = carList.size


    override fun onBindViewHolder(holder: CarViewHolder, position: Int) {
        holder.bind(carList[position], carClickListener)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(
            R.layout.card_available_car, parent, false)
        return CarViewHolder(inflatedView)
    }


    class CarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(car: CarItem, clickListener: (CarItem) -> Unit) {

            itemView.findViewById<TextView>(R.id.carNumber).text = car.number
            itemView.findViewById<TextView>(R.id.carName).text = car.name

            itemView.findViewById<TextView>(R.id.carPeriod).text = car.carPeriod
            // An empty carPeriod marks the car as free: the period line is hidden with GONE so it
            // takes no space, and the label shows the free text.
            itemView.findViewById<TextView>(R.id.carPeriod).visibility = if (car.carPeriod.isNotEmpty()) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.carReserve).text =
                    if (car.carPeriod.isEmpty()) Core.getString(R.string.s_reserve_free) else Core.getString(R.string.s_reserve_ready)

            // Free cars get the check icon tinted green_button, while cars with a period get the
            // reservation icon tinted gray.
            val carReserveIcon = if (car.carPeriod.isEmpty()) R.drawable.ic_check_circle_black_24dp else R.drawable.ic_car_reservation_item
            val colorButtonReserve = if (car.carPeriod.isEmpty()) R.color.green_button else R.color.gray
            val drawable = Core.getDrawable(carReserveIcon)
            DrawableCompat.setTint(drawable, ContextCompat.getColor(Core.getApplication(), colorButtonReserve))

            // On Lollipop and newer, the tinted drawable becomes the image view's background.
            // Older versions load the icon by resource id, so the tint set above is not used
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.findViewById<AppCompatImageView>(R.id.carImage).background = drawable
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.carImage).setImageResource(carReserveIcon)
            }

            // periodColor is applied as a color value, not as a resource id.
            itemView.findViewById<TextView>(R.id.carPeriod).setTextColor(car.periodColor)

            // The listener is set in a later main-thread message, at least 1 ms after bind
            // returns. Each bind sets a new listener bound to the current car.
            Handler().postDelayed({
                itemView.setOnClickListener {
                    clickListener.invoke(car)
                }
            }, 1)
        }

    }

}
