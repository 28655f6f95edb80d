/*
 * Displays the operations from AccountsStorage.operations one per page in a ViewPager, opening at
 * the index passed in the "operPos" extra. show() starts the activity with that extra. onCreate
 * reads the extra, builds OperationsSliderAdapter with it and selects that page. A page-change
 * listener rewrites the top text with the selected operation's start time, and the same text is
 * also set once for the opening page.
 */
package ru.zenrenix.www.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Accounts.AccountsStorage
import ru.zenrenix.www.Storage.Accounts.OperationsSliderAdapter
import ru.zenrenix.www.utils.Utils

class OperationInfoAct : AppCompatActivity(), View.OnClickListener {

	/**
	 * Index of the operation to open first. It stays -1 until onCreate reads the extra, and the
	 * read defaults to 0 when the key is absent.
	 */
	var operPos: Int = -1

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setTheme(Preferences.getTheme())
		delegate.localNightMode = Preferences.getThemeMode()
		if (supportActionBar != null) {
			supportActionBar!!.setDisplayShowTitleEnabled(false)
			supportActionBar!!.hide()
		}

		setContentView(R.layout.operation_pager)


		val intent_ = getIntent()

		// Without extras there is no position to open, so the screen closes, and the return skips
		// the rest of the setup.
		if (intent_ == null || intent_.extras == null) {
			finish()
			return
		}

		operPos = intent_.extras!!.getInt("operPos", 0)

		findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)

		val slideAdapter = OperationsSliderAdapter(this, operPos)

		val viewPagerOperations = findViewById<ViewPager>(R.id.viewPagerOperations)
		if (viewPagerOperations != null) {
			viewPagerOperations.adapter = slideAdapter

			viewPagerOperations.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
				override fun onPageScrollStateChanged(state: Int) {
				}

				override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
				}

				override fun onPageSelected(position: Int) {
					// The page position is used directly as an index into
					// AccountsStorage.operations, so page 2 shows the third operation's start
					// time.
					findViewById<TextView>(R.id.textTop).text = Utils.unixDateTime2Text(this@OperationInfoAct, AccountsStorage.operations!![position].startTime)
				}

			})

			viewPagerOperations.setCurrentItem(operPos)

			// The header for the opening page is set directly, so it is filled even if no
			// page-selected callback fires for the initial page.
			findViewById<TextView>(R.id.textTop).text = Utils.unixDateTime2Text(this, AccountsStorage.operations!!.get(operPos).startTime)
		}
	}

	override fun onClick(v: View) {
		if (v.id == ru.taxi.id2722.R.id.imageViewBack)
			finish()
	}

	companion object {
		@JvmStatic
		fun show(context: Context, operPos: Int):Boolean {
			var result = false
			try {
				val intent = Intent(context, OperationInfoAct::class.java)
				intent.putExtra("operPos", operPos)
				context.startActivity(intent)
				result = true
			} catch (anfEx:ActivityNotFoundException) {
			}

			return result
		}
	}
}
