/*
 * Describes one sound to play and turns it into a prepared MediaPlayer. A task can point to a URI
 * or path (file), a name in the app's private files (resFile), or a raw resource id.
 * createMediaPlayer tries these in that order and uses the first one that is set. The task also
 * carries the audio-focus hint that callers read through getDurationHint, and the event number
 * that isIncomingOrderSound checks.
 */
package ru.zenrenix.www.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileInputStream;

import ru.zenrenix.www.TMDriverApplication;
import ru.zenrenix.www.utils.Logger;

public class SoundTask
{
	private final int resId;
	private final String resFile;
	private final String file;
	/**
	 * Audio-focus request hint; it starts as transient-may-duck and setMaxFocus switches it to
	 * plain transient.
	 */
	private int durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
	/**
	 * Event number from SoundEvents; it stays -1 for tasks built with the two-argument
	 * constructor.
	 */
	private int typeFile = -1;

	SoundTask(int resId, String resFile)
	{
		this.resId = resId;
		this.resFile = resFile;
		this.file = "";

		durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
	}

	SoundTask(int resId, String file, String resFile, int typeFile)
	{
		this.resId = resId;
		this.resFile = resFile;
		this.file = file;

		durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
		this.typeFile = typeFile;
	}

	@Override
	public String toString()
	{
		return "SoundPlay [" + this.resId + "; " + this.file + "; " + this.resFile + "]";
	}

	/**
	 * Returns null when none of file, resFile or resId is set, or when any step throws; the error
	 * is logged together with toString. File and resFile players are prepared here, while
	 * MediaPlayer.create prepares the resource player itself.
	 */
	MediaPlayer createMediaPlayer(Context context)
	{
		MediaPlayer mediaPlayer = null;
		try
		{
			if (this.isFileNotNull())
			{
				mediaPlayer = new MediaPlayer();
				// Every "ringtone/" substring is removed before the text is parsed as a URI.
				final Uri path = Uri.parse(this.file.replace("ringtone/", ""));

				if (isMediaStoreUri(path))
				{
					mediaPlayer.setDataSource(TMDriverApplication.getInstance().getContentResolver()
							.openFileDescriptor(path, "r").getFileDescriptor());
				}
				else
				{
					mediaPlayer.setDataSource(context, path);
				}

				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
			}
			else if (this.isResFileNotNull())
			{
				FileInputStream fileInputStream = context.openFileInput(this.resFile);

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fileInputStream.getFD());
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
			}
			else if (this.isResIdNotNull())
			{
				mediaPlayer = MediaPlayer.create(context, this.resId);
				mediaPlayer.setLooping(false);
			}
			return mediaPlayer;
		}
		catch (Exception e)
		{
			Logger.error("createMediaPlayer " + this.toString() + " error: " + e.toString());
			return null;
		}
	}

	// Uri из MediaStore оканчивается числовым идентификатором
	private boolean isMediaStoreUri(Uri path)
	{
		try
		{
			// A null or non-numeric last segment makes valueOf throw, which yields false; for
			// example ".../media/17" gives true and ".../song.mp3" gives false.
			Long.valueOf(path.getLastPathSegment());
			return true;
		}
		catch (Throwable ignore)
		{
			return false;
		}
	}

	boolean isFileOrResFileNotNull()
	{
		return this.isResFileNotNull() || this.isFileNotNull();
	}

	private boolean isResFileNotNull()
	{
		return (resFile != null) && (!resFile.equals(""));
	}

	private boolean isFileNotNull()
	{
		return (this.file != null) && (!this.file.equals(""));
	}

	private boolean isResIdNotNull()
	{
		// Ids of zero or below, such as the -1 passed by SoundWrapper.playResFile, mean there is
		// no resource.
		return (resId > 0);
	}

	void setMaxFocus()
	{
		this.durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
	}

	int getDurationHint()
	{
		return this.durationHint;
	}

	public boolean isIncomingOrderSound()
	{
		return typeFile == SoundEvents.IncomingOrder.number;
	}
}
