/*
 * Decodes binary chat payloads into response objects and pushes them to subscribers, and passes
 * outgoing chat actions to the shared Network. Each receive method reads fixed offsets and
 * length-prefixed strings with the Utils helpers and the Network's charset. It drops records that
 * fail its checks and emits the rest on one PublishSubject per payload kind. Callers must
 * subscribe before the matching receive call or they miss that emission. The send and require
 * methods only issue requests, and nothing here links a request to its reply.
 */
package ru.zenrenix.www.core.data.network;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.core.data.network.response.ChatCanSendMessageToClientResponse;
import ru.zenrenix.www.core.data.network.response.ChatClientHistoryMessageResponse;
import ru.zenrenix.www.core.data.network.response.ChatClientHistoryMessagesResponse;
import ru.zenrenix.www.core.data.network.response.ChatConfirmationOfClientReadMessageResponse;
import ru.zenrenix.www.core.data.network.response.ChatConfirmationOfDeliveringMessageResponse;
import ru.zenrenix.www.core.data.network.response.ChatMessageResponse;
import ru.zenrenix.www.core.data.network.response.ChatResponseOpponent;
import ru.zenrenix.www.utils.Utils;

public class ChatNetwork {

    /**
     * State codes used both for outgoing status updates and for incoming history records; a
     * history record whose state is neither code is dropped.
     */
    private static final int MESSAGE_STATUS_IS_DELIVERED_CODE = 3;
    private static final int MESSAGE_STATUS_IS_READ_CODE = 4;

    private final Network network;
    private final Context context;

    /**
     * Each subject relays only to current subscribers and replays nothing, so an event pushed
     * before anyone subscribes is lost.
     */
    private final Subject<ChatMessageResponse> messageSubject = PublishSubject.create();
    private final Subject<ChatConfirmationOfDeliveringMessageResponse> confirmationOfDeliveringSubject = PublishSubject.create();
    private final Subject<ChatConfirmationOfClientReadMessageResponse> confirmationOfClientReadSubject = PublishSubject.create();
    private final Subject<ChatCanSendMessageToClientResponse> canSendMessageToClientSubject = PublishSubject.create();
    private final Subject<ChatClientHistoryMessagesResponse> clientHistoryMessagesSubject = PublishSubject.create();

    public ChatNetwork(Context context, Network network) {
        this.context = context;
        this.network = network;
    }

    /**
     * hide() wraps the subject so subscribers cannot cast it back and push events themselves.
     */
    public Observable<ChatMessageResponse> observeMessage() {
        return messageSubject.hide();
    }

    public Observable<ChatConfirmationOfDeliveringMessageResponse> observeConfirmationOfDeliveringMessage() {
        return confirmationOfDeliveringSubject.hide();
    }

    public Observable<ChatConfirmationOfClientReadMessageResponse> observeConfirmationOfClientReadMessages() {
        return confirmationOfClientReadSubject.hide();
    }

    public Observable<ChatCanSendMessageToClientResponse> observeCanSendMessageToClient() {
        return canSendMessageToClientSubject.hide();
    }

    public Observable<ChatClientHistoryMessagesResponse> observeClientHistoryMessages() {
        return clientHistoryMessagesSubject.hide();
    }

    /**
     * Only sends the request, with Integer.MAX_VALUE and 0 as the other arguments; history appears
     * on observeClientHistoryMessages only once receiveClientHistoryMessage is given reply bytes.
     */
    public void requireClientMessages(int clientId) {
        network.sendOrderChatMessagesHistory(clientId, Integer.MAX_VALUE, 0);
    }

    public void sendMessagesStatusIsRead(int messageId) {
        network.sendChatMessageState(messageId, MESSAGE_STATUS_IS_READ_CODE);
    }

    public void sendMessagesStatusIsDelivered(int messageId) {
        network.sendChatMessageState(messageId, MESSAGE_STATUS_IS_DELIVERED_CODE);
    }

    public void sendMessage(String messageText, int destinationId, String senderName, String clientsPhoneNumber, int orderId, String orderAddress) {
        network.sendMessage(messageText, destinationId, senderName, clientsPhoneNumber, orderId, orderAddress);
    }

    /**
     * Layout: message id at 0, sender kind at 4, name length N at 8, name at 12, client id at
     * 12+N, text length at 16+N, text at 20+N. With N = 5, the client id is at 17, the text length
     * at 21 and the text starts at 25. Strings are trimmed, so padding-only names or texts count
     * as empty.
     */
    public void receiveMessage(byte[] byteaRes) {
        int prmMsgId = Utils.ByteaToInt(byteaRes, 0);
        int prmFromBitsMask = Utils.ByteaToInt(byteaRes, 4);

        int prmFromNameLen = Utils.ByteaToInt(byteaRes, 8);
        String prmFromName = Utils.ByteaToString(byteaRes, 12, prmFromNameLen, network.getCharsetName()).trim();

        int prmFromClId = Utils.ByteaToInt(byteaRes, 12 + prmFromNameLen);

        int prmMsgTxtLen = Utils.ByteaToInt(byteaRes, 12 + prmFromNameLen + 4);
        String prmMsgTxt = Utils.ByteaToString(byteaRes, 12 + prmFromNameLen + 8, prmMsgTxtLen, network.getCharsetName()).trim();

        Long clientId = null;
        ChatResponseOpponent opponent = null;

        // Any sender kind other than 1 to 4 leaves opponent null, so nothing is emitted.
        switch (prmFromBitsMask) {
            case 1:
                // Receive message from dispatcher.
                String dispFromName;

                if (prmFromName.isEmpty()) {
                    dispFromName = context.getString(R.string.opponent_name_disp);
                } else {
                    dispFromName = prmFromName;
                }

                opponent = new ChatResponseOpponent.Operator(dispFromName);
                break;
            // A driver message with an empty name leaves opponent null and is dropped.
            case 3:
                // Receive message from driver.
                if (!prmFromName.isEmpty()) opponent = new ChatResponseOpponent.Driver(prmFromName);
                break;
            // Needs a positive client id; only this branch sets clientId, so messages from other
            // senders carry null.
            case 4:
                // Receive message from client.
                if (prmFromClId > 0) {
                    String clientFromName;

                    if (prmFromName.isEmpty()) {
                        clientFromName = context.getString(R.string.opponent_name_client);
                    } else {
                        clientFromName = prmFromName;
                    }

                    clientId = (long) prmFromClId;
                    opponent = new ChatResponseOpponent.Client(clientFromName, prmFromClId);
                }
                break;
            case 2:
                // Receive message from system.
                opponent = ChatResponseOpponent.System.INSTANCE;
                break;
        }

        // An id of 0 passes here, unlike the read-confirmation and history checks, which require
        // ids above 0.
        if (prmMsgId >= 0 && !prmMsgTxt.isEmpty() && opponent != null) {
            ChatMessageResponse message = new ChatMessageResponse(prmMsgId, prmMsgTxt, opponent, clientId);
            messageSubject.onNext(message);
        }
    }

    /**
     * Layout: operator string length L at 0, string at 4, message id at 4+L. Emission depends only
     * on the trimmed string being non-empty; the id is not checked.
     */
    public void receiveConfirmationOfDeliveringMessage(byte[] byteaRes) {
        int prmClientOpLen = Utils.ByteaToInt(byteaRes, 0);
        String prmClientOp = Utils.ByteaToString(byteaRes, 4, prmClientOpLen, network.getCharsetName()).trim();

        int prmMsgId = Utils.ByteaToInt(byteaRes, 4 + prmClientOpLen);

        if (!prmClientOp.isEmpty()) {
            ChatConfirmationOfDeliveringMessageResponse confirmationOfDeliveringMessage = new ChatConfirmationOfDeliveringMessageResponse(prmMsgId, prmClientOp);
            confirmationOfDeliveringSubject.onNext(confirmationOfDeliveringMessage);
        }
    }

    public void receiveConfirmationOfClientReadMessage(byte[] byteaRes) {
        byte prmMsgDel = byteaRes[0];

        // The id starts at offset 1, after a one-byte field; ids of 0 or below produce no
        // emission.
        final int prmMsgId = Utils.ByteaToInt(byteaRes, 1);

        if (prmMsgId > 0) {
            ChatConfirmationOfClientReadMessageResponse confirmationOfClientReadMessage = new ChatConfirmationOfClientReadMessageResponse(prmMsgId);
            confirmationOfClientReadSubject.onNext(confirmationOfClientReadMessage);
        }
    }

    public void receiveCanSendMessageToClient(byte[] byteaRes) {
        // Any first byte other than 1 gives false; an empty array throws
        // ArrayIndexOutOfBoundsException before anything is emitted.
        boolean canSend = byteaRes[0] == 1;
        canSendMessageToClientSubject.onNext(new ChatCanSendMessageToClientResponse(canSend));
    }

    /**
     * Layout: client id at 0, record count at 4, records from 8. Each record is 32 bytes of ints
     * and then its text: id at +0, state at +12, posted-at seconds at +24, text length at +28,
     * text at +32; the ints at +4, +8, +16 and +20 are skipped. A record at 8 with text length 10
     * ends at 50, where the next begins.
     */
    public void receiveClientHistoryMessage(byte[] byteaRes) {
        int prmClId = Utils.ByteaToInt(byteaRes, 0);
        int prmMsgCount = Utils.ByteaToInt(byteaRes, 4);

        int pointer = 0;
        pointer += 8;

        List<ChatClientHistoryMessageResponse> chatHistory = new ArrayList<>();

        for (int i = 0; i < prmMsgCount; i++) {
            final int prmMsgId = Utils.ByteaToInt(byteaRes, pointer);
            pointer += 4;

            pointer += 4;
            pointer += 4;

            final int messageState = Utils.ByteaToInt(byteaRes, pointer);
            pointer += 4;

            pointer += 4;
            pointer += 4;

            final int messagePostedAt = Utils.ByteaToInt(byteaRes, pointer);
            pointer += 4;

            final int prmMsgTxtLen = Utils.ByteaToInt(byteaRes, pointer);
            pointer += 4;

            final String prmMsgTxt = Utils.ByteaToString(byteaRes, pointer, prmMsgTxtLen, network.getCharsetName()).trim();
            pointer += prmMsgTxtLen;

            // Boxed so that any state other than delivered or read stays null and fails the check
            // below.
            Boolean isRead = null;

            switch (messageState) {
                case MESSAGE_STATUS_IS_DELIVERED_CODE:
                    isRead = false;
                    break;
                case MESSAGE_STATUS_IS_READ_CODE:
                    isRead = true;
                    break;
            }

            // A bad record is dropped on its own, but the pointer has already moved past it, so
            // later records still decode. The time is epoch seconds read as UTC.
            if (prmMsgId > 0 && !prmMsgTxt.isEmpty() && messagePostedAt > 0 && isRead != null) {
                ChatClientHistoryMessageResponse clientHistoryMessage = new ChatClientHistoryMessageResponse(prmMsgId, prmMsgTxt, LocalDateTime.ofEpochSecond(messagePostedAt, 0, ZoneOffset.UTC), true, true, isRead);
                chatHistory.add(clientHistoryMessage);
            }
        }

        // History is emitted only for a positive client id with at least one valid record, under
        // the default client name from resources, since the payload carries no name.
        if (prmClId > 0 && !chatHistory.isEmpty()) {
            ChatResponseOpponent.Client opponent = new ChatResponseOpponent.Client(context.getString(R.string.opponent_name_client), prmClId);
            ChatClientHistoryMessagesResponse history = new ChatClientHistoryMessagesResponse(opponent, prmClId, chatHistory);
            clientHistoryMessagesSubject.onNext(history);
        }
    }
}
