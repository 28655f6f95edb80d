/*
 * Background task that checks one photo task and, if a plan or express upload is still pending,
 * hands the next chunk to Network along with the listener. Failures before the request, such as an
 * invalid task, nothing to send or no server connection, store the exception on the task and
 * report false to the listener. A success result does not come from this class; it arrives through
 * the listener passed on to the network call.
 */
package ru.zenrenix.www.Storage.Photo;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import java.io.FileNotFoundException;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.interfaces.NetworkResultListener;
import ru.zenrenix.www.utils.Logger;

class PhotoSender extends AsyncTask<PhotoTask, Void, Void> {
    /**
     * Inspection-type codes sent with each chunk to tell plan uploads from express uploads.
     */
    private static final byte PLAN_INSP  = 0;
    private static final byte EXPRESS_INSP = 1;

    private Context context;
    private NetworkResultListener listener;

    PhotoSender(Context context, NetworkResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(PhotoTask... currentTask) {
        PhotoTask task = currentTask[0];
        try {
            if (!task.isValid())
                return error(context, new FileNotFoundException("Not Valid URI"), task);

            boolean isFailedPlanTask = task.isNeedSendPlanTask();
            // Express counts as pending only while its send has not yet succeeded. If neither kind
            // is pending, the task is rejected as not needing a send.
            boolean isFailedExpressTask = task.isNeedSendExpressTask() && (task.isNotSuccessSendExpress());

            if (!isFailedExpressTask && !isFailedPlanTask)
                return error(context, new FileNotFoundException("This task don't need send"),
                            task);

            task.setSending();
            return sendPhotoUploadReq(task);
        } catch (Exception e) {
            Logger.error(e);
            return error(context, e, task);
        }
    }

    private Void error(Context context, Exception e, PhotoTask task) {
        task.setException(context, e);
        listener.onResult(false);
        return null;
    }

    private Void sendPhotoUploadReq(PhotoTask currentTask) throws NullPointerException, NetworkErrorException {
        Network network = Network.getInstance();

        if (!network.isConnectionServer()){
            throw new NetworkErrorException("not connected");
        }

        // Express takes priority: while an express send is still pending, the chunk goes out as
        // EXPRESS_INSP, otherwise as PLAN_INSP.
        boolean sendExpress = currentTask.isNeedSendExpressTask() && (currentTask.isNotSuccessSendExpress());
        network.sendPhotoUploadReq(currentTask.getNextParts(), currentTask.hash, currentTask.camera.id,
                sendExpress ? EXPRESS_INSP : PLAN_INSP,
                currentTask.getReceivedParts(), currentTask.getPartsCount(), listener);
        return null;
    }
}
