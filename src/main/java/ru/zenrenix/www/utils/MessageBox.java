package ru.zenrenix.www.utils;

import java.util.ArrayList;

import ru.zenrenix.www.interfaces.NetworkResultListener;

/**
 * Messages sent to TM and not yet acknowledged (U59 carries the id of the last one sent,
 * TM answers with the id it has received). They are sent again after a reconnect.
 */
public class MessageBox {

    public static class CacheMessage {
        public final int id;
        public final byte[] body;
        public final NetworkResultListener listener;

        CacheMessage(int id, byte[] body, NetworkResultListener listener) {
            this.id = id;
            this.body = body;
            this.listener = listener;
        }
    }

    private final ArrayList<CacheMessage> messages = new ArrayList<>();

    public synchronized void push(byte[] buffer, int id, int size) {
        byte[] body = new byte[size];
        System.arraycopy(buffer, 0, body, 0, size);
        messages.add(new CacheMessage(id, body, null));
    }

    public synchronized void push(int id, NetworkResultListener listener) {
        messages.add(new CacheMessage(id, null, listener));
    }

    public synchronized CacheMessage pull(int index) {
        return messages.get(index);
    }

    public synchronized CacheMessage getByMsgId(int id) {
        for (CacheMessage message : messages) {
            if (message.id == id) return message;
        }
        return null;
    }

    public synchronized void removeMsg(CacheMessage message) {
        messages.remove(message);
    }

    public synchronized int getSize() {
        return messages.size();
    }

    public synchronized boolean isEmpty() {
        return messages.isEmpty();
    }
}
