/*
 * Wraps one OBD command with an id and an execution state that the gateway service updates, and
 * turns it into display text. getCMDId maps the library's command name to an AvailableCommandNames
 * constant name, which CommandDescriptions then maps to a localized label; getCommandDescription
 * pairs that label with a result string chosen by state.
 */
package ru.zenrenix.www.obdii;

import android.content.Context;
import android.text.Spannable;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.enums.AvailableCommandNames;

import ru.zenrenix.www.R;
import ru.zenrenix.www.TwoTypesText;

public class ObdCommandJob {
	/**
	 * Null until setId is called; the constructor does not assign it.
	 */
	private Long id;
	private ObdCommand command;
	private ObdCommandJobState state;

    ObdCommandJob(ObdCommand command) {
        this.command = command;
		this.state = ObdCommandJobState.NEW;
    }

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	ObdCommand getCommand() {
        return command;
    }

	public ObdCommandJobState getState() {
		return state;
	}

	public void setState(ObdCommandJobState state) {
		this.state = state;
	}

	/**
	 * Builds two-style text: the label followed by a colon, then the result on the next line.
	 */
	public Spannable getCommandDescription(Context context) {

		String name = CommandDescriptions.getValueByCommandName(context, getCMDId());

		String result = getFormattedResult(context);
		TwoTypesText spannable = new TwoTypesText(context);

		spannable.addFirstWithColon(name);
		spannable.addSecond("\n"+result);

		return spannable.getSpannable();
	}

	/**
	 * State takes precedence over type: an execution error shows the raw response, an unsupported
	 * command a fixed message, and only then is speed formatted in km/h as a float; all others use
	 * the library's formatted result.
	 */
	private String getFormattedResult(Context context) {
		if (getState().equals(ObdCommandJobState.EXECUTION_ERROR)) {
			return getCommand().getResult();
		} else if(getState().equals(ObdCommandJobState.NOT_SUPPORTED)) {
			return context.getString(R.string.status_obd_no_support);
		} else if (command instanceof SpeedCommand) {
			return context.getString(R.string.s_km_h, (float) ((SpeedCommand) command).getMetricSpeed());
		} else {
			return command.getFormattedResult();
		}
	}

	/**
	 * Linear search comparing each library enum value to this command's name; a name equal to the
	 * SPEED constant's value returns "SPEED". Names with no match are returned unchanged, so
	 * commands outside the enum still get an id.
	 */
	public String getCMDId() {
		String name = getCommand().getName();

		for (AvailableCommandNames command : AvailableCommandNames.values()) {
			if (command.getValue().equals(name)) {
				return command.name();
			}
		}

		return name;
	}




	/**
	 * OBDManager acts on EXECUTION_ERROR and BROKEN_PIPE, and getFormattedResult on
	 * EXECUTION_ERROR and NOT_SUPPORTED.
	 */
	enum ObdCommandJobState {
		NEW,//Полностью новая задача из команды
		RUNNING,//Задача была отправлена в очереди
		FINISHED,//Задача сделала работу
		EXECUTION_ERROR,//Задача не удалось выполнить
		BROKEN_PIPE,//Ошибка соединения
		QUEUE_ERROR,//Ошибка очереди
		NOT_SUPPORTED//Не поддерживается указанная команда
    }

	/**
	 * Constant names must equal the AvailableCommandNames names returned by getCMDId for a label
	 * to be found.
	 */
	private enum CommandDescriptions {
		AIR_INTAKE_TEMP(R.string.OBD_CMD_AIR_INTAKE_TEMP),
		AMBIENT_AIR_TEMP(R.string.OBD_CMD_AMBIENT_AIR_TEMP),
		ENGINE_COOLANT_TEMP(R.string.OBD_CMD_ENGINE_COOLANT_TEMP),
		BAROMETRIC_PRESSURE(R.string.OBD_CMD_BAROMETRIC_PRESSURE),
		FUEL_PRESSURE(R.string.OBD_CMD_FUEL_PRESSURE),
		INTAKE_MANIFOLD_PRESSURE(R.string.OBD_CMD_INTAKE_MANIFOLD_PRESSURE),
		ENGINE_LOAD(R.string.OBD_CMD_ENGINE_LOAD),
		ENGINE_RUNTIME(R.string.OBD_CMD_ENGINE_RUNTIME),
		ENGINE_RPM(R.string.OBD_CMD_ENGINE_RPM),
		SPEED(R.string.OBD_CMD_SPEED),
        MAF(R.string.OBD_CMD_MAF),
        THROTTLE_POS(R.string.OBD_CMD_THROTTLE_POS),
        TROUBLE_CODES(R.string.OBD_CMD_TROUBLE_CODES),
		PENDING_TROUBLE_CODES(R.string.OBD_CMD_PENDING_TROUBLE_CODES),
		PERMANENT_TROUBLE_CODES(R.string.OBD_CMD_PERMANENT_TROUBLE_CODES),
        FUEL_LEVEL(R.string.OBD_CMD_FUEL_LEVEL),
		FUEL_TYPE(R.string.OBD_CMD_FUEL_TYPE),
        FUEL_CONSUMPTION_RATE(R.string.OBD_CMD_FUEL_CONSUMPTION_RATE),
        TIMING_ADVANCE(R.string.OBD_CMD_TIMING_ADVANCE),
		DTC_NUMBER(R.string.OBD_CMD_DTC_NUMBER),
		EQUIV_RATIO(R.string.OBD_CMD_EQUIV_RATIO),
		DISTANCE_TRAVELED_AFTER_CODES_CLEARED(R.string.OBD_CMD_DISTANCE_TRAVELED_AFTER_CODES_CLEARED),
		CONTROL_MODULE_VOLTAGE(R.string.OBD_CMD_CONTROL_MODULE_VOLTAGE),
		ENGINE_FUEL_RATE(R.string.OBD_CMD_ENGINE_FUEL_RATE),
		FUEL_RAIL_PRESSURE(R.string.OBD_CMD_FUEL_RAIL_PRESSURE),
		VIN(R.string.OBD_CMD_VIN),
		DISTANCE_TRAVELED_MIL_ON(R.string.OBD_CMD_DISTANCE_TRAVELED_MIL_ON),
		TIME_TRAVELED_MIL_ON(R.string.OBD_CMD_TIME_TRAVELED_MIL_ON),
		TIME_SINCE_TC_CLEARED(R.string.OBD_CMD_TIME_SINCE_TC_CLEARED),
		REL_THROTTLE_POS(R.string.OBD_CMD_REL_THROTTLE_POS),
		ABS_LOAD(R.string.OBD_CMD_ABS_LOAD),
		ENGINE_OIL_TEMP(R.string.OBD_CMD_ENGINE_OIL_TEMP),
		AIR_FUEL_RATIO(R.string.OBD_CMD_AIR_FUEL_RATIO),
		WIDEBAND_AIR_FUEL_RATIO(R.string.OBD_CMD_WIDEBAND_AIR_FUEL_RATIO),
		DESCRIBE_PROTOCOL(R.string.OBD_CMD_DESCRIBE_PROTOCOL),
		DESCRIBE_PROTOCOL_NUMBER(R.string.OBD_CMD_DESCRIBE_PROTOCOL_NUMBER),
		IGNITION_MONITOR(R.string.OBD_CMD_IGNITION_MONITOR);

		private final int description;

		CommandDescriptions(int description) {
			this.description = description;
		}

		private int getValue(){
			return description;
		}

		/**
		 * Returns the localized string of the constant whose name matches, or the given name
		 * itself when none does, so an unknown command is shown by its id.
		 */
		public static String getValueByCommandName(Context context, String commandName) {
			for (CommandDescriptions command : CommandDescriptions.values()) {
				if (command.name().equals(commandName)) {
					return context.getString(command.getValue());
				}
			}
			return commandName;
		}
	}
}
