/*
 * Shows a dialog that lists, by name, the timers from Model's default program groups whose type
 * equals the prefix argument. Tapping a row passes that timer object to
 * Model.addProgramsIfNecessary for the active device, calls the dismiss listener and closes the
 * dialog. The None button only closes it. Create instances through newInstance so that the prefix
 * argument is set.
 */
package com.mivirel.orbitsmarthome.onboarding

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderAdvancedDetailsHeaderBinding
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getStringArg
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SelectProgramsFragment : DialogFragment() {

    /**
     * Called only from onDoneClicked, so closing through None or any other path skips it.
     */
    private var onDismissListener: OnDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.fragment_select_programs, null) as RecyclerView
        dialogView.layoutManager = LinearLayoutManager(context)
        // Read once here, because the adapter filters by this value only when it is constructed.
        val prefix = prefix
        dialogView.adapter = ProgramAdapter(prefix)
        return OrbitAlertDialogBuilder(requireContext())
                .setContentView(dialogView)
                .addButton(R.string.none) { dismiss() }
                .setTitle("Select Group of Programs")
                .create()
    }

    private val prefix: String?
        get() = getStringArg(PREFIX_TAG)

    /**
     * Receives the tapped row's object, which is null when binding failed. The programs go to the
     * model before the listener is told and the dialog closes.
     */
    internal fun onDoneClicked(programs: JSONObject?) {
        Model.getInstance().addProgramsIfNecessary(Model.getInstance().activeDevice, programs)
        onDismissListener?.onDismiss()
        dismiss()
    }

    fun setDismissListener(dismissListener: OnDismissListener?) {
        // Kept only in this field and not in the arguments, so a recreated fragment has no
        // listener until this is called again.
        onDismissListener = dismissListener
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    private inner class ProgramAdapter(prefix: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A flat list of timers from every matching group, in group order and then timer order.
         * For example, two matching groups with 2 and 3 timers give 5 rows.
         */
        private val mPrograms = JSONArray()

        init {
            val defaultPrograms = Model.getInstance().defaultPrograms
            if (defaultPrograms != null) {
                var i = 0
                val length = defaultPrograms.length()
                while (i < length) {
                    val programGroup = defaultPrograms.optJSONObject(i)
                    // optString gives an empty string when type is missing. A null prefix equals
                    // no string, so it yields no rows.
                    if (prefix == programGroup.optString("type")) {
                        val array = programGroup.optJSONArray("timers")
                        // Groups without a timers array add nothing.
                        if (array != null) {
                            var j = 0
                            val lengthJ = array.length()
                            while (j < lengthJ) {
                                mPrograms.put(array.optJSONObject(j))
                                j++
                            }
                        }
                    }
                    i++
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ViewHolderAdvancedDetailsHeaderBinding.inflate(inflater, parent, false)
            return SelectProgramsViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as SelectProgramsViewHolder
            try {
                // A non-object entry throws here, and the row is then bound to null and shows the
                // error text.
                viewHolder.onBind(mPrograms.getJSONObject(position))
            } catch (e: JSONException) {
                viewHolder.onBind(null)
            }
        }

        override fun getItemCount(): Int {
            return mPrograms.length()
        }
    }

    internal inner class SelectProgramsViewHolder(binding: ViewHolderAdvancedDetailsHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Rebound whenever the holder is recycled, so a click always sends the data of the row
         * currently shown.
         */
        var mJSONObject: JSONObject? = null
        val headerView: TextView = binding.holderAdvancedHeader

        init {
            binding.root.setOnClickListener { onDoneClicked(mJSONObject) }
        }

        fun onBind(jsonObject: JSONObject?) {
            mJSONObject = jsonObject
            try {
                // A null object sets null text and leaves the row blank. A missing name throws
                // JSONException and shows the error string.
                headerView.text = jsonObject?.getString("name")
            } catch (e: NullPointerException) {
                headerView.text = getString(R.string.unexpected_error)
            } catch (e: JSONException) {
                headerView.text = getString(R.string.unexpected_error)
            }
        }
    }

    companion object {
        private const val PREFIX_TAG = "PREFIX_TAG"

        @JvmStatic
        fun newInstance(prefix: DeviceUtils2.HardwareVersionPrefix): SelectProgramsFragment {
            val arguments = Bundle()
            // Stored as a string argument so the prefix getter can read it back after the fragment
            // is recreated.
            arguments.putString(PREFIX_TAG, prefix.prefix)
            return SelectProgramsFragment().also {
                it.arguments = arguments
            }
        }
    }
}
