/*
 * Shows the confirmation screen after a mesh is created and reports the user's acknowledgement
 * back to the host activity. The activity is cast to the listener in onAttach and released in
 * onDetach, so the next button only reports while the fragment is attached. The toolbar and the
 * click handling are set up in onViewCreated.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentCreationSuccessfulBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class MeshCreationSuccessFragment : OrbitFragment(R.layout.fragment_creation_successful),
    View.OnClickListener {
    companion object {
        fun newInstance() : Fragment {
            return MeshCreationSuccessFragment()
        }
    }

    private val binding by viewBinding(FragmentCreationSuccessfulBinding::bind)
    /**
     * Holds the host activity cast to the callback interface. It is null before onAttach and after
     * onDetach, which is why onClick uses a safe call.
     */
    private var mOnSuccessAcknowledgedListener: MeshCreationSuccessFragment.OnSuccessAcknowledgedListener? = null

    interface OnSuccessAcknowledgedListener {
        fun onMeshCreationSuccessAcknowledged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time with a message naming the host when the activity does not implement
        // the callback, rather than failing later on a click.
        mOnSuccessAcknowledgedListener = try {
            context as MeshCreationSuccessFragment.OnSuccessAcknowledgedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnSuccessAcknowledgedListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.successToolbar.let {
            it.root.setTitle(R.string.mesh_title)
            setupToolbar(it.root)
        }
        // The fragment is its own click listener and dispatches on the view id in onClick.
        binding.nextButton.setOnClickListener(this)
    }

    override fun onDetach() {
        super.onDetach()
        mOnSuccessAcknowledgedListener = null
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_button -> {
                mOnSuccessAcknowledgedListener?.onMeshCreationSuccessAcknowledged()
            }
            else -> {
                // Any view id other than the next button falls back to the activity's back
                // navigation.
                activity?.onBackPressed()
            }
        }
    }
}
