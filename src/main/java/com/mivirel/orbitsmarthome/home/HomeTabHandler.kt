package com.mivirel.orbitsmarthome.home

import android.os.Bundle

/**
 * Implemented by the activities that host HomeTabsFragment. The tabs fragment stores the fetched
 * "For you" cards here, and ForYouFragment reads them back when its view is created.
 */
interface HomeTabHandler {
    var forYouFragmentArguments: Bundle?
}
