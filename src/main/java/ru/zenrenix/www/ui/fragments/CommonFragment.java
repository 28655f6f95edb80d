/*
 * Provides a base fragment that logs its lifecycle and keeps a handle to its child fragment
 * manager. It offers view helpers that look up a view by id in the inflated layout and set its
 * text, visibility, checked or enabled state, or click listener. Every id-based helper does
 * nothing while getView() is null, before the view is created or after it is destroyed. A back-key
 * press goes either to a registered BackKeyListener or to the child fragment last placed with
 * replaceFragment.
 */
package ru.zenrenix.www.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public abstract class CommonFragment extends Fragment implements View.OnClickListener, UpdateListener {

    /**
     * The child last placed by replaceFragment, or null if none was placed;
     * backKeyDownCurrentFragment delegates to it.
     */
    private CommonFragment currentFragment = null;
    /**
     * Re-read from getChildFragmentManager() in onCreate, onAttach and onResume, and nulled in
     * onDetach; replaceFragment needs it non-null.
     */
    protected FragmentManager myFragmentManager;
    private CommonFragment.BackKeyListener backKeyListener = null;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("onCreate " + this.getClass());
        super.onCreate(savedInstanceState);
        myFragmentManager = getChildFragmentManager();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
    }

    public void setBackKeyListener(CommonFragment.BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        myFragmentManager = getChildFragmentManager();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myFragmentManager = getChildFragmentManager();
        Logger.info("onAttach " + this.getClass());
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info("onDetach " + this.getClass());
        // From here until the next onAttach, replaceFragment cannot be used because it
        // dereferences this field.
        myFragmentManager = null;
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("onDestroy " + this.getClass());
    }

    /**
     * Returns false when no child has been placed, otherwise the child's own backKeyDown result,
     * which in turn comes from that child's listener.
     */
    protected boolean backKeyDownCurrentFragment() {
        return currentFragment != null && currentFragment.backKeyDown();
    }

    /**
     * Returns false, meaning the press was not consumed, when no listener is registered.
     */
    public boolean backKeyDown() {
        return backKeyListener != null && backKeyListener.backKeyDown();
    }

    protected void setViewVisibility(int viewId, boolean visible) {
        if (getView() != null) {
            setViewVisibility(getView().findViewById(viewId), visible);
        }
    }

    protected void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setCheckBoxChecked(int viewId, boolean checked) {
        if (getView() != null) {
            View view = getView().findViewById(viewId);
            // An id that is missing or belongs to a non-CheckBox view is silently ignored.
            if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(checked);
            }
        }
    }

    protected void setTextInTextView(int viewId, @StringRes int resId) {
        setTextInTextView(viewId, getString(resId));
    }

    protected void setTextInTextView(int viewId, String text) {
        if (getView() != null) {
            setTextInTextView(getView().findViewById(viewId), text);
        }
    }

    protected void setTextInTextView(View view, String text) {
        // The instanceof test also rejects null, so a failed findViewById is ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    protected void setTextOrGoneInTextView(int viewId, String text) {
        if (getView() != null) {
            View view = getView().findViewById(viewId);
            if (view instanceof TextView) {
                // The view is hidden when Utils.isEmpty(text) holds, but the text is still
                // assigned in both cases.
                view.setVisibility(Utils.isEmpty(text) ? View.GONE : View.VISIBLE);
                ((TextView) view).setText(text);
            }
        }
    }

    protected void setViewEnabled(int viewId, boolean isEnabled) {
        if (getView() != null) {
            View view = getView().findViewById(viewId);
            if (view != null) {
                view.setEnabled(isEnabled);
            }
        }
    }

    /**
     * The CharSequence overload passes styled text through to setText unchanged, unlike the String
     * overload.
     */
    protected void setTextInTextView(int viewId, CharSequence text) {
        if (getView() != null) {
            View view = getView().findViewById(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    protected void setTextInTextView(View view, Spannable text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    protected void setOnClickListenerInViewById(int viewId) {
        View view = null;
        if (getView() != null) {
            view = getView().findViewById(viewId);
        }
        if (view != null) {
            // Clicks go to this fragment's onClick, which is empty here, so subclasses must
            // override it to react.
            view.setOnClickListener(this);
        }
    }

    protected void replaceFragment(int containerViewId, CommonFragment fragment, String fragmentTag) {
        FragmentTransaction transaction = myFragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, fragmentTag);
        // commitAllowingStateLoss lets the replace run even after the host state was saved, at the
        // cost that the change may be missing after a restore.
        transaction.commitAllowingStateLoss();
        // Recorded right away, although the transaction itself runs asynchronously.
        currentFragment = fragment;
    }

    /**
     * Implemented by whoever handles the back key for this fragment; returning true means the
     * press was consumed.
     */
    public interface BackKeyListener {
        boolean backKeyDown();
    }
}
