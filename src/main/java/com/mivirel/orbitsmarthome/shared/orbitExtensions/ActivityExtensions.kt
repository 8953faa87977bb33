package com.mivirel.orbitsmarthome.shared.orbitExtensions

import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.mivirel.orbitsmarthome.R
import kotlin.LazyThreadSafetyMode

/**
 * Show fragment with slide in animation.
 *
 * @param resId the view id to add the Fragment to
 * @param fragment the fragment the will be added to [resId].
 * @param tag tag for this fragment transaction.
 * @param addToBackStack `true` to add to the back stack, `false` otherwise.
 * @param allowStateLoss `true` to allow state loss, `false` otherwise.
 */
fun AppCompatActivity.showFragmentSlide(resId: Int, fragment: Fragment, tag: String? = null, addToBackStack: Boolean = false, allowStateLoss: Boolean = false) {
    // The four animations are enter, exit, pop enter and pop exit. The pop pair runs only when
    // this entry is popped from the back stack.
    val transaction = supportFragmentManager.beginTransaction()
        .setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
        .replace(resId, fragment, tag)
    if (addToBackStack) {
        // The tag also names the back-stack entry, so it can be popped by name. A null tag gives
        // an unnamed entry.
        transaction.addToBackStack(tag)
    }
    if (allowStateLoss) {
        // Lets the commit run after the activity saved its state, but the change is lost if that
        // state is restored.
        transaction.commitAllowingStateLoss()
    } else {
        // commit() throws if called after the activity saved its state.
        transaction.commit()
    }
}

/**
 * Show fragment with fade animation.
 *
 * @param resId the view id to add the Fragment to
 * @param fragment the fragment the will be added to [resId].
 * @param tag tag for this fragment transaction.
 * @param addToBackStack `true` to add to the back stack, `false` otherwise.
 */
fun AppCompatActivity.showFragmentFade(resId: Int, fragment: Fragment, tag: String? = null, addToBackStack: Boolean = false) {
    val transaction = supportFragmentManager.beginTransaction()
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .replace(resId, fragment, tag)
    if (addToBackStack) {
        transaction.addToBackStack(tag)
    }
    // Always a plain commit, so this must run before the activity saves its state.
    transaction.commit()
}

/**
 * Show toast
 *
 * @param message Message text resource
 */
fun AppCompatActivity.showToast(@StringRes message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * Show toast
 *
 * @param message Message text
 */
fun AppCompatActivity.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * An extension method that returns a lazy of type [T] which is a [ViewBinding] reference.
 *
 * @param bindingInflater reference that will inflate the current [ViewBinding] instance.
 * @return [ViewBinding] instance.
 */
fun <T: ViewBinding> AppCompatActivity.viewBinding(bindingInflater: (LayoutInflater) -> T) = lazy(
    mode = LazyThreadSafetyMode.NONE
) {
    // The inflater is read on first access, not at declaration. NONE mode means the first access
    // must be on the main thread.
    bindingInflater.invoke(layoutInflater)
}
