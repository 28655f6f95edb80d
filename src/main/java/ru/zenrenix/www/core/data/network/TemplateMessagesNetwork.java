/*
 * Requests message templates through the shared Network and decodes the reply into a list, emitted
 * on a PublishSubject that observeTemplateMessages exposes read-only.
 */
package ru.zenrenix.www.core.data.network;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.network.response.TemplateMessageResponse;
import ru.zenrenix.www.utils.Utils;

public class TemplateMessagesNetwork {

    private final Network network;

    private final Subject<List<TemplateMessageResponse>> templateMessagesSubject = PublishSubject.create();

    public TemplateMessagesNetwork(Network network) {
        this.network = network;
    }

    public Observable<List<TemplateMessageResponse>> observeTemplateMessages() {
        return templateMessagesSubject.hide();
    }

    public void requireTemplateMessages() {
        network.sendMsgTemplateReq();
    }

    /**
     * Same header as the news list: flag byte at 4, count at 5, entries from 9, each a
     * length-prefixed string. With a flag other than 1 nothing is emitted; empty trimmed templates
     * are skipped, yet the list is emitted even if it ends up empty.
     */
    public void receiveTemplateMessages(byte[] byteaRes) {
        final byte prm4GPL = byteaRes[4];

        boolean is4GPP = prm4GPL == 1;

        if (is4GPP) {
            final int prmMsgTemplCount = Utils.ByteaToInt(byteaRes, 5);

            int pointer = 0;
            pointer += 9;

            List<TemplateMessageResponse> templateMessages = new ArrayList<>(prmMsgTemplCount);

            for (int j = 0; j < prmMsgTemplCount; j++) {
                final int prmMsgTemplLen = Utils.ByteaToInt(byteaRes, pointer);
                pointer += 4;

                final String prmMsgTemplTxt = Utils.ByteaToString(byteaRes, pointer, prmMsgTemplLen, network.getCharsetName()).trim();
                // The pointer advances by the declared length whether or not the entry is kept, so
                // later entries stay aligned.
                pointer += prmMsgTemplLen;

                if (!prmMsgTemplTxt.isEmpty()) {
                    TemplateMessageResponse templateMessage = new TemplateMessageResponse(prmMsgTemplTxt);
                    templateMessages.add(templateMessage);
                }
            }

            templateMessagesSubject.onNext(templateMessages);
        }
    }
}
