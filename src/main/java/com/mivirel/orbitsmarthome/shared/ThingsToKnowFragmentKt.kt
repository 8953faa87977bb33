/*
 * Decides whether a tip should appear and, if so, slides it into the home container on the back
 * stack. A tip is skipped when its do-not-show flag is set or when it was last dismissed within
 * the day gap.
 */
@file:JvmName("ThingsToKnowFragmentKt")

package com.mivirel.orbitsmarthome.shared

import androidx.fragment.app.FragmentActivity
import com.mivirel.orbitsmarthome.R
import org.joda.time.DateTime

fun ThingsToKnowFragment.show(fragmentActivity: FragmentActivity, dayGapBetweenShows: Int = ThingsToKnowFragment.THINGS_TO_KNOW_PAST_DEFAULT_DAY_GAP) {
    this.arguments?.let { bundle ->
        // we can use this bundle argument to determine which tip we are looking at
        // tips might have different behavior so we show on case by case basis
        val tipType = bundle.getSerializable(ThingsToKnowFragment.THINGS_TO_KNOW_TIP_TYPE) as ThingsToKnowFragment.ThingToKnowTipState
        val hasAlreadyReadTip = PreferenceUtils.getBoolean(fragmentActivity, tipType.name, false)
        // A tip that was never dismissed defaults to the epoch, so it always passes the date test.
        val lastShownDate = PreferenceUtils.getDate(fragmentActivity, tipType.name + ThingsToKnowFragment.THINGS_TO_KNOW_LAST_SHOWN_DATE, DateTime(0))
        // With a gap of 7, a tip dismissed 3 days ago is not before now minus 7 days, so it is
        // skipped.
        val shouldShowTip = lastShownDate.isBefore(DateTime.now().minusDays(dayGapBetweenShows))
        if(hasAlreadyReadTip || !shouldShowTip) return

    }
    val transaction = fragmentActivity.supportFragmentManager.beginTransaction()

    transaction.setCustomAnimations(
        R.anim.slide_in_bottom,
        R.anim.slide_out_bottom,
        R.anim.slide_in_bottom,
        R.anim.slide_out_bottom
    )

    transaction.add(
        R.id.home_frame_layout,
        this,
        ThingsToKnowFragment.THINGS_TO_KNOW_FRAG_TAG
    )
    transaction.addToBackStack(ThingsToKnowFragment.THINGS_TO_KNOW_FRAG_TAG)
    transaction.commitAllowingStateLoss()
}
