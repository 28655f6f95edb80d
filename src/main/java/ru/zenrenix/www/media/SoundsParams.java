package ru.zenrenix.www.media;

import java.io.Serializable;
import java.util.HashMap;

import ru.zenrenix.www.Core;

// The driver's sounds set on TM: event type -> id of a sound file loaded from TM (saved as "<id>.s")
public class SoundsParams implements Serializable {
    private final HashMap<Integer, Integer> soundByEvent;

    public SoundsParams() {
        this(0);
    }

    public SoundsParams(int count) {
        soundByEvent = new HashMap<>(count);
    }

    public void add(int eventType, int numResource) {
        soundByEvent.put(eventType, numResource);
    }

    // name of the saved TM sound for the event, "" when there is none
    public String getSoundFileNameByEvent(SoundEvents event) {
        Integer numResource = soundByEvent.get(event.number);
        if (numResource == null || numResource <= 0) return "";

        String fileName = numResource + ".s";
        return Core.getApplication() != null && Core.getApplication().getFileStreamPath(fileName).exists() ? fileName : "";
    }
}
