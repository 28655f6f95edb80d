/*
 * Requests news lists and single news items through the shared Network, decodes the binary replies
 * and emits them on two PublishSubjects exposed read-only. Read and delivered marks go out through
 * the same chat-message state call and codes that the chat code uses. Both decoders take the
 * payload and a length i, and read trailing read-mark bytes only when the parsed fields end before
 * i.
 */
package ru.zenrenix.www.core.data.network;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.network.response.NewsDetailResponse;
import ru.zenrenix.www.core.data.network.response.NewsResponse;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.utils.UtilsKt;

public class NewsNetwork {

    private static final int NEWS_STATUS_IS_DELIVERED_CODE = 3;
    private static final int NEWS_STATUS_IS_READ_CODE = 4;

    private final Network network;

    private final Subject<List<NewsResponse>> newsSubject = PublishSubject.create();
    private final Subject<NewsDetailResponse> newsDetailSubject = PublishSubject.create();

    public NewsNetwork(Network network) {
        this.network = network;
    }

    public Observable<List<NewsResponse>> observeNews() {
        return newsSubject.hide();
    }

    public Observable<NewsDetailResponse> observeNewsDetail() {
        return newsDetailSubject.hide();
    }

    public void requireNews() {
        network.sendNewsListReq();
    }

    public void requireNewsDetail(int newsId) {
        network.sendNewsItemReq(newsId);
    }

    public void sendNewsStatusIsRead(int newsId) {
        network.sendChatMessageState(newsId, NEWS_STATUS_IS_READ_CODE);
    }

    public void sendNewsStatusIsDelivered(int newsId) {
        network.sendChatMessageState(newsId, NEWS_STATUS_IS_DELIVERED_CODE);
    }

    public void receiveNews(byte[] byteaRes, int i) {
        // Layout: flag byte at 4, count at 5, items from 9, each being id, version and header
        // length as ints and then the header, so 12 plus the header length in bytes. When the flag
        // is not 1, nothing is emitted.
        final byte prm4GPL = byteaRes[4];

        boolean is4GPP = prm4GPL == 1;

        if (is4GPP) {
            final int prmNewsCount = Utils.ByteaToInt(byteaRes, 5);

            int pointer = 0;
            pointer += 9;

            List<NewsResponse> newsResponseList = new ArrayList<>(prmNewsCount);

            for (int j = 0; j < prmNewsCount; j++) {
                final int prmNewsId = Utils.ByteaToInt(byteaRes, pointer);
                pointer += 4;

                final int prmNewsVer = Utils.ByteaToInt(byteaRes, pointer);
                pointer += 4;

                final int prmHeaderLen = Utils.ByteaToInt(byteaRes, pointer);
                pointer += 4;

                final String prmHeader = Utils.ByteaToString(byteaRes, pointer, prmHeaderLen, network.getCharsetName()).trim();
                pointer += prmHeaderLen;

                // Items with an id of 0 or below or an empty trimmed header are skipped, though
                // the pointer has already advanced past them.
                if (prmNewsId > 0 && !prmHeader.isEmpty()) {
                    NewsResponse news = new NewsResponse(prmNewsId, prmHeader, prmNewsVer, false);
                    newsResponseList.add(news);
                }
            }

            // Optional trailing block: one read-mark byte per news item.
            if (pointer < i) {
                // A one-element array lets the lambda advance the shared offset; each kept entry,
                // in order, takes the next byte, with 1 meaning read, and is rebuilt with that
                // mark.
                int[] prmReadMark = new int[1];
                prmReadMark[0] = pointer;

                newsResponseList = UtilsKt.map(newsResponseList, newsResponse -> {

                    final boolean prmIsRead = byteaRes[prmReadMark[0]++] == 1;

                    return new NewsResponse(
                            newsResponse.getId(),
                            newsResponse.getHeader(),
                            newsResponse.getVersion(),
                            prmIsRead
                    );

                });
            }

            // Emitted even when empty, so a count of 0 still reaches subscribers as an empty list.
            newsSubject.onNext(newsResponseList);
        }
    }

    /**
     * Layout: id at 0, version at 4, bytes 8 to 11 skipped, positioned-at seconds at 12, header
     * length H at 16, header at 20, text length T at 20+H, text at 24+H. With H = 6 and T = 40,
     * the read-mark byte is at 70 and is read only when i is above 70; otherwise the item stays
     * unread.
     */
    public void receiveNewsDetail(byte[] byteaRes, int i) {
        final int prmNewsId = Utils.ByteaToInt(byteaRes, 0);
        final int prmNewsVer = Utils.ByteaToInt(byteaRes, 4);

        int pointer = 0;
        pointer += 12;

        final int prmPositionedAt = Utils.ByteaToInt(byteaRes, pointer);
        pointer += 4;

        final int prmHeaderLen = Utils.ByteaToInt(byteaRes, pointer);
        pointer += 4;

        final String prmHeader = Utils.ByteaToString(byteaRes, pointer, prmHeaderLen, network.getCharsetName()).trim();
        pointer += prmHeaderLen;

        final int prmNewsTxtLen = Utils.ByteaToInt(byteaRes, pointer);
        pointer += 4;

        final String prmNewsTxt = Utils.ByteaToString(byteaRes, pointer, prmNewsTxtLen, network.getCharsetName()).trim();
        pointer += prmNewsTxtLen;

        boolean prmIsRead = false;

        if (pointer < i) {
            final int readMark = byteaRes[pointer];

            prmIsRead = readMark == 1;
        }

        // Emits only with a positive id and a non-empty header and text; the time is epoch seconds
        // read as UTC.
        boolean isResponseCorrect = prmNewsId > 0 && !prmHeader.isEmpty() && !prmNewsTxt.isEmpty();

        if (isResponseCorrect) {
            NewsDetailResponse newsDetail = new NewsDetailResponse(prmNewsId, prmHeader, prmNewsTxt, LocalDateTime.ofEpochSecond(prmPositionedAt, 0, ZoneOffset.UTC), prmNewsVer, prmIsRead);
            newsDetailSubject.onNext(newsDetail);
        }
    }
}
