/*
 * Turns Android layout resource ids into data binding objects for 28 layouts, and answers the
 * reverse and name lookups the data binding runtime asks a mapper for. A layout id first goes
 * through INTERNAL_LAYOUT_ID_LOOKUP to an internal id from 1 to 28. The switch in getDataBinder
 * picks the case for that id, checks the root view's tag string and builds the matching binding
 * class. getLayoutId goes the other way, from a tag string through InnerLayoutIdLookup back to the
 * resource id, and convertBrIdToString reads InnerBrLookup to turn a binding variable id into its
 * name. Every table is static, filled once in a static initializer and only read afterwards, so
 * each method's result depends only on its arguments.
 */
package com.mivirel.orbitsmarthome;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorAlertEventContainerBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorAlertsBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorBridgeLocationBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorBridgeNamingBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorDetailsBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorDetectQRCodeDevicesBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorEventHistoryBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorGettingStartedBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorHomeBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorLocationBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorManualSelectionBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorNamingBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorPlacementBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorQRCodeBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorScanQrCodeBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorSetupWifiBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorSignalStrengthBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorSummaryBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorTemperatureBindingImpl;
import com.mivirel.orbitsmarthome.databinding.FragmentHtConnectionBtWifiBindingImpl;
import com.mivirel.orbitsmarthome.databinding.LayoutFloodSensorAlertsListItemBindingImpl;
import com.mivirel.orbitsmarthome.databinding.LayoutFloodSensorEventHistoryListItemBindingImpl;
import com.mivirel.orbitsmarthome.databinding.ViewCardFloodSensorBindingImpl;
import com.mivirel.orbitsmarthome.databinding.ViewDeviceFoundBindingImpl;
import com.mivirel.orbitsmarthome.databinding.ViewFloodSensorSignalStrengthItemBindingImpl;
import com.mivirel.orbitsmarthome.databinding.ViewFloodSensorTemperatureThresholdDialogBindingImpl;
import com.mivirel.orbitsmarthome.databinding.ViewUnprovisionedItemBindingImpl;
import com.mivirel.orbitsmarthome.databinding.ViewWifiNetworkItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layout resources and binding variable ids to their binding classes and names.
 * The switch below, INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup describe the same 28 layouts
 * and must change together.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold, and getDataBinder treats 0 as a layout it does not handle. No layout may be given 0.
   * Each constant must be unique, because it is used both as a value stored in the lookup and as a
   * switch case label.
   */
  private static final int LAYOUT_FRAGMENTFLOODSENSORALERTEVENTCONTAINER = 1;

  private static final int LAYOUT_FRAGMENTFLOODSENSORALERTS = 2;

  private static final int LAYOUT_FRAGMENTFLOODSENSORBRIDGELOCATION = 3;

  private static final int LAYOUT_FRAGMENTFLOODSENSORBRIDGENAMING = 4;

  private static final int LAYOUT_FRAGMENTFLOODSENSORDETAILS = 5;

  private static final int LAYOUT_FRAGMENTFLOODSENSORDETECTQRCODEDEVICES = 6;

  private static final int LAYOUT_FRAGMENTFLOODSENSOREVENTHISTORY = 7;

  private static final int LAYOUT_FRAGMENTFLOODSENSORGETTINGSTARTED = 8;

  private static final int LAYOUT_FRAGMENTFLOODSENSORHOME = 9;

  private static final int LAYOUT_FRAGMENTFLOODSENSORLOCATION = 10;

  private static final int LAYOUT_FRAGMENTFLOODSENSORMANUALSELECTION = 11;

  private static final int LAYOUT_FRAGMENTFLOODSENSORNAMING = 12;

  private static final int LAYOUT_FRAGMENTFLOODSENSORPLACEMENT = 13;

  private static final int LAYOUT_FRAGMENTFLOODSENSORSCANQRCODE = 14;

  private static final int LAYOUT_FRAGMENTFLOODSENSORSETUPWIFI = 15;

  private static final int LAYOUT_FRAGMENTFLOODSENSORSIGNALSTRENGTH = 16;

  private static final int LAYOUT_FRAGMENTFLOODSENSORSUMMARY = 17;

  private static final int LAYOUT_FRAGMENTFLOODSENSORTEMPERATURE = 18;

  private static final int LAYOUT_FRAGMENTHTCONNECTIONBTWIFI = 19;

  /**
   * Ids run on without gaps. Each one needs its own put, its own switch case and its own tag key
   * in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_LAYOUTFLOODSENSORALERTSLISTITEM = 20;

  private static final int LAYOUT_LAYOUTFLOODSENSOREVENTHISTORYLISTITEM = 21;

  private static final int LAYOUT_VIEWCARDFLOODSENSOR = 22;

  private static final int LAYOUT_VIEWDEVICEFOUND = 23;

  private static final int LAYOUT_VIEWFLOODSENSORSIGNALSTRENGTHITEM = 24;

  private static final int LAYOUT_VIEWFLOODSENSORTEMPERATURETHRESHOLDDIALOG = 25;

  private static final int LAYOUT_VIEWUNPROVISIONEDITEM = 26;

  private static final int LAYOUT_VIEWWIFINETWORKITEM = 27;

  /**
   * Id 28 breaks the alphabetical run of the others and is placed last in every table. Order
   * carries no meaning, since lookups go by key and switch cases by value. This layout is separate
   * from the scan_qr_code layout at id 14, and the two have different tag strings.
   */
  private static final int LAYOUT_FRAGMENTFLOODSENSORQRCODE = 28;

  /**
   * Capacity 28 matches the number of layouts put below. The keys are R.layout resource ids and
   * the values are the internal ids 1 to 28.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

  static {
    // Each put pairs an R.layout value with a fixed internal id, which the switch uses as its case
    // label. A layout that is put here but has no case leaves the switch and gets null. A layout
    // that has a case but no put reads as 0 and never reaches its case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_alert_event_container, LAYOUT_FRAGMENTFLOODSENSORALERTEVENTCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_alerts, LAYOUT_FRAGMENTFLOODSENSORALERTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_bridge_location, LAYOUT_FRAGMENTFLOODSENSORBRIDGELOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_bridge_naming, LAYOUT_FRAGMENTFLOODSENSORBRIDGENAMING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_details, LAYOUT_FRAGMENTFLOODSENSORDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_detect_q_r_code_devices, LAYOUT_FRAGMENTFLOODSENSORDETECTQRCODEDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_event_history, LAYOUT_FRAGMENTFLOODSENSOREVENTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_getting_started, LAYOUT_FRAGMENTFLOODSENSORGETTINGSTARTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_home, LAYOUT_FRAGMENTFLOODSENSORHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_location, LAYOUT_FRAGMENTFLOODSENSORLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_manual_selection, LAYOUT_FRAGMENTFLOODSENSORMANUALSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_naming, LAYOUT_FRAGMENTFLOODSENSORNAMING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_placement, LAYOUT_FRAGMENTFLOODSENSORPLACEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_scan_qr_code, LAYOUT_FRAGMENTFLOODSENSORSCANQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_setup_wifi, LAYOUT_FRAGMENTFLOODSENSORSETUPWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_signal_strength, LAYOUT_FRAGMENTFLOODSENSORSIGNALSTRENGTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_summary, LAYOUT_FRAGMENTFLOODSENSORSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_temperature, LAYOUT_FRAGMENTFLOODSENSORTEMPERATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ht_connection_bt_wifi, LAYOUT_FRAGMENTHTCONNECTIONBTWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_flood_sensor_alerts_list_item, LAYOUT_LAYOUTFLOODSENSORALERTSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_flood_sensor_event_history_list_item, LAYOUT_LAYOUTFLOODSENSOREVENTHISTORYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_card_flood_sensor, LAYOUT_VIEWCARDFLOODSENSOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_found, LAYOUT_VIEWDEVICEFOUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_flood_sensor_signal_strength_item, LAYOUT_VIEWFLOODSENSORSIGNALSTRENGTHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_flood_sensor_temperature_threshold_dialog, LAYOUT_VIEWFLOODSENSORTEMPERATURETHRESHOLDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_unprovisioned_item, LAYOUT_VIEWUNPROVISIONEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_wifi_network_item, LAYOUT_VIEWWIFINETWORKITEM);
    // Put last, matching id 28. If two puts shared a resource key, the later one would replace the
    // earlier mapping.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_flood_sensor_q_r_code, LAYOUT_FRAGMENTFLOODSENSORQRCODE);
  }

  /**
   * Builds the binding for one inflated layout: resource id to internal id, then a non-null tag
   * check, then an exact tag compare. A layoutId outside the 28 returns null without reading the
   * view. For a known layout, a null tag throws RuntimeException and any other wrong tag throws
   * IllegalArgumentException. Example: R.layout.view_device_found maps to 23, the tag must equal
   * "layout/view_device_found_0", and a ViewDeviceFoundBindingImpl built from component and view
   * is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown resource ids read as 0 here, the SparseIntArray default, so the next test filters
    // them out.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // getTag returns Object. Each case calls equals on the string literal with the tag as
      // argument, so a tag of some other type fails the compare instead of throwing a
      // ClassCastException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so none falls through to the next case.
      // An internal id with no case leaves the switch and reaches return null.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTFLOODSENSORALERTEVENTCONTAINER: {
          // The "_0" suffix is part of the expected tag. A tag without it, or a tag for another
          // layout, is rejected by the throw below even though the layout id matched.
          if ("layout/fragment_flood_sensor_alert_event_container_0".equals(tag)) {
            return new FragmentFloodSensorAlertEventContainerBindingImpl(component, view);
          }
          // String concatenation converts the received tag with toString, so a tag that is not a
          // String still appears in the message.
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_alert_event_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORALERTS: {
          if ("layout/fragment_flood_sensor_alerts_0".equals(tag)) {
            return new FragmentFloodSensorAlertsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_alerts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORBRIDGELOCATION: {
          if ("layout/fragment_flood_sensor_bridge_location_0".equals(tag)) {
            return new FragmentFloodSensorBridgeLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_bridge_location is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORBRIDGENAMING: {
          if ("layout/fragment_flood_sensor_bridge_naming_0".equals(tag)) {
            return new FragmentFloodSensorBridgeNamingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_bridge_naming is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORDETAILS: {
          if ("layout/fragment_flood_sensor_details_0".equals(tag)) {
            return new FragmentFloodSensorDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORDETECTQRCODEDEVICES: {
          // equals compares the whole string, so the tag must use the q_r_code spelling of the
          // resource name exactly as written here.
          if ("layout/fragment_flood_sensor_detect_q_r_code_devices_0".equals(tag)) {
            return new FragmentFloodSensorDetectQRCodeDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_detect_q_r_code_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSOREVENTHISTORY: {
          if ("layout/fragment_flood_sensor_event_history_0".equals(tag)) {
            return new FragmentFloodSensorEventHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_event_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORGETTINGSTARTED: {
          if ("layout/fragment_flood_sensor_getting_started_0".equals(tag)) {
            return new FragmentFloodSensorGettingStartedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_getting_started is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORHOME: {
          if ("layout/fragment_flood_sensor_home_0".equals(tag)) {
            return new FragmentFloodSensorHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORLOCATION: {
          if ("layout/fragment_flood_sensor_location_0".equals(tag)) {
            return new FragmentFloodSensorLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_location is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORMANUALSELECTION: {
          if ("layout/fragment_flood_sensor_manual_selection_0".equals(tag)) {
            return new FragmentFloodSensorManualSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_manual_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORNAMING: {
          if ("layout/fragment_flood_sensor_naming_0".equals(tag)) {
            return new FragmentFloodSensorNamingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_naming is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORPLACEMENT: {
          if ("layout/fragment_flood_sensor_placement_0".equals(tag)) {
            return new FragmentFloodSensorPlacementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_placement is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORSCANQRCODE: {
          // This tag uses scan_qr_code, unlike the q_r_code spelling used for ids 6 and 28, so a
          // tag copied from one of those cases would not match here.
          if ("layout/fragment_flood_sensor_scan_qr_code_0".equals(tag)) {
            return new FragmentFloodSensorScanQrCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_scan_qr_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORSETUPWIFI: {
          if ("layout/fragment_flood_sensor_setup_wifi_0".equals(tag)) {
            return new FragmentFloodSensorSetupWifiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_setup_wifi is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORSIGNALSTRENGTH: {
          if ("layout/fragment_flood_sensor_signal_strength_0".equals(tag)) {
            return new FragmentFloodSensorSignalStrengthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_signal_strength is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORSUMMARY: {
          if ("layout/fragment_flood_sensor_summary_0".equals(tag)) {
            return new FragmentFloodSensorSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORTEMPERATURE: {
          if ("layout/fragment_flood_sensor_temperature_0".equals(tag)) {
            return new FragmentFloodSensorTemperatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_temperature is invalid. Received: " + tag);
        }
        // Handled exactly like the flood sensor layouts around it; nothing in the mapping depends
        // on a layout's name pattern.
        case  LAYOUT_FRAGMENTHTCONNECTIONBTWIFI: {
          if ("layout/fragment_ht_connection_bt_wifi_0".equals(tag)) {
            return new FragmentHtConnectionBtWifiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ht_connection_bt_wifi is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFLOODSENSORALERTSLISTITEM: {
          if ("layout/layout_flood_sensor_alerts_list_item_0".equals(tag)) {
            return new LayoutFloodSensorAlertsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_flood_sensor_alerts_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFLOODSENSOREVENTHISTORYLISTITEM: {
          if ("layout/layout_flood_sensor_event_history_list_item_0".equals(tag)) {
            return new LayoutFloodSensorEventHistoryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_flood_sensor_event_history_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCARDFLOODSENSOR: {
          if ("layout/view_card_flood_sensor_0".equals(tag)) {
            return new ViewCardFloodSensorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_card_flood_sensor is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICEFOUND: {
          if ("layout/view_device_found_0".equals(tag)) {
            return new ViewDeviceFoundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_found is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFLOODSENSORSIGNALSTRENGTHITEM: {
          if ("layout/view_flood_sensor_signal_strength_item_0".equals(tag)) {
            return new ViewFloodSensorSignalStrengthItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_flood_sensor_signal_strength_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFLOODSENSORTEMPERATURETHRESHOLDDIALOG: {
          // Throughout the switch, the binding class name is the layout name in camel case with
          // BindingImpl appended. A new layout needs its tag literal and class to follow the same
          // pairing.
          if ("layout/view_flood_sensor_temperature_threshold_dialog_0".equals(tag)) {
            return new ViewFloodSensorTemperatureThresholdDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_flood_sensor_temperature_threshold_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUNPROVISIONEDITEM: {
          if ("layout/view_unprovisioned_item_0".equals(tag)) {
            return new ViewUnprovisionedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_unprovisioned_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWIFINETWORKITEM: {
          if ("layout/view_wifi_network_item_0".equals(tag)) {
            return new ViewWifiNetworkItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_wifi_network_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLOODSENSORQRCODE: {
          // Last case, for internal id 28. It must stay in step with the put for
          // R.layout.fragment_flood_sensor_q_r_code and the matching key in InnerLayoutIdLookup.
          if ("layout/fragment_flood_sensor_q_r_code_0".equals(tag)) {
            return new FragmentFloodSensorQRCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flood_sensor_q_r_code is invalid. Received: " + tag);
        }
      }
    }
    // Reached for a layoutId missing from INTERNAL_LAYOUT_ID_LOOKUP, or for an internal id the
    // switch has no case for. The caller gets null rather than an exception.
    return null;
  }

  /**
   * Variant for a layout whose root arrives as several views. A null or empty array returns null.
   * For a known layout, the first view must carry a tag, otherwise RuntimeException is thrown. No
   * case here constructs a binding, so every path that does not throw returns null for all 28
   * layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before indexing views[0], which would otherwise throw for a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; views from index 1 onward are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
      throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: a tag string maps back to its R.layout id. Null and
   * unrecognised tags both return 0, the same value used for a missing entry in the other lookup.
   * Example: "layout/view_wifi_network_item_0" returns R.layout.view_wifi_network_item, while
   * "layout/view_wifi_network_item" without the suffix returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Referencing InnerLayoutIdLookup is what first loads that nested class and runs its static
    // block. The map is therefore built on the first call to this method, not when the outer class
    // loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only when it is non-null; unboxing a missing entry directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding variable id, or null for an id not in InnerBrLookup, since
   * SparseArray.get returns null for absent keys. The first call also runs InnerBrLookup's static
   * block. Example: 0 gives "_all", 21 gives "viewModel", and 22 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one mapper instance from the data binding library's
   * base adapters package. The capacity of 1 matches that single entry, and another dependency
   * would be one more add call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because that class has the same simple name,
    // DataBinderMapperImpl, as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Table from binding variable id to name. Capacity 22 covers ids 0 to 21, one name each. Names
   * are case sensitive, so "callBack" at 5 and "callback" at 6 are separate entries. "_all" at 0
   * is put out of numeric order, which makes no difference because SparseArray keeps its keys
   * sorted.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(22);

    static {
      sKeys.put(1, "FloodSensor");
      sKeys.put(2, "FloodSensorLocation");
      sKeys.put(0, "_all");
      sKeys.put(3, "activityViewModel");
      sKeys.put(4, "alertCard");
      sKeys.put(5, "callBack");
      sKeys.put(6, "callback");
      sKeys.put(7, "eventCard");
      sKeys.put(8, "floodSensorAlertsViewModel");
      sKeys.put(9, "floodSensorDetailsViewModel");
      sKeys.put(10, "floodSensorEventHistoryContainerViewModel");
      sKeys.put(11, "floodSensorEventHistoryViewModel");
      sKeys.put(12, "floodSensorSummaryViewModel");
      sKeys.put(13, "gettingStartedCallback");
      sKeys.put(14, "nextCallback");
      sKeys.put(15, "placementCallback");
      sKeys.put(16, "qRCodeCallback");
      sKeys.put(17, "scanDevicesCallback");
      sKeys.put(18, "setupWifiCallback");
      sKeys.put(19, "spinnerCallback");
      sKeys.put(20, "utilities");
      sKeys.put(21, "viewModel");
    }
  }

  /**
   * Table from tag string to R.layout id, the inverse of the tag literals checked in
   * getDataBinder. Keys must match those literals character for character, including the "layout/"
   * prefix and the "_0" suffix. Otherwise getLayoutId returns 0 for a tag that getDataBinder
   * accepts. The capacity of 28 is only a starting size for the HashMap, not a limit on entries.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(28);

    static {
      // The fully qualified R here is the same class as the plain R used in the static block
      // above, because this class is in the com.mivirel.orbitsmarthome package.
      sKeys.put("layout/fragment_flood_sensor_alert_event_container_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_alert_event_container);
      sKeys.put("layout/fragment_flood_sensor_alerts_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_alerts);
      sKeys.put("layout/fragment_flood_sensor_bridge_location_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_bridge_location);
      sKeys.put("layout/fragment_flood_sensor_bridge_naming_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_bridge_naming);
      sKeys.put("layout/fragment_flood_sensor_details_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_details);
      sKeys.put("layout/fragment_flood_sensor_detect_q_r_code_devices_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_detect_q_r_code_devices);
      sKeys.put("layout/fragment_flood_sensor_event_history_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_event_history);
      sKeys.put("layout/fragment_flood_sensor_getting_started_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_getting_started);
      sKeys.put("layout/fragment_flood_sensor_home_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_home);
      sKeys.put("layout/fragment_flood_sensor_location_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_location);
      sKeys.put("layout/fragment_flood_sensor_manual_selection_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_manual_selection);
      sKeys.put("layout/fragment_flood_sensor_naming_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_naming);
      sKeys.put("layout/fragment_flood_sensor_placement_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_placement);
      sKeys.put("layout/fragment_flood_sensor_scan_qr_code_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_scan_qr_code);
      sKeys.put("layout/fragment_flood_sensor_setup_wifi_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_setup_wifi);
      sKeys.put("layout/fragment_flood_sensor_signal_strength_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_signal_strength);
      sKeys.put("layout/fragment_flood_sensor_summary_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_summary);
      sKeys.put("layout/fragment_flood_sensor_temperature_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_temperature);
      sKeys.put("layout/fragment_ht_connection_bt_wifi_0", com.mivirel.orbitsmarthome.R.layout.fragment_ht_connection_bt_wifi);
      sKeys.put("layout/layout_flood_sensor_alerts_list_item_0", com.mivirel.orbitsmarthome.R.layout.layout_flood_sensor_alerts_list_item);
      sKeys.put("layout/layout_flood_sensor_event_history_list_item_0", com.mivirel.orbitsmarthome.R.layout.layout_flood_sensor_event_history_list_item);
      sKeys.put("layout/view_card_flood_sensor_0", com.mivirel.orbitsmarthome.R.layout.view_card_flood_sensor);
      sKeys.put("layout/view_device_found_0", com.mivirel.orbitsmarthome.R.layout.view_device_found);
      sKeys.put("layout/view_flood_sensor_signal_strength_item_0", com.mivirel.orbitsmarthome.R.layout.view_flood_sensor_signal_strength_item);
      sKeys.put("layout/view_flood_sensor_temperature_threshold_dialog_0", com.mivirel.orbitsmarthome.R.layout.view_flood_sensor_temperature_threshold_dialog);
      sKeys.put("layout/view_unprovisioned_item_0", com.mivirel.orbitsmarthome.R.layout.view_unprovisioned_item);
      sKeys.put("layout/view_wifi_network_item_0", com.mivirel.orbitsmarthome.R.layout.view_wifi_network_item);
      // Last entry, for the layout with internal id 28. Its key is the same string tested in the
      // final switch case.
      sKeys.put("layout/fragment_flood_sensor_q_r_code_0", com.mivirel.orbitsmarthome.R.layout.fragment_flood_sensor_q_r_code);
    }
  }
}
