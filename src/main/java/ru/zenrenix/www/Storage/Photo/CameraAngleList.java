/*
 * Holds camera angles as a list that can merge plan and express tasks, find entries by id, drop
 * completed ones and persist itself to a fixed file. The list is saved as a plain ArrayList copy,
 * and load rebuilds a new instance from it, so version is not written and stays -1 after loading.
 */
package ru.zenrenix.www.Storage.Photo;

import java.util.ArrayList;

import ru.zenrenix.www.utils.Utils;

public class CameraAngleList extends ArrayList<CameraAngle> {

    public int version = -1;

    private CameraAngleList() {
    }

    public CameraAngleList(int count) {
        super(count);
    }

    // With includePlan the plan tasks come first, followed by express tasks not already among them
    CameraAngleList(CameraAngleList plantTasks, CameraAngleList expressTasks, boolean includePlan) {
        if (includePlan) {
            if (plantTasks != null) addAll(plantTasks);
            if (expressTasks != null) for (CameraAngle cameraAngle : expressTasks) {
                // Only express entries equal to a plan entry are skipped; duplicates within the
                // express list itself are kept.
                if (plantTasks == null || !plantTasks.contains(cameraAngle)) {
                    add(cameraAngle);
                }
            }
        } else if (expressTasks != null) {
            addAll(expressTasks);
        }
    }

    CameraAngle getById(int idd) {
        for (CameraAngle cameraAngle : this) {
            if (cameraAngle.id == idd) return cameraAngle;
        }
        return null;
    }

    @Override
    public boolean contains(Object o) {
        // An Integer argument is treated as an id: contains(5) is true when any element has id 5.
        return o instanceof CameraAngle ? super.contains(o) : o instanceof Integer && getById((int) o) != null;
    }

    public CameraAngleList removeCheckedTasks(ArrayList<CameraAngle> cameraAngleList) {
        for (CameraAngle cameraAngle : cameraAngleList) {
            // Each removal matches by equals and drops only the first occurrence.
            this.remove(cameraAngle);
        }

        trimToSize();
        return this;
    }

    public void save() {
        Utils.saveFileBySerializable("CameraAngleList.dat", new ArrayList<>(this));
    }

    public static CameraAngleList load() {
        try {
            // Any read or cast failure falls through to an empty list.
            ArrayList<CameraAngle> list = (ArrayList<CameraAngle>) Utils.loadFileBySerializable("CameraAngleList.dat");
            if (list != null) {
                CameraAngleList cameraAngleList = new CameraAngleList();
                cameraAngleList.addAll(list);
                return cameraAngleList;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new CameraAngleList();
    }
}
