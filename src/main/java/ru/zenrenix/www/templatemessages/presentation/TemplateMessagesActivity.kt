/*
 * Shows the user's template messages in a list and hands the chosen template's text back to the
 * launching screen as an activity result. The activity only draws what the presenter tells it to
 * through the TemplateMessagesView methods. List clicks go straight to presenter callbacks. Add,
 * edit and delete open dialogs through the router, and their answers come back on the dialogResult
 * streams of two activity-scoped ViewModels, which onCreate forwards to the presenter. The result
 * starts as cancelled and becomes RESULT_OK only in finishActivity.
 */
package ru.zenrenix.www.templatemessages.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.listadapter.MultiHolderAdapter
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.view.CenteredToolbar
import ru.zenrenix.www.core.presentation.viewmodel.EditDialogFragmentViewModel
import ru.zenrenix.www.core.presentation.viewmodel.MessageDialogFragmentViewModel
import ru.zenrenix.www.templatemessages.presentation.adapter.TemplateMessageItem
import ru.zenrenix.www.templatemessages.presentation.adapter.TemplateMessageViewHolderCreator

@AndroidEntryPoint
class TemplateMessagesActivity : Hilt_TemplateMessagesActivity(), TemplateMessagesView {

    /**
     * These views are looked up on first access, so nothing may read them before setContentView
     * runs in onCreate, or findViewById finds no view.
     */
    private val toolbar by unsafeLazy { findViewById<CenteredToolbar>(R.id.activity_template_messages_toolbar) }

    private val recyclerView by unsafeLazy { findViewById<RecyclerView>(R.id.activity_template_messages_recyclerview) }

    private val textEmptyTemplates by unsafeLazy { findViewById<TextView>(R.id.activity_template_messages_empty_templates) }

    private val progressBar by unsafeLazy { findViewById<ProgressBar>(R.id.activity_template_messages_progressbar) }

    /**
     * The adapter is built on first use, and its single view holder creator receives presenter
     * method references for item, edit and delete clicks, so rows hold no logic of their own.
     */
    private val adapter by unsafeLazy {
        MultiHolderAdapter<TemplateMessageItem, BaseViewHolder<TemplateMessageItem>>().apply {
            registerViewHolderCreators(
                TemplateMessageViewHolderCreator(
                    presenter::onItemClick,
                    presenter::onEditTemplateClick,
                    presenter::onDeleteTemplateClick
                )
            )
        }
    }

    /**
     * Both ViewModels are scoped to this activity, and onCreate subscribes to their dialogResult
     * streams.
     */
    private val editDialogFragmentViewModel: EditDialogFragmentViewModel by viewModels()
    private val deleteDialogFragmentViewModel: MessageDialogFragmentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_template_messages)

        // Set up front so that leaving by Back returns RESULT_CANCELED with an empty intent; only
        // finishActivity overrides it.
        setResult(Activity.RESULT_CANCELED, Intent())

        toolbar.setSupportActionbar(this)
        toolbar.setTitle(getString(R.string.template_msg))

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        // The activity is the lifecycle owner, so results arrive only while it is active. Every
        // answer, including a negative one, is passed on with its id.
        editDialogFragmentViewModel.dialogResult.observe(this) { (result, id) ->
            presenter.onTemplateDialog(result, id)
        }

        // Only a positive answer deletes. The delete dialog is always opened with item.id, so a
        // null id makes requireNotNull throw IllegalArgumentException.
        deleteDialogFragmentViewModel.dialogResult.observe(this) { (result, id) ->
            if (result) presenter.onDeleteQuestionDialog(requireNotNull(id))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.template_messages, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The add item opens the edit dialog with a title only, with no text or id, unlike
        // showEditTemplateDialog.
        if (item.itemId == R.id.template_messages_add) {
            val title = getString(R.string.s_new_template)
            router.navigateToEditDialog(this, title)
        }

        // Returns true for every menu item, so any selection counts as handled here.
        return true
    }

    override fun renderList(list: List<TemplateMessageItem>) {
        adapter.submitList(list)
    }

    override fun renderEmptyTemplatesVisibility(isVisible: Boolean) {
        textEmptyTemplates.isVisible = isVisible
    }

    override fun renderProgressBarVisibility(isVisible: Boolean) {
        progressBar.isVisible = isVisible
    }

    override fun showEditTemplateDialog(item: TemplateMessageItem) {
        val title = getString(R.string.s_edit_template)
        // The current text and id are passed so that the dialog's answer comes back to
        // onTemplateDialog tagged with this template's id.
        router.navigateToEditDialog(this, title, item.text, item.id)
    }

    override fun showDeleteTemplateDialog(item: TemplateMessageItem) {
        val message = getString(R.string.delete_template)
        router.navigateToMessageDialog(
            this,
            text = message,
            positiveButtonText = getString(R.string.s_yes),
            negativeButtonText = getString(R.string.s_no),
            id = item.id
        )
    }

    /**
     * The text goes under TEMPLATE with RESULT_OK, and the activity closes at once.
     */
    override fun finishActivity(template: String) {
        val intent = Intent()
        intent.putExtra(TEMPLATE, template)

        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {
        const val TEMPLATE = "TEMPLATE"

        /**
         * Launching through the ActivityResultLauncher delivers the finishActivity result to the
         * caller's callback. SINGLE_TOP reuses an instance already on top of the task, and
         * NO_ANIMATION skips the transition.
         */
        fun show(context: Context, launcher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, TemplateMessagesActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
            }

            launcher.launch(intent)
        }
    }
}
