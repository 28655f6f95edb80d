/*
 * Shows one chat conversation and passes most user actions to the presenter, which sends state
 * back through the ChatView render methods. The message list, the send button and both menus call
 * presenter methods. The render methods update views directly, but menu state is kept in fields
 * until invalidateOptionsMenu makes the menu prepare itself again. The map and template screens
 * return their results through launchers registered when the activity is built. A deletion goes
 * through a confirmation dialog, and its answer comes back through a view model. The chat
 * broadcast receiver is registered only between onStart and onStop.
 */
package ru.zenrenix.www.chat.presentation

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import ru.zenrenix.www.R
import ru.zenrenix.www.chat.presentation.adapter.ChatIncomingMessageViewHolderCreator
import ru.zenrenix.www.chat.presentation.adapter.ChatMessageDateViewHolderCreator
import ru.zenrenix.www.chat.presentation.adapter.ChatOutComingMessageViewHolderCreator
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.listadapter.MultiHolderAdapter
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.view.CenteredToolbar
import ru.zenrenix.www.core.presentation.viewmodel.MessageDialogFragmentViewModel
import ru.zenrenix.www.misc.RoutePoint

private const val LOCATION = "point"

private const val CHAT_MAP_EXCEPTION = "CHAT_MAP_REQUEST_EXCEPTION"

private const val CHAT_TEMPLATE_EXCEPTION = "CHAT_TEMPLATE_REQUEST_EXCEPTION"

@AndroidEntryPoint
class ChatActivity : Hilt_ChatActivity(), ChatView {

    companion object {
        /**
         * Intent extra keys. ChatFabrics writes the same strings as literals, so the values here
         * must stay in sync with it.
         */
        const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
        const val ARGUMENT_IS_CAN_SEND_MESSAGE = "ARGUMENT_IS_CAN_SEND_MESSAGE"
        const val ARGUMENT_ORDER_ID = "ARGUMENT_ORDER_ID"
        const val ARGUMENT_OPPONENT = "ARGUMENT_OPPONENT"

        /**
         * Message of the IllegalArgumentException that chatTitle throws when the title extra is
         * missing.
         */
        const val CHAT_ACTIVITY_ARGUMENT_EXCEPTION = "CHAT_ACTIVITY_ARGUMENT_EXCEPTION"
    }

    /**
     * Injected by Hilt, so it is ready from super.onCreate onward. Its opponent decides which chat
     * notifications it swallows.
     */
    @Inject
    lateinit var chatMessageReceiver: ChatMessageReceiver

    /**
     * Read by onPrepareOptionsMenu and changed only through renderMuteVisibility.
     */
    private var menuIsMuteVisible: Boolean = false

    private val toolbar: CenteredToolbar by unsafeLazy { findViewById(R.id.activity_chat_toolbar) }
    private val recyclerView: RecyclerView by unsafeLazy { findViewById(R.id.activity_chat_recyclerview) }
    private val messagePanel: LinearLayout by unsafeLazy { findViewById(R.id.activity_chat_message_panel) }
    private val buttonTemplate: ImageButton by unsafeLazy { findViewById(R.id.activity_chat_message_template) }
    private val buttonLocation: ImageButton by unsafeLazy { findViewById(R.id.activity_chat_message_location) }
    private val editTextMessage: EditText by unsafeLazy { findViewById(R.id.activity_chat_messages_text) }
    private val buttonSendMessage: ImageButton by unsafeLazy { findViewById(R.id.activity_chat_send_message) }

    /**
     * Read for the first time in onCreate. It throws if the launching intent has no title extra,
     * so every way of opening this screen must put one.
     */
    private val chatTitle: String by unsafeLazy {
        intent.extras?.getString(ARGUMENT_TITLE)
            ?: throw IllegalArgumentException(CHAT_ACTIVITY_ARGUMENT_EXCEPTION)
    }

    /**
     * Built on first access in onCreate. Each message kind gets its own view holder creator.
     * Incoming and outgoing rows send clicks and long clicks to the same presenter methods.
     */
    private val adapter: MultiHolderAdapter<BaseListItem, BaseViewHolder<BaseListItem>> by unsafeLazy {
        MultiHolderAdapter<BaseListItem, BaseViewHolder<BaseListItem>>().apply {
            registerViewHolderCreators(
                ChatMessageDateViewHolderCreator(),
                ChatIncomingMessageViewHolderCreator(
                    onItemClick = ChatActivityAdapterIncomingClickListener(presenter),
                    onItemLongClick = ChatActivityAdapterIncomingLongClickListener(presenter)
                ),
                ChatOutComingMessageViewHolderCreator(
                    onItemClick = ChatActivityAdapterOutComingClickListener(presenter),
                    onItemLongClick = ChatActivityAdapterOutComingLongClickListener(presenter)
                )
            )
        }
    }

    private val deleteMessageDialogViewModel: MessageDialogFragmentViewModel by viewModels()

    /**
     * Keeps the newest message in view: after any insert or removal it scrolls to the last
     * position, e.g. 12 items → position 11.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Contextual bar shown while messages are selected. Its only handled action asks the user to
     * confirm a deletion.
     */
    private val actionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.chat_select_mode, menu)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == R.id.chat_select_mode_delete) {
                // Nothing is deleted here. The dialog's answer is observed in onCreate, and only a
                // positive answer calls presenter.onDeleteMessages.
                router.navigateToMessageDialog(
                    activity = this@ChatActivity,
                    text = getString(R.string.s_del_request),
                    positiveButtonText = getString(R.string.s_yes),
                    negativeButtonText = getString(R.string.s_no)
                )
            }
            // Every action item is reported as handled.
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Tells the presenter the bar has closed, including when the user closes it, e.g. with
            // back, so the presenter can leave select mode.
            presenter.onDestroyActionMode()
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false reports that the menu was not changed.
            return false
        }
    }

    /**
     * Launchers are field initializers because the Activity Result API requires them to be
     * registered before the activity reaches STARTED.
     */
    private val mapLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // An OK result with no RoutePoint under "point" crashes the screen with this
                // exception. Cancelled results are ignored.
                val point = result.data?.extras?.getSerializable("point") as? RoutePoint
                    ?: throw IllegalArgumentException("CHAT_MAP_REQUEST_EXCEPTION")
                point.apply {
                    // A point with empty coordinates sends nothing.
                    if (!isEmptyCoords()) {
                        // Locale.ENGLISH makes the numeric formatting in the pattern independent
                        // of the device locale.
                        val location = String.format(
                            Locale.ENGLISH,
                            getString(R.string.message_coords_formate),
                            lat,
                            lon
                        )
                        presenter.onActivityResultLocation(location)
                    }
                }
            }
        }

    private val templateMessagesLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val template = result.data?.extras?.getString("TEMPLATE")
                    ?: throw IllegalArgumentException("CHAT_TEMPLATE_REQUEST_EXCEPTION")
                // Replaces whatever the user had typed. The template is sent only when the send
                // button is pressed.
                editTextMessage.setText(template)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // The observer is added before the adapter is attached and removed again in onDestroy.
        adapter.apply {
            registerAdapterDataObserver(adapterDataObserver)
        }
        toolbar.apply {
            setSupportActionbar(this@ChatActivity)
            setTitle(chatTitle)
        }
        recyclerView.apply {
            adapter = this@ChatActivity.adapter
            layoutManager = LinearLayoutManager(context).also {
                // Anchors the messages at the bottom, even when the list is shorter than the
                // screen.
                it.stackFromEnd = true
            }
        }

        buttonTemplate.setThrottleClickListener {
            router.navigateToTemplateMessages(
                context = this@ChatActivity,
                launcher = templateMessagesLauncher
            )
        }

        buttonLocation.setThrottleClickListener {
            router.navigateToMap(
                context = this@ChatActivity,
                launcher = mapLauncher
            )
        }

        buttonSendMessage.setThrottleClickListener {
            // Passes the raw text. The field is cleared only when clearEditMessageText is called.
            presenter.onSendMessageClick(editTextMessage.text.toString())
        }

        // Uses this activity as the lifecycle owner, so answers arrive only while it is at least
        // started. The second component of the result is ignored.
        deleteMessageDialogViewModel.dialogResult.observe(this) { (isAgree, _) ->
            if (isAgree) {
                presenter.onDeleteMessages()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the screen is visible, so chat broadcasts are intercepted only
        // then. Priority 1 places it ahead of default-priority receivers in ordered delivery.
        registerReceiver(
            chatMessageReceiver,
            IntentFilter().apply {
                addAction("BROADCAST_CHAT_ACTION")
                priority = 1
            })
    }

    override fun onStop() {
        // Must mirror onStart, because unregistering a receiver that is not registered throws.
        unregisterReceiver(chatMessageReceiver)
        super.onStop()
    }

    override fun onDestroy() {
        adapter.apply {
            unregisterAdapterDataObserver(adapterDataObserver)
        }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chat, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Applies the stored icon and visibility each time the menu is prepared, which
        // invalidateOptionsMenu triggers.
        with(menu.findItem(R.id.chat_mute)) {
            setIcon(menuMuteIconId)
            isVisible = menuIsMuteVisible
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.chat_select_all -> presenter.onSelectAllClick()
            R.id.chat_mute -> presenter.onMuteClick()
        }
        return true
    }

    // Restarts the screen so it picks up the new intent's arguments
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        startActivity(intent)
        finish()
    }

    override fun renderList(list: List<BaseListItem>) {
        // Inserts and removals in the adapter trigger adapterDataObserver's scroll to the end.
        adapter.submitList(list)
    }

    override fun clearEditMessageText() {
        editTextMessage.setText(null)
    }

    override fun switchActionMode(isSelectMode: Boolean) {
        if (isSelectMode) {
            toolbar.startActionMode(this@ChatActivity, actionModeCallback)
        } else {
            toolbar.finishActionMode()
        }
    }

    override fun renderSelectCount(count: Int) {
        // The bar title is only the number, e.g. 3 selected → "3".
        toolbar.setActionModeTitle(count.toString())
    }

    override fun renderMessagePanelVisibility(isVisible: Boolean) {
        // GONE also frees the panel's space, so the list can use it.
        messagePanel.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Starts as the muted icon until renderMuteIcon is first called.
     */
    @DrawableRes
    private var menuMuteIconId: Int = R.drawable.ic_sound_off

    override fun renderMuteIcon(isMute: Boolean) {
        // A muted chat shows the sound-off icon. Otherwise the sound-on icon is shown.
        menuMuteIconId = if (isMute) {
            R.drawable.ic_sound_off
        } else {
            R.drawable.ic_sound_on
        }

        // Makes onPrepareOptionsMenu run again so it picks up the new icon.
        invalidateOptionsMenu()
    }

    override fun renderMuteVisibility(isVisible: Boolean) {
        // Takes effect only through the next onPrepareOptionsMenu, which invalidateOptionsMenu
        // triggers.
        menuIsMuteVisible = isVisible
        invalidateOptionsMenu()
    }
}
