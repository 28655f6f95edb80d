/*
 * Hosts an active poll that the user must answer before leaving: it reads the poll id and type
 * from the launch intent, asks the presenter to load them, and renders whatever the presenter
 * pushes back through the ActivePollView methods. The selected variant code and its comment travel
 * both ways: the presenter reports them in renderPollsList, the activity keeps them in fields,
 * saves them across recreation and hands them back to getPollType in onCreate. Comment edits go
 * out through the router's edit dialog and come back through a shared EditDialogFragmentViewModel,
 * keyed by the variant code.
 */
package ru.zenrenix.www.activepoll.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ru.zenrenix.www.R
import ru.zenrenix.www.activepoll.domain.ActivePoll
import ru.zenrenix.www.activepoll.domain.ActivePollState
import ru.zenrenix.www.activepoll.presentation.adapter.PollItem
import ru.zenrenix.www.activepoll.presentation.adapter.PollViewHolderCreator
import ru.zenrenix.www.core.presentation.BaseActivity
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.listadapter.MultiHolderAdapter
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.view.CenteredToolbar
import ru.zenrenix.www.core.presentation.viewmodel.EditDialogFragmentViewModel

private const val ARGUMENT_POLL_ID = "ARGUMENT_POLL_ID"
private const val ARGUMENT_POLL_TYPE_ID = "ARGUMENT_POLL_TYPE_ID"
private const val ARGUMENT_VARIANT_CODE = "ARGUMENT_VARIANT_CODE"
private const val ARGUMENT_VARIANT_COMMENT = "ARGUMENT_VARIANT_COMMENT"

@AndroidEntryPoint
class ActivePollActivity : Hilt_ActivePollActivity(), ActivePollView {

    companion object {
        /**
         * Only the id and type id are put in the intent; onCreate reads them with a default of 0
         * when either is missing.
         */
        fun show(context: Context, poll: ActivePoll) {
            val intent = Intent(context, ActivePollActivity::class.java)
            intent.putExtra(ARGUMENT_POLL_ID, poll.id)
            intent.putExtra(ARGUMENT_POLL_TYPE_ID, poll.pollTypeId)
            context.startActivity(intent)
        }
    }

    /**
     * Shared source of edit-dialog results, observed in onCreate.
     */
    private val editPollAnswerDialogViewModel by viewModels<EditDialogFragmentViewModel>()
    /**
     * Views below are looked up on first access, so nothing may touch them before setContentView
     * in onCreate.
     */
    private val toolbar by unsafeLazy { findViewById<CenteredToolbar>(R.id.activity_poll_toolbar) }
    private val recyclerView by unsafeLazy { findViewById<RecyclerView>(R.id.poll_variants_recycler) }
    /**
     * Each list item click is sent straight to presenter.onItemClick.
     */
    private val adapter by unsafeLazy {
        MultiHolderAdapter<BaseListItem, BaseViewHolder<BaseListItem>>().apply {
            registerViewHolderCreators(PollViewHolderCreator(presenter::onItemClick))
        }
    }
    private val sendButton by unsafeLazy { findViewById<Button>(R.id.poll_answer_send_button) }
    private val pollNameText by unsafeLazy { findViewById<TextView>(R.id.poll_name_text) }
    private val pollText by unsafeLazy { findViewById<TextView>(R.id.poll_text) }
    /**
     * Last variant code and comment reported by the presenter; 0 and empty until then.
     */
    private var variantCode = 0
    private var variantComment = ""

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(ARGUMENT_VARIANT_CODE, variantCode)
        outState.putString(ARGUMENT_VARIANT_COMMENT, variantComment)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_active_poll)

        val pollId = intent.getIntExtra(ARGUMENT_POLL_ID, 0)
        val pollTypeId = intent.getIntExtra(ARGUMENT_POLL_TYPE_ID, 0)
        // On first launch there is no saved bundle, so the presenter gets 0 and an empty comment.
        variantCode = savedInstanceState?.getInt(ARGUMENT_VARIANT_CODE) ?: 0
        variantComment = savedInstanceState?.getString(ARGUMENT_VARIANT_COMMENT) ?: ""

        presenter.getPollType(pollId, pollTypeId, variantCode, variantComment)

        toolbar.apply {
            setSupportActionbar(this@ActivePollActivity)
            title = getString(R.string.s_poll)
            setShowBackButton(this@ActivePollActivity, false)
        }

        recyclerView.apply {
            adapter = this@ActivePollActivity.adapter
            layoutManager = LinearLayoutManager(context)
        }

        // Example: editing the variant with code 3 opens the dialog with info 3L, so a result
        // arrives as (text, 3L) and becomes onEditPollVariant(3, text); a null or non-positive
        // info is ignored.
        editPollAnswerDialogViewModel.dialogResult.observe(this) { (text, info) ->
            val variantCode = info ?: 0L
            if (variantCode > 0L) {
                presenter.onEditPollVariant(variantCode.toInt(), text)
            }
        }

        sendButton.setThrottleClickListener {
            presenter.sendPollAnswer()
        }
    }

    /**
     * Stores the code and comment so onSaveInstanceState can keep them when the activity is
     * recreated.
     */
    override fun renderPollsList(pollsList: List<BaseListItem>, code: Int, comment: String) {
        variantCode = code
        variantComment = comment
        adapter.submitList(pollsList)
    }

    override fun renderSendPollAnswerButton(enabled: Boolean) {
        sendButton.isEnabled = enabled
    }

    override fun renderTextViews(pollName: String, pollText: String) {
        pollNameText.text = pollName
        this.pollText.text = pollText
    }

    override fun finishActivity() {
        finish()
    }

    override fun showCommentEditDialog(item: PollItem) {
        router.navigateToEditDialog(
            this,
            getString(R.string.order_str_comment),
            item.comment,
            item.code.toLong(),
            false,
            0,
        )
    }

    /**
     * Without a call to super the system back press does nothing here; the screen closes only when
     * the presenter calls finishActivity.
     */
    override fun onBackPressed() {
        // Во время голосования нельзя выходить.
    }

}
