package com.mivirel.orbitsmarthome.onboarding.setup

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.CellLayout
import com.mivirel.orbitsmarthome.shared.views.CellView
import kotlin.math.ceil

// Adapter for the zone setup ViewPager, showing up to MAX_PAGE_ITEMS station cells per page
class ZoneSetupPagerAdapter: PagerAdapter {
  interface OnStationCountChangedListener {
    fun onStationCountChanged(empty: Boolean)
  }
  
  private val stationList: MutableList<Int> // selected station numbers, kept in ascending order
  private val stationListener: OnStationCountChangedListener?
  
  constructor(listener: OnStationCountChangedListener?) : super() {
    stationList = mutableListOf()
    stationListener = listener
  }
  
  constructor(listener: OnStationCountChangedListener?, stations: List<Int>) : super() {
    stationList = stations.toMutableList()
    stationListener = listener
  }
  
  // number of pages needed to show all stations of the active timer
  override fun getCount(): Int {
    val activeTimer = Model.getInstance().activeTimer ?: return 0
    // Round up so a partial page still shows, e.g. 14 stations / 6 = 2.33, giving 3 pages.
    return ceil(activeTimer.stationCount.toDouble() / MAX_PAGE_ITEMS).toInt()
  }
  
  // instantiateItem is called for each item when the ViewPager wants to show them
  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val context = container.context
    val inflater = LayoutInflater.from(context)
    
    val view =
      inflater.inflate(R.layout.view_onboarding_zone_setup_picker, container, false) as CellLayout
    
    // modelStationCount is the total number of stations in the current model
    val modelStationCount =
      if(Model.getInstance().activeTimer == null) 0
      else Model.getInstance().activeTimer!!.stationCount
    // localStationCount is the count of stations for this view (Cell view)
    val localStationCount =
      if (modelStationCount - position * MAX_PAGE_ITEMS > MAX_PAGE_ITEMS)
        // The last page gets the remainder, e.g. 14 stations on page 2 gives 14 - 12 = 2 cells.
        MAX_PAGE_ITEMS
      else
        modelStationCount - position * MAX_PAGE_ITEMS
    
    // add cells to a grid whose max is 6
    for (i in 0 until localStationCount) {
      // Station numbers are 1-based across pages, e.g. page 1, first cell is 6 + 1 = 7.
      val relativeStationNumber = position * MAX_PAGE_ITEMS + (i + 1)
      val cellView = LayoutInflater.from(context).inflate(
        R.layout.view_onboarding_zone_setup_cell, null, false
      ) as CellView
      
      // set cellView content and click handler
      cellView.contentText = relativeStationNumber.toString()
      cellView.setOnClickListener {
        if (stationList.contains(relativeStationNumber)) {
          // Kotlin's remove takes the value here, not an index.
          stationList.remove(relativeStationNumber)
          cellView.borderColor = OrbitCache.Colors.getColor(context, R.color.zone_setup_border)
        } else {
          cellView.borderColor = Color.TRANSPARENT
          // Insert before the first larger number so the list stays ascending; the contains check
          // above keeps out duplicates.
          for (j in stationList.indices) {
            if (relativeStationNumber < stationList[j]) {
              stationList.add(j, relativeStationNumber)
              return@setOnClickListener
            }
          }
          stationList.add(relativeStationNumber)
        }
        stationListener?.onStationCountChanged(stationList.isEmpty())
      }
      
      // set the initial cellView tint and active state
      if (stationList.contains(relativeStationNumber)) {
        cellView.cellState = CellView.CellViewState.ACTIVE
        cellView.borderColor = Color.TRANSPARENT
      }
      
      view.addView(cellView)
    }
    
    container.addView(view)
    return view
  }
  
  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    container.removeView(obj as View)
  }
  
  override fun isViewFromObject(view: View, obj: Any): Boolean {
    // instantiateItem returns the page view itself, so identity is enough.
    return view === obj
  }
  
  /**
   * Returns the live backing list, so it reflects later taps.
   */
  val stations: List<Int>
    get() = stationList
  
  companion object {
    private const val MAX_PAGE_ITEMS = 6
  }
}
