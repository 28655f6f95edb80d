/*
 * Shows the crew-state list and the shift start/stop button, and keeps both in step with the
 * current shift and the authorisation state. While the fragment is resumed it subscribes to
 * ShiftManager.updateCurrentShiftSubject, and each emitted Boolean redraws the button and shows or
 * hides the list. It also registers a listener so that CrewStates can push new state lists. Both
 * hooks are attached in onResume and detached in onPause, so no updates reach the views while the
 * fragment is paused.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.CrewStates;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.view.MenuStateList;
import ru.zenrenix.www.view.SimpleButton;

public class MenuStateFragment extends CommonFragment{

    private MenuStateList menuStateList;
    private SimpleButton simpleButton;
    /**
     * Non-null only while a shift subscription is live. initSubscribes uses that to avoid
     * subscribing twice.
     */
    private Disposable updateShiftButtonDisp;


    /**
     * Called by CrewStates with a fresh list. Each call re-enables the list only when auth
     * succeeded and Core.isTMDisconnected() is false, which undoes the disable done by the item
     * click below.
     */
    private final CrewStates.UpdateCrewStateListListener updateCrewStateListListener = new CrewStates.UpdateCrewStateListListener() {
        @Override
        public void update(ArrayList<CrewState> list) {
            if (menuStateList != null) {
                menuStateList.setEnabled(Core.getSuccessAuth() && !Core.isTMDisconnected());
                // Clicking an item disables the whole list at once, so a second state cannot be
                // sent before the next list update re-enables it.
                menuStateList.setList(list, view -> {
                    if (menuStateList != null)
                        menuStateList.setEnabled(false);
                    // Each item view's tag must hold its CrewState; the id of that state is what
                    // gets sent.
                    CrewStates.sendCrewState(((CrewState) view.getTag()).id);
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_state, container, false);
    }

    @Override
    public void update() {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        menuStateList = view.findViewById(R.id.crew_state_list);
        simpleButton = view.findViewById(R.id.shiftButton);

        // The button text size comes from a dimension resource chosen by Preferences and is
        // applied in pixels, so the dimension is used unscaled.
        if (getContext() != null && getContext().getResources() != null)
            simpleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(Preferences.getSingleDescriptionTextSize()));
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
        // Subscribing here and detaching in onPause ties shift updates to the visible lifetime of
        // the fragment.
        initSubscribes();
        // зарегистрировать листенер
        CrewStates.setUpdateCrewStateListListener(updateCrewStateListListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        disposeSubscribes();
        // отключить updateCrewStateListListener
        CrewStates.setUpdateCrewStateListListener(null);
    }

    /**
     * Redraws the button from the shift flag: true means a shift is running, so the label is
     * "stop" with a red background and the state list is shown; false means "start", blue, and the
     * list is hidden. Without successful auth the neutral background is used whatever the flag.
     */
    private void updateShiftButton(Boolean currentShift) {
        if (simpleButton != null && getContext() != null) {

            String text = getString(currentShift ? R.string.menu_stop_shift : R.string.menu_start_shift);
            simpleButton.setText(text.toUpperCase());
            int drawable = R.drawable.sel_rounding_button;
            if (Core.getSuccessAuth()) {
                drawable = currentShift
                        ? R.drawable.sel_rounding_button_red
                        : R.drawable.sel_rounding_button_blue;
            }

            if (menuStateList != null)
                menuStateList.setVisibility(!currentShift? View.GONE : View.VISIBLE);

            // This re-enables the button after the click handler below disabled it, once the next
            // shift value arrives.
            simpleButton.setEnabled(Core.getSuccessAuth() && !Core.isTMDisconnected());
            // ShiftManager can hide the button entirely, but the text, background and listener are
            // still set so it is ready if it is shown later.
            simpleButton.setVisibility(ShiftManager.isVisibleStartFinish() ? View.VISIBLE : View.GONE);

            // The getDrawable overload that takes a Theme exists only from API 21, so older
            // devices fall back to setting the resource id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getContext() != null && getContext().getResources() != null)
                    simpleButton.setBackground(getContext().getResources().getDrawable(drawable, getContext().getTheme()));
            } else {
                simpleButton.setBackgroundResource(drawable);
            }

            // While an order exists the shift cannot be changed: a toast is shown and the button
            // stays enabled. Otherwise the click either ends the shift or starts the pre-start
            // network step. The button is disabled until the next emission redraws it.
            simpleButton.setOnClickListener(v -> {
                if (Core.isExistOrder()) {
                    Core.showToast(R.string.s_shift_off_on_order);
                    return;
                }
                if (currentShift) {
                    ShiftManager.offShift();
                } else {
                    Network.getInstance().prepareBeforeStartShift();
                }
                v.setEnabled(false);
            });
        }
    }

    private void initSubscribes() {
        if (updateShiftButtonDisp == null) {
            // The subject is observed on the main thread because updateShiftButton touches views.
            updateShiftButtonDisp = ShiftManager.updateCurrentShiftSubject
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateShiftButton);
        }
    }

    private void disposeSubscribes() {
        if (updateShiftButtonDisp != null && !updateShiftButtonDisp.isDisposed()) {
            // The field is reset to null so that the next onResume subscribes again.
            updateShiftButtonDisp.dispose();
            updateShiftButtonDisp = null;
        }
    }
}
