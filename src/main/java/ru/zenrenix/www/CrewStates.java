/*
 * Keeps the process-wide crew-state list and the current state id in static fields, saving the
 * list to a serialized file and its version in Preferences. setCrewStatesAndVersion and
 * setCurCrewState both push the current state and the selectable states to the two listeners.
 * Change requests go out through Network and leave the local id as it is; only setCurCrewState
 * changes it.
 */
package ru.zenrenix.www;

import java.util.ArrayList;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class CrewStates {
	public interface UpdateCrewStateListener {
		void update(CrewState crewState);
	}
	public interface UpdateCrewStateListListener {
		void update(ArrayList<CrewState> crewStates);
	}

	private static UpdateCrewStateListener updateCrewStateListener;
	private static UpdateCrewStateListListener updateCrewStateListListener;
	private static final String CREW_STATES_VERSION = "crewStatesVersion";
	private static final String FILE_NAME_CREW_STATES = "CrewStates.dat";

	private static ArrayList<CrewState> crewStates = new ArrayList<>();
	/**
	 * Starts at 0; while no state has this id, getCurrentCrewState returns null and
	 * getCurrentCrewSystemState returns -1.
	 */
	private static int curCrewState = 0;

	public static int getVersion() {
		return Preferences.getInt(CREW_STATES_VERSION, 0);
	}

	private static void setVersion(int version) {
		Preferences.setValue(CREW_STATES_VERSION, version);
	}

	public static void setCrewStatesAndVersion(ArrayList<CrewState> crewStates, int version) {
		// Copied so later changes to the caller's list do not alter the stored one; the version is
		// written before saving so a failed save can reset it to 0.
		CrewStates.crewStates = new ArrayList<>(crewStates);
		setVersion(version);
		save();
		if (updateCrewStateListener != null)
			updateCrewStateListener.update(getCurrentCrewState());
		if (updateCrewStateListListener != null)
			updateCrewStateListListener.update(getAvailableCrewStates());
	}

	public static ArrayList<CrewState> getAvailableCrewStates() {
		ArrayList<CrewState> curCrewStates = new ArrayList<>();
		for (int i = 0; i < crewStates.size(); i++) {
			// Only states marked canSet and different from the current one are offered, e.g. ids
			// 1, 2, 3 all settable with current 2 gives [1, 3].
			if(crewStates.get(i).canSet && curCrewState != crewStates.get(i).id)
				curCrewStates.add(crewStates.get(i));
		}
		return curCrewStates;
	}

	public static boolean isCurrentStateNotAvail(){
		return getCurrentCrewSystemState() == 1;
	}

	public static boolean isCurrentStateOnOrder(){
		return getCurrentCrewSystemState() == 2;
	}

	/**
	 * Among states with system state 3, one whose name equals the localized home string wins, else
	 * the first found; e.g. ids 5 then 7 with only 7 matching gives 7, and no such state gives 0.
	 */
	private static int getReturnHomeState() {
		int result = 0;
		for (CrewState crewState : crewStates) {
			if (crewState.systemState == 3) {
				if (result == 0)
					result = crewState.id;
				if (crewState.name.equals(Core.getString(R.string.s_home_state_name)))
					return crewState.id;
			}
		}
		return result;
	}

	public static int getCurrentCrewSystemState() {
		CrewState state = getCurrentCrewState();
		return state == null ? -1 : state.systemState;
	}

	static CrewState getCurrentCrewState() {
		return getCrewState(curCrewState);
	}

	public static CrewState getCrewState(int crewState) {
		for (CrewState state : crewStates)
			if (state.id == crewState)
				return state;
		return null;
	}

	public static void setCurCrewState(int curCrewState) {
		CrewStates.curCrewState = curCrewState;
		if(ShiftManager.getOnShift()) {
			Core.updateHomeAndParking(false);
			Core.updateParkingSubject.onNext(true);
		}
		if(updateCrewStateListener != null) updateCrewStateListener.update(getCurrentCrewState());
		if(updateCrewStateListListener != null) updateCrewStateListListener.update(getAvailableCrewStates());
	}

	public static void sendCrewState(int curCrewState) {
		Network.getInstance().sendSetCrewState(curCrewState);
	}

	public static void sendCrewStateReturnHome() {
		int state = getReturnHomeState();
		// 0 means no candidate, and sending the already current state is skipped.
		if (state > 0 && state!=curCrewState)
			Network.getInstance().sendSetCrewState(state);
	}

    /**
     * Only one listener is kept: a new one replaces the old, null clears it, and a non-null
     * listener is called at once with the current state.
     */
    public static void setUpdateCrewStateListener(UpdateCrewStateListener updateCrewStateListener) {
        CrewStates.updateCrewStateListener = updateCrewStateListener;
        if (updateCrewStateListener != null) updateCrewStateListener.update(getCurrentCrewState());
    }

	public static void setUpdateCrewStateListListener(UpdateCrewStateListListener updateCrewStateListListener) {
		CrewStates.updateCrewStateListListener = updateCrewStateListListener;
		if (updateCrewStateListListener != null)
			updateCrewStateListListener.update(getAvailableCrewStates());
	}

	/**
	 * A missing file or failed read resets the stored version to 0 and leaves the in-memory list
	 * unchanged.
	 */
	public static void load() {
		try {
			Object fileCrewStates = Utils.loadFileBySerializable(FILE_NAME_CREW_STATES);
			if (fileCrewStates != null)
				crewStates = ((TMDriverClasses.PreservingClassCrewState) fileCrewStates).crewStates;
			else
				setVersion(0);
		} catch (Exception e) {
			Logger.error(e);
			setVersion(0);
		}
	}

	private static void save() {
		try {
			Utils.saveFileBySerializable(FILE_NAME_CREW_STATES, new TMDriverClasses.PreservingClassCrewState(crewStates));
		} catch (Exception e) {
			Logger.error(e);
			setVersion(0);
		}
	}
}
