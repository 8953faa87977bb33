/*
 * Finds each view of the manual network setup layout and keeps it in a typed field. An instance
 * comes from inflate, which inflates the layout and passes its root to bind, or from calling bind
 * directly on a root that already exists. bind looks up the required ids one at a time and stops
 * at the first one it cannot find, throwing an exception that names that resource. The root must
 * itself be a ScrollView, and it is stored both as the root and as scrollView. The included
 * toolbar is wrapped by FloodSensorBackToolbarBinding.bind, so callers reach its children through
 * that binding.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;

public final class FragmentFloodSensorNetworkManualBinding implements ViewBinding {
  /**
   * This is the same object as scrollView; getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field holds a binding for the included toolbar layout, not a plain View, so the toolbar's
   * children are reached through it.
   */
  @NonNull
  public final FloodSensorBackToolbarBinding floodSensorAdvancedWifiSetup;

  @NonNull
  public final Button manualNetworkConnect;

  @NonNull
  public final SwitchMaterial manualNetworkDhcp;

  @NonNull
  public final LinearLayout manualNetworkDhcpInfoContainer;

  @NonNull
  public final EditText manualNetworkDnsPrimary;

  @NonNull
  public final EditText manualNetworkDnsSecondary;

  @NonNull
  public final EditText manualNetworkGateway;

  @NonNull
  public final EditText manualNetworkIp;

  @NonNull
  public final EditText manualNetworkPassword;

  @NonNull
  public final LinearLayout manualNetworkPasswordContainer;

  @NonNull
  public final AppCompatCheckBox manualNetworkPasswordShow;

  @NonNull
  public final Spinner manualNetworkSecurity;

  @NonNull
  public final EditText manualNetworkSsid;

  @NonNull
  public final EditText manualNetworkSubnet;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The constructor is private, so only bind creates instances, and only after every lookup has
   * returned a non-null view, which keeps the NonNull annotations true.
   */
  private FragmentFloodSensorNetworkManualBinding(@NonNull ScrollView rootView,
      @NonNull FloodSensorBackToolbarBinding floodSensorAdvancedWifiSetup,
      @NonNull Button manualNetworkConnect, @NonNull SwitchMaterial manualNetworkDhcp,
      @NonNull LinearLayout manualNetworkDhcpInfoContainer,
      @NonNull EditText manualNetworkDnsPrimary, @NonNull EditText manualNetworkDnsSecondary,
      @NonNull EditText manualNetworkGateway, @NonNull EditText manualNetworkIp,
      @NonNull EditText manualNetworkPassword, @NonNull LinearLayout manualNetworkPasswordContainer,
      @NonNull AppCompatCheckBox manualNetworkPasswordShow, @NonNull Spinner manualNetworkSecurity,
      @NonNull EditText manualNetworkSsid, @NonNull EditText manualNetworkSubnet,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.floodSensorAdvancedWifiSetup = floodSensorAdvancedWifiSetup;
    this.manualNetworkConnect = manualNetworkConnect;
    this.manualNetworkDhcp = manualNetworkDhcp;
    this.manualNetworkDhcpInfoContainer = manualNetworkDhcpInfoContainer;
    this.manualNetworkDnsPrimary = manualNetworkDnsPrimary;
    this.manualNetworkDnsSecondary = manualNetworkDnsSecondary;
    this.manualNetworkGateway = manualNetworkGateway;
    this.manualNetworkIp = manualNetworkIp;
    this.manualNetworkPassword = manualNetworkPassword;
    this.manualNetworkPasswordContainer = manualNetworkPasswordContainer;
    this.manualNetworkPasswordShow = manualNetworkPasswordShow;
    this.manualNetworkSecurity = manualNetworkSecurity;
    this.manualNetworkSsid = manualNetworkSsid;
    this.manualNetworkSubnet = manualNetworkSubnet;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFloodSensorNetworkManualBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params on the layout's root element are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFloodSensorNetworkManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and then adds the view by hand. This applies the parent's
    // layout params while bind still receives the inflated root rather than the parent. If
    // attachToParent is true, parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.fragment_flood_sensor_network_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFloodSensorNetworkManualBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that after a break it still holds the id of the
    // view that was not found.
    int id;
    // Each lookup breaks out of this block at the first missing view, so reaching the return means
    // every required view was found.
    missingId: {
      id = R.id.flood_sensor_advanced_wifi_setup;
      View floodSensorAdvancedWifiSetup = rootView.findViewById(id);
      if (floodSensorAdvancedWifiSetup == null) {
        break missingId;
      }
      // The included layout is wrapped in its own binding class before the remaining lookups run.
      FloodSensorBackToolbarBinding binding_floodSensorAdvancedWifiSetup = FloodSensorBackToolbarBinding.bind(floodSensorAdvancedWifiSetup);

      id = R.id.manual_network_connect;
      // If a view has this id but a different type, the cast throws ClassCastException here
      // instead of producing the missing-id error.
      Button manualNetworkConnect = (Button) rootView.findViewById(id);
      if (manualNetworkConnect == null) {
        break missingId;
      }

      id = R.id.manual_network_dhcp;
      SwitchMaterial manualNetworkDhcp = (SwitchMaterial) rootView.findViewById(id);
      if (manualNetworkDhcp == null) {
        break missingId;
      }

      id = R.id.manual_network_dhcp_info_container;
      LinearLayout manualNetworkDhcpInfoContainer = (LinearLayout) rootView.findViewById(id);
      if (manualNetworkDhcpInfoContainer == null) {
        break missingId;
      }

      id = R.id.manual_network_dns_primary;
      EditText manualNetworkDnsPrimary = (EditText) rootView.findViewById(id);
      if (manualNetworkDnsPrimary == null) {
        break missingId;
      }

      id = R.id.manual_network_dns_secondary;
      EditText manualNetworkDnsSecondary = (EditText) rootView.findViewById(id);
      if (manualNetworkDnsSecondary == null) {
        break missingId;
      }

      id = R.id.manual_network_gateway;
      EditText manualNetworkGateway = (EditText) rootView.findViewById(id);
      if (manualNetworkGateway == null) {
        break missingId;
      }

      id = R.id.manual_network_ip;
      EditText manualNetworkIp = (EditText) rootView.findViewById(id);
      if (manualNetworkIp == null) {
        break missingId;
      }

      id = R.id.manual_network_password;
      EditText manualNetworkPassword = (EditText) rootView.findViewById(id);
      if (manualNetworkPassword == null) {
        break missingId;
      }

      id = R.id.manual_network_password_container;
      LinearLayout manualNetworkPasswordContainer = (LinearLayout) rootView.findViewById(id);
      if (manualNetworkPasswordContainer == null) {
        break missingId;
      }

      id = R.id.manual_network_password_show;
      AppCompatCheckBox manualNetworkPasswordShow = (AppCompatCheckBox) rootView.findViewById(id);
      if (manualNetworkPasswordShow == null) {
        break missingId;
      }

      id = R.id.manual_network_security;
      Spinner manualNetworkSecurity = (Spinner) rootView.findViewById(id);
      if (manualNetworkSecurity == null) {
        break missingId;
      }

      id = R.id.manual_network_ssid;
      EditText manualNetworkSsid = (EditText) rootView.findViewById(id);
      if (manualNetworkSsid == null) {
        break missingId;
      }

      id = R.id.manual_network_subnet;
      EditText manualNetworkSubnet = (EditText) rootView.findViewById(id);
      if (manualNetworkSubnet == null) {
        break missingId;
      }

      // There is no lookup here, because the root must itself be a ScrollView; any other root type
      // makes this cast throw.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentFloodSensorNetworkManualBinding((ScrollView) rootView,
          binding_floodSensorAdvancedWifiSetup, manualNetworkConnect, manualNetworkDhcp,
          manualNetworkDhcpInfoContainer, manualNetworkDnsPrimary, manualNetworkDnsSecondary,
          manualNetworkGateway, manualNetworkIp, manualNetworkPassword,
          manualNetworkPasswordContainer, manualNetworkPasswordShow, manualNetworkSecurity,
          manualNetworkSsid, manualNetworkSubnet, scrollView);
    }
    // Example: if manual_network_gateway is absent, id still holds that resource id, and the
    // message ends with its full resource name as returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
