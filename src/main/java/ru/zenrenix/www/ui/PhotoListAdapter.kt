/*
 * Adapts a list of PhotoTask objects for a RecyclerView, with one new_photo_list_item row per
 * task. The owner must assign photoItemList before the view asks for its count. The click lambda
 * passed to the constructor is attached to each row when that row is bound. Each bind writes the
 * task's name, status text and status icon, and sets a progress bar from the task's part counts,
 * which is visible only while the task is sending.
 */
package ru.zenrenix.www.ui

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Photo.PhotoTask

class PhotoListAdapter(private val photoItemClickListener: (PhotoTask) -> Unit) : RecyclerView.Adapter<PhotoListAdapter.PhotoTaskViewHolder>() {

    /**
     * Must be set before the adapter is attached, because getItemCount and onBindViewHolder
     * dereference it with !!.
     */
    var photoItemList: ArrayList<PhotoTask>? = null

    override fun getItemCount(): Int = photoItemList!!.size

    override fun onBindViewHolder(holder: PhotoTaskViewHolder, position: Int) {
        holder.bind(photoItemList!![position], photoItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoTaskViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.new_photo_list_item, parent, false)
        return PhotoTaskViewHolder(inflatedView)
    }

    class PhotoTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(task: PhotoTask, clickListener: (PhotoTask) -> Unit) {

            itemView.findViewById<TextView>(R.id.textPhotoView).text = task.name
            itemView.findViewById<TextView>(R.id.textPhotoStatus).text = task.statusText
            itemView.findViewById<AppCompatImageView>(R.id.imagePhotoEdit).setImageResource(task.statusIcon)

            val progressBarSend = itemView.findViewById<ProgressBar>(R.id.progressBarSend)
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the row height
            // does not change.
            progressBarSend.visibility = if (task.isSending) View.VISIBLE else View.INVISIBLE
            // The max is the task's total part count and the progress is its received parts, so 3
            // of 10 parts fills 30% of the bar.
            progressBarSend.max = task.partsCountForView
            progressBarSend.setProgress(task.receivedPartsForView)

            val h = Handler()
            h.postDelayed(Runnable { itemView.setOnClickListener{clickListener(task) }}, 1)
        }

    }
}
