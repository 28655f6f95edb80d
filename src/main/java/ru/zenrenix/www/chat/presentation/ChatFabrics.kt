/*
 * Builds intents that open ChatActivity for each kind of chat partner and starts them. Each public
 * function puts a title, a ParcelableChatOpponent and a can-send flag under the same strings that
 * ChatActivity's companion constants hold, so renaming a key on either side breaks the screen.
 * Client chats also carry an order id. All of them go through the private startActivity, which
 * sets the no-animation flag and launches the screen.
 */
package ru.zenrenix.www.chat.presentation

import android.content.Context
import android.content.Intent

import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings

/**
 * Показать чат с системой.
 *
 * @param context
 */
fun showSystemChat(context: Context) {
    val intent = Intent(context, ChatActivity::class.java)
        .apply {
            putExtra(
                "ARGUMENT_TITLE", context.getString(R.string.opponent_name_system)
            )
            putExtra("ARGUMENT_OPPONENT", ParcelableChatOpponent.System)
            // The system chat is always read-only.
            putExtra("ARGUMENT_IS_CAN_SEND_MESSAGE", false)
        }

    startActivity(context, intent)
}

/**
 * Показать чат с диспетчерами.
 *
 * @param context
 * @param isCanSendMessage
 */
fun showOperatorsChat(context: Context, isCanSendMessage: Boolean = true) {

    val intent = Intent(context, ChatActivity::class.java)
        .apply {
            putExtra(
                "ARGUMENT_TITLE", context.getString(R.string.opponent_name_disp)
            )
            putExtra("ARGUMENT_OPPONENT", ParcelableChatOpponent.Operators)
            putExtra("ARGUMENT_IS_CAN_SEND_MESSAGE", isCanSendMessage)
        }

    startActivity(context, intent)
}

/**
 * Показать чат с водителями.
 *
 * @param context
 */
fun showDriversChat(context: Context) {

    val intent = Intent(context, ChatActivity::class.java)
        .apply {
            putExtra(
                "ARGUMENT_TITLE", context.getString(R.string.opponent_name_all)
            )
            putExtra("ARGUMENT_OPPONENT", ParcelableChatOpponent.Drivers)
            // Send permission comes from ServerSettings at launch time. A later change in the
            // settings does not reach an already open chat.
            putExtra("ARGUMENT_IS_CAN_SEND_MESSAGE", ServerSettings.isAllDriversMessages())
        }

    startActivity(context, intent)
}

/**
 * Показать чат с водителем.
 *
 * @param context
 * @param driverId
 * @param driverName
 */
fun showDriverChat(context: Context, driverId: Long, driverName: String) {

    val intent = Intent(context, ChatActivity::class.java)
        .apply {
            putExtra("ARGUMENT_TITLE", driverName)
            putExtra("ARGUMENT_OPPONENT", ParcelableChatOpponent.Driver(driverId))
            // Same rule as the drivers chat, but read from isDriverMessages.
            putExtra("ARGUMENT_IS_CAN_SEND_MESSAGE", ServerSettings.isDriverMessages())
        }

    startActivity(context, intent)
}

/**
 * Показать чат с клиентом.
 *
 * @param context
 * @param clientId
 * @param clientName
 * @param clientRemoteId
 * @param orderId
 * @param isCanSendMessage
 */
fun showClientChat(
    context: Context,
    clientId: Long,
    clientName: String,
    clientRemoteId: Int,
    orderId: Long,
    isCanSendMessage: Boolean
) {

    val intent = Intent(context, ChatActivity::class.java)
        .apply {
            putExtra("ARGUMENT_TITLE", clientName)
            putExtra(
                "ARGUMENT_OPPONENT",
                ParcelableChatOpponent.Client(clientId, clientRemoteId)
            )
            putExtra("ARGUMENT_IS_CAN_SEND_MESSAGE", isCanSendMessage)
            // Only client chats carry an order id.
            putExtra("ARGUMENT_ORDER_ID", orderId)
        }

    startActivity(context, intent)
}

/**
 * Открыть экран чата без анимации перехода.
 */
private fun startActivity(context: Context, intent: Intent) {
    intent.apply {
        // Assigning flags replaces any flags already set on the intent rather than adding to them.
        flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
    }
    context.startActivity(intent)
}
