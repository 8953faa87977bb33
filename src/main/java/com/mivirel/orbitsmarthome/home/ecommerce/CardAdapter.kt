/*
 * Feeds a RecyclerView from a mixed list where each Card entry is drawn as a card and any other
 * entry is drawn as a loading row. The view type is worked out from the class of the element at
 * each position, so dataSet alone decides what is shown. dataSet is a public mutable list that
 * callers share. addCards appends a page, setCards replaces everything, and setLoadingState adds
 * or removes the loading footer. Each change also sends the matching RecyclerView notification.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ForYouListItemBinding
import com.mivirel.orbitsmarthome.model.OrbitCache

class CardAdapter(val dataSet: MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A single sentinel per adapter. Any uses identity equality, so indexOf finds this exact
     * object and never matches a Card.
     */
    private val loadingItem: Any = Any()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any viewType other than CARD_ITEM_TYPE gets the loading layout.
        return if (viewType == CARD_ITEM_TYPE) {
            val binding = ForYouListItemBinding.inflate(inflater, parent, false)
            CardViewHolder(binding)
        } else {
            val view = inflater.inflate(R.layout.loading_list_item, parent, false)
            LoadingViewHolder(view)
        }
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows have nothing to bind.
        if (getItemViewType(position) == CARD_ITEM_TYPE) {
            (holder as CardViewHolder).bindView(dataSet[position] as Card)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any element that is not a Card, including loadingItem, counts as a loading row.
        return if (dataSet[position] is Card)
            CARD_ITEM_TYPE
        else
            LOADING_ITEM_TYPE
    }

    /**
     * A null list is ignored. For example, with 10 items and 5 new cards, the size becomes 15 and
     * the range inserted starts at 15 - 5 = 10 with a count of 5.
     */
    fun addCards(cards: List<Card>?) {
        cards?.let {
            dataSet.addAll(it)
            notifyItemRangeInserted(dataSet.size - cards.size, cards.size)
        }
    }

    /**
     * Clearing also drops any loading row. A null list leaves the current contents untouched.
     */
    fun setCards(cards: List<Card>?) {
        cards?.let {
            dataSet.clear()
            dataSet.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Enabling appends the sentinel at the end. Disabling removes only its first occurrence and
     * does nothing if it is absent.
     */
    fun setLoadingState(enable: Boolean) {
        if (enable) {
            dataSet.add(loadingItem)
            notifyItemInserted(dataSet.size - 1)
        } else {
            val index = dataSet.indexOf(loadingItem)
            if (index >= 0) {
                dataSet.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    class CardViewHolder(val binding: ForYouListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so every optional view is explicitly shown or set to GONE.
         * Otherwise content from the card this holder showed before would leak through.
         */
        fun bindView(card: Card) {
            binding.tvCardTitle.text = card.cardTitle
            binding.ivCardType.setImageDrawable(getIconByType(card.cardType))

            card.cardDescription?.let {
                binding.tvDescription.text = card.cardDescription
                binding.tvDescription.visibility = View.VISIBLE
            } ?: run {
                binding.tvDescription.visibility = View.GONE
            }

            card.imageUrl?.let {
                binding.ivContent.visibility = View.VISIBLE
                binding.ivContent.loadImage(it)
            } ?: run {
                binding.ivContent.visibility = View.GONE
            }

            val btnCta = binding.btnCta
            card.cardCta?.let {
                btnCta.visibility = View.VISIBLE
                btnCta.text = it.text

                // The listener captures this card's CardButton and opens its linkUrl in a Custom
                // Tab, using the holder's context.
                btnCta.setOnClickListener { _ ->
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(itemView.context, Uri.parse(it.linkUrl))
                }
            } ?: run {
                btnCta.visibility = View.GONE
            }
        }

        private fun getIconByType(cardType: String?): Drawable? {
            // Null or unrecognized types fall through to the ecommerce icon.
            return when (cardType) {
                Card.Constants.PREDICT -> getDrawable(R.drawable.predict)
                Card.Constants.DISCOVER -> getDrawable(R.drawable.discover)
                Card.Constants.E_COMMERCE -> getDrawable(R.drawable.ecommerce)
                Card.Constants.CUSTOMER_SERVICE -> getDrawable(R.drawable.customer_service)
                else -> getDrawable(R.drawable.ecommerce)
            }
        }

        private fun getDrawable(id: Int) = OrbitCache.Drawables.getDrawable(itemView.context, id)
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * These are the values returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        const val CARD_ITEM_TYPE = 1
        const val LOADING_ITEM_TYPE = 2
    }
}
