/*
 * Shows a vertical list of cards backed by ForYouViewModel, seeded with cards and a page count
 * from the hosting activity. Observers switch between the list, error and progress views as card
 * data and loading state arrive. Reaching the bottom requests the next page, and retry or
 * pull-to-refresh hide the list until new data comes.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentForYouBinding
import com.mivirel.orbitsmarthome.home.HomeTabHandler
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class ForYouFragment : OrbitFragment(R.layout.fragment_for_you) {
    companion object {
        const val CARDS_PARAM = "cards_param"
        const val TOTAL_PAGES_PARAM = "total_pages_param"

        fun newInstance() = ForYouFragment()
    }

    private val binding by viewBinding(FragmentForYouBinding::bind)
    /**
     * Built on first read; create() runs at that point even when the provider returns an existing
     * ViewModel and ignores the factory.
     */
    private val viewModel: ForYouViewModel by lazy {
        ViewModelProvider(this, ForYouViewModel.Factory(CardServiceFactory.create())).get(ForYouViewModel::class.java)
    }
    var adapter: CardAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when the activity is not a HomeTabHandler, which leaves no cards and zero pages.
        val arguments = (requireActivity() as? HomeTabHandler)?.forYouFragmentArguments

        adapter = initRecycler()

        binding.retryButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            binding.errorView.visibility = View.GONE
            binding.swipeContainer.visibility = View.GONE
            viewModel.retry()
        }

        viewModel.getCardsObservable().observe(viewLifecycleOwner, { cardData ->

            if (cardData.cards.isEmpty()) {
                binding.errorView.visibility = View.VISIBLE
                binding.swipeContainer.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
            } else {
                // Fresh data replaces the adapter's list; otherwise the page is appended after the
                // existing cards.
                if (cardData.isFreshData) {
                    adapter?.setCards(cardData.cards)
                } else {
                    adapter?.addCards(cardData.cards)
                }
                binding.errorView.visibility = View.GONE
                binding.swipeContainer.visibility = View.VISIBLE
                binding.progressBar.visibility = View.GONE
            }

            if (binding.swipeContainer.isRefreshing) {
                binding.swipeContainer.isRefreshing = false
            }
        })

        viewModel.getLoadingStateObservable().observe(viewLifecycleOwner, { isLoading ->
            adapter?.apply {
                setLoadingState(isLoading)

                // While loading, jumps to the last entry of the adapter's data so the bottom of
                // the list stays in view.
                if (isLoading) binding.rvForYou.scrollToPosition(dataSet.size - 1)
            }
        })

        val cards = arguments?.getParcelableArrayList<Card>(CARDS_PARAM) ?: emptyList()
        // Bundle.getInt returns 0 when the key is absent.
        val pages = arguments?.getInt(TOTAL_PAGES_PARAM) ?: 0

        viewModel.setCards(cards, pages)

        // Saves the current postal code with the first card's publish date in the activity's
        // private preferences; the check avoids indexing an empty list.
        if(cards.isNotEmpty()) {
        PostalCodesManager.savePostalCode(activity?.getPreferences(Context.MODE_PRIVATE), PostalCodesManager.currentPostalCode,cards[0].publishDate)
        }

        binding.swipeContainer.setOnRefreshListener {
            binding.progressBar.visibility = View.VISIBLE
            binding.errorView.visibility = View.GONE
            binding.swipeContainer.visibility = View.GONE
            viewModel.retry()
        }
    }

    private fun initRecycler(): CardAdapter {

        binding.rvForYou.apply {
            layoutManager = LinearLayoutManager(this@ForYouFragment.context, RecyclerView.VERTICAL, false)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Reached the bottom of the list: fetch the next page
                    if (!recyclerView.canScrollVertically(1)) {
                        viewModel.loadMoreCards()
                    }
                }
            })
        }

        // Starts empty; the card observer fills it.
        return CardAdapter(mutableListOf()).apply { binding.rvForYou.adapter = this }
    }
}
