package ru.zenrenix.www.Storage.Photo;

import java.io.Serializable;

// Задание на фотоосмотр от ТМ: плановый и экспресс осмотр, ракурсы для съёмки
public class PhotoExams implements Serializable {
    public boolean usePlan;             // используется плановый осмотр
    public boolean needPlan;            // нужен плановый осмотр
    public boolean needExpress;         // нужен экспресс-осмотр
    public int planState;               // состояние планового осмотра
    public long nextPlanTime;           // время до следующего планового осмотра
    public float maxPhotoSize;          // максимальный размер фото
    public CameraAngleList planTasks;   // ракурсы планового осмотра
    public CameraAngleList expressTasks; // ракурсы экспресс-осмотра
}
