/*
 * Shows a vertical list with one row per attribute in Candidate.taxiPhotoViews, and tracks each
 * row's capture state in a file-level PhotoTaskList that is also handed to PhotoStorage. init
 * rebuilds that task list when its size no longer matches the photo views, pushes a new PhotoExams
 * plan into PhotoStorage, and then binds the adapter. Each row finds its task in
 * PhotoStorage.tasksList by id to choose its colours and warning text, and tapping a row opens
 * PhotoDialogAct for that task. confirmInput sets the shared showWarning flag and redraws the
 * rows, and onPause copies the tasks into Candidate.candidateAttrs.
 */
package ru.zenrenix.www.ui.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Candidate.Attribute
import ru.zenrenix.www.Storage.Candidate.Candidate
import ru.zenrenix.www.Storage.Photo.CameraAngle
import ru.zenrenix.www.Storage.Photo.CameraAngleList
import ru.zenrenix.www.Storage.Photo.PhotoExams
import ru.zenrenix.www.Storage.Photo.PhotoStorage
import ru.zenrenix.www.Storage.Photo.PhotoTask
import ru.zenrenix.www.Storage.Photo.PhotoTaskList
import ru.zenrenix.www.ui.PhotoDialogAct
import ru.zenrenix.www.view.SimpleButton

class CandidatePhotoFragment : Fragment() {
    /**
     * Replaced in init with Candidate.taxiPhotoViews and handed to the adapter as its row list.
     */
    var attributes = arrayListOf<Attribute>()
    /**
     * Assigned only in init, and only when Candidate.taxiPhotoViews is non-null; confirmInput
     * touches it, so init must have run with photo views first.
     */
    lateinit var adapter: PhotoAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photoreport, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Returns the id of the first PhotoStorage task whose isNeedSend is false, or -1 when every
     * task has it set; -1 is the value getPositionById treats as no match.
     */
    fun getFirstBadTaskId(): Int {
        val photoStorage = PhotoStorage.getInstance()
        for (task in photoStorage.tasksList) {
            if (!task.isNeedSend) return task.id
        }
        return -1
    }

    fun init() {
        // Clears the warning so rows start without the missing-photo hint until confirmInput sets
        // it again.
        showWarning = false
        val photoViews = Candidate.taxiPhotoViews
        // Rebuild the photo tasks when they don't match the configured photo views
        if (tasks.isEmpty() || photoViews == null || tasks.size != photoViews.size) {
            // When photoViews is null, this leaves tasks empty and does not change PhotoStorage.
            tasks = PhotoTaskList()
            photoViews?.let {
                val cameraAngleList = CameraAngleList(it.size)
                it.forEach { photoViewAttriute ->
                    val angle = CameraAngle(photoViewAttriute.id, photoViewAttriute.attrRecord!!.name)
                    cameraAngleList.add(angle)
                    val task = PhotoTask(angle, true, false)
                    tasks.add(task)
                }
                // The plan lists angles in the same order as tasks, so index i in tasks, the plan
                // and taxiPhotoViews all refer to the same view.
                val data = PhotoExams().apply {
                    maxPhotoSize = Candidate.taxiSettings().maxPhotoSize
                    needPlan = true
                    planTasks = cameraAngleList
                }
                // The storage gets the plan first, then the candidate task list built alongside
                // it.
                PhotoStorage.getInstance().apply {
                    setData(data, true)
                    refreshCandidateTaskList(tasks)
                }
            }
        }

        val photoViewList = Candidate.taxiPhotoViews

        // If there are no photo views, no adapter is created and the RecyclerView keeps whatever
        // it had.
        photoViewList?.also {
            adapter = PhotoAdapter()
            requireView().findViewById<RecyclerView>(R.id.recyclerPhotoView).layoutManager = LinearLayoutManager(Core.getMainActivity() as Context, LinearLayoutManager.VERTICAL, false)
            attributes = it
            adapter.list = attributes
            requireView().findViewById<RecyclerView>(R.id.recyclerPhotoView).adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns true when the ready count equals Candidate.photoViewsSize() or any task is an
     * exception. Example: with 4 views, 3 ready and no exception, the warning is shown and the
     * method returns false. If one task is an exception, it returns true, but the warning is still
     * shown.
     */
    fun confirmInput(): Boolean {
        val completedPhotoViews = readyPhotosCount()
        val photoViewsCount = Candidate.photoViewsSize()
        if (completedPhotoViews != photoViewsCount) {
            showWarning = true
            adapter.notifyDataSetChanged()
        }
        return completedPhotoViews == photoViewsCount || readyPhotosHasException()
    }

    /**
     * Counts tasks with isNeedSend set, which this file treats as a completed photo.
     */
    private fun readyPhotosCount(): Int = tasks.count { it.isNeedSend }

    fun readyPhotosHasException(): Boolean = tasks.any { it.isException }

    fun getSendedPhotoCount(): Int {
        return tasks.count { it.isWaitingConfirm }
    }

    /**
     * Marks every task from index lastNumber to the end as an exception. Example: with 5 tasks,
     * lastNumber 2 marks indices 2, 3 and 4. A lastNumber at or past the size marks nothing.
     */
    fun setExceptionPhotos(lastNumber: Int) {
        for (index in lastNumber until tasks.count()) {
            tasks[index].setException()
        }
    }

    /**
     * Stores the tasks and rebuilds photoViews as one "photo_views" attribute per task id. With no
     * tasks, the candidate keeps its previous values.
     */
    fun fillPhotoViews() {
        if (tasks.isNotEmpty()) {
            Candidate.candidateAttrs.photoTasks = tasks
            Candidate.candidateAttrs.photoViews = arrayListOf()
            tasks.forEach { task ->
                Attribute().apply {
                    attrType = "photo_views"
                    id = task.id
                }.also {
                    Candidate.candidateAttrs.photoViews?.add(it)
                }
            }
        }
    }


    /**
     * Saves the task state into the candidate each time the fragment leaves the foreground.
     */
    override fun onPause() {
        fillPhotoViews()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Redraws all rows so each re-reads its task state from PhotoStorage.
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerPhotoView)
        recycler?.adapter?.notifyDataSetChanged()
    }

    class PhotoAdapter : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {
        var list = arrayListOf<Attribute>()

        /**
         * Returns the index of the first item whose id matches, or -1 for id -1 or no match.
         * position starts at -1 and is returned plus one before incrementing, so a match on the
         * first item gives 0.
         */
        fun getPositionById(id: Int): Int {
            var position = -1
            if (id != -1) {
                for (task in list) {
                    if (task.id == id) return position + 1
                    position++
                }
            }
            return -1
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            holder.bind(list[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.photo_report_item, parent, false)
            return PhotoViewHolder(view)
        }

        class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(photoView: Attribute, position: Int) {
                with(itemView) {
                    val photoReportButton = findViewById<SimpleButton>(R.id.btnPhotoView)
                    val editPhotoImage = findViewById<AppCompatImageView>(R.id.imagePhotoEdit)
                    val photoReportText = findViewById<TextView>(R.id.textPhotoView)
                    val textBadAngle = findViewById<TextView>(R.id.textBadAngle)

                    // Rows are numbered from 1.
                    photoReportButton.text = (position + 1).toString()
                    editPhotoImage.setImageResource(R.drawable.ic_candidate_photo2)
                    Candidate.taxiPhotoViews?.also {
                        photoReportText.text = photoView.attrRecord!!.name

                        // Linear scan by id. If no storage task matches, the row shows only its
                        // number and name.
                        PhotoStorage.getInstance().tasksList.forEach { task ->
                            if (task.id == photoView.id) {
                                // Blue background for ready, waiting or exception tasks; white
                                // otherwise.
                                val drawableResourceid = when {
                                    task.isNeedSend || task.isWaitingConfirm -> {
                                        photoReportButton.setTextColor(ContextCompat.getColor(Core.getMainActivity() as Context, R.color.white_background))

                                        textBadAngle.visibility = View.GONE
                                        if (task.isWaitingConfirm){
                                            findViewById<RelativeLayout>(R.id.cardPhoto).setBackgroundColor(ContextCompat.getColor(Core.getApplication() as Context,R.color.c_translucent_green))
                                        }
                                        R.drawable.sel_round_button_blue
                                    }
                                    task.isException -> R.drawable.sel_round_button_blue
                                    else -> {
                                        R.drawable.sel_rounding_button_white
                                    }
                                }
                                // Exception tasks get the send-error text; every other state gets
                                // the unknown-angle text.
                                val textResourceid = when {
                                    task.isNeedSend || task.isWaitingConfirm -> {
                                        R.string.s_unknown_angle
                                    }
                                    task.isException -> R.string.s_photo_send_error
                                    else -> {
                                        R.string.s_unknown_angle
                                    }
                                }
                                // The text colour is white for ready, waiting or exception tasks
                                // and gray otherwise. It replaces the white set in the first
                                // branch above.
                                val colorResourceId = when {
                                    task.isNeedSend || task.isWaitingConfirm -> {
                                        R.color.white_background
                                    }
                                    task.isException -> R.color.white_background
                                    else -> {
                                        R.color.gray
                                    }
                                }

                                // From Lollipop on, the drawable is resolved against the main
                                // activity's theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    photoReportButton.background = Core.getMainActivity().resources.getDrawable(drawableResourceid, Core.getMainActivity().theme)
                                } else {
                                    photoReportButton.setBackgroundResource(drawableResourceid)
                                }
                                photoReportButton.setTextColor(ContextCompat.getColor(Core.getMainActivity() as Context, colorResourceId))
                                // The number button is made non-clickable; taps on the row go to
                                // the listener set below.
                                photoReportButton.isClickable = false
                                // Only tasks that are neither ready nor waiting get warning text.
                                // Inside this block isNeedSend is false, so the second case
                                // depends on showWarning and isWaitingExecution alone.
                                if (!task.isNeedSend && !task.isWaitingConfirm) {
                                    with(textBadAngle) {
                                        when {
                                            task.isException -> visibility = View.VISIBLE
                                            showWarning && (task.isNeedSend || task.isWaitingExecution) -> visibility = View.VISIBLE
                                            else -> visibility = View.INVISIBLE
                                        }
                                    }
                                    textBadAngle.text = Core.getString(textResourceid)
                                }
                            }
                        }
                    }

                    // Uses the task at the same index as the row, which relies on tasks being in
                    // the adapter list's order as init builds them.
                    setOnClickListener {
                        PhotoDialogAct.show(Core.getMainActivity() as Context, tasks[position].id)
                    }
                }
            }
        }
    }
}

/**
 * Cleared by init, set by confirmInput and read by every bound row. As a top-level property it
 * outlives any single fragment instance.
 */
private var showWarning = false

/**
 * Also top-level, so it survives fragment recreation and init only rebuilds it when its size
 * differs from the photo views.
 */
private var tasks = PhotoTaskList()
