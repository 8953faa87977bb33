/*
 * Data-binding adapters that let layout attributes set up views: error text and listeners on edit
 * texts, adapters for lists, pagers, tabs and spinners, visibility, and text built from a string
 * resource, a temperature and a date. Images come either from a device-asset URL or from a Base64
 * string, and Glide loads both. A shared request listener applies padding and scaling once a
 * bitmap is ready. addPagination watches downward scrolling and asks the Pagination object for the
 * next page near the end of the list.
 */
package com.mivirel.orbitsmarthome.floodSensor.adapters

import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatSpinner
import androidx.databinding.BindingAdapter
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.tabs.TabLayout
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.global.toDateStyle
import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus
import com.mivirel.orbitsmarthome.floodSensor.model.Pagination
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.utils.asTriple

object DataBindingAdapter {
    @BindingAdapter("error")
    @JvmStatic
    fun setError(editText: EditText, strOrResId: Any?) {
        // An Int is treated as a string resource id. A String is shown as it is. Null or any other
        // type clears the error.
        when (strOrResId) {
            is Int -> editText.error = editText.context.getString(strOrResId)
            is String -> editText.error = strOrResId
            else -> editText.error = null
        }
    }

    @BindingAdapter("onFocus")
    @JvmStatic
    fun bindFocusChange(editText: EditText, onFocusChangeListener: View.OnFocusChangeListener) {
        // The first listener bound is kept, so later rebinds do not replace it.
        if (editText.onFocusChangeListener == null) {
            editText.onFocusChangeListener = onFocusChangeListener
        }
    }

    @BindingAdapter("onEditorAction")
    @JvmStatic
    fun onEditorAction(editText: EditText, onEditorActionListener: TextView.OnEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener)
    }

    @BindingAdapter("bindAdapter")
    @JvmStatic
    fun bindAdapter(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        // Each bind installs a fresh vertical LinearLayoutManager. addPagination depends on this
        // type of layout manager.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    @BindingAdapter("bindWifiImageSrc")
    @JvmStatic
    fun bindWifiImageSrc(imageView: ImageView, rssi: Int) {
        // Levels 3, 2 and 1 map to a strength icon. Any other result from calculateSignalLevel,
        // including 0, shows the no-signal icon.
        val wifiImageId = when (FloodStatus.calculateSignalLevel(rssi, 4)) {
            3 -> R.drawable.wifi_high
            2 -> R.drawable.wifi_medium
            1 -> R.drawable.wifi_low
            else -> R.drawable.wifi_none
        }
        imageView.setImageResource(wifiImageId)
    }

    @BindingAdapter("bindOrbitAssetImage")
    @JvmStatic
    fun bindOrbitAssetImage(imageView: ImageView, image: String?) {
        when {
            // A URL is loaded as a bitmap. The listener applies padding and scale only when
            // loading succeeds.
            isDeviceAssetUrl(image) -> {
                Glide.with(imageView)
                    .asBitmap()
                    .load(image)
                    .listener(getRequestListener(imageView))
                    .into(imageView)
            }
            // Any other non-blank string is decoded as Base64 bytes. Android's Base64.decode
            // throws on input it cannot parse. A null or blank image leaves the view untouched.
            !image.isNullOrBlank() -> {
                val bytes = Base64.decode(image, Base64.DEFAULT)
                Glide.with(imageView)
                    .asBitmap()
                    .load(bytes)
                    .listener(getRequestListener(imageView))
                    .into(imageView)
                // Padding and crop are set right away for byte images, without waiting for the
                // listener.
                imageView.setPadding(0, 0, 0, 0)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
    }

    private fun getRequestListener(imageView: ImageView): RequestListener<Bitmap> = object : RequestListener<Bitmap> {

        // Returning true tells Glide the failure is handled, so the target's own failure handling
        // is skipped. That happens only when isFirstResource is true.
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ) = isFirstResource

        // The bitmap is set on the view by hand. Returning isFirstResource decides whether Glide
        // also delivers it to the target.
        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            imageView.setPadding(0, 0, 0, 0)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageBitmap(resource)
            return isFirstResource
        }
    }

    @BindingAdapter("bindOrbitAssetImageCircle", "defaultImageResDrawable")
    @JvmStatic
    fun bindOrbitAssetImageCircle(imageView: ImageView, image: String?, defaultImageResDrawable: Int) {
        if (isDeviceAssetUrl(image)) {
            Glide.with(imageView)
                .load(image)
                .circleCrop()
                .placeholder(defaultImageResDrawable)
                .error(defaultImageResDrawable)
                .fallback(defaultImageResDrawable)
                .into(imageView)
        } else {
            // A null image is decoded as an empty string, so it still goes through the same
            // request. The placeholder, error and fallback drawables stand in for it.
            val bytes = Base64.decode(image ?: "", Base64.DEFAULT)
            Glide.with(imageView)
                .asBitmap()
                .load(bytes)
                .circleCrop()
                .placeholder(defaultImageResDrawable)
                .error(defaultImageResDrawable)
                .fallback(defaultImageResDrawable)
                .into(imageView)
        }
    }

    @JvmStatic
    private fun isDeviceAssetUrl(image: String?): Boolean {
        // Both substrings are matched without regard to case. A null or empty string is never
        // treated as a URL.
        return !image.isNullOrEmpty() &&
                image.contains("https://", true) &&
                image.contains(".com/acme-assets/device-assets/", true)
    }

    @BindingAdapter("bindViewPagerAdapter")
    @JvmStatic
    fun bindViewPagerAdapter(view: ViewPager, adapter: FragmentPagerAdapter) {
        view.adapter = adapter
    }

    @BindingAdapter("bindViewPagerTabs")
    @JvmStatic
    fun bindViewPagerTabs(view: TabLayout, pagerView: ViewPager) {
        view.setupWithViewPager(pagerView, true)
    }

    @BindingAdapter("onPageSelected")
    @JvmStatic
    fun onPageSelected(pagerView: ViewPager, onPageSelectedListener: ViewPager.OnPageChangeListener) {
        // All existing page-change listeners are removed first, so repeated binds do not stack
        // copies of the listener.
        pagerView.clearOnPageChangeListeners()
        pagerView.addOnPageChangeListener(onPageSelectedListener)
    }

    @BindingAdapter("onItemSelected")
    @JvmStatic
    fun setItemSelectedListener(spinner: AppCompatSpinner, itemSelectedListener: AdapterView.OnItemSelectedListener?) {
        spinner.onItemSelectedListener = itemSelectedListener
    }

    @BindingAdapter("bindSpinnerAdapter")
    @JvmStatic
    fun bindSpinnerAdapter(spinner: AppCompatSpinner, adapter: ArrayAdapter<String>) {
        spinner.adapter = adapter
    }


    @BindingAdapter("addPagination")
    @JvmStatic
    fun addPagination(recyclerView: RecyclerView, pagination: Pagination) {
        // If the layout manager is not a LinearLayoutManager, the cast yields null and the scroll
        // listener does nothing.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls are checked. The block runs only when asTriple returns
                // non-null.
                if (dy > 0) {
                    layoutManager?.run {
                        asTriple(
                            layoutManager.childCount.asPair(layoutManager.itemCount),
                            layoutManager.findFirstVisibleItemPosition()
                        )?.apply {
                            val total = second
                            val currentFirstItem: Int = third
                            val visibleItemCount: Int = first
                            // This fires when the visible range reaches the end of the list. For
                            // example, with 5 visible children, first visible position 15 and 20
                            // items in total, 5 + 15 >= 20 holds. A page is then requested if no
                            // load is running and total is at least cardCount. The first position
                            // is -1 when nothing is visible, so that case is excluded.
                            if (!pagination.isLoading && visibleItemCount + currentFirstItem >= total &&
                                currentFirstItem >= 0 && total >= pagination.cardCount
                            ) {
                                // The page is increased before the callback, so onPageSplit
                                // receives the new page number. isLoading is then set to block
                                // repeat triggers until it is reset elsewhere.
                                pagination.page++
                                pagination.onPageSplit(pagination.page)
                                pagination.isLoading = true
                            }
                        }
                    }

                }
            }
        })
    }

    @BindingAdapter("bindResource")
    @JvmStatic
    fun bindResource(imageView: ImageView, @DrawableRes resourceID: Int) {
        // The drawable is set as the background, not the image source.
        imageView.setBackgroundResource(resourceID)
    }

    @BindingAdapter("bindResource","appendDate","appendTemp")
    @JvmStatic
    fun append(textView: TextView, @StringRes stringResource: Int?, timeStamp: String?,temp:Int?) {
        if (stringResource == null) return
        val resourceString = textView.resources.getString(stringResource)
        // With resource text "Temp", temperature 72 and a timestamp, the text becomes "Temp 72° -
        // " followed by the date in MM/dd/yyyy hh:mm a form. With a null temperature, it becomes
        // "Temp - " and the date. A null resource leaves the text unchanged.
        var temperatureString= if(temp==null) "" else "$temp°"
        if (temperatureString.isNotEmpty()) temperatureString= "$resourceString $temperatureString"
        textView.text = "${if(temperatureString.isEmpty()) resourceString else temperatureString} - ${toDateStyle(timeStamp, "MM/dd/yyyy hh:mm a")}"
    }

    @BindingAdapter("bindVisibility")
    @JvmStatic
    fun bindVisibility(view: View, show: Boolean) {
        // GONE hides the view and also frees its layout space.
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    @BindingAdapter("bindResource","appendDate")
    @JvmStatic
    fun append(textView: TextView, @StringRes stringResource: Int?, formattedDate: String?) {
        if (stringResource == null) return
        val resourceString = textView.resources.getString(stringResource)
        // The date string is used as given. A null formattedDate is rendered by the template as
        // the word null.
        textView.text = "$resourceString $formattedDate"
    }
}
