/*
 * Backs a ViewPager with one inflated layout per page; the page view itself is the key object, so
 * destroyItem removes it and isViewFromObject compares by identity.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of a dialog, one a layout, in the order given.
 */
class DialogPagerAdapter(private val layoutIds: IntArray) : PagerAdapter() {

    override fun getCount(): Int = layoutIds.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With attachToRoot false, inflate returns the page rather than the container, so the
        // addView below attaches it exactly once.
        val page = LayoutInflater.from(container.context).inflate(layoutIds[position], container, false)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }

    override fun isViewFromObject(view: View, page: Any): Boolean = view === page
}
