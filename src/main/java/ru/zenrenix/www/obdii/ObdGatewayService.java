/*
 * Connects to an OBD-II adapter over Bluetooth and runs queued adapter commands on the socket one
 * at a time. startService resolves the device from its address, then startObdConnection opens the
 * socket and queues a setup sequence: reset, echo off twice, line feed off, timeout, the protocol
 * from preferences, and an ambient air temperature read. Jobs queued through queueJob are switched
 * to metric units first. executeQueue takes jobs until its thread is interrupted, records each
 * outcome in the job's state and reports the job to the update listener, while stopService clears
 * the queue and closes the socket.
 */
package ru.zenrenix.www.obdii;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.ObdResetCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.commands.protocol.TimeoutCommand;
import com.github.pires.obd.commands.temperature.AmbientAirTemperatureCommand;
import com.github.pires.obd.enums.ObdProtocols;
import com.github.pires.obd.exceptions.UnsupportedCommandException;

import java.io.IOException;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.bluetooth.BluetoothManager;
import ru.zenrenix.www.utils.Logger;

public class ObdGatewayService extends AbstractGatewayService
{
	/**
	 * Both stay null until startService resolves the device and the connection opens; executeQueue
	 * reads sock and stopService closes it.
	 */
	private BluetoothDevice dev = null;
	private BluetoothSocket sock = null;

	@Override
	public void startService(String deviceAddress) throws IOException
	{
		// A null or empty address shows a toast, stops the service and throws an IOException
		// without a message.
		if(TextUtils.isEmpty(deviceAddress))
		{
			Core.showToast(R.string.text_bluetooth_nodevice);

			stopService();
			throw new IOException();
		}

		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		dev = btAdapter.getRemoteDevice(deviceAddress);

		// Cancel discovery before connecting
		btAdapter.cancelDiscovery();

		// Any setup failure is turned into a bare IOException after the service is stopped,
		// including an unknown protocol name rejected by valueOf.
		try
		{
			startObdConnection();
		}
		catch(Exception e)
		{
			Logger.error("There was an error while establishing connection-> " + e.getMessage());

			stopService();
			throw new IOException();
		}
	}

	/**
	 * Start and configure the connection to the OBD interface.
	 *
	 */
	private void startObdConnection() throws IOException
	{
		// Set before connecting; if the connect fails, stopService sets it back to false.
		isRunning = true;

		try
		{
			sock = BluetoothManager.connect(dev);
		}
		catch(Exception e)
		{
			Logger.error("There was an error while establishing Bluetooth connection. Stopping app..");

			stopService();
			throw new IOException();
		}

		// Reset the adapter
		queueJob(new ObdCommandJob(new ObdResetCommand()));

		try
		{
			// An interruption during this half-second pause is only printed, and the setup carries
			// on queueing.
			Thread.sleep(500);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}

		queueJob(new ObdCommandJob(new EchoOffCommand()));

		// Echo off is sent a second time
		queueJob(new ObdCommandJob(new EchoOffCommand()));
		queueJob(new ObdCommandJob(new LineFeedOffCommand()));
		queueJob(new ObdCommandJob(new TimeoutCommand(62)));

		// The stored string must match an ObdProtocols constant name exactly, or valueOf throws
		// and startService reports failure.
		String commandName = Preferences.getOBDProtocol();

		// Select the protocol to use
		queueJob(new ObdCommandJob(new SelectProtocolCommand(ObdProtocols.valueOf(commandName))));

		// Ambient air temperature
		queueJob(new ObdCommandJob(new AmbientAirTemperatureCommand()));

		queueCounter = 0L;
	}

	@Override
	public void queueJob(ObdCommandJob job)
	{
		// This is a good place to enforce the metric units the app shows
		job.getCommand().useImperialUnits(false);

		// Now we can pass it along
		super.queueJob(job);
	}

	@Override
	protected void executeQueue()
	{
		while(!Thread.currentThread().isInterrupted())
		{
			ObdCommandJob job = null;

			try
			{
				// Blocks until a job arrives; an interrupt while waiting reaches the
				// InterruptedException handler, which restores the flag so the loop ends.
				job = jobsQueue.take();

				if(job.getState().equals(ObdCommandJob.ObdCommandJobState.NEW))
				{
					job.setState(ObdCommandJob.ObdCommandJobState.RUNNING);

					// On a closed socket nothing is sent and the job is marked EXECUTION_ERROR.
					if(sock.isConnected())
					{
						job.getCommand().run(sock.getInputStream(), sock.getOutputStream());
					}
					else
					{
						job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR);

						Logger.error("Can't run command on a closed socket.");
					}
				}
				else
				{
					// log not new job
					Logger.error("Job state was not new, so it shouldn't be in queue. BUG ALERT!");
				}
			}
			catch(InterruptedException i)
			{
				Thread.currentThread().interrupt();
			}
			catch(UnsupportedCommandException u)
			{
				if(job != null)
				{
					job.setState(ObdCommandJob.ObdCommandJobState.NOT_SUPPORTED);
				}

				Logger.error("Command not supported. -> " + u.getMessage());
			}
			catch(IOException io)
			{
				// Only an IOException whose message contains "Broken pipe" gets BROKEN_PIPE; every
				// other IOException becomes EXECUTION_ERROR.
				if(io.getMessage() != null && io.getMessage().contains("Broken pipe"))
				{
					job.setState(ObdCommandJob.ObdCommandJobState.BROKEN_PIPE);
				}
				else
				{
					job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR);
				}

				Logger.error("IO error. -> " + io.getMessage());
			}
			catch(Exception e)
			{
				if(job != null)
				{
					job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR);
					Logger.error("Failed to run command." + job.getCommand() + " -> " + e.getMessage());
				}
				else
				{
					Logger.error("Failed to run command. -> " + e.getMessage());
				}
			}

			// The listener hears about every job taken, whatever happened; a job that ran without
			// error still carries the RUNNING state set above.
			if(job != null)
			{
				if(updateListener != null)
				{
					updateListener.stateUpdate(job);
				}
			}
		}
	}

	@Override
	public void stopService()
	{
		// Drops pending jobs only; a job already taken by executeQueue is not affected.
		jobsQueue.clear();
		isRunning = false;

		if(sock != null)
		{
			// close socket
			try
			{
				// A failure to close is logged, and the service is still stopped.
				sock.close();
			}
			catch(IOException e)
			{
				Logger.error(e);
			}
		}

		// kill service
		stopSelf();
	}
}
