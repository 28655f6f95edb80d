/*
 * Tab holding two pages, profile and crew state, switched by tapping a tab or swiping. The pager
 * adapter is built with the tab count. Two listeners keep the selected tab and the current page in
 * step, and update asks the adapter to refresh.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.zenrenix.www.R;

/**
 * Вкладка "Ещё": профиль водителя с меню (MenuProfilePanel) и состояния экипажа
 */
public class MenuFragment extends CommonFragment {

    private ViewPager viewPager;
    private MenuViewPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout tabLayout = view.findViewById(R.id.menu_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.menu_tab_profile));
        // Reuses the s_state label with every colon removed, so "State:" becomes "State".
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.s_state).replace(":", "")));

        viewPager = view.findViewById(R.id.menu_view_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new MenuViewPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void update() {
        // update can run before onViewCreated has built the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
