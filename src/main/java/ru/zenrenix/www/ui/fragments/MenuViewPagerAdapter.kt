/*
 * Supplies the menu pager's pages: position 0 gets a new MenuProfileFragment, every other position
 * a MenuStateFragment, and itemCount sets the page count.
 */
package ru.zenrenix.www.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MenuViewPagerAdapter(fm: FragmentManager, var itemCount: Int) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> MenuProfileFragment()
            else -> MenuStateFragment()
        }
    }

    override fun getCount() = itemCount

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
