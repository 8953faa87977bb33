package com.mivirel.orbitsmarthome.shared

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that binds the fragment's view with [bindingInflater] on first access. The
 * binding is released when the fragment's view is destroyed, after [onDestroyView] has been given
 * it, and made again for the next view.
 *
 * @param bindingInflater reference that binds the fragment's view, such as `XBinding::bind`.
 * @return [ViewBinding] delegate, readable between onViewCreated and onDestroyView.
 */
fun <T : ViewBinding> Fragment.viewBinding(
    bindingInflater: (View) -> T,
    onDestroyView: ((T) -> Unit)? = null
): ReadOnlyProperty<Fragment, T> = FragmentViewBindingDelegate(this, bindingInflater, onDestroyView)

class FragmentViewBindingDelegate<T : ViewBinding>(
    private val fragment: Fragment,
    private val bindingInflater: (View) -> T,
    private val onDestroyView: ((T) -> Unit)?
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // requireView throws outside the view's lifetime, so a binding is only made for a live view.
        val view = fragment.requireView()
        // A binding is kept only for the view it was made from.
        binding?.takeIf { it.root === view }?.let { return it }
        val newBinding = bindingInflater(view)
        binding = newBinding
        fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                onDestroyView?.invoke(newBinding)
                if (binding === newBinding) binding = null
            }
        })
        return newBinding
    }
}
