package ru.zenrenix.www.Storage.RefusalReasons;

import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

// Хранилище причин отказа от заказа, получаемых от ТМ (файл RefusalReasons.dat)
public class RefusalReasonManager {
    private static final String FILE_NAME = "RefusalReasons.dat";
    private static RefusalReasonManager instance;

    private RefusalReasons refusalReasons;

    public static synchronized RefusalReasonManager getInstance() {
        if (instance == null) instance = new RefusalReasonManager();
        return instance;
    }

    private RefusalReasonManager() {
        try {
            refusalReasons = (RefusalReasons) Utils.loadFileBySerializable(FILE_NAME);
        } catch (Throwable e) {
            Logger.error(e);
        }
        if (refusalReasons == null) refusalReasons = new RefusalReasons();
    }

    public int getVersion() {
        return refusalReasons.getVersion();
    }

    public RefusalReasons getRefusalReasons() {
        return refusalReasons;
    }

    public void setRefusalReasons(RefusalReasons refusalReasons) {
        if (refusalReasons == null) return;
        this.refusalReasons = refusalReasons;
        Utils.saveFileBySerializable(FILE_NAME, refusalReasons);
    }

    // Диалог выбора причины показываем, если ТМ прислал причины
    public boolean isNeedShowReasonsDialog() {
        return !refusalReasons.isEmpty();
    }
}
