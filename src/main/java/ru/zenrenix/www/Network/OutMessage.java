/*
 * Growable little-endian byte buffer for outgoing messages. size counts the bytes written, and
 * every write calls adjustOutBuffer first, which grows the array to exactly size plus the bytes
 * needed when it is too short. The constructors set the start: an empty buffer of given capacity,
 * one code byte, a universal-message header, or a copy of ready bytes. Readers must pair getBuffer
 * with getSize, because the array can be longer than the written data.
 */
package ru.zenrenix.www.Network;

import java.io.UnsupportedEncodingException;

/**
 * Outgoing TM message. Numbers are little-endian (as Utils.ByteaTo* reads them);
 * strings are [int length][bytes in the connection charset].
 * A universal message is [byte 43][short type][int body length][body], the form
 * recvUniMessage parses; byte-coded messages start with their code byte.
 */
public class OutMessage {
    private static final byte UNI_MSG_CODE = 43;

    /**
     * Only the first size bytes are meaningful.
     */
    private byte[] buffer;
    private int size;

    public OutMessage(int length) {
        // Pre-sized but empty: size stays 0 until something is written.
        buffer = new byte[length];
    }

    public OutMessage(byte code) {
        this(1);
        writeByte(code);
    }

    public OutMessage(short type, int bodyLength) {
        // 7 is the header length: 1 code byte, 2 type bytes and 4 length bytes. For example, a
        // body length of 10 gives a 17-byte array with the header written and size 7.
        this(7 + bodyLength);
        prepareUniMsgHead(type, bodyLength);
    }

    public OutMessage(byte[] body) {
        // Keeps its own copy of the bytes. size equals the full length, so any further write grows
        // a new array.
        buffer = body.clone();
        size = buffer.length;
    }

    public static int stringLength(String value, String charsetName) {
        // Counts encoded bytes, not characters; null counts as 0.
        return toBytes(value, charsetName).length;
    }

    private static byte[] toBytes(String value, String charsetName) {
        if (value == null) return new byte[0];
        try {
            return value.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            return value.getBytes();
        }
    }

    // makes room for length more bytes
    public void adjustOutBuffer(int length) {
        // Growth is exact, with no spare room, so each write past capacity copies the whole
        // buffer.
        if (size + length > buffer.length) {
            byte[] newBuffer = new byte[size + length];
            System.arraycopy(buffer, 0, newBuffer, 0, size);
            buffer = newBuffer;
        }
    }

    public void prepareUniMsgHead(short type, int bodyLength) {
        writeByte(UNI_MSG_CODE);
        writeShort(type);
        // The declared body length is written as given; the caller must then write exactly that
        // many body bytes for the header to match.
        writeInt(bodyLength);
    }

    public void writeByte(byte value) {
        adjustOutBuffer(1);
        buffer[size++] = value;
    }

    public void writeByte(byte[] data) {
        adjustOutBuffer(data.length);
        System.arraycopy(data, 0, buffer, size, data.length);
        size += data.length;
    }

    public void writeShort(int value) {
        // Writes the low byte first, and only the low 16 bits go out; 0x1234 is written as 0x34,
        // 0x12.
        writeByte((byte) value);
        writeByte((byte) (value >> 8));
    }

    public void writeInt(int value) {
        writeShort(value);
        // The low half goes first, then the high half; 0x01020304 is written as 04 03 02 01.
        writeShort(value >> 16);
    }

    public void writeFloat(float value) {
        // The IEEE 754 bit pattern is written as a little-endian int.
        writeInt(Float.floatToIntBits(value));
    }

    public void writeString(String value, String charsetName) {
        writeString(4, value, charsetName);
    }

    // lengthBytes: size of the length prefix, 2 (short) or 4 (int)
    public void writeString(int lengthBytes, String value, String charsetName) {
        byte[] bytes = toBytes(value, charsetName);
        // Any lengthBytes other than 2 gives a 4-byte prefix. With 2, only the low 16 bits of the
        // length are written.
        if (lengthBytes == 2) {
            writeShort(bytes.length);
        } else {
            writeInt(bytes.length);
        }
        writeByte(bytes);
    }

    public byte[] getBuffer() {
        // Returns the internal array itself, which may be longer than getSize.
        return buffer;
    }

    public int getSize() {
        return size;
    }
}
