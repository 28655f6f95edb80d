/*
 * Process-wide holder of photo-inspection state. setData stores the server flags and angle lists,
 * and refreshTasksList turns them into PhotoTasks for known camera angles. checkNeedSendTask
 * starts one PhotoSender at a time for the next task, and that sender's listener keeps sending
 * chunks of the same task until the part counts match, then looks for the next task. setParts
 * records the server's progress for a task by hash, and listeners redraw the screen or a single
 * row as state changes.
 */
package ru.zenrenix.www.Storage.Photo;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Candidate.Candidate;
import ru.zenrenix.www.interfaces.NetworkResultListener;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.interfaces.UpdateRowListener;
import ru.zenrenix.www.utils.Utils;

public class PhotoStorage {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile PhotoStorage instance;

    private CameraAngleList cameraAngleList;

    private boolean needPlan, usePlan, needExpress;
    private PhotoSender photoSender;
    private CameraAngleList planTasks = null;
    private CameraAngleList expressTasks;
    private UpdateListener updateListener = null;
    private UpdateRowListener updateRowListener = null;
    private int planState = 0;
    private long nextPlanTime = 0;
    /**
     * Set when the task list is requested with nothing pending, so that plan tasks are built
     * anyway. It is cleared once planState is non-zero.
     */
    private boolean force = false;

    private PhotoTaskList tasksList = new PhotoTaskList();

    private PhotoStorage(){}

    public static PhotoStorage getInstance(){
        if (instance == null) {
            synchronized (PhotoStorage.class) {
                if (instance == null) {
                    instance = new PhotoStorage();
                }
            }
        }

        return instance;
    }

    /**
     * Loads from file lazily when no list is held or its version is negative. The loaded list may
     * itself still report -1.
     */
    public int getVersion() {
        if (cameraAngleList == null || cameraAngleList.version < 0) {
            cameraAngleList = CameraAngleList.load();
        }
        return cameraAngleList.version;
    }

    public boolean isUsePlan() {
        return usePlan;
    }

    public boolean isNeedPlanOrExpress() {
        // For a driver candidate with id 0 and a non-null photo view list, the answer is whether
        // that list is non-empty. Otherwise it comes from the server flags.
        if (Preferences.showDriverCandidateAuth() && Candidate.INSTANCE.getCandidate().getId() == 0 && Candidate.INSTANCE.getTaxiPhotoViews() != null) {
            return Candidate.INSTANCE.getTaxiPhotoViews().size() > 0 ;
        } else {
            return needPlan || needExpress;
        }
    }

    public String getTextForMenu(Context context) {
        // Example: with nextPlanTime 5000, a current unix time of 4000 and a server delta of
        // 200000, seconds is 5000 - 4000 - 200 = 800.
        int seconds = (int) (nextPlanTime - Utils.date2UnixTime(new Date()) - Core.getServerTimeDelta() / 1000);
        String status;
        // A non-zero planState without an express need shows as checked. Otherwise any pending
        // inspection, or a planned time already reached, shows as needing to pass. Only in the
        // remaining case is the countdown shown.
        if (planState != 0 && !needExpress)
            status = context.getString(R.string.s_checked);
        else if (needPlan || needExpress || seconds <= 0)
            status = context.getString(R.string.s_need_to_pass);
        else
            status = context.getString(R.string.s_next_plan) + " " + Utils.sec2HhMm(context, seconds, true);
        return "(" + status + ")";
    }

    public String getTextForWarning(Context context) {
        String strType = isNeedPlanOrExpress() ? context.getString(needExpress ? R.string.s_type_express : R.string.s_type_plane) : "";
        return context.getString(R.string.s_need_to_pass_type, strType);
    }

    public PhotoTask getTaskByID(int id) {
        return tasksList.getByCameraID(id);
    }

    public PhotoTaskList getTasksList() {
        if (tasksList == null) {
            tasksList = new PhotoTaskList();
        }
        // With an empty list, no inspection required and planState 0, force makes refreshTasksList
        // build the plan tasks anyway.
        if ((tasksList.size() == 0) && (!isNeedPlanOrExpress() && (planState == 0))) {
            force = true;
            refreshTasksList();
        }
        return tasksList;
    }

    public void setCameraAngleList(CameraAngleList cameraAngleList) {
        this.cameraAngleList = cameraAngleList;
        this.cameraAngleList.save();

        // Tasks whose angle no longer exists are dropped before any rebuild.
        tasksList.removeNotExistTask(cameraAngleList);

        // The list is rebuilt only when an inspection is required, angles are known and at least
        // one of the plan or express lists is non-empty.
        if (isNeedPlanOrExpress() && (cameraAngleList.size() > 0) &&
            (((planTasks != null) && (planTasks.size() > 0)) || ((expressTasks != null) && (expressTasks.size() > 0)))) {
            refreshTasksList();
        }

        updateAct();
    }

    public void setListener(UpdateListener updateListener, UpdateRowListener updateRowListener) {
        this.updateListener = updateListener;
        this.updateRowListener = updateRowListener;
    }

    public void setData(PhotoExams pe, boolean showNotification) {
        usePlan = pe.usePlan;
        needPlan = pe.needPlan;
        needExpress = pe.needExpress;
        planState = pe.planState;
        nextPlanTime = pe.nextPlanTime;
        planTasks = pe.planTasks;
        expressTasks = pe.expressTasks;
        ServerSettings.setMaxPhotoSize(pe.maxPhotoSize);

        // With showNotification set, the task list is not rebuilt and the home screen is not
        // refreshed, but the state fields are still stored and pending sends are still checked.
        if (!showNotification) {
            refreshTasksList();
        }
        setNeedSendForReadyPhoto();
        checkNeedSendTask();

        if (isNeedPlanOrExpress() && !showNotification) {
            Core.updateHomeAndParking(false);
        }
        updateAct();
    }

    public void setParts(String hash, int receivedParts, int partsCount) {
        // The received count is stored one higher than the value the server reports, e.g. 2
        // becomes 3.
        tasksList.setParts(hash, receivedParts + 1, partsCount);
        checkNeedSendTask();
    }

    private void refreshTasksList() {
        if (planState != 0) {
            force = false;
        }
        // With no inspection required and no force, the list is emptied instead of rebuilt.
        if ((!isNeedPlanOrExpress()) && (!force)) {
            tasksList.clear();
            return;
        }
        // With needPlan or force, plan angles come first, followed by express angles not already
        // among them; otherwise only express angles are used.
        CameraAngleList taskIDs = new CameraAngleList(planTasks, expressTasks, needPlan || force);
        tasksList.removeNotExistTask(taskIDs);
        for (CameraAngle id : taskIDs) {
            CameraAngle camera = cameraAngleList.getById(id.id);
            // Ids missing from cameraAngleList are skipped, so tasks exist only for known angles.
            if (camera != null) {
                // One angle can need both a plan and an express send. An existing task is updated
                // in place instead of being recreated.
                boolean needPlan = (this.needPlan || force) && planTasks.contains(camera);
                boolean needExpressSend = needExpress && expressTasks.contains(camera);
                PhotoTask currentTask = tasksList.getByCameraID(id.id);

                if (currentTask == null) {
                    tasksList.add(camera, needPlan, needExpressSend);
                } else {
                    currentTask.setPlanAndExpress(needPlan, needExpressSend);
                }
            }
        }
    }

    public void refreshCandidateTaskList(PhotoTaskList tasksList) {
        // The held list is emptied before the reference is replaced. A null argument leaves a new
        // empty list.
        this.tasksList.clear();
        if (tasksList != null) {
            this.tasksList = tasksList;
        } else
            this.tasksList = new PhotoTaskList();
    }

    public void checkNeedSendTask() {
        PhotoTask task = tasksList.getNext();
        // A send starts only when a next task exists, no task is marked as sending and any
        // previous sender has finished. Otherwise only the screen is refreshed.
        if ((task == null) || (!tasksList.isNotSending()) || ((photoSender != null) && (photoSender.getStatus() != AsyncTask.Status.FINISHED))) {
            updateAct();
        } else {
            send(Core.getApplication(), task);
        }
    }

    public byte[] getCandidatePhotos() {
        PhotoTask photoUploadTask = tasksList.getCandidatePhotoNext();
        return photoUploadTask.getNextParts();
    }

    private void setNeedSendForReadyPhoto(){
        tasksList.setNeedSendForReadyPhoto();
    }

    private void send(Context context, PhotoTask task) {
        NetworkResultListener listener = new NetworkResultListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // When the shown counts match, the task waits for confirmation and the next
                    // task is tried. Otherwise an express task whose raw counts match is marked as
                    // an express success, or else the received count is raised, and the same task
                    // is sent again.
                    if (task.getReceivedPartsForView() == task.getPartsCountForView()) {
                        task.setWaitingConfirm();
                        checkNeedSendTask();
                    } else {
                        if (task.isNeedSendExpressTask() && task.getReceivedParts() == task.getPartsCount()) {
                            task.setSuccessExpressTask();
                        } else {
                            task.incReceivedParts();
                        }
                        send(context, task);
                    }
                } else {
                    // On failure the task stores the exception, and this chain of sends stops
                    // until checkNeedSendTask runs again.
                    task.setException(context, new NetworkErrorException());
                }
                // The row is redrawn after every result, whether it succeeded or failed.
                updateRow(task);
            }
        };
        // The latest sender is kept so that checkNeedSendTask can tell whether it is still
        // running.
        photoSender = new PhotoSender(context, listener);
        photoSender.execute(task);
    }

    private void updateAct() {
        if (updateListener != null) {
            updateListener.update();
        }
    }

    private void updateRow(PhotoTask task) {
        if (updateRowListener != null) {
            updateRowListener.updateRow(task);
        }
    }
}
