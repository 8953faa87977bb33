package com.mivirel.orbitsmarthome.shared.orbitExtensions

/**
 * Identifies the direction used for an animation
 *  LEFT indicates moving left when hiding or coming from the left when showing
 *  RIGHT indicates moving right when hiding or coming from the right when showing
 *  UP indicates moving up when hiding or coming from the top when showing
 *  DOWN indicates moving down when hiding or coming from the bottom when showing
 *  RESIZE indicates expanding/shrinking the view instead of translation motion
 *  FADE indicates fading the view between transparent and opaque (no size/location changes)
 */
enum class AnimationDirection {
    /**
     * Both animateHide and animateShow branch on every value, so a new constant needs a case in
     * each.
     */
    LEFT, RIGHT, UP, DOWN, RESIZE, FADE
}
