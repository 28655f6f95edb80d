/*
 * Polls a vehicle over OBD-II through a bound gateway service and relays results to a UI listener
 * and a speed listener. startLiveData saves the device address, binds the service and starts a
 * Handler loop that queues a new command batch each update period once the service queue has
 * drained. The service reports each job through stateUpdate, which tracks connection success,
 * forwards data or errors, caches the latest job per command name and passes speed on. The last
 * statuses and cached jobs are replayed to any listener set later.
 */
package ru.zenrenix.www.obdii;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.control.DistanceMILOnCommand;
import com.github.pires.obd.commands.control.DtcNumberCommand;
import com.github.pires.obd.commands.control.EquivalentRatioCommand;
import com.github.pires.obd.commands.control.ModuleVoltageCommand;
import com.github.pires.obd.commands.control.TimingAdvanceCommand;
import com.github.pires.obd.commands.control.TroubleCodesCommand;
import com.github.pires.obd.commands.control.VinCommand;
import com.github.pires.obd.commands.engine.LoadCommand;
import com.github.pires.obd.commands.engine.MassAirFlowCommand;
import com.github.pires.obd.commands.engine.OilTempCommand;
import com.github.pires.obd.commands.engine.RPMCommand;
import com.github.pires.obd.commands.engine.RuntimeCommand;
import com.github.pires.obd.commands.engine.ThrottlePositionCommand;
import com.github.pires.obd.commands.fuel.AirFuelRatioCommand;
import com.github.pires.obd.commands.fuel.ConsumptionRateCommand;
import com.github.pires.obd.commands.fuel.FindFuelTypeCommand;
import com.github.pires.obd.commands.fuel.FuelLevelCommand;
import com.github.pires.obd.commands.fuel.WidebandAirFuelRatioCommand;
import com.github.pires.obd.commands.pressure.BarometricPressureCommand;
import com.github.pires.obd.commands.pressure.FuelPressureCommand;
import com.github.pires.obd.commands.pressure.FuelRailPressureCommand;
import com.github.pires.obd.commands.pressure.IntakeManifoldPressureCommand;
import com.github.pires.obd.commands.temperature.AirIntakeTemperatureCommand;
import com.github.pires.obd.commands.temperature.AmbientAirTemperatureCommand;
import com.github.pires.obd.commands.temperature.EngineCoolantTemperatureCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.misc.LocationProvider;
import ru.zenrenix.www.utils.Logger;

public class OBDManager implements ObdProgressListener {

    public static final int OBD_JOB = 20;
	private static final int OBD_ERROR = 22;
	public static final int OBD_CLEAR = 21;
	public static final int STATUS_BLUETOOTH_CONNECTED = 0;
	public static final int STATUS_BLUETOOTH_ERROR_CONNECTED = 1;
	public static final int STATUS_BLUETOOTH_OK = 2;
	public static final int STATUS_BLUETOOTH_CONNECTING = 3;
	public static final int STATUS_OBD_DATA = 10;
	public static final int STATUS_OBD_DISCONNECTED = 11;
	public static final int STATUS_BLUETOOTH_DISABLED = 4;
	private static final String OBD_ADDRESS_DEVICE = "address_device";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object.
	 */
	private static volatile OBDManager instance = null;
	private ResultListener obdListener;
	private Application application;
	private AbstractGatewayService service;
	/**
	 * When true, the next batch adds the one-time readings; set again by setObdListener.
	 */
	private boolean isNeedGetStaticData = true;
	private HashMap<String, ObdCommandJob> commandResult = new HashMap<>();
	/**
	 * Static so isConnect() can read them; success is cleared on each bind attempt and on a broken
	 * pipe, and set by any other job state.
	 */
	private static boolean isServiceBound;
	private static boolean isSuccessConnect;
	private boolean preRequisites = true;

	private ServiceConnection serviceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			// Set first so that doUnbindService in the failure path below actually unbinds.
			isServiceBound = true;
			service = ((AbstractGatewayService.AbstractGatewayServiceBinder) binder).getService();
			service.setUpdateListener(OBDManager.this);
			try {

				// Reads the address saved by the public startLiveData; an empty string is passed
				// if none was stored.
				service.startService(Preferences.getString(OBD_ADDRESS_DEVICE, ""));

				if (preRequisites) {
					sendStatusBluetooth(STATUS_BLUETOOTH_CONNECTED);
				}

			} catch (IOException ioe) {

				Logger.error("Failure Starting live data");

				sendStatusBluetooth(STATUS_BLUETOOTH_ERROR_CONNECTED);

				doUnbindService();
			}
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Android calls this only on unexpected loss of the connection, so normal teardown
			// clears the flag in doUnbindService.
			isServiceBound = false;
		}
	};

	private OBDManager() {

	}

	public static OBDManager getInstance() {

	    OBDManager localDatabase = instance;

		if (localDatabase == null) {
			synchronized (OBDManager.class) {

			    localDatabase = instance;

				if (localDatabase == null) {
					instance = localDatabase = new OBDManager();
				}
			}
		}

		return localDatabase;
	}

	public static void destroy() {
		instance.stopLiveData();
		instance = null;
	}

	private void setAddress(String address) {
		Preferences.setValue(OBD_ADDRESS_DEVICE, address);
	}

	/**
	 * Created on first start with the no-argument constructor, so the polling loop runs on that
	 * thread's looper.
	 */
	private Handler mHandler;

	private final Runnable mQueueCommands = new Runnable() {
		// Queues a batch only after the previous one has drained, so batches do not pile up; it
		// reposts itself either way, with the period taken as milliseconds.
		public void run() {
            if (service != null && service.isRunning() && service.queueEmpty()) {
                queueCommands();
                // Cleared after queueing, so from here the map fills with this batch's results.
                commandResult.clear();
            }
			mHandler.postDelayed(mQueueCommands, ServerSettings.getObdiiUpdatePeriod());
		}
	};

	private int lastSpeed = 0;
	/**
	 * Passes the latest speed to Network.sendSpeedAndTime while a speed listener exists and
	 * on-board distance is enabled for the taximeter; the first tick failing either check calls
	 * stop().
	 */
	private EverySecTimer sendSpeedTimer = new EverySecTimer(15000){
		@Override
		public void onTick() {
			if (speedListener != null && ServerSettings.getDistDetermination().isUseOnBoardForTaximeter()) {
				Network.getInstance().sendSpeedAndTime(lastSpeed, 0, LocationProvider.obdii.constantValue);
			} else {
				stop();
			}
		}
	};

	private int lastStatusOBD = STATUS_OBD_DISCONNECTED;
	private int lastStatusBluetooth = STATUS_BLUETOOTH_DISABLED;

	/**
	 * Replays the last statuses and all cached jobs so a late listener sees the current state, and
	 * makes the next batch reread the one-time values.
	 */
	public void setObdListener(ResultListener resultListener) {
		obdListener = resultListener;
		isNeedGetStaticData = true;
		if (resultListener != null) {
			sendStatusOBD(lastStatusOBD);
			sendStatusBluetooth(lastStatusBluetooth);
			if (!commandResult.isEmpty()) {
				for (ObdCommandJob job : commandResult.values()) {
					sendOBDListener(OBD_JOB, job);
				}
			}
		}
	}

	private static ResultListener speedListener;

	public static void setSpeedListener(ResultListener speedListener) {
		OBDManager.speedListener = speedListener;
	}

	/**
	 * Builds the next batch from who is listening. Example: only a speed listener gives just
	 * Speed; a UI listener gives RPM, runtime and speed plus 23 one-time commands, 26 in all, on
	 * its first batch and 3 afterwards; no listener gives an empty list.
	 */
	private ArrayList<ObdCommand> getCommands() {
		final ArrayList<ObdCommand> cmds = new ArrayList<>();
		if (obdListener != null) {
			cmds.add(new RPMCommand());
			cmds.add(new RuntimeCommand());
		}

		if (obdListener != null || speedListener !=null) {
			cmds.add(new SpeedCommand());
		}

		if (obdListener != null && isNeedGetStaticData) {
			isNeedGetStaticData = false;

			cmds.add(new ModuleVoltageCommand());
			cmds.add(new EquivalentRatioCommand());
			cmds.add(new DistanceMILOnCommand());
			cmds.add(new DtcNumberCommand());
			cmds.add(new TimingAdvanceCommand());
			cmds.add(new TroubleCodesCommand());
			cmds.add(new VinCommand());
			cmds.add(new LoadCommand());
			cmds.add(new MassAirFlowCommand());
			cmds.add(new ThrottlePositionCommand());
			cmds.add(new FindFuelTypeCommand());
			cmds.add(new ConsumptionRateCommand());
			cmds.add(new FuelLevelCommand());
			cmds.add(new AirFuelRatioCommand());
			cmds.add(new WidebandAirFuelRatioCommand());
			cmds.add(new OilTempCommand());

			cmds.add(new BarometricPressureCommand());
			cmds.add(new FuelPressureCommand());
			cmds.add(new FuelRailPressureCommand());
			cmds.add(new IntakeManifoldPressureCommand());

			cmds.add(new AirIntakeTemperatureCommand());
			cmds.add(new AmbientAirTemperatureCommand());
			cmds.add(new EngineCoolantTemperatureCommand());
		}
		return cmds;
	}

	public static boolean isConnect() {
		return isServiceBound && isSuccessConnect;
	}

	/**
	 * Error jobs reach the listener as OBD_ERROR only with a non-null result. A broken pipe marks
	 * the connection failed and stops live data, which clears isServiceBound, so that job is not
	 * forwarded below; any other state marks the connection good. Every job, failed ones included,
	 * then replaces the cached entry of the same name.
	 */
	@Override
	public void stateUpdate(final ObdCommandJob job) {

		if (job.getState().equals(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR)) {

			if ((job.getCommand().getResult() != null) && isServiceBound) {
				sendOBDListener(OBD_ERROR, job);
			}

		} else if (job.getState().equals(ObdCommandJob.ObdCommandJobState.BROKEN_PIPE)) {
			isSuccessConnect = false;
			if (isServiceBound) {
				stopLiveData();
			}
		} else {
			isSuccessConnect = true;
		}

		final String cmdResult = job.getCommand().getFormattedResult();

		if (isServiceBound && !TextUtils.isEmpty(cmdResult)) {
			sendStatusOBD(STATUS_OBD_DATA);
			sendOBDListener(OBD_JOB, job);

			if (job.getCommand() instanceof SpeedCommand) {
				updateSpeed(job);
			}

		}
		final String CMDName = job.getCommand().getName();
		commandResult.put(CMDName, job);
	}

	/**
	 * Remembers the metric speed for the timer, hands it to the speed listener and starts the
	 * timer if it is not running.
	 */
	private void updateSpeed(ObdCommandJob job) {
		if (speedListener != null) {
			int speed = ((SpeedCommand) job.getCommand()).getMetricSpeed();
			lastSpeed = speed;
			speedListener.onResult(0, speed);
			if (!sendSpeedTimer.isLaunched()) {
				sendSpeedTimer.start();
			}
		}
	}



	/**
	 * Binds only when unbound and an application is known; with preRequisites false it binds
	 * MockObdGatewayService and reports Bluetooth disabled. The service arrives later in
	 * serviceConn.
	 */
	private void doBindService() {
		if (!isServiceBound && application != null) {
			if (preRequisites) {
				sendStatusBluetooth(STATUS_BLUETOOTH_CONNECTING);
				isSuccessConnect = false;
				final Intent serviceIntent = new Intent(application, ObdGatewayService.class);
				application.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
			} else {
				sendStatusBluetooth(STATUS_BLUETOOTH_DISABLED);
				isSuccessConnect = false;
				final Intent serviceIntent = new Intent(application, MockObdGatewayService.class);
				application.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Does nothing when unbound, so repeated calls have no effect; otherwise stops a running
	 * service, unbinds and reports the OBD side disconnected.
	 */
	private void doUnbindService() {
		if (isServiceBound) {
			if (service.isRunning()) {
				service.stopService();
				if (preRequisites) sendStatusBluetooth(STATUS_BLUETOOTH_OK);
			}
			if (application != null) {
				application.unbindService(serviceConn);
			}
			isServiceBound = false;
			sendStatusOBD(STATUS_OBD_DISCONNECTED);
		}
	}


	/**
	 * The address is saved first because onServiceConnected reads it from Preferences.
	 */
	public void startLiveData(Application application, String address) {
		setAddress(address);
		startLiveData(application);
	}

	/**
	 * Clears the listener's old data, then binds; removing pending callbacks before posting keeps
	 * a single polling loop when live data restarts.
	 */
	private void startLiveData(Application application) {
		isSuccessConnect = false;
		this.application = application;
		sendOBDListener(OBD_CLEAR, null);
		doBindService();
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.removeCallbacks(mQueueCommands);
		mHandler.post(mQueueCommands);
	}

	/**
	 * Stops the loop before unbinding so no new batch is queued during teardown.
	 */
	public void stopLiveData() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mQueueCommands);
		}
		doUnbindService();
	}

	/**
	 * Each command gets a fresh job starting in state NEW; nothing is queued while unbound.
	 */
	private void queueCommands() {
		if (isServiceBound) {
			for (ObdCommand Command : getCommands()) {
				service.queueJob(new ObdCommandJob(Command));
			}
		}
	}

	/**
	 * Both status senders record the value before notifying, for replay by setObdListener.
	 */
	private void sendStatusOBD(int status) {
		lastStatusOBD = status;
		sendOBDListener(status, null);
	}

	private void sendStatusBluetooth(int status) {
		lastStatusBluetooth = status;
		sendOBDListener(status, null);
	}

	/**
	 * Notifications are dropped while no UI listener is set.
	 */
	private void sendOBDListener(int code, Object object) {
		if (obdListener != null) { obdListener.onResult(code, object); }
	}

}
