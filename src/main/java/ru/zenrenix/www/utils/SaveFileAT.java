/*
 * Background task that writes each param's bytes to a private file of the given name in the app's
 * files directory, overwriting any existing file. A failure is logged and the remaining params are
 * still written.
 */
package ru.zenrenix.www.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.misc.SaveFileParam;

// Writes files received from TM (sounds) into the app's files dir off the main thread
public class SaveFileAT extends AsyncTask<SaveFileParam, Void, Void> {

    @Override
    protected Void doInBackground(SaveFileParam... params) {
        for (SaveFileParam param : params) {
            try (FileOutputStream out = Core.getApplication().openFileOutput(param.fileName, Context.MODE_PRIVATE)) {
                out.write(param.data);
                if (param.handler != null) {
                    // Sent only after write returned without throwing, so the message tells the
                    // handler that this param's data was written.
                    param.handler.sendEmptyMessage(param.id);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return null;
    }
}
