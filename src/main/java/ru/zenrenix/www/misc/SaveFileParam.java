package ru.zenrenix.www.misc;

import android.os.Handler;

// A file to be saved into the app's files dir; handler gets message `id` when it is written
public class SaveFileParam {
    public final int id;
    public final String fileName;
    public final Handler handler;
    public final byte[] data;

    public SaveFileParam(int id, String fileName, Handler handler, byte[] data) {
        this.id = id;
        this.fileName = fileName;
        this.handler = handler;
        this.data = data;
    }
}
