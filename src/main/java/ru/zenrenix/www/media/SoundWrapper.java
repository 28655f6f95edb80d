/*
 * Single shared entry point that turns price, file and event requests into SoundTask objects,
 * queues them on one Player and starts playback. Event tasks take their resource id and file from
 * the SoundEvents value and their stored file name from the SoundsParams set last. While the
 * player reports an alarm, ordinary events are dropped.
 */
package ru.zenrenix.www.media;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.utils.Logger;

public class SoundWrapper
{
	private static volatile SoundWrapper instance;
	private Player player;
	private SoundsParams soundsParams = new SoundsParams();
	private Currency currency = Currency.rub;

	public static SoundWrapper getInstance()
	{
		// Double-checked locking: the volatile field is read once into a local and re-checked
		// under the class lock, so this method creates only one instance.
		SoundWrapper localInstance = instance;
		if (localInstance == null)
		{
			synchronized (SoundWrapper.class)
			{
				localInstance = instance;
				if (localInstance == null)
				{
					instance = localInstance = new SoundWrapper();
				}
			}
		}
		return localInstance;
	}

	public SoundWrapper()
	{
		this.player = new Player(Core.getApplication());
	}

	public void setSoundsParams(SoundsParams soundsParams)
	{
		this.soundsParams = soundsParams;
	}

	public void setCurrencyName(String curName)
	{
		this.currency = Currency.parse(curName);
	}

	public void stop()
	{
		this.player.stop();
	}

	public void stopIncomingOrderPlaying()
	{
		if (this.player.isIncomingOrderSound())
		{
			this.player.stop();
		}
	}

	public void playPrice(double price)
	{
		PricePlayRule testPlay = new PricePlayRule(price, this.currency);
		this.player.add(testPlay.getSoundTasks());
		this.player.play();
	}

	public void playResFile(String fileName)
	{
		SoundTask testPlay = new SoundTask(-1, fileName);
		this.player.add(testPlay);
		this.player.play();
	}

	public void playAlert()
	{
		this.player.playAlarm(createSoundTaskBySoundEvents(SoundEvents.Alarm));
	}

	public void playEvent(SoundEvents sound)
	{
		Logger.info("playEvent  " + sound);
		if (!this.player.isAlarm())
		{
			this.player.add(createSoundTaskBySoundEvents(sound));
			this.player.play();
		}
	}

	private SoundTask createSoundTaskBySoundEvents(SoundEvents sound)
	{
		return new SoundTask(sound.getResId(Core.getApplication()), sound.getFile(), soundsParams.getSoundFileNameByEvent(sound), sound.number);
	}
}
