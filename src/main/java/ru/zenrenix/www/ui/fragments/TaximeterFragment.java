/*
 * Hosts the order taximeter as a three-page ViewPager, and every page's adapter receives this
 * fragment's presenter, so all pages share it. The presenter is created once per fragment
 * instance, attached to the fragment on each view creation and detached in onDestroy. Between
 * onResume and onPause the fragment lends TaximeterData a main-looper Handler and withdraws it on
 * pause. Presenter calls into update() refresh the pages by notifying the adapter.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.TaximeterState;

/**
 * Таксометр заказа: страницы расчёта, тарифа и информации о заказе (TaximeterPagerAdapter).
 */
public class TaximeterFragment extends CommonFragment implements BaseTaximeterContract {

    private ViewPager viewPager;
    private TaximeterPresenter presenter;
    // While set, TaximeterData keeps its second timer running and passes each tick to the pages (updateTaximeterSubject)
    private final Handler updateHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taximeter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter survives view re-creation: it is built only when the fragment has none,
        // then attached again to the new view.
        if (presenter == null) presenter = new TaximeterPresenter();
        presenter.attachTaximeterMain(this);
        viewPager = view.findViewById(R.id.taximeter_pager);
        // The child fragment manager is passed because the pages are fragments nested in this one;
        // 3 is the page count.
        viewPager.setAdapter(new TaximeterPagerAdapter(getChildFragmentManager(), 3, presenter));
    }

    @Override
    public void onResume() {
        super.onResume();
        Core.getTaximeterData().setUpdateTaximeterHandler(updateHandler);
    }

    @Override
    public void onPause() {
        // Withdrawing the handler ends the tick delivery described at the field while the screen
        // is not in front.
        Core.getTaximeterData().setUpdateTaximeterHandler(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.detach();
        super.onDestroy();
    }

    @Override
    public void update() {
        updateView();
    }

    @Override
    public void updateByState(TaximeterState state, boolean visibilityPausingBtn, boolean visibilityStoppingBtn, boolean stoppingMode, boolean startPausing) {
    }

    @Override
    public void updateByTaximeterData(TaximeterItems taximeter) {
    }

    @Override
    public void updateView() {
        // Updates can arrive before onViewCreated has set the pager; in that case nothing is
        // refreshed.
        if (viewPager != null && viewPager.getAdapter() != null)
            viewPager.getAdapter().notifyDataSetChanged();
    }
}
