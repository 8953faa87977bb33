/*
 * Binds the views of the fragment_devices_edit layout to typed, final fields so callers can reach
 * them without doing their own lookups. Control runs from either inflate overload, which inflates
 * the layout and hands the root to bind. bind finds each required view by ID in a fixed order and,
 * once every one is present, passes them all to the private constructor. A missing view stops the
 * sequence and throws, so no instance can hold a null field. The toolbar is the one entry bound as
 * a nested BackToolbarBinding rather than as a plain view, and the root is exposed through
 * getRoot.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;

/**
 * Instances come only from bind, because the constructor is private, and every public field is
 * fixed at construction and never reassigned.
 */
public final class FragmentDevicesEditBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned by getRoot. bind casts the view it
   * receives to LinearLayout, so a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field holds the view bind found under the matching ID. A view of the wrong
   * class for its field fails in bind with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final LinearLayout connectedText;

  @NonNull
  public final MaterialCardView deviceDetailsCard;

  @NonNull
  public final TextView deviceDetailsInfoLabel;

  @NonNull
  public final FrameLayout deviceImageContainer;

  @NonNull
  public final RoundedImageView deviceImageView;

  @NonNull
  public final RelativeLayout deviceLightsEnableLayout;

  @NonNull
  public final Button devicesRunModeAutoButton;

  @NonNull
  public final MaterialButtonToggleGroup devicesRunModeOffAutoButtonGroup;

  @NonNull
  public final Button devicesRunModeOffButton;

  @NonNull
  public final Spinner flumeDeviceSpinner;

  @NonNull
  public final LinearLayout flumeLayout;

  /**
   * A TextView field, not an accessor method, despite its get prefix; read it without parentheses.
   */
  @NonNull
  public final TextView getDirections;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ImageView lightsImage;

  @NonNull
  public final RelativeLayout locManualControlEnableLayout;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final TextView manualText;

  @NonNull
  public final ImageView mapImage;

  @NonNull
  public final RelativeLayout mapLocationButton;

  @NonNull
  public final TextView settingsDevicesAddress;

  @NonNull
  public final SelectableRow settingsDevicesAutoTurnOff;

  @NonNull
  public final Button settingsDevicesControlBluetoothButton;

  @NonNull
  public final Button settingsDevicesControlButton;

  @NonNull
  public final SelectableRow settingsDevicesCreateMesh;

  @NonNull
  public final TextView settingsDevicesFirmwareVersion;

  @NonNull
  public final TextView settingsDevicesHardwareVersion;

  @NonNull
  public final TextView settingsDevicesLastConnected;

  @NonNull
  public final TextView settingsDevicesMac;

  @NonNull
  public final SelectableRow settingsDevicesMoveMesh;

  @NonNull
  public final EditText settingsDevicesName;

  @NonNull
  public final EditText settingsDevicesNotes;

  @NonNull
  public final LinearLayout settingsDevicesNotesLayout;

  @NonNull
  public final SelectableRow settingsDevicesRemove;

  @NonNull
  public final SelectableRow settingsDevicesRestrictions;

  @NonNull
  public final SwitchMaterial settingsDevicesSmartSwitch;

  @NonNull
  public final TextView settingsDevicesStations;

  /**
   * Unlike the other fields, this is not a View but the nested binding that
   * BackToolbarBinding.bind returned for the view found under settings_devices_toolbar; reach the
   * toolbar's own views through it.
   */
  @NonNull
  public final BackToolbarBinding settingsDevicesToolbar;

  @NonNull
  public final SelectableRow settingsDowngradeDevice;

  @NonNull
  public final SwitchMaterial settingsLightsEnabledSwitch;

  @NonNull
  public final SwitchMaterial settingsLockManualControlSwitch;

  @NonNull
  public final SelectableRow settingsManagePermissions;

  @NonNull
  public final SelectableRow settingsManualPresetRuntime;

  @NonNull
  public final SelectableRow settingsResetDeviceConnection;

  @NonNull
  public final SelectableRow settingsUpdateDevice;

  @NonNull
  public final SelectableRow settingsUpdateWifiSettings;

  @NonNull
  public final ImageView smartImage;

  @NonNull
  public final RelativeLayout smartWateringEnableLayout;

  @NonNull
  public final TextView text;

  @NonNull
  public final RelativeLayout timerRunModeLayout;

  @NonNull
  public final SelectableRow weatherPreferences;

  /**
   * Stores the references it is given without checking them. bind, its only caller, has already
   * proved each one non-null, and the arguments are matched by position, not by name.
   */
  private FragmentDevicesEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectedText, @NonNull MaterialCardView deviceDetailsCard,
      @NonNull TextView deviceDetailsInfoLabel, @NonNull FrameLayout deviceImageContainer,
      @NonNull RoundedImageView deviceImageView, @NonNull RelativeLayout deviceLightsEnableLayout,
      @NonNull Button devicesRunModeAutoButton,
      @NonNull MaterialButtonToggleGroup devicesRunModeOffAutoButtonGroup,
      @NonNull Button devicesRunModeOffButton, @NonNull Spinner flumeDeviceSpinner,
      @NonNull LinearLayout flumeLayout, @NonNull TextView getDirections,
      @NonNull ImageView infoIcon, @NonNull ImageView lightsImage,
      @NonNull RelativeLayout locManualControlEnableLayout, @NonNull ImageView lockImage,
      @NonNull TextView manualText, @NonNull ImageView mapImage,
      @NonNull RelativeLayout mapLocationButton, @NonNull TextView settingsDevicesAddress,
      @NonNull SelectableRow settingsDevicesAutoTurnOff,
      @NonNull Button settingsDevicesControlBluetoothButton,
      @NonNull Button settingsDevicesControlButton,
      @NonNull SelectableRow settingsDevicesCreateMesh,
      @NonNull TextView settingsDevicesFirmwareVersion,
      @NonNull TextView settingsDevicesHardwareVersion,
      @NonNull TextView settingsDevicesLastConnected, @NonNull TextView settingsDevicesMac,
      @NonNull SelectableRow settingsDevicesMoveMesh, @NonNull EditText settingsDevicesName,
      @NonNull EditText settingsDevicesNotes, @NonNull LinearLayout settingsDevicesNotesLayout,
      @NonNull SelectableRow settingsDevicesRemove,
      @NonNull SelectableRow settingsDevicesRestrictions,
      @NonNull SwitchMaterial settingsDevicesSmartSwitch,
      @NonNull TextView settingsDevicesStations,
      @NonNull BackToolbarBinding settingsDevicesToolbar,
      @NonNull SelectableRow settingsDowngradeDevice,
      @NonNull SwitchMaterial settingsLightsEnabledSwitch,
      @NonNull SwitchMaterial settingsLockManualControlSwitch,
      @NonNull SelectableRow settingsManagePermissions,
      @NonNull SelectableRow settingsManualPresetRuntime,
      @NonNull SelectableRow settingsResetDeviceConnection,
      @NonNull SelectableRow settingsUpdateDevice,
      @NonNull SelectableRow settingsUpdateWifiSettings, @NonNull ImageView smartImage,
      @NonNull RelativeLayout smartWateringEnableLayout, @NonNull TextView text,
      @NonNull RelativeLayout timerRunModeLayout, @NonNull SelectableRow weatherPreferences) {
    // This is the same object bind received, so getRoot returns exactly the view that was inflated
    // or passed to bind.
    this.rootView = rootView;
    this.connectedText = connectedText;
    this.deviceDetailsCard = deviceDetailsCard;
    this.deviceDetailsInfoLabel = deviceDetailsInfoLabel;
    this.deviceImageContainer = deviceImageContainer;
    this.deviceImageView = deviceImageView;
    this.deviceLightsEnableLayout = deviceLightsEnableLayout;
    this.devicesRunModeAutoButton = devicesRunModeAutoButton;
    this.devicesRunModeOffAutoButtonGroup = devicesRunModeOffAutoButtonGroup;
    this.devicesRunModeOffButton = devicesRunModeOffButton;
    this.flumeDeviceSpinner = flumeDeviceSpinner;
    this.flumeLayout = flumeLayout;
    this.getDirections = getDirections;
    this.infoIcon = infoIcon;
    this.lightsImage = lightsImage;
    this.locManualControlEnableLayout = locManualControlEnableLayout;
    this.lockImage = lockImage;
    this.manualText = manualText;
    this.mapImage = mapImage;
    this.mapLocationButton = mapLocationButton;
    this.settingsDevicesAddress = settingsDevicesAddress;
    this.settingsDevicesAutoTurnOff = settingsDevicesAutoTurnOff;
    this.settingsDevicesControlBluetoothButton = settingsDevicesControlBluetoothButton;
    this.settingsDevicesControlButton = settingsDevicesControlButton;
    this.settingsDevicesCreateMesh = settingsDevicesCreateMesh;
    this.settingsDevicesFirmwareVersion = settingsDevicesFirmwareVersion;
    this.settingsDevicesHardwareVersion = settingsDevicesHardwareVersion;
    this.settingsDevicesLastConnected = settingsDevicesLastConnected;
    this.settingsDevicesMac = settingsDevicesMac;
    this.settingsDevicesMoveMesh = settingsDevicesMoveMesh;
    this.settingsDevicesName = settingsDevicesName;
    this.settingsDevicesNotes = settingsDevicesNotes;
    this.settingsDevicesNotesLayout = settingsDevicesNotesLayout;
    this.settingsDevicesRemove = settingsDevicesRemove;
    this.settingsDevicesRestrictions = settingsDevicesRestrictions;
    this.settingsDevicesSmartSwitch = settingsDevicesSmartSwitch;
    this.settingsDevicesStations = settingsDevicesStations;
    this.settingsDevicesToolbar = settingsDevicesToolbar;
    this.settingsDowngradeDevice = settingsDowngradeDevice;
    this.settingsLightsEnabledSwitch = settingsLightsEnabledSwitch;
    this.settingsLockManualControlSwitch = settingsLockManualControlSwitch;
    this.settingsManagePermissions = settingsManagePermissions;
    this.settingsManualPresetRuntime = settingsManualPresetRuntime;
    this.settingsResetDeviceConnection = settingsResetDeviceConnection;
    this.settingsUpdateDevice = settingsUpdateDevice;
    this.settingsUpdateWifiSettings = settingsUpdateWifiSettings;
    this.smartImage = smartImage;
    this.smartWateringEnableLayout = smartWateringEnableLayout;
    this.text = text;
    this.timerRunModeLayout = timerRunModeLayout;
    this.weatherPreferences = weatherPreferences;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root unchanged on each call. When inflate ran with attachToParent false,
    // adding this view to a container is left to the caller.
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With no parent, LayoutInflater has nothing to
   * build the root's layout params from, so the root's own layout_ attributes are not applied
   * until some container adds it with params.
   */
  @NonNull
  public static FragmentDevicesEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicesEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's own root,
    // which bind needs, rather than parent. parent is still passed so the root's layout params are
    // generated against it.
    View root = inflater.inflate(R.layout.fragment_devices_edit, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    // Binding happens after any attaching, so a missing view still throws even though the root may
    // already sit inside parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all fifty IDs, not only one created by inflate, such as a
   * view inflated elsewhere.
   */
  @NonNull
  public static FragmentDevicesEditBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the ID of the lookup that failed is still
    // readable after break leaves the block.
    int id;
    // Each failed check breaks out of this labeled block, skipping every later lookup and the
    // constructor, and falls through to the throw below; only the return inside leaves without
    // throwing.
    missingId: {
      // id is set before every lookup. A new lookup added without this assignment would make its
      // failure report the previous view's ID.
      id = R.id.connected_text;
      // findViewById checks rootView itself and its descendants and yields the first view with
      // this ID that the search reaches. The generic result is cast to the declared type on
      // assignment.
      LinearLayout connectedText = rootView.findViewById(id);
      if (connectedText == null) {
        // Example: if connected_text is absent, id still holds R.id.connected_text here, the other
        // 49 lookups never run, and the message names connected_text.
        break missingId;
      }

      id = R.id.device_details_card;
      MaterialCardView deviceDetailsCard = rootView.findViewById(id);
      if (deviceDetailsCard == null) {
        break missingId;
      }

      id = R.id.device_details_info_label;
      TextView deviceDetailsInfoLabel = rootView.findViewById(id);
      if (deviceDetailsInfoLabel == null) {
        break missingId;
      }

      id = R.id.device_image_container;
      FrameLayout deviceImageContainer = rootView.findViewById(id);
      if (deviceImageContainer == null) {
        break missingId;
      }

      id = R.id.device_image_view;
      RoundedImageView deviceImageView = rootView.findViewById(id);
      if (deviceImageView == null) {
        break missingId;
      }

      id = R.id.device_lights_enable_layout;
      RelativeLayout deviceLightsEnableLayout = rootView.findViewById(id);
      if (deviceLightsEnableLayout == null) {
        break missingId;
      }

      id = R.id.devices_run_mode_auto_button;
      Button devicesRunModeAutoButton = rootView.findViewById(id);
      if (devicesRunModeAutoButton == null) {
        break missingId;
      }

      id = R.id.devices_run_mode_off_auto_button_group;
      // The toggle group and the two run-mode buttons are bound as separate fields. bind checks
      // only that each one exists, not that the buttons sit inside the group.
      MaterialButtonToggleGroup devicesRunModeOffAutoButtonGroup = rootView.findViewById(id);
      if (devicesRunModeOffAutoButtonGroup == null) {
        break missingId;
      }

      id = R.id.devices_run_mode_off_button;
      Button devicesRunModeOffButton = rootView.findViewById(id);
      if (devicesRunModeOffButton == null) {
        break missingId;
      }

      id = R.id.flume_device_spinner;
      Spinner flumeDeviceSpinner = rootView.findViewById(id);
      if (flumeDeviceSpinner == null) {
        break missingId;
      }

      id = R.id.flume_layout;
      LinearLayout flumeLayout = rootView.findViewById(id);
      if (flumeLayout == null) {
        break missingId;
      }

      id = R.id.get_directions;
      TextView getDirections = rootView.findViewById(id);
      if (getDirections == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.lights_image;
      ImageView lightsImage = rootView.findViewById(id);
      if (lightsImage == null) {
        break missingId;
      }

      id = R.id.loc_manual_control_enable_layout;
      RelativeLayout locManualControlEnableLayout = rootView.findViewById(id);
      if (locManualControlEnableLayout == null) {
        break missingId;
      }

      id = R.id.lock_image;
      ImageView lockImage = rootView.findViewById(id);
      if (lockImage == null) {
        break missingId;
      }

      id = R.id.manual_text;
      TextView manualText = rootView.findViewById(id);
      if (manualText == null) {
        break missingId;
      }

      id = R.id.map_image;
      ImageView mapImage = rootView.findViewById(id);
      if (mapImage == null) {
        break missingId;
      }

      id = R.id.map_location_button;
      RelativeLayout mapLocationButton = rootView.findViewById(id);
      if (mapLocationButton == null) {
        break missingId;
      }

      id = R.id.settings_devices_address;
      TextView settingsDevicesAddress = rootView.findViewById(id);
      if (settingsDevicesAddress == null) {
        break missingId;
      }

      id = R.id.settings_devices_auto_turn_off;
      SelectableRow settingsDevicesAutoTurnOff = rootView.findViewById(id);
      if (settingsDevicesAutoTurnOff == null) {
        break missingId;
      }

      id = R.id.settings_devices_control_bluetooth_button;
      Button settingsDevicesControlBluetoothButton = rootView.findViewById(id);
      if (settingsDevicesControlBluetoothButton == null) {
        break missingId;
      }

      id = R.id.settings_devices_control_button;
      Button settingsDevicesControlButton = rootView.findViewById(id);
      if (settingsDevicesControlButton == null) {
        break missingId;
      }

      id = R.id.settings_devices_create_mesh;
      SelectableRow settingsDevicesCreateMesh = rootView.findViewById(id);
      if (settingsDevicesCreateMesh == null) {
        break missingId;
      }

      id = R.id.settings_devices_firmware_version;
      TextView settingsDevicesFirmwareVersion = rootView.findViewById(id);
      if (settingsDevicesFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.settings_devices_hardware_version;
      TextView settingsDevicesHardwareVersion = rootView.findViewById(id);
      if (settingsDevicesHardwareVersion == null) {
        break missingId;
      }

      id = R.id.settings_devices_last_connected;
      TextView settingsDevicesLastConnected = rootView.findViewById(id);
      if (settingsDevicesLastConnected == null) {
        break missingId;
      }

      id = R.id.settings_devices_mac;
      TextView settingsDevicesMac = rootView.findViewById(id);
      if (settingsDevicesMac == null) {
        break missingId;
      }

      id = R.id.settings_devices_move_mesh;
      SelectableRow settingsDevicesMoveMesh = rootView.findViewById(id);
      if (settingsDevicesMoveMesh == null) {
        break missingId;
      }

      id = R.id.settings_devices_name;
      EditText settingsDevicesName = rootView.findViewById(id);
      if (settingsDevicesName == null) {
        break missingId;
      }

      id = R.id.settings_devices_notes;
      EditText settingsDevicesNotes = rootView.findViewById(id);
      if (settingsDevicesNotes == null) {
        break missingId;
      }

      id = R.id.settings_devices_notes_layout;
      LinearLayout settingsDevicesNotesLayout = rootView.findViewById(id);
      if (settingsDevicesNotesLayout == null) {
        break missingId;
      }

      id = R.id.settings_devices_remove;
      SelectableRow settingsDevicesRemove = rootView.findViewById(id);
      if (settingsDevicesRemove == null) {
        break missingId;
      }

      id = R.id.settings_devices_restrictions;
      SelectableRow settingsDevicesRestrictions = rootView.findViewById(id);
      if (settingsDevicesRestrictions == null) {
        break missingId;
      }

      id = R.id.settings_devices_smart_switch;
      SwitchMaterial settingsDevicesSmartSwitch = rootView.findViewById(id);
      if (settingsDevicesSmartSwitch == null) {
        break missingId;
      }

      id = R.id.settings_devices_stations;
      TextView settingsDevicesStations = rootView.findViewById(id);
      if (settingsDevicesStations == null) {
        break missingId;
      }

      id = R.id.settings_devices_toolbar;
      // Looked up as a plain View, since only its presence is checked here; its typed views come
      // from the nested binding below.
      View settingsDevicesToolbar = rootView.findViewById(id);
      if (settingsDevicesToolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar check passes, so it never receives null. Anything it throws is
      // not caught here and leaves bind directly, instead of reaching the throw at the end of this
      // method.
      BackToolbarBinding binding_settingsDevicesToolbar = BackToolbarBinding.bind(settingsDevicesToolbar);

      id = R.id.settings_downgrade_device;
      SelectableRow settingsDowngradeDevice = rootView.findViewById(id);
      if (settingsDowngradeDevice == null) {
        break missingId;
      }

      id = R.id.settings_lights_enabled_switch;
      SwitchMaterial settingsLightsEnabledSwitch = rootView.findViewById(id);
      if (settingsLightsEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.settings_lock_manual_control_switch;
      SwitchMaterial settingsLockManualControlSwitch = rootView.findViewById(id);
      if (settingsLockManualControlSwitch == null) {
        break missingId;
      }

      id = R.id.settings_manage_permissions;
      SelectableRow settingsManagePermissions = rootView.findViewById(id);
      if (settingsManagePermissions == null) {
        break missingId;
      }

      id = R.id.settings_manual_preset_runtime;
      SelectableRow settingsManualPresetRuntime = rootView.findViewById(id);
      if (settingsManualPresetRuntime == null) {
        break missingId;
      }

      id = R.id.settings_reset_device_connection;
      SelectableRow settingsResetDeviceConnection = rootView.findViewById(id);
      if (settingsResetDeviceConnection == null) {
        break missingId;
      }

      id = R.id.settings_update_device;
      SelectableRow settingsUpdateDevice = rootView.findViewById(id);
      if (settingsUpdateDevice == null) {
        break missingId;
      }

      id = R.id.settings_update_wifi_settings;
      SelectableRow settingsUpdateWifiSettings = rootView.findViewById(id);
      if (settingsUpdateWifiSettings == null) {
        break missingId;
      }

      id = R.id.smart_image;
      ImageView smartImage = rootView.findViewById(id);
      if (smartImage == null) {
        break missingId;
      }

      id = R.id.smart_watering_enable_layout;
      RelativeLayout smartWateringEnableLayout = rootView.findViewById(id);
      if (smartWateringEnableLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.timer_run_mode_layout;
      RelativeLayout timerRunModeLayout = rootView.findViewById(id);
      if (timerRunModeLayout == null) {
        break missingId;
      }

      // This is the last required view; reaching the return below means all 50 lookups succeeded.
      id = R.id.weather_preferences;
      SelectableRow weatherPreferences = rootView.findViewById(id);
      if (weatherPreferences == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after every lookup, so a wrong root type surfaces as
      // ClassCastException even when all views exist. The arguments are positional and follow the
      // lookup order. The three SwitchMaterial and the many SelectableRow arguments share types,
      // so swapping two of them still compiles but binds the wrong views.
      return new FragmentDevicesEditBinding((LinearLayout) rootView, connectedText,
          deviceDetailsCard, deviceDetailsInfoLabel, deviceImageContainer, deviceImageView,
          deviceLightsEnableLayout, devicesRunModeAutoButton, devicesRunModeOffAutoButtonGroup,
          devicesRunModeOffButton, flumeDeviceSpinner, flumeLayout, getDirections, infoIcon,
          lightsImage, locManualControlEnableLayout, lockImage, manualText, mapImage,
          mapLocationButton, settingsDevicesAddress, settingsDevicesAutoTurnOff,
          settingsDevicesControlBluetoothButton, settingsDevicesControlButton,
          settingsDevicesCreateMesh, settingsDevicesFirmwareVersion, settingsDevicesHardwareVersion,
          settingsDevicesLastConnected, settingsDevicesMac, settingsDevicesMoveMesh,
          settingsDevicesName, settingsDevicesNotes, settingsDevicesNotesLayout,
          settingsDevicesRemove, settingsDevicesRestrictions, settingsDevicesSmartSwitch,
          settingsDevicesStations, binding_settingsDevicesToolbar, settingsDowngradeDevice,
          settingsLightsEnabledSwitch, settingsLockManualControlSwitch, settingsManagePermissions,
          settingsManualPresetRuntime, settingsResetDeviceConnection, settingsUpdateDevice,
          settingsUpdateWifiSettings, smartImage, smartWateringEnableLayout, text,
          timerRunModeLayout, weatherPreferences);
    }
    // Only the first missing view in lookup order is reported. getResourceName returns the full
    // "package:type/entry" form, for example "com.mivirel.orbitsmarthome:id/connected_text".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id always names a view that bind tried and failed to find.
    // The exception type is NullPointerException even though no null was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
