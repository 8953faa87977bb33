package com.mivirel.orbitsmarthome.shared.orbitExtensions

import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.AccelerateInterpolator

/**
 * AccelerateInterpolator progress follows t^(2 * factor), so 3 gives t^6: a slow start and a sharp
 * finish.
 */
private const val ACCELERATION_FACTOR = 3.0f
/**
 * Milliseconds animateShow waits before starting; hides start at once.
 */
private const val ANIMATION_DELAY = 300

/**
 * Animates the current view hiding it in the direction of parameter [animationToDirection]
 *
 * @param animationToDirection specifies the direction for this hide animation
 */
fun View?.animateHide(animationToDirection: AnimationDirection)  {
    //if no view, return now
    this ?: return

    //set animation attributes so view is animated in the right location and at the right time
    val animator = this.animate()
        .setStartDelay(0)
        .setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))
        .withEndAction {
            // Alpha is restored so a later non-fade show is not invisible. Translation and scale
            // stay as animated.
            visibility = View.GONE
            alpha = 1.0f
        }

    //based upon direction, set stop point of view
    when(animationToDirection) {
        // Translating by -right puts the right edge at the parent's left edge. With left 20 and
        // right 120, the view spans -100..0.
        AnimationDirection.LEFT -> animator.translationX((-1 * right).toFloat())
        AnimationDirection.RIGHT -> animator.translationX(right.toFloat())
        AnimationDirection.UP -> animator.translationY((-1 * bottom).toFloat())
        AnimationDirection.DOWN -> animator.translationY(bottom.toFloat())
        AnimationDirection.RESIZE -> animator.scaleX(0.0f).scaleY(0.0f)
        AnimationDirection.FADE -> animator.alpha(0.0f)
    }
}

/**
 * Animates the current view showing it from the direction of parameter [animationFromDirection]
 *
 * @param animationFromDirection specifies the starting orientation for this show animation
 */
fun View?.animateShow(animationFromDirection: AnimationDirection, interpolator: TimeInterpolator?) {
    //if no view, return now
    this ?: return

    when(animationFromDirection) {
        AnimationDirection.LEFT -> {
            // Setting x stores translationX = x - left, so animating translationX to 0 returns the
            // view to its layout position.
            x = -1.0f * right
            visibility = View.VISIBLE
            //slide in from left to current position
            animate().setStartDelay(ANIMATION_DELAY.toLong())
                .translationX(0.0f)
                .setInterpolator(interpolator)
        }
        AnimationDirection.RIGHT -> {
            x = 1.0f * right
            visibility = View.VISIBLE
            //slide in from right to current position
            animate().setStartDelay(ANIMATION_DELAY.toLong())
                .translationX(0.0f)
                .setInterpolator(interpolator)
        }
        AnimationDirection.UP -> {
            y = -1.0f * bottom
            visibility = View.VISIBLE
            //slide in from top to current position
            animate().setStartDelay(ANIMATION_DELAY.toLong())
                .translationY(0.0f)
                .setInterpolator(interpolator)
        }
        AnimationDirection.DOWN -> {
            y = 1.0f * bottom
            visibility = View.VISIBLE
            //slide up to current position
            animate().setStartDelay(ANIMATION_DELAY.toLong())
                .translationY(0.0f)
                .setInterpolator(interpolator)
        }
        AnimationDirection.FADE -> {
            alpha = 0.0f
            // Clears a horizontal offset left by a LEFT or RIGHT hide. Vertical offset and scale
            // are not reset.
            translationX = 0.0f
            visibility = View.VISIBLE
            //fade in from transparent to opaque
            animate().setStartDelay(ANIMATION_DELAY.toLong())
                .alpha(1.0f)
                .setInterpolator(interpolator)
        }
        AnimationDirection.RESIZE -> {
            scaleX = 0.0f
            scaleY = 0.0f
            visibility = View.VISIBLE
            //scale up to final size
            animate().setStartDelay(ANIMATION_DELAY.toLong())
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setInterpolator(interpolator)
        }
    }
}
