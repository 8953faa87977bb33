/*
 * Shows the screen for a timer that is not connected, with a yes and a no choice. Yes is passed on
 * to the host activity through the listener it is required to implement. No shows an alert dialog
 * whose OK button opens HomeActivity and closes the current activity. The listener reference lives
 * only between onAttach and onDetach, so a click after detach does nothing.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentTimerNotConnectedBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

class TimerNotConnectedFragment : OrbitFragment(R.layout.fragment_timer_not_connected), OnClickListener {
  private val binding by viewBinding(FragmentTimerNotConnectedBinding::bind)

  private var mConnectToWiFiChosenListener: OnConnectToWiFiChosenListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host activity must implement the interface, or attaching fails with a ClassCastException
    // whose message names the context.
    mConnectToWiFiChosenListener = try {
      context as OnConnectToWiFiChosenListener
    } catch (e: ClassCastException) {
      throw ClassCastException("$context must implement OnConnectToWiFiChosenListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Dropping the reference means the fragment does not keep the activity after detach, and the
    // safe call in onClick then does nothing.
    mConnectToWiFiChosenListener = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.connectedDeviceYes.setOnClickListener(this)
    binding.connectedDeviceNo.setOnClickListener(this)
  }

  /**
   * Both buttons share this listener and are told apart by view id; any other id falls through
   * with no effect.
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.connected_device_yes -> {
        mConnectToWiFiChosenListener?.onConnectToWiFiChosen()
      }
      R.id.connected_device_no -> {
        //show an alert dialog and bring the user to the home page
        val builder = OrbitAlertDialogBuilder(requireActivity(), "Pairing", "Info", "no_connect")
        builder.setMessage(R.string.decline_wifi_setup_text)
        builder.addButton(R.string.okay, object: OnClickListener {
          override fun onClick(view: View) {
            // Starts HomeActivity and then finishes the hosting activity, which leaves the pairing
            // screens.
            val intent = Intent(activity, HomeActivity::class.java)
            startActivity(intent)
            activity?.finish()
          }
        })
        builder.show()
      }
    }
  }

  interface OnConnectToWiFiChosenListener {
    //Fragment attached to an activity should implement this
    fun onConnectToWiFiChosen()
  }

  companion object {
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TimerNotConnectedFragment.
     */
    @JvmStatic
    fun newInstance(): Fragment {
      // An empty arguments Bundle is attached, so arguments is not null even though no values are
      // passed.
      return TimerNotConnectedFragment().apply {
        arguments = Bundle()
      }
    }
  }
}
