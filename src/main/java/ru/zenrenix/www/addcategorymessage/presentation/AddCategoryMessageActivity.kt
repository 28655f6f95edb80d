/*
 * Screen where the user picks a message category or types a driver name. Text edits, item taps and
 * button clicks go to the inherited presenter, which calls back through the AddCategoryMessageView
 * methods to render the category list, toggle the add button, navigate through the router or
 * finish. onCreate must set the layout before any view property is read.
 */
package ru.zenrenix.www.addcategorymessage.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ru.zenrenix.www.R
import ru.zenrenix.www.addcategorymessage.domain.Driver
import ru.zenrenix.www.addcategorymessage.presentation.adapter.AddCategoryMessageItem
import ru.zenrenix.www.addcategorymessage.presentation.adapter.AddCategoryMessageViewHolder
import ru.zenrenix.www.addcategorymessage.presentation.adapter.AddCategoryMessageViewHolderCreator
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.MultiHolderAdapter
import ru.zenrenix.www.core.presentation.utils.TextChangedListener
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

@AndroidEntryPoint
class AddCategoryMessageActivity : Hilt_AddCategoryMessageActivity(), AddCategoryMessageView {

    /**
     * View lookups are deferred; reading these before setContentView in onCreate would find no
     * views.
     */
    private val editTextDriverName : EditText by unsafeLazy { findViewById(R.id.activity_add_category_message_driver_name)}
    private val recyclerView: RecyclerView by unsafeLazy { findViewById(R.id.activity_add_category_message_recyclerview) }
    private val buttonAddDialog: Button by unsafeLazy { findViewById(R.id.activity_add_category_message_add_dialog) }

    /**
     * One view-holder creator serves every item, and a tapped item goes straight to
     * presenter.onItemClick, so item handling lives in the presenter.
     */
    private val adapter by unsafeLazy {
        MultiHolderAdapter<AddCategoryMessageItem, AddCategoryMessageViewHolder>().apply {
            registerViewHolderCreators(AddCategoryMessageViewHolderCreator{ presenter.onItemClick(it) }) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_category_message)

        editTextDriverName.addTextChangedListener(object : TextChangedListener() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every edit; trimming means " a " arrives as "a" and spaces alone arrive
                // as an empty string.
                presenter.onEditTextDriverNameChanged(s.toString().trim())
            }
        })

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        // The name is read and trimmed again at click time, so it matches what the last
        // text-change event sent.
        buttonAddDialog.setThrottleClickListener {
            presenter.onAddDialogClick(editTextDriverName.text.toString().trim())
        }
    }

    override fun renderList(list: List<AddCategoryMessageItem>) {
        adapter.submitList(list)
    }

    override fun renderAddDialogEnabled(isEnabled: Boolean) {
        buttonAddDialog.isEnabled = isEnabled
    }

    override fun showChatOperators() {
        router.navigateToChatOperators(this)
    }

    override fun showChatDrivers() {
        router.navigateToChatDrivers(this)
    }

    override fun showChatDriver(driver: Driver) {
        router.navigateToChatDriver(this, driver.id, driver.name)
    }

    override fun finishActivity() {
        finish()
    }

    companion object {

        /**
         * Entry point for other screens; builds an explicit intent to this activity.
         */
        fun show(context: Context) {
            val intent = Intent(context, AddCategoryMessageActivity::class.java)
            // SINGLE_TOP reuses the instance if it is already on top instead of stacking a
            // duplicate; NO_ANIMATION suppresses the transition.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
