/*
 * Builds the message pager's pages from an in-memory list that callers fill with addWateringString
 * and addWateringButton, and each call tells the pager to redraw. instantiateItem inflates one
 * card per entry and fills its text, button, program badge and image. Because getItemPosition
 * always answers POSITION_NONE, the pager rebuilds every card after each add. The zone listener is
 * read only when a card is tapped, so it can be set before or after the pages are added.
 */
package com.mivirel.orbitsmarthome.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.PagerAdapter
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.LayoutWateringScheduleCardBinding
import com.mivirel.orbitsmarthome.floodSensor.global.getProgramColor
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Program
import java.util.Locale
import org.joda.time.DateTime

/**
 * The pages of the home message view: one card per message (next watering, rain delay, device
 * state). A card for a scheduled program shows the program's slot and, when tapped, the zones of
 * that watering through the OnShowZoneDurationListListener.
 */
class NextWateringPagerAdapter : PagerAdapter() {

    interface OnShowZoneDurationListListener {
        fun zoneDurationItemSelected(programSlot: Int, startTime: DateTime)
    }

    /**
     * addWateringString fills the program, start time and image; addWateringButton fills only the
     * button text and its action.
     */
    private class WateringPage(
        val message: String,
        val program: Program? = null,
        val startTime: DateTime? = null,
        @DrawableRes val mainImage: Int? = null,
        val buttonText: String? = null,
        val onButtonClicked: (() -> Unit)? = null
    )

    /**
     * Display order is the order of the add calls.
     */
    private val pages = mutableListOf<WateringPage>()
    private var listener: OnShowZoneDurationListListener? = null

    fun setOnShowZoneDurationListListener(listener: OnShowZoneDurationListListener?) {
        this.listener = listener
    }

    fun addWateringString(
        message: String,
        program: Program? = null,
        startTime: DateTime? = null,
        @DrawableRes mainImage: Int? = null
    ) {
        pages.add(WateringPage(message, program, startTime, mainImage))
        notifyDataSetChanged()
    }

    fun addWateringButton(message: String, buttonText: String, onButtonClicked: () -> Unit) {
        pages.add(WateringPage(message, buttonText = buttonText, onButtonClicked = onButtonClicked))
        notifyDataSetChanged()
    }

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /**
     * Tells the pager that no old view is still valid, so after notifyDataSetChanged it destroys
     * each page and builds it again from pages.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        // Not attached here; the root is added to the container at the end and also serves as the
        // pager's key object.
        val binding = LayoutWateringScheduleCardBinding.inflate(LayoutInflater.from(container.context), container, false)
        val context = container.context

        binding.wateringMessageText.text = page.message

        // Button pages (the device is off) show the action instead of a program slot
        val onButtonClicked = page.onButtonClicked
        // Both must be present; a page carrying only one of them shows no button.
        if (page.buttonText != null && onButtonClicked != null) {
            binding.wateringMessageButton.visibility = View.VISIBLE
            binding.wateringMessageButton.text = page.buttonText
            binding.wateringMessageButton.setOnClickListener { onButtonClicked() }
        } else {
            binding.wateringMessageButton.visibility = View.GONE
        }

        val program = page.program
        if (program != null) {
            binding.programIcon.visibility = View.VISIBLE
            if (program.isSmart) {
                binding.programIcon.contentText = ""
                binding.programIcon.contentDrawable = OrbitCache.Drawables.getDrawable(context, R.drawable.ic_lightbulb_white)
            } else {
                // A letter "a" shows as "A"; a null letter passes null as the text.
                binding.programIcon.contentText = program.activeLetter?.uppercase(Locale.getDefault())
            }
            binding.programIcon.contentBackgroundColor = program.getProgramColor()
        } else {
            binding.programIcon.visibility = View.GONE
        }

        // The page's own image (weather, no programs), or else the picture of the active device
        val mainImage = page.mainImage
        if (mainImage != null) {
            binding.timerImage.setImageResource(mainImage)
        } else {
            // With no active device, null is passed and the image is cleared.
            binding.timerImage.setImageDrawable(Model.getInstance().activeDevice?.getIconDrawable(context))
        }

        // A scheduled watering opens the list of its zones with their start and end times
        val startTime = page.startTime
        // Pages without both a program and a start time get no click listener.
        if (program != null && startTime != null) {
            binding.wateringMessageCard.setOnClickListener {
                // With no listener set, the tap does nothing.
                listener?.zoneDurationItemSelected(program.activeSlot, startTime)
            }
        }

        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // object is the root view that instantiateItem returned.
        container.removeView(`object` as View)
    }
}
