/*
 * Holds the photo tasks for a set of camera angles and picks the next one to upload. Tasks already
 * part-way through an upload win over fresh ones, and lookups match by camera id or by hash.
 */
package ru.zenrenix.www.Storage.Photo;

import java.util.ArrayList;

public class PhotoTaskList extends ArrayList<PhotoTask> {

    PhotoTask getNext() {
        for (PhotoTask task : this) {
            // A task with parts already accepted is resumed before any fresh one starts.
            if ((task.getReceivedParts() > 1) && (task.isNeedSend())) {
                return task;
            }
        }
        for (PhotoTask task : this) {
            if (task.isNeedSend()) {
                return task;
            }
        }
        return null;
    }

    PhotoTask getCandidatePhotoNext() {
        for (PhotoTask task : this) {
            // Same order as getNext, but failed tasks are candidates too.
            if ((task.getReceivedParts() > 1) && (task.isNeedSend() || task.isException())) {
                return task;
            }
        }
        for (PhotoTask task : this) {
            if ((task.isNeedSend() || task.isException())) {
                return task;
            }
        }
        return null;
    }

    boolean isNotSending() {
        for (PhotoTask task : this) {
            // A task marked Sending that is still on its first part does not count as an upload in
            // progress.
            if ((task.getReceivedParts() > 1) && task.isSending()) {
                return false;
            }
        }
        return true;
    }

    void setNeedSendForReadyPhoto() {
        for (PhotoTask task : this) {
            // Failed tasks that had no part accepted and whose file still matches its hash are
            // queued again.
            if (task.isException() && task.isValid() && task.getReceivedParts() <= 1) {
                task.setNeedSend();
            }
        }
    }

    PhotoTask getByCameraID(int id) {
        for (PhotoTask task : this) {
            if ((task.camera != null) && (task.camera.id == id)) {
                return task;
            }
        }
        return null;
    }

    void setParts(String guid, int receivedParts, int partsCount) {
        for (PhotoTask task : this) {
            // Only the first task with that hash is updated.
            if ( task.equalsGuid(guid)) {
                task.setParts(receivedParts, partsCount);
                break;
            }
        }
    }

    @Override
    public PhotoTask get(int index) {
        // Indexes past the end give null instead of throwing; negative ones still reach ArrayList.
        return index < size() ? super.get(index) : null;
    }

    public int getReadyPhotoCount() {
        int result = 0;
        for (PhotoTask task : this) {
            if (task.isNeedSend()) {
                result++;
            }
        }
        return result;
    }

    void add(CameraAngle camera, boolean isPlan, boolean isExpress) {
        add(new PhotoTask(camera, isPlan, isExpress));
    }

    void removeNotExistTask(CameraAngleList cameraAngleList) {
        // i advances only when nothing was removed, since a removal shifts the next task into slot
        // i.
        for (int i = 0; i < size();) {
            PhotoTask task = get(i);
            if (!cameraAngleList.contains(task.camera)) {
                remove(i);
            } else {
                i++;
            }
        }
    }
}
