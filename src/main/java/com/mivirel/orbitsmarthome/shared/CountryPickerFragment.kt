/*
 * Shows a searchable list of countries and stores the cCA2Code of the one the user taps. When the
 * host is FloodSensorOnBoardingActivity, the code goes to a view model shared with that activity.
 * Otherwise it goes to the timer found by deviceId, or to the model-wide country code. Each change
 * in the toolbar search text is passed to the adapter's filter. The filter compares the full list
 * with the shown list and reports each row it removes or inserts.
 */
package com.mivirel.orbitsmarthome.shared

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentPickerCountryBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderCountryPickerBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel
import com.mivirel.orbitsmarthome.model.Country
import com.mivirel.orbitsmarthome.model.Model
import java.util.Locale

class CountryPickerFragment : OrbitFragment(R.layout.fragment_picker_country),
    SearchView.OnQueryTextListener {

    companion object {

        private const val TIMER_ID_KEY = "timer_id"

        /**
         * The timer id may be null. It is read back through deviceId, and the click handler falls
         * back to the model-wide country code when no timer matches it.
         */
        fun newInstance(timerId: String?): CountryPickerFragment {
            val bundle = Bundle()
            bundle.putString(TIMER_ID_KEY, timerId)
            val fragment = CountryPickerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only when attached to a FloodSensorOnBoardingActivity, and scoped to that activity, so
     * other fragments of the activity share it. Whether it is null decides how both back presses
     * and row clicks are handled.
     */
    private var mViewModel: BridgeLocationFragmentViewModel? = null
    private val binding: FragmentPickerCountryBinding by viewBinding(FragmentPickerCountryBinding::bind)

    override val deviceId: String?
        get() = arguments?.getString(TIMER_ID_KEY, null)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            if (it is FloodSensorOnBoardingActivity) {
                mViewModel =
                    ViewModelProvider(it).get(BridgeLocationFragmentViewModel::class.java)
            }
        }
    }

    /**
     * Claims the back press only in the view-model case, after popping the back stack. Returning
     * false leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (mViewModel != null) {
            val fm = fm

            fm?.popBackStack()

            return true
        }

        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.countryToolbar.apply {
            root.apply {
                // The menu must be inflated before the findItem lookup below, or search_item is
                // not found and the search view stays null.
                inflateMenu(R.menu.menu_search_picker)
                setupToolbar(root, R.string.device_country_search_title)
                val searchManager =
                    activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
                val searchView: SearchView? = menu.findItem(R.id.search_item)?.let {
                    it.actionView as SearchView
                }?.apply {
                    setOnQueryTextListener(this@CountryPickerFragment)
                }
                searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
            }
        }

        binding.countryRecycler.apply {
            layoutManager = LinearLayoutManager(activity?.applicationContext)
            // The adapter loads the country list once, here. Later filtering works only on that
            // loaded list.
            adapter = CountryRecyclerAdapter(activity)
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Filtering is skipped once the view is gone or the activity is destroyed, since the binding
     * would then be unusable. The query is lowercased here because the filter lowercases only the
     * country fields.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (view != null && !isDetached && !requireActivity().isDestroyed) {
            (binding.countryRecycler.adapter as CountryRecyclerAdapter).filterCountries(
                newText.lowercase(Locale.getDefault())
            )
            // Rows shift during filtering, so scrolling to the top keeps the first match in view.
            binding.countryRecycler.scrollToPosition(0)
        }
        return false
    }

    inner class CountryRecyclerViewHolder(val binding: ViewHolderCountryPickerBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private lateinit var mCountry: Country

        init {
            binding.root.setOnClickListener(this)
        }

        fun onBindView(country: Country) {
            mCountry = country
            binding.holderCountryName.text = country.name
        }

        override fun onClick(v: View) {
            if (mViewModel != null) {
                // A null code skips the view-model update, but the screen is still popped.
                mCountry.cCA2Code?.let {
                    mViewModel!!.setCountryCode(countryCode = it, context = requireContext())
                }

                fm?.popBackStack()
            } else {
                // A matching timer receives the code even when the code is null. Without a timer,
                // only a non-null code replaces the model-wide country code.
                val timer = Model.getInstance().getTimerById(deviceId)

                if (timer != null) {
                    timer.countryCode = mCountry.cCA2Code
                } else {
                    mCountry.cCA2Code?.let { Model.getInstance().countryCode = it }
                }

                if (activity != null && !requireActivity().isDestroyed && !isDetached) {
                    activity?.onBackPressed()
                }
            }
        }
    }

    inner class CountryRecyclerAdapter(context: Context?) :
        RecyclerView.Adapter<CountryRecyclerViewHolder>() {

        /**
         * The full list is loaded once. mFilteredCountriesArray is the mutable copy that rows are
         * bound from.
         */
        private val mCountriesArray: List<Country> = Model.getInstance().getCountries(context)
        private val mFilteredCountriesArray: MutableList<Country> =
            ArrayList(mCountriesArray)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryRecyclerViewHolder {
            val view = ViewHolderCountryPickerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return CountryRecyclerViewHolder(view)
        }

        override fun onBindViewHolder(holder: CountryRecyclerViewHolder, position: Int) {
            holder.onBindView(mFilteredCountriesArray[position])
        }

        override fun getItemCount(): Int {
            return mFilteredCountriesArray.size
        }


        /**
         * Keeps countries whose name, englishName or cCA2Code, each lowercased, contains the
         * query, so the query must already be lowercase. For example, "ger" keeps a country named
         * Germany. A null or empty query restores the full list.
         */
        fun filterCountries(filterQuery: String?) {
            if (filterQuery.isNullOrEmpty()) {
                updateList(mCountriesArray)
            } else {
                val filteredList = mCountriesArray.filter {
                    it.name?.lowercase(Locale.getDefault())?.contains(filterQuery) == true ||
                            it.englishName?.lowercase(Locale.getDefault())?.contains(filterQuery) == true ||
                            it.cCA2Code?.lowercase(Locale.getDefault())?.contains(filterQuery) == true
                }

                updateList(ArrayList(filteredList))
            }
        }

        /**
         * Removing before inserting leaves the shown list in the new list's order. This holds
         * because both lists keep the relative order of mCountriesArray.
         */
        private fun updateList(newList: List<Country>) {
            removeItems(newList)
            addItems(newList)
        }

        /**
         * Walks backwards so a removal at i cannot shift indices that are still to be checked.
         * Each removal is reported at its current position.
         */
        private fun removeItems(newList: List<Country>) {
            var i = mFilteredCountriesArray.size - 1
            while (i >= 0) {
                if (!newList.contains(mFilteredCountriesArray[i])) {
                    mFilteredCountriesArray.removeAt(i)
                    notifyItemRemoved(i)
                }
                i--
            }
        }

        /**
         * After removals, the shown list is an ordered subset of newList, so each index either
         * already holds the right country or needs an insert. Example: shown [B], new [A, B, C]: A
         * is inserted at 0, index 1 is already B, and C is appended at 2.
         */
        private fun addItems(newList: List<Country>) {
            for (i in newList.indices) {
                val country = newList[i]
                if (mFilteredCountriesArray.size <= i || country != mFilteredCountriesArray[i]) {
                    mFilteredCountriesArray.add(i, country)
                    notifyItemInserted(i)
                }
            }
        }
    }

}
