/*
 * Supplies the pager's pages: position 0 gets a calculation fragment and position 1 a tariff
 * fragment, both sharing the given presenter, and any later position gets an order info fragment.
 */
package ru.zenrenix.www.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class TaximeterPagerAdapter(fm: FragmentManager, itemsCount: Int, basePresenter: TaximeterPresenter?) :
        FragmentPagerAdapter(fm) {
    private var itemCount: Int = itemsCount
    private var presenter: TaximeterPresenter? = basePresenter

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return TaximeterCalcFragment(presenter)
            1 -> return TaximeterTariffFragment(presenter)
            else -> return OrderInfoFragment()
        }
    }

    /**
     * The count is fixed at construction, so a count of 2 shows no order info page.
     */
    override fun getCount(): Int {
        return itemCount
    }


    /**
     * Marks every page as changed, so notifyDataSetChanged re-instantiates all of them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
