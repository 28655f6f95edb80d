/*
 * Shows the photo tasks held by PhotoStorage in a vertical list and keeps that list in step with
 * storage changes. onCreate reads the storage's task list once, shows a toast and calls finish
 * when the list is empty, and hands the list to PhotoListAdapter. Between onResume and onPause the
 * activity is registered as PhotoStorage's listener. While registered, update() rebuilds the whole
 * list and updateRow() refreshes either every row or a single one. Tapping a row whose task is not
 * sending opens PhotoDialogAct for that task's id.
 */
package ru.zenrenix.www.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Photo.PhotoStorage
import ru.zenrenix.www.Storage.Photo.PhotoTask
import ru.zenrenix.www.Storage.Photo.PhotoTaskList
import ru.zenrenix.www.interfaces.UpdateListener
import ru.zenrenix.www.interfaces.UpdateRowListener

class NewPhotoListAct : AppCompatActivity(), View.OnClickListener, UpdateListener, UpdateRowListener {

	lateinit var photoAdapter : PhotoListAdapter

	/**
	 * Replaced from PhotoStorage on every callback, and the adapter is given the same list object
	 * each time.
	 */
	private var tasks: PhotoTaskList = PhotoTaskList()
	/**
	 * Size recorded at the last full refresh, which updateRow compares against to tell an added or
	 * removed task from a changed one.
	 */
	private var lastTasksSize = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setTheme(Preferences.getTheme())
		delegate.localNightMode = Preferences.getThemeMode()
		if (supportActionBar != null) {
			supportActionBar!!.setDisplayShowTitleEnabled(false)
			supportActionBar!!.hide()
		}

		setContentView(R.layout.activity_new_photo_list)

		tasks = PhotoStorage.getInstance().tasksList
		if (tasks.isEmpty()) {
			Core.showToast(getString(R.string.s_no_need_pass))
			finish()

		}

		lastTasksSize = tasks.size

		photoAdapter = PhotoListAdapter(::onClickItem)

		photoAdapter.photoItemList = tasks

		findViewById<RecyclerView>(R.id.recyclerViewPhotoItems).apply {
			layoutManager = LinearLayoutManager(this@NewPhotoListAct, LinearLayoutManager.VERTICAL, false)
			adapter = photoAdapter
			(itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
		}

		findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)
	}

	override fun onResume() {
		super.onResume()
		// Registering here and clearing in onPause means storage callbacks reach this activity
		// only while it is in the foreground.
		PhotoStorage.getInstance().setListener(this,this)
	}

	override fun onPause() {
		super.onPause()
		PhotoStorage.getInstance().setListener(null,null)
	}

	override fun update() {
		// The refresh is posted through runOnUiThread so it touches views on the main thread
		// whatever thread calls update(), and an empty list closes the screen.
		runOnUiThread {
			tasks = PhotoStorage.getInstance().tasksList
			photoAdapter.photoItemList = tasks
			findViewById<RecyclerView>(R.id.recyclerViewPhotoItems).adapter = photoAdapter
			photoAdapter.notifyDataSetChanged()

			if (tasks.size == 0) {
				finish()
			}
		}
	}

	override fun updateRow(o: Any?) {
		val task = o as PhotoTask?

		runOnUiThread {
			if (task != null) {
				tasks = PhotoStorage.getInstance().tasksList
				photoAdapter.photoItemList = tasks
				// если добавились/удалились таски
				if(tasks.size != lastTasksSize && tasks.size > 0) {
					lastTasksSize = tasks.size
					photoAdapter.notifyDataSetChanged()
				} else if (task.id > 0 && tasks.contains(task)) {
					// The row index is found by matching ids in list order, because the callback
					// supplies only the task.
					var pos = 0
					for (item in tasks) {
						if (item.id == task.id) {
							photoAdapter.notifyItemChanged(pos)
							lastTasksSize = tasks.size
							break
						}
						pos++
					}

				}
			}
		}
	}

	fun onClickItem(task: PhotoTask) {
		// Taps on rows whose task is still sending are ignored.
		if (!task.isSending)
			PhotoDialogAct.show(this, task.id)
	}

	override fun onClick(v: View) {
		if (v.id == ru.taxi.id2722.R.id.imageViewBack)
			finish()
	}

	companion object {
		@JvmStatic
		fun show(context: Context): Boolean {
			var result = false
			try {
				val intent = Intent(context, NewPhotoListAct::class.java)
				context.startActivity(intent)
				result = true
			} catch (anfEx: ActivityNotFoundException) {
				result = false
			}

			return result
		}
	}

}
