/*
 * Gives typed access to the main settings screen: a shop button, a build-version label, a
 * replacement notice and eight row containers. The inflate methods create the view tree and hand
 * its root to bind. bind finds every view by ID and throws on the first one missing, so an
 * instance exists only when all eleven were found. The views live under a RelativeLayout root
 * returned by getRoot.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * The constructor is private, so the only way to get an instance is through bind, and every public
 * field then refers to a view that was actually found.
 */
public final class FragmentSettingsNormalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnShopNow;

  @NonNull
  public final LinearLayout settingsAccount;

  @NonNull
  public final TextView settingsBuildVersion;

  @NonNull
  public final LinearLayout settingsDevices;

  @NonNull
  public final LinearLayout settingsFeedback;

  @NonNull
  public final LinearLayout settingsHelp;

  @NonNull
  public final LinearLayout settingsMeshes;

  @NonNull
  public final LinearLayout settingsNotifications;

  @NonNull
  public final LinearLayout settingsTesting;

  @NonNull
  public final LinearLayout settingsWateringHistory;

  @NonNull
  public final TextView tvNeedReplacement;

  private FragmentSettingsNormalBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnShopNow, @NonNull LinearLayout settingsAccount,
      @NonNull TextView settingsBuildVersion, @NonNull LinearLayout settingsDevices,
      @NonNull LinearLayout settingsFeedback, @NonNull LinearLayout settingsHelp,
      @NonNull LinearLayout settingsMeshes, @NonNull LinearLayout settingsNotifications,
      @NonNull LinearLayout settingsTesting, @NonNull LinearLayout settingsWateringHistory,
      @NonNull TextView tvNeedReplacement) {
    // Only stores references; nothing on screen changes when a binding is created.
    this.rootView = rootView;
    this.btnShopNow = btnShopNow;
    this.settingsAccount = settingsAccount;
    this.settingsBuildVersion = settingsBuildVersion;
    this.settingsDevices = settingsDevices;
    this.settingsFeedback = settingsFeedback;
    this.settingsHelp = settingsHelp;
    this.settingsMeshes = settingsMeshes;
    this.settingsNotifications = settingsNotifications;
    this.settingsTesting = settingsTesting;
    this.settingsWateringHistory = settingsWateringHistory;
    this.tvNeedReplacement = tvNeedReplacement;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Declares RelativeLayout as its return type instead of View, so callers can use
    // RelativeLayout methods on the root without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentSettingsNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller is responsible for placing the
    // returned root in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view separately keeps the view returned by
    // inflate equal to the layout's own root, which bind then casts. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_settings_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsNormalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are checked strictly in the order written. For example, if both settings_account and
    // tv_need_replacement are absent, the loop breaks at settings_account, and only that name
    // appears in the exception.
    missingId: {
      id = R.id.btn_shop_now;
      Button btnShopNow = rootView.findViewById(id);
      if (btnShopNow == null) {
        break missingId;
      }

      // Eight LinearLayout rows follow, each a required lookup. A view with the right ID but a
      // different class would fail on assignment rather than being reported as missing.
      id = R.id.settings_account;
      LinearLayout settingsAccount = rootView.findViewById(id);
      if (settingsAccount == null) {
        break missingId;
      }

      id = R.id.settings_build_version;
      TextView settingsBuildVersion = rootView.findViewById(id);
      if (settingsBuildVersion == null) {
        break missingId;
      }

      id = R.id.settings_devices;
      LinearLayout settingsDevices = rootView.findViewById(id);
      if (settingsDevices == null) {
        break missingId;
      }

      id = R.id.settings_feedback;
      LinearLayout settingsFeedback = rootView.findViewById(id);
      if (settingsFeedback == null) {
        break missingId;
      }

      id = R.id.settings_help;
      LinearLayout settingsHelp = rootView.findViewById(id);
      if (settingsHelp == null) {
        break missingId;
      }

      id = R.id.settings_meshes;
      LinearLayout settingsMeshes = rootView.findViewById(id);
      if (settingsMeshes == null) {
        break missingId;
      }

      id = R.id.settings_notifications;
      LinearLayout settingsNotifications = rootView.findViewById(id);
      if (settingsNotifications == null) {
        break missingId;
      }

      id = R.id.settings_testing;
      LinearLayout settingsTesting = rootView.findViewById(id);
      if (settingsTesting == null) {
        break missingId;
      }

      id = R.id.settings_watering_history;
      LinearLayout settingsWateringHistory = rootView.findViewById(id);
      if (settingsWateringHistory == null) {
        break missingId;
      }

      id = R.id.tv_need_replacement;
      TextView tvNeedReplacement = rootView.findViewById(id);
      if (tvNeedReplacement == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null. The cast requires the root
      // element to be a RelativeLayout.
      return new FragmentSettingsNormalBinding((RelativeLayout) rootView, btnShopNow,
          settingsAccount, settingsBuildVersion, settingsDevices, settingsFeedback, settingsHelp,
          settingsMeshes, settingsNotifications, settingsTesting, settingsWateringHistory,
          tvNeedReplacement);
    }
    // id still holds the ID that failed, because each lookup overwrote it just before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
