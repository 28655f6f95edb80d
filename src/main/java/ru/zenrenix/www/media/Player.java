/*
 * Plays a queue of SoundTask sounds one after another through a single MediaPlayer, with an alarm
 * mode that keeps replaying one sound. Callers queue sounds with add and start them with play.
 * play posts to playHandler, which releases the finished player, drops the head of soundTasks and
 * starts the new head, so while player is non-null the head of the list is the sound in play.
 * onCompletion posts to the same handler once the sound's full duration has passed since
 * playerStart. The handler is tied to the Looper of the thread that constructs the Player.
 */
package ru.zenrenix.www.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;

import ru.zenrenix.www.utils.Logger;

public class Player implements MediaPlayer.OnCompletionListener {
    private final Context context;
    /**
     * Sound replayed in alarm mode; set only by playAlarm.
     */
    private SoundTask alarmSoundTask;
    private MediaPlayer player;
    private AudioManager audioManager;

    /**
     * Uptime in ms when the current sound started; onCompletion uses it to time the next step.
     */
    private long startPlayingTime = 0;

    /**
     * While true, every handler pass replaces the whole queue with alarmSoundTask, so the alarm
     * loops until stop() or a failed player creation clears it.
     */
    private boolean alarm = false;
    /**
     * Index 0 is the sound held by player; it is removed whenever that player is released.
     */
    private final ArrayList<SoundTask> soundTasks = new ArrayList<>();

    Player(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isAlarm() {
        return alarm;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the current player's completion gives up audio focus.
        if (mp == player) {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        // Waits until the full duration has elapsed since playerStart: started at 10000 ms,
        // duration 3000, completion at 12900 gives a 100 ms delay. A negative delay is delivered
        // at once.
        playHandler.sendEmptyMessageDelayed(0, startPlayingTime + player.getDuration() - SystemClock.uptimeMillis());
    }

    /**
     * On collection, releases the player and gives up audio focus.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        stop();
        if (onAudioFocusChangeListener != null) {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    public void playAlarm(SoundTask alarm) {
        // Without a file or resource the alarm is dropped and the queue plays as before.
        if (alarm.isFileOrResFileNotNull()) {
            alarmSoundTask = alarm;
            this.alarm = true;
            play();
        } else {
            this.alarm = false;
        }
    }

    public void play() {
        // Does nothing while a sound is playing; removing pending messages first keeps a single
        // step queued.
        if (player == null || !player.isPlaying()) {
            playHandler.removeMessages(0);
            playHandler.sendEmptyMessage(0);
        }
    }

    public void stop() {
        alarm = false;
        if (player != null) {
            player.release();
            player = null;
            // Dropping the head here means the next play() starts the following sound.
            soundTasks.remove(0);
        }
    }

    public void add(SoundTask soundTask) {
        // Queueing does not start playback; call play() afterwards.
        soundTasks.add(soundTask);
    }

    public void add(ArrayList<SoundTask> soundTasksList) {
        soundTasks.addAll(soundTasksList);
    }

    // Releases the finished sound and starts the next one in the queue (or the alarm)
    private final Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (player != null) {
                player.release();
                player = null;
                soundTasks.remove(0);
            }
            // Alarm mode discards every queued sound and plays only the alarm, after calling
            // setMaxFocus on it.
            if (alarm) {
                soundTasks.clear();
                alarmSoundTask.setMaxFocus();
                soundTasks.add(alarmSoundTask);
            }
            if (soundTasks.isEmpty()) {
                return;
            }
            SoundTask soundTask = soundTasks.get(0);

            player = soundTask.createMediaPlayer(context);

            if (player != null) {
                startPlayerAndSetOnPlayerComplete(soundTask.getDurationHint());
            } else {
                // Creation failed: drop this task and move on to the next one.
                clearPlayerAndDeleteCurrentSound();
            }
        }
    };

    private void startPlayerAndSetOnPlayerComplete(int durationHint) {
        playerStart();
    }

    private final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> Logger.debug("onAudioFocusChange " + (focusChange == AudioManager.AUDIOFOCUS_GAIN ? "AUDIOFOCUS_GAIN" : "") +
            (focusChange == AudioManager.AUDIOFOCUS_LOSS ? "AUDIOFOCUS_LOSS" : "") +
            (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ? "AUDIOFOCUS_LOSS_TRANSIENT" : "") +
            (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ? "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK" : ""));

    private void playerStart() {
        player.setVolume(100, 100);
        // Start time is recorded before start() so onCompletion can compute the remaining delay.
        startPlayingTime = SystemClock.uptimeMillis();
        player.setOnCompletionListener(this);
        player.start();
    }

    private void clearPlayerAndDeleteCurrentSound() {
        player = null;
        // Clearing alarm here keeps an unplayable alarm sound from being re-queued by every
        // handler pass without end.
        alarm = false;
        soundTasks.remove(0);
        playHandler.sendEmptyMessage(0);
    }

    public boolean isIncomingOrderSound() {
        // True only when the head of the queue, the current or next sound, reports itself as an
        // incoming-order sound.
        return (soundTasks != null) && (soundTasks.size() > 0) && soundTasks.get(0).isIncomingOrderSound();
    }
}
