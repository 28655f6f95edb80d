/*
 * Pages the bill screens: position 0 gives the sum page, 1 gives the detail page, and any other
 * position gives the QR page. The page count is read from the mutable itemCount field.
 */
package ru.zenrenix.www.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BillPagerAdapter internal constructor(fm : FragmentManager, private val itemsCount: Int)
    : FragmentPagerAdapter(fm) {

    var itemCount: Int = itemsCount

    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> BillSumFragment()
            1 -> BillDetailFragment()
            else -> BillQRFragment()
        }
    }

    override fun getCount(): Int {
        return itemCount
    }

    /**
     * POSITION_NONE makes the pager drop every page on notifyDataSetChanged, so a change to
     * itemCount rebuilds the pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
