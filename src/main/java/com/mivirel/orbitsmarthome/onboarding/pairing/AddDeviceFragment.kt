package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAddDeviceBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * First pairing screen, offering three ways to add a device. The host activity must implement
 * OnAddDeviceRouteChosenListener or attaching fails.
 */
class AddDeviceFragment : OrbitFragment(R.layout.fragment_add_device), View.OnClickListener, Toolbar.OnMenuItemClickListener {

    private val binding by viewBinding(FragmentAddDeviceBinding::bind)

    private var mRouteListener: OnAddDeviceRouteChosenListener? = null

    /**
     * Called when a fragment is first attached to its context.
     * [.onCreate] will be called after this.
     *
     * @param context The context the fragment is attached to; must implement [OnAddDeviceRouteChosenListener].
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener fails here, at attach, with a message naming it, rather than
        // having button taps silently ignored later.
        mRouteListener = try {
            context as OnAddDeviceRouteChosenListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnAddDeviceRouteChosenListener.")
        }
    }

    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after [.onDestroy].
     */
    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference means taps arriving after detach do nothing through the safe
        // calls in onClick.
        mRouteListener = null
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.addDeviceButtonNew.setOnClickListener(this)
        binding.addDeviceButtonCode.setOnClickListener(this)
        binding.addDeviceButtonInstalled.setOnClickListener(this)

        setupToolbar(binding.addDeviceToolbar.root, R.string.pairing_add_device_title)
        binding.addDeviceToolbar.root.inflateMenu(R.menu.menu_help)
        binding.addDeviceToolbar.root.setOnMenuItemClickListener(this)
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        // Clicks from any view other than the three buttons are ignored.
        when (v.id) {
            R.id.add_device_button_new -> mRouteListener?.onAddDeviceRouteChosen(AddDeviceRoute.NEW)
            R.id.add_device_button_code -> mRouteListener?.onAddDeviceRouteChosen(AddDeviceRoute.CODE)
            R.id.add_device_button_installed -> mRouteListener?.onAddDeviceRouteChosen(AddDeviceRoute.INSTALLED)
        }
    }

    interface OnAddDeviceRouteChosenListener {
        fun onAddDeviceRouteChosen(chosenRoute: AddDeviceRoute)
    }

    enum class AddDeviceRoute {
        NEW,
        CODE,
        INSTALLED
    }

    /**
     * Called when an item in the toolbar menu is clicked.
     *
     * @param item The menu item that was clicked.
     * @return true if the click was handled here, false otherwise.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Any other menu item returns false so it can be handled elsewhere.
        if (item.itemId == R.id.help_icon_item) {
            showHelp("https://support.vendor.example/en_us/search?q=pairing", R.id.getting_started_help_frame)
            return true
        }

        return false
    }

    companion object {
        @JvmStatic
        fun newInstance(): AddDeviceFragment {
            // The arguments bundle is always empty; nothing is read back from it.
            val args = Bundle()
            val fragment = AddDeviceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
