package ru.zenrenix.www.Storage.DriverMessage;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.consts.IBroadcast;
import ru.zenrenix.www.utils.Utils;

@Deprecated
public class DrvMessages implements IBroadcast {

    /**
     * Возвращает данные из старого файла где сообщения хранились в виде цепочек
     */
    public static ChatList loadOldSerializableFile(String fileName) {
        // The cast expects the file to hold a serialized MessageChains.
        MessageChains loadedChains = (MessageChains) Utils.loadFileBySerializable(fileName);
        // A null load result is passed on as null rather than converted.
        return loadedChains != null ? ChatList.Companion.convert(Core.getApplication(), loadedChains) : null;
    }
}
