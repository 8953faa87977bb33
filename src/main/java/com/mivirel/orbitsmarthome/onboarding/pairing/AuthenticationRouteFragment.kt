package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAuthenticationRouteBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants.ServerState
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Entry screen for choosing between creating an account and logging in. On alpha builds it also
 * overlays a server picker on the activity.
 */
class AuthenticationRouteFragment : OrbitFragment(R.layout.fragment_authentication_route) {

    private val binding by viewBinding(FragmentAuthenticationRouteBinding::bind)

    private var mDebugView: View? = null

    private var mOnAuthenticationRouteChosenListener: OnAuthenticationRouteChosenListener? = null

    interface OnAuthenticationRouteChosenListener {
        fun onAuthenticationRouteChosen(routeChosen: AuthenticationRoute)
    }

    /**
     * Called when a fragment is first attached to its context.
     * [.onCreate] will be called after this.
     *
     * @param context The context the fragment is attached to; must implement [OnAuthenticationRouteChosenListener].
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Try to connect
        mOnAuthenticationRouteChosenListener = try {
            context as OnAuthenticationRouteChosenListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnAuthenticationRouteChosenListener")
        }

        //If the user is already logged in, we skip over and simply say they have picked the 'existing user' option.
        if (Model.getInstance().isUserLoggedIn(context)) {
            mOnAuthenticationRouteChosenListener?.onAuthenticationRouteChosen(AuthenticationRoute.EXISTING_ACCOUNT)
        }
    }

    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after [.onDestroy].
     */
    override fun onDetach() {
        // After this, routeChosen does nothing because the listener is gone.
        mOnAuthenticationRouteChosenListener = null
        super.onDetach()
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

        binding.createAccountRouteButton.setOnClickListener {
            routeChosen(AuthenticationRoute.CREATE_ACCOUNT)
        }
        binding.loginRouteButton.setOnClickListener {
            routeChosen(AuthenticationRoute.LOGIN_ACCOUNT)
        }
        loadDebugView()
    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after [.onStop] and before [.onDestroy].  It is called
     * *regardless* of whether [.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The debug panel lives in the activity's layout, not in this fragment's view. It is not
        // removed with the view and has to be taken out explicitly.
        unloadDebugView()
    }

    private fun routeChosen(route: AuthenticationRoute) {
        mOnAuthenticationRouteChosenListener?.onAuthenticationRouteChosen(route)
    }

    private fun loadDebugView() {
        //If we are in alpha, add the buttons for changing the server.
        if (!Utilities.isAlpha()) {
            return
        }
        // Removes any earlier panel first, so a recreated view does not stack a second panel.
        unloadDebugView()
        val activity = requireActivity()
        if (!isFragmentActive(activity)) {
            return
        }
        // Padding of 10dp in pixels. For example, at a display density of 3.0 this gives 30px.
        val density = Utilities.convertToPx(activity, 10f, TypedValue.COMPLEX_UNIT_DIP).toInt()
        val containerLL = LinearLayout(activity)
        // ARGB value: black at alpha 0x40, about 25% opacity.
        containerLL.setBackgroundColor(0x40000000)
        containerLL.orientation = LinearLayout.VERTICAL
        containerLL.setPadding(density, density, density, density)
        containerLL.gravity = Gravity.CENTER

        val useProduction = RadioButton(activity)
        // Button ids are ServerState ordinals so that radioGroup.check(currentServerURL.ordinal)
        // selects the matching button.
        useProduction.id = ServerState.PRODUCTION.ordinal
        useProduction.text = "Use Production Server"
        // Acts only when the button becomes checked. The radioGroup.check call below also triggers
        // this, so the current server is set again when the panel loads.
        useProduction.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                NetworkConstants.setURL(useProduction.context, ServerState.PRODUCTION)
            }
        }
        val useStaging = RadioButton(activity)
        useStaging.id = ServerState.STAGING.ordinal
        useStaging.text = "Use Staging Server"
        useStaging.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                NetworkConstants.setURL(useStaging.context, ServerState.STAGING)
            }
        }
        val useAlpha = RadioButton(activity)
        useAlpha.id = ServerState.ALPHA.ordinal
        useAlpha.text = "Use Alpha Server"
        useAlpha.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                NetworkConstants.setURL(useAlpha.context, ServerState.ALPHA)
            }
        }
        val radioGroup = RadioGroup(context)
        radioGroup.orientation = LinearLayout.VERTICAL
        radioGroup.addView(useProduction)
        radioGroup.addView(useStaging)
        radioGroup.addView(useAlpha)
        val currentServerURL = NetworkConstants.currentServerURL
        // With no current server, no button is preselected.
        if (currentServerURL != null) {
            radioGroup.check(currentServerURL.ordinal)
        }
        containerLL.addView(radioGroup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val activityView = activity.findViewById<FrameLayout>(R.id.onboarding_frame_full)
        // Expects the parent of onboarding_frame_full to be a RelativeLayout; any other parent
        // makes this cast throw.
        val layout = activityView.parent as RelativeLayout
        val clp = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Pins the panel to the bottom-left, drawn over the activity content.
        clp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        clp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layout.addView(containerLL, clp)
        // Kept so that unloadDebugView can find the panel again.
        mDebugView = containerLL
    }

    /**
     * Does nothing if the panel was never added or has already been removed.
     */
    private fun unloadDebugView() {
        (mDebugView?.parent as? ViewGroup)?.removeView(mDebugView)
    }

    /**
     * EXISTING_ACCOUNT is sent only automatically, from onAttach. The buttons send the other two
     * values.
     */
    enum class AuthenticationRoute {
        EXISTING_ACCOUNT, CREATE_ACCOUNT, LOGIN_ACCOUNT
    }

    companion object {
        @JvmStatic
        fun newInstance(): AuthenticationRouteFragment {
            return AuthenticationRouteFragment()
        }
    }
}
