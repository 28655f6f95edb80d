/*
 * Shows either a single action button or a plain text message, depending on the last setButton or
 * setText call. The setters only store the values; update turns them into views, and onViewCreated
 * calls update for the first time. A subscription to Core.getSystemMessage re-enables the button
 * on each system message, for example after a click handler has disabled it.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.SimpleButton;

public class OneButtonFragment extends CommonFragment implements UpdateListener {

    private SimpleButton button;
    private TextView text;
    private View.OnClickListener onClickListener = null;
    private String viewText = "";
    private int drawable = 0;

    /**
     * The subscription starts when the fragment is constructed, before any view exists, and lasts
     * until onDestroy.
     */
    private Disposable enableButtonDisposable = Core.getSystemMessage()
            .subscribe(system -> button.setEnabled(true),
                    error -> Logger.error("getSystemMessage" + error.getMessage()));

    /**
     * The stored values take effect at the next update call. Setting them after the view exists
     * does not redraw anything on its own.
     */
    public void setButton(String text, int drawable, View.OnClickListener onClickListener) {
        this.viewText = text;
        this.drawable = drawable;
        this.onClickListener = onClickListener;
    }

    /**
     * Clearing the listener is what makes update choose text mode, and drawable is reset because
     * no button will be drawn.
     */
    public void setText(String text) {
        this.viewText = text;
        this.drawable = 0;
        this.onClickListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        button = view.findViewById(R.id.button);
        text = view.findViewById(R.id.tv_text);

        // This draws whatever mode the setters chose before the view existed.
        update();
    }

    @Override
    public void update() {
        if (onClickListener != null) {
            // A non-null listener selects button mode. With setButton("Go", d, l) the button reads
            // " Go ", uses background d, is visible, and the text view is hidden.
            button.setText(" " + viewText + " ");
            button.setEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getContext() != null && getContext().getResources() != null)
                    button.setBackground(getContext().getResources().getDrawable(drawable, getContext().getTheme()));
            } else {
                button.setBackgroundResource(drawable);
            }
            button.setOnClickListener(onClickListener);
            button.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else {
            text.setText(viewText);
            button.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
        }

        // The text size is applied in both modes, even when the button is hidden.
        if (getContext() != null && getContext().getResources() != null)
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(Preferences.getSingleDescriptionTextSize()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The system-message subscription is disposed only here, not on pause, so it stays active
        // while the fragment is paused.
        if (enableButtonDisposable != null) enableButtonDisposable.dispose();
    }
}
