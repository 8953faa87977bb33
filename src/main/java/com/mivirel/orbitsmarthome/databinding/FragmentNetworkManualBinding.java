/*
 * Binds the manual network entry layout, rooted in a ScrollView, to typed fields. These are a
 * connect button, a DHCP switch, text fields for SSID, password, IP, subnet, gateway and two DNS
 * entries, a security spinner, a password-show checkbox and two LinearLayout containers. inflate
 * creates the tree and calls bind, which checks all thirteen ids in alphabetical order and throws
 * with the first missing id's resource name. Only when every lookup succeeds does it pass the
 * views, in the same order, to the private constructor.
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

public final class FragmentNetworkManualBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button manualNetworkConnect;

  /**
   * SwitchMaterial comes from the Material Components library; its checked state is neither read
   * nor changed here.
   */
  @NonNull
  public final SwitchMaterial manualNetworkDhcp;

  /**
   * One of two LinearLayout containers; they share a type, so only their ids tell them apart.
   */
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

  /**
   * AppCompatCheckBox bound as a reference only; this class adds no listener.
   */
  @NonNull
  public final AppCompatCheckBox manualNetworkPasswordShow;

  /**
   * The Spinner is bound without an adapter; its entries must be supplied elsewhere before it
   * shows anything.
   */
  @NonNull
  public final Spinner manualNetworkSecurity;

  @NonNull
  public final EditText manualNetworkSsid;

  @NonNull
  public final EditText manualNetworkSubnet;

  /**
   * The parameters follow the same alphabetical order as the lookups. Seven are EditText and two
   * are LinearLayout, so swapping two same-typed arguments would still compile yet wire a field to
   * the wrong view.
   */
  private FragmentNetworkManualBinding(@NonNull ScrollView rootView,
      @NonNull Button manualNetworkConnect, @NonNull SwitchMaterial manualNetworkDhcp,
      @NonNull LinearLayout manualNetworkDhcpInfoContainer,
      @NonNull EditText manualNetworkDnsPrimary, @NonNull EditText manualNetworkDnsSecondary,
      @NonNull EditText manualNetworkGateway, @NonNull EditText manualNetworkIp,
      @NonNull EditText manualNetworkPassword,
      @NonNull LinearLayout manualNetworkPasswordContainer,
      @NonNull AppCompatCheckBox manualNetworkPasswordShow, @NonNull Spinner manualNetworkSecurity,
      @NonNull EditText manualNetworkSsid, @NonNull EditText manualNetworkSubnet) {
    this.rootView = rootView;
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
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkManualBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root view is returned detached, without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; it is not attached here, so the returned view is the
    // ScrollView root that bind expects.
    View root = inflater.inflate(R.layout.fragment_network_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkManualBinding bind(@NonNull View rootView) {
    // Holds the id of the current step so the error path can name it after a break.
    int id;
    missingId: {
      // Lookups run alphabetically by id, not in on-screen order, so the first absent id
      // alphabetically is the one reported.
      id = R.id.manual_network_connect;
      Button manualNetworkConnect = rootView.findViewById(id);
      if (manualNetworkConnect == null) {
        break missingId;
      }

      id = R.id.manual_network_dhcp;
      // If a view with this id is not a SwitchMaterial, the inferred cast throws
      // ClassCastException here rather than reaching the error path.
      SwitchMaterial manualNetworkDhcp = rootView.findViewById(id);
      if (manualNetworkDhcp == null) {
        break missingId;
      }

      id = R.id.manual_network_dhcp_info_container;
      LinearLayout manualNetworkDhcpInfoContainer = rootView.findViewById(id);
      if (manualNetworkDhcpInfoContainer == null) {
        break missingId;
      }

      id = R.id.manual_network_dns_primary;
      EditText manualNetworkDnsPrimary = rootView.findViewById(id);
      if (manualNetworkDnsPrimary == null) {
        break missingId;
      }

      id = R.id.manual_network_dns_secondary;
      EditText manualNetworkDnsSecondary = rootView.findViewById(id);
      if (manualNetworkDnsSecondary == null) {
        break missingId;
      }

      id = R.id.manual_network_gateway;
      EditText manualNetworkGateway = rootView.findViewById(id);
      if (manualNetworkGateway == null) {
        break missingId;
      }

      id = R.id.manual_network_ip;
      EditText manualNetworkIp = rootView.findViewById(id);
      if (manualNetworkIp == null) {
        break missingId;
      }

      id = R.id.manual_network_password;
      EditText manualNetworkPassword = rootView.findViewById(id);
      if (manualNetworkPassword == null) {
        break missingId;
      }

      id = R.id.manual_network_password_container;
      LinearLayout manualNetworkPasswordContainer = rootView.findViewById(id);
      if (manualNetworkPasswordContainer == null) {
        break missingId;
      }

      id = R.id.manual_network_password_show;
      // The typed lookup fails with ClassCastException if the layout declares this id on a view
      // that is not an AppCompatCheckBox.
      AppCompatCheckBox manualNetworkPasswordShow = rootView.findViewById(id);
      if (manualNetworkPasswordShow == null) {
        break missingId;
      }

      id = R.id.manual_network_security;
      Spinner manualNetworkSecurity = rootView.findViewById(id);
      if (manualNetworkSecurity == null) {
        break missingId;
      }

      id = R.id.manual_network_ssid;
      EditText manualNetworkSsid = rootView.findViewById(id);
      if (manualNetworkSsid == null) {
        break missingId;
      }

      // The last check; passing it means all thirteen views were found and none is null.
      id = R.id.manual_network_subnet;
      EditText manualNetworkSubnet = rootView.findViewById(id);
      if (manualNetworkSubnet == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; the argument order must match the
      // constructor exactly.
      return new FragmentNetworkManualBinding((ScrollView) rootView, manualNetworkConnect,
          manualNetworkDhcp, manualNetworkDhcpInfoContainer, manualNetworkDnsPrimary,
          manualNetworkDnsSecondary, manualNetworkGateway, manualNetworkIp, manualNetworkPassword,
          manualNetworkPasswordContainer, manualNetworkPasswordShow, manualNetworkSecurity,
          manualNetworkSsid, manualNetworkSubnet);
    }
    // Example: if manual_network_gateway is missing, the five earlier lookups pass, id is left as
    // R.id.manual_network_gateway, and the exception message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
