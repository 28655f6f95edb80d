/*
 * Text view that shows the crew's current state, tinted by the kind of state, and opens
 * SetCrewStateAct when tapped. subscribe registers it with CrewStates through
 * setUpdateCrewStateListener, and unSubscribe passes null there. update clears the text and
 * background for a null state. Otherwise it shows the state name after a label and picks green,
 * yellow or red.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ru.zenrenix.www.CrewStates;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.ui.SetCrewStateAct;

/**
 * Строка текущего состояния экипажа в главном окне; нажатие открывает выбор состояния
 */
public class StateView extends AppCompatTextView implements CrewStates.UpdateCrewStateListener {

    public StateView(Context context) {
        super(context);
        init();
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here, so views built in code and from XML get the same centering,
     * white text and tap action.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        setOnClickListener(v -> SetCrewStateAct.show(getContext()));
    }

    public void subscribe() {
        CrewStates.setUpdateCrewStateListener(this);
    }

    public void unSubscribe() {
        CrewStates.setUpdateCrewStateListener(null);
    }

    @Override
    public void update(CrewState crewState) {
        if (crewState == null) {
            setText("");
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            return;
        }
        setText(getContext().getString(R.string.s_state) + " " + crewState.name);
        int color;
        // Waiting gives green and on-order gives yellow. Every other system state, including
        // unknown values, gives red.
        switch (crewState.systemState) {
            case CrewState.SYSTEM_STATE_WAITING:
                color = R.color.c_translucent_green;
                break;
            case CrewState.SYSTEM_STATE_ON_ORDER:
                color = R.color.c_translucent_yelloo;
                break;
            default:
                color = R.color.c_translucent_red;
                break;
        }
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }
}
