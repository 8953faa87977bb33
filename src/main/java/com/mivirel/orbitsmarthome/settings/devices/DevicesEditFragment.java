/*
 * Shows and edits the settings of one timer, which it finds by an ID kept in the fragment
 * arguments. It covers the name, notes, smart-mode switch, run mode, photo and address, and lists
 * the other users with access along with grant, revoke, release and deauthorize actions. onResume
 * loads the users for the device and then setupViews fills every field from the Model's timer;
 * onPause sends the edited name, notes and smart mode back through updateTimer. Bluetooth control
 * of the active timer first needs the location permission and a successful initBluetooth;
 * connectToBluetooth then registers this fragment with BluetoothModel until
 * onDeviceConnectionChanged reports that the attempt ended. Two flags carry a pending photo pick
 * or Bluetooth connect across permission prompts into the next onResume.
 */
package com.mivirel.orbitsmarthome.settings.devices;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.mivirel.orbitsmarthome.shared.Crashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.BaseTimer;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.Timer;
import com.mivirel.orbitsmarthome.model.User;
import com.mivirel.orbitsmarthome.model.networking.bluetooth.BluetoothModel;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;
import com.mivirel.orbitsmarthome.onboarding.pairing.LocationExplanationDialog;
import com.mivirel.orbitsmarthome.onboarding.setup.OnboardingZoneSetupActivity;
import com.mivirel.orbitsmarthome.settings.SettingsFragment;
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder;
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment;
import com.mivirel.orbitsmarthome.shared.views.OrbitRadialView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Serves as the listener for the run-mode radial view, the toolbar menu, Bluetooth connection
 * events and every click. onClick tells the clicks apart by view ID, so any view given this
 * listener needs a matching case there.
 */
public class DevicesEditFragment extends Fragment implements OrbitRadialView.OnItemSelectedListener, Toolbar.OnMenuItemClickListener, View.OnClickListener, BluetoothModel.OnTimerUpdatedListener {

    /**
     * Every later lookup goes through getTimerId, which reads the ID from these arguments, so the
     * fragment should be built through this factory.
     */
    public static DevicesEditFragment newInstance(String timerID) {
        DevicesEditFragment fragment = new DevicesEditFragment();
        Bundle args = new Bundle();
        args.putString(TIMER_ID_KEY, timerID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

        final View view = getView();
        // If there is no view or the timer is gone, the method returns here, which also skips the
        // deferred photo picker and the Bluetooth retry further down.
        final BaseTimer timer = Model.getInstance().getTimerById(getTimerId());

        if (view == null || timer == null) {
            return;
        }

        //need to load user for the controller of this timer
        final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppTheme_AlertDialog);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
        // Holds the activity that owned the dialog when it was created, so the callback checks
        // that activity rather than whatever getActivity returns later, which may be null.
        final Activity dialogActivity = getActivity();

        // setupViews runs whether or not this load succeeds, using whatever timer and users the
        // Model holds at that moment. It is also what builds the user rows and attaches most click
        // listeners.
        Model.getInstance().loadUsersForDevice(getTimerId(), new Model.ModelNetworkCallback() {
            @Override
            public void onNetworkRequestFinished(boolean success, @Nullable String errorMessage) {

                final View view = getView();
                // The view is re-read because the callback can arrive after the fragment has been
                // detached or its activity destroyed.
                // The dialog is dismissed before the lifecycle check, so it never stays up when the
                // fragment is gone. Once its activity is destroyed its window is gone already.
                if (dialog.isShowing() && !dialogActivity.isDestroyed()) {
                    dialog.dismiss();
                }

                // Nothing touches views or resources once the fragment is detached or its activity
                // is gone.
                if (isDetached() || getActivity() == null || getActivity().isDestroyed() || view == null) {
                    return;
                }

                //Setup our views based on what we were passed!
                setupViews(view, Model.getInstance().getTimerById(getTimerId()));
            }
        });

        //Show the photo picker if the storage permission was granted in the meantime
        if (mShouldShowPhotoPicker) {
            // The flag is cleared before the picker opens, so a later resume does not open it a
            // second time.
            mShouldShowPhotoPicker = false;
            showPhotoPicker();
        }

        //If we were trying to connect via bluetooth we need to kick off that process again.
        if (mTryingToConnectBluetooth && view != null) {
            // If initBluetooth returns false, the flag stays set and the next onResume tries
            // again.
            if(BluetoothModel.getInstance().initBluetooth(this)) {
                //only continue once the location permission has been granted
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // handleBluetoothButtonClick clears the flag. The flag was set only while
                        // the button showed the connect label, so this call normally starts a
                        // connection.
                        handleBluetoothButtonClick(view.findViewById(R.id.settings_devices_control_bluetooth_button));
                    }
                }
            }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1020 replays the Bluetooth button click on RESULT_OK if the view still
        // exists. Any other result, or a missing view, shows a dialog saying the Bluetooth
        // permission is missing. Other request codes go to the superclass.
        switch (requestCode) {
            case 1020:
                if (resultCode == Activity.RESULT_OK && getView() != null) {
                    handleBluetoothButtonClick(getView().findViewById(R.id.settings_devices_control_bluetooth_button));
                } else {
                    OrbitAlertDialogBuilder dialogBuilder = new OrbitAlertDialogBuilder(getContext(), "devices", "info", "control_timer");
                    dialogBuilder.setMessageId(R.string.device_no_bluetooth_permission);
                    dialogBuilder.addButton(R.string.okay, null);
                    dialogBuilder.show();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground is what saves edits: pending name, notes and smart-mode changes
        // are sent with no callback.
        updateTimer(null);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_devices_edit, container, false);

        //Look up the timer for the passed ID; if that fails, skip the toolbar setup
        try {
            Model.getInstance().getTimerById(getTimerId());
        } catch (Exception exc) {
            //give up
            return view;
        }

        // Menu taps go to onMenuItemClick. The navigation icon goes back through the activity's
        // onBackPressed, but only while an activity is attached.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.settings_devices_toolbar);
        toolbar.setTitle(R.string.devices_title);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The picker helper returns true for a permission result it handled. The picker is then
        // shown from onResume through the flag rather than from here.
        if (PhotoPickerDialogFragment.onRequestPermissionsResult(getActivity(),requestCode,permissions,grantResults)) {
            mShouldShowPhotoPicker = true;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /* -------------------------------------------------- Private Methods ------------------------------------- */


    //Set up the on screen views based on what we got passed back
    private void setupViews(final View view, BaseTimer baseTimer) {

        if (view == null || baseTimer == null) {
            //should not happen
            return;
        }

        //Picture first!
        final RoundedImageView deviceImage = (RoundedImageView) view.findViewById(R.id.device_image_view);
        // A bitmap already held by the timer is used first. Otherwise a non-empty URL is loaded as
        // a bitmap in the background, and a null result leaves the image as it was. With neither,
        // the view keeps its layout image.
        if (baseTimer.getImage() != null) {
            deviceImage.setImageBitmap(baseTimer.getImage());
        } else if (baseTimer.getURL() != null && baseTimer.getURL().length() > 0 ) {
            Ion.with(getContext())
                    .load(baseTimer.getURL())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            if (result != null) {
                                deviceImage.setImageBitmap(result);
                            }
                        }
                    });
        }
        // A tap on the image container goes through onClick to the storage permission check and
        // then the photo picker.
        view.findViewById(R.id.device_image_container).setOnClickListener(this);

        //Name and address
        EditText nameTextView = (EditText) view.findViewById(R.id.settings_devices_name);
        nameTextView.setText(baseTimer.getName());
        TextView addressTextView = (TextView) view.findViewById(R.id.settings_devices_address);
        // A tap on the address goes to the host's onAddressPickerClicked with this timer's ID.
        addressTextView.setText(baseTimer.getAddress().toString());
        addressTextView.setOnClickListener(this);
        //Device Owner Cell
        showAuthenticatedUsers(view, baseTimer);

        //views we'll need for additional information at the bottom
        final TextView lastConnectedTextView = (TextView) view.findViewById(R.id.settings_devices_last_connected);
        final TextView macAddress = (TextView) view.findViewById(R.id.settings_devices_mac);
        final TextView firmwareVersion = (TextView) view.findViewById(R.id.settings_devices_firmware_version);
        final TextView hardwareVersion = (TextView) view.findViewById(R.id.settings_devices_hardware_version);
        final TextView deviceWifiVersion = (TextView) view.findViewById(R.id.settings_devices_wifi_version);
        final View controlTimerLayout = view.findViewById(R.id.settings_devices_control_button_container);
        final TextView removeText = (TextView) view.findViewById(R.id.settings_devices_remove_text);
        final View removeTimer = view.findViewById(R.id.settings_devices_remove);

        // Everything below this cast treats the timer as a Timer: notes, Bluetooth key, status,
        // versions and MAC address.
        Timer timer = (Timer) baseTimer;

        Model model = Model.getInstance();
        BaseTimer activeTimer = model.getActiveTimer();
        // Timer IDs are compared without regard to case, and this same comparison style is used
        // for user IDs further down.
        boolean thisTimerIsActiveTimer = (timer != null && activeTimer != null && timer.getId().equalsIgnoreCase(activeTimer.getId()));

        // Only a timer that is not active gets the green button and a click listener. For the
        // active timer the button keeps its inflated text and look and has no listener.
        if (!thisTimerIsActiveTimer) {
            //show the little button on the control timer layout
            TextView controlTimerTextView = (TextView) view.findViewById(R.id.settings_devices_control_button);
            controlTimerTextView.setOnClickListener(this);
            controlTimerTextView.setText(R.string.device_set_active);
            controlTimerTextView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_white));
            controlTimerLayout.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.green_button_white_border));
        }

        //Notes
        view.findViewById(R.id.settings_devices_notes_layout).setVisibility(View.VISIBLE);
        if (timer.getNotes() != null) {
            ((EditText) view.findViewById(R.id.settings_devices_notes)).setText((timer.getNotes()));
        }
        //Control via BT, only offered for the active timer
        if (thisTimerIsActiveTimer && timer.getBluetoothNetworkKey() != null) {
            view.findViewById(R.id.settings_devices_control_bluetooth).setVisibility(View.VISIBLE);
            TextView bluetoothButton = (TextView) view.findViewById(R.id.settings_devices_control_bluetooth_button);
            bluetoothButton.setOnClickListener(this);
            if (BluetoothModel.getInstance().isConnected(timer.getMacAddress())) {
                bluetoothButton.setText(R.string.disconnect_bluetooth);
            }
        }

        User currentUser = model.getUser();

        //Device Access Section
        TextView accessButton = (TextView) view.findViewById(R.id.settings_devices_access_button);
        // onClick runs the same userIdCanGrantAccessToTimer check to choose between opening the
        // grant page and releasing access, so the label and the action match.
        accessButton.setText((currentUser != null && timer.userIdCanGrantAccessToTimer(currentUser.getId())) ? R.string.grant_access_title : R.string.device_release_access);

        //Add the release and grant access actions
        view.findViewById(R.id.settings_devices_access_button).setOnClickListener(this);

        //Restrictions and auto turn off
        view.findViewById(R.id.settings_devices_restrictions).setOnClickListener(this);
        view.findViewById(R.id.settings_devices_auto_turn_off).setOnClickListener(this);

        //smart / advanced toggle button
        Switch smartSwitch = (Switch) view.findViewById(R.id.settings_devices_smart_switch);
        // Water mode 0 shows the switch as on. updateTimer writes 0 back when the switch is on and
        // 2 when it is off.
        smartSwitch.setChecked((timer.getTimerStatus().getWaterMode() == 0));

        //Set initial values
        OrbitRadialView radialButton = (OrbitRadialView) view.findViewById(R.id.settings_devices_run_mode);
        // Run mode 2 selects index 0 and any other value selects index 1. onItemSelected maps
        // index 0 back to "off" and every other index to "auto", so picking index 1 on a timer in
        // mode 2 sends "auto".
        radialButton.setSelectedItem(timer.getTimerStatus().getRunMode() == 2 ? 0 : 1); //0 = off, 1 = auto
        ((OrbitRadialView) view.findViewById(R.id.settings_devices_run_mode)).setOnItemSelectedListener(this);

        view.findViewById(R.id.settings_reset_device_connection).setOnClickListener(this);

        //set up the additional information fields of last connected, mac address, etc.
        DateTime lastConnected = timer.getLastConnected();
        if (lastConnected != null) {
            // The pattern gives an abbreviated month, the day, the year and a 12-hour time with
            // seconds and an AM/PM marker, in the device's default locale.
            lastConnectedTextView.setText(getString(R.string.device_last_connected_header, lastConnected.toString("MMM d, yyyy, h:mm:ss a", Locale.getDefault())));
        } else {
            lastConnectedTextView.setText(getString(R.string.device_last_connected_header, getString(R.string.device_never)));
        }
        //mac address
        macAddress.setText(getString(R.string.device_mac_address_header, Timer.getFormattedMacAddress(timer.getMacAddress())));

        //firmware version, hardware version, wifi version
        if (timer.getFirmwareVersion() != null) {
            // A missing firmware, hardware or wifi version is shown as the literal text "(null)"
            // inside its header.
            firmwareVersion.setText(getString(R.string.device_firmware_header, timer.getFirmwareVersion()));
        } else {
            firmwareVersion.setText(getString(R.string.device_firmware_header, "(null)"));
        }
        if (timer.getHardwareVersion() != null) {
            hardwareVersion.setText(getString(R.string.device_hardware_header, timer.getHardwareVersion()));
        } else {
            hardwareVersion.setText(getString(R.string.device_hardware_header, "(null)"));
        }
        if (timer.getWifiVersion() != null) {
            deviceWifiVersion.setText(getString(R.string.device_wifi_header, timer.getWifiVersion()));
        } else {
            deviceWifiVersion.setText(getString(R.string.device_wifi_header, "(null)"));
        }

        //let user delete timer!
        currentUser = model.getUser();
        // The remove row is visible only when the signed-in user may deauthorize this timer.
        // Confirming the red button in the dialog runs deleteTimer.
        removeTimer.setVisibility((currentUser != null && timer.userIdCanDeauthorizeTimer(currentUser.getId())) ? View.VISIBLE : View.GONE);
        removeTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OrbitAlertDialogBuilder dial = new OrbitAlertDialogBuilder(getActivity(), "account",
                        "confirmation", "deauthorization");
                dial.setTitleId(R.string.are_you_sure_title).setMessageId(R.string.are_you_sure_delete_device)
                        .addButton(R.string.cancel, null)
                        .addButton(R.string.device_deauthorize, R.color.background_dialog_red, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteTimer();
                            }
                        });
                dial.show();
            }
        });

        // get text from stations size and add to stations overview portion
        TextView stationsInfoText = (TextView) view.findViewById(R.id.settings_devices_stations_text);
        // The stations summary string is built by the timer itself from the activity context.
        stationsInfoText.setText(baseTimer.getStationsConnectedString(getActivity()));
    }

    //Generic user list rows
    private void showAuthenticatedUsers(final View view, final BaseTimer baseTimer) {
        // The inflater comes from the activity so the rows pick up its theme.
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final LinearLayout parent = (LinearLayout) view.findViewById(R.id.owner_info_editing_container);

        // setupViews runs again after each user reload, so old rows are cleared first to keep the
        // list from growing duplicates.
        parent.removeAllViews();

        List<User> users = Model.getInstance().getUsersForTimer(baseTimer.getId());

        // With no users, or no signed-in user, the container stays empty.
        if (users.size() <= 0) {
            return;
        }

        User user = Model.getInstance().getUser();
        if (user == null) {
            return;
        }

        String currentUserId = user.getId();
        // Computed once for the signed-in user and applied to every row. It picks the owner or
        // managing label and decides whether the row's remove-access button appears.
        boolean currentUserCanRevoke = baseTimer.userIdCanRevokeAccessToTimer(user.getId());

        for (final User childUser : users) {

            //don't show ourselves. on this page we only care about other users.
            if (childUser.getId().equalsIgnoreCase(currentUserId)) {
                continue;
            }

            inflateUserRow(inflater, parent, childUser, currentUserCanRevoke, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrbitAlertDialogBuilder dialogBuilder = new OrbitAlertDialogBuilder(getActivity(), "devices",
                            "confirmation", "revoke_access");
                    dialogBuilder.setTitleId(R.string.are_you_sure_title);
                    dialogBuilder.setMessageId(R.string.device_dialog_revoke_access);
                    dialogBuilder.addButton(R.string.cancel, null);
                    dialogBuilder.addButton(R.string.device_revoke_access, R.color.background_dialog_red, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The revoke flow blocks input with a progress dialog that cannot be
                            // cancelled. It removes the chosen user's authorization, then on
                            // success reloads the users and rebuilds the whole screen; on failure
                            // it shows a toast.
                            final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.AppTheme_AlertDialog);
                            progressDialog.setMessage(getString(R.string.device_dialog_revoke_access_progress));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            final WeakReference<ProgressDialog> weakReference = new WeakReference<>(progressDialog);

                            Model.getInstance().removeAuthorization(getTimerId(), childUser.getId(), new Model.ModelNetworkCallback() {

                                @Override
                                public void onNetworkRequestFinished(boolean success, @Nullable String errorMessage) {

                                    if (weakReference != null) {
                                        // The dialog is dismissed before the lifecycle check so it
                                        // never stays up after a late response. The weak reference
                                        // lets it be collected if nothing else holds it.
                                        ProgressDialog progressDialog = weakReference.get();
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    Activity activity = getActivity();
                                    if (isDetached() || activity == null || activity.isDestroyed()) {
                                        return;
                                    }

                                    if (!success) {
                                        Toast.makeText(activity.getApplicationContext(), R.string.device_revoke_fail, Toast.LENGTH_SHORT).show();
                                    } else {
                                        //Reload the users so the list is refreshed
                                        Model.getInstance().loadUsersForDevice(getTimerId(), new Model.ModelNetworkCallback() {
                                            @Override
                                            public void onNetworkRequestFinished(boolean success, @Nullable String errorMessage) {
                                                // The reload's own success flag is ignored; the
                                                // screen is rebuilt from the Model whenever a view
                                                // still exists.
                                                View view = getView();
                                                if (view != null) {
                                                    setupViews(view, Model.getInstance().getTimerById(getTimerId()));
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                    dialogBuilder.show();
                }
            });
        }
    }

    private void inflateUserRow(LayoutInflater inflater, ViewGroup parent, User user, boolean currentUserCanRevoke, View.OnClickListener deleteOnClick) {
        // The row is inflated without attaching, which keeps the parent's layout params, and is
        // then added before its fields are filled.
        final View cell = inflater.inflate(R.layout.view_devices_owner_info, parent, false);

        parent.addView(cell);
        ((TextView) cell.findViewById(R.id.settings_devices_owner_label)).setText(currentUserCanRevoke ? R.string.device_owner_header : R.string.device_managing_header);
        ((TextView) cell.findViewById(R.id.settings_devices_owner_name)).setText(getString(R.string.device_user_name_format, user.getFirstName(), user.getLastName()));
        ((TextView) cell.findViewById(R.id.settings_devices_owner_email)).setText(user.getEmail());

        // The business name line is hidden when it is null or empty.
        if (user.getBusinessName() != null && user.getBusinessName().length() > 0 ) {
            ((TextView) cell.findViewById(R.id.settings_devices_owner_business_name)).setText(user.getBusinessName());
        } else {
            cell.findViewById(R.id.settings_devices_owner_business_name).setVisibility(View.GONE);
        }

        // only show the "remove access" button if the current user can revoke access
        cell.findViewById(R.id.settings_devices_delete_access_button_container).setVisibility(currentUserCanRevoke ? View.VISIBLE : View.GONE);

        // The button gets the caller's listener, so a tap starts the revoke flow built in
        // showAuthenticatedUsers for this row's user.
        if (currentUserCanRevoke) {
            TextView deleteButton = (TextView) cell.findViewById(R.id.settings_devices_delete_access_button);
            deleteButton.setOnClickListener(deleteOnClick);
        }
    }

    /* ----------------------------------------------- OnItemSelectedListener Methods ------------------------------------------ */
    @Override
    public void onItemSelected(int index) {
        Model model = Model.getInstance();

        String status;
        // Index 0 means "off" and any other index means "auto". The change goes to the Model right
        // away instead of waiting for updateTimer.
        if (index == 0) {
            status = "off";
        } else {
            status = "auto";
        }

        model.sendTimerModeChanged(getTimerId(), status);
    }

    /* ------------------------------------------- Fragment Lifecycle Methods -------------------------------------- */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnTimerChangedListener. Otherwise attaching fails
            // at once with a ClassCastException that names the context, instead of failing at the
            // first address or control tap.
            mTimerChangedListener = (OnTimerChangedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnTimerChangedListener");
        }

    }

    @Override
    public void onDetach() {
        // Unregistering here means the BluetoothModel singleton no longer calls back into a
        // detached fragment, including when a connection ended while the view was gone.
        mTimerChangedListener = null;

        BluetoothModel.getInstance().removeOnTimerUpdatedListener(this);

        super.onDetach();
    }


    public String getTimerId() {
        // Returns null when the key is missing. Every timer lookup in this fragment uses this ID.
        return getArguments().getString(TIMER_ID_KEY, null);
    }


    /**
     * The callback reports false when the timer is missing or not set up and true when nothing
     * changed. Otherwise it receives the result of the program reload that follows the timer
     * update. A null callback is allowed everywhere.
     */
    public void updateTimer(final Model.ModelNetworkCallback callback) {

        Model model = Model.getInstance();
        BaseTimer existing = model.getTimerById(getTimerId());
        if (existing == null) {
            if (callback != null) {
                callback.onNetworkRequestFinished(false, null);
            }
            return;
        }

        BaseTimer updatedTimer = new Timer();
        // Edits are made on a new Timer filled from the existing one, and that Timer is what gets
        // sent to model.updateTimer.
        updatedTimer.updateTimerAndZones(existing);

        //setup screen value
        View view = getView();
        // With no view there is nothing to compare, so the values from the existing timer are sent
        // unchanged.
        if (view != null) {
            String newName = ((EditText) view.findViewById(R.id.settings_devices_name)).getText().toString();
            String newNotes = ((EditText) view.findViewById(R.id.settings_devices_notes)).getText().toString();
            boolean smartModeEnabled = ((Switch) view.findViewById(R.id.settings_devices_smart_switch)).isChecked();

            boolean isNameTheSame = newName != null && newName.equals(updatedTimer.getName());
            // Notes count as unchanged when both are empty, so an empty field and stored notes of
            // null are equal. The name gets no such leniency.
            boolean isNotesTheSame = (TextUtils.isEmpty(newNotes) && TextUtils.isEmpty(updatedTimer.getNotes())) ||
                    (newNotes != null && newNotes.equals(updatedTimer.getNotes()));
            // Smart mode is unchanged when the switch state matches water mode 0 on the timer.
            boolean isSmartModeTheSame = smartModeEnabled == ((updatedTimer instanceof Timer) &&
                    ((Timer) updatedTimer).getTimerStatus().getWaterMode() == 0);

            if(!isNameTheSame||!isNotesTheSame||!isSmartModeTheSame) {
                //when user updated stuff, save timer and zones
                updatedTimer.setName(newName);

                // isSetUp is checked after the new name is set but before notes and water mode are
                // set. On failure the toast asks for a name if the field is empty and for a postal
                // code otherwise, the callback gets false, and nothing is sent.
                if (!updatedTimer.isSetUp()) {
                    Toast.makeText(getContext().getApplicationContext(),(TextUtils.isEmpty(newName))? getString(R.string.timer_name_invalid):getString(R.string.postal_please_enter), Toast.LENGTH_LONG).show();
                    if(callback!=null) callback.onNetworkRequestFinished(false, null);
                    return;
                }

                updatedTimer.setNotes(newNotes);

                if (updatedTimer instanceof Timer) {
                    ((Timer) updatedTimer).getTimerStatus().setWaterMode(smartModeEnabled ? 0 : 2);
                }
            }
            else{
                //the user did not change anything
                if(callback!=null)callback.onNetworkRequestFinished(true, null);
                return;
            }
        }

        // An error message is shown only when it is non-empty and an activity exists. Programs are
        // then reloaded in every case, so the caller's callback reports the reload, not the timer
        // update.
        model.updateTimer(updatedTimer, new Model.ModelNetworkCallback() {
            @Override
            public void onNetworkRequestFinished(boolean success, @Nullable String errorMessage) {
                if (!success) {
                    //inform user of the error
                    if (getActivity() != null && errorMessage != null && errorMessage.length() != 0) {
                        Toast.makeText(getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                //reload programs whether or not the update succeeded
                Model.getInstance().loadPrograms(callback);
            }
        });
    }
    /* -------------------------------------------------- Toolbar.OnMenuItemClickListener methods ------------------------------------------- */

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the setup action is handled: it starts the zone setup activity with the "setup
        // timer" extra set to true. Any other item returns false.
        switch (item.getItemId()) {
            case R.id.action_devices_setup:
                Intent zoneSetupIntent = new Intent(getActivity(), OnboardingZoneSetupActivity.class);
                zoneSetupIntent.putExtra("setup timer", true);
                getActivity().startActivity(zoneSetupIntent);
                return true;
        }
        return false;
    }

    /* ----------------------------------------- Private Helper Methods -------------------------------------------- */

    private void deleteTimer() {
        Crashlytics.log("Deleting user's timer");

        //Setup a progress dialog while we deauthorize so we can block the UI in the meantime.
        final Context context = getActivity();
        // The context from getActivity is used right away for strings and the dialog, so this
        // expects the fragment to be attached, as it is when reached from the confirmation dialog.
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppTheme_AlertDialog);
        progressDialog.setTitle(context.getString(R.string.device_please_wait));
        progressDialog.setMessage(context.getString(R.string.device_deleting));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The MAC is read before the delete so the Bluetooth link to this timer can still be
        // closed after the timer leaves the Model.
        String macAddress = null;
        BaseTimer baseTimer = Model.getInstance().getTimerById(getTimerId());
        if (baseTimer instanceof Timer) {
            macAddress = ((Timer) baseTimer).getMacAddress();
        }
        final String finalMacAddress = macAddress;
        final WeakReference<ProgressDialog> dialogHolder = new WeakReference<>(progressDialog);

        Model.getInstance().deleteTimer(Model.getInstance().getTimerById(getTimerId()), new Model.ModelNetworkCallback() {
            @Override
            public void onNetworkRequestFinished(boolean success, @Nullable String errorMessage) {
                // The dialog is dismissed first so it never outlives the request.
                if (dialogHolder.get() != null && dialogHolder.get().isShowing()) {
                    dialogHolder.get().dismiss();
                }

                //our activity still exists
                Activity activity = getActivity();

                //if we were successful move back
                if (success || activity == null) {
                    // Runs on success, and also when the activity is gone. An open Bluetooth
                    // connection to the deleted timer's MAC is closed before the screen goes back.
                    if (finalMacAddress != null && BluetoothModel.getInstance().isConnected(finalMacAddress)) {
                        BluetoothModel.getInstance().close();
                    }
                    if (Model.getInstance().getAllSetupTimers().size() == 0) {
                    }

                    //otherwise finish up like normal because it was successful
                    if (activity != null && !activity.isDestroyed() && !isDetached()) {
                        activity.onBackPressed();
                    }
                } else {
                    //the request failed, let the user know
                    Toast.makeText(activity.getApplicationContext(), R.string.device_delete_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each case matches a view that setupViews, inflateUserRow or handleReleaseClicked wired
        // to this listener.
        switch (v.getId()) {

            case  R.id.device_image_container:
                // With storage permission already granted the picker opens now. Otherwise the
                // permission result sets mShouldShowPhotoPicker and onResume opens it.
                if (PhotoPickerDialogFragment.checkStoragePermission(this)) { showPhotoPicker(); }
                break;

            case R.id.settings_devices_address:
                mTimerChangedListener.onAddressPickerClicked(getTimerId());
                break;

            case R.id.settings_devices_control_button: {
                //Do you want to control this device?
                OrbitAlertDialogBuilder dialogBuilder = new OrbitAlertDialogBuilder(getActivity(), "devices",
                    "confirmation", "control_timer");
                dialogBuilder.setTitleId(R.string.device_dialog_title_control_this_timer);
                dialogBuilder.setMessageId(R.string.device_dialog_body_control_this_timer);
                dialogBuilder.addButton(R.string.cancel, null);
                dialogBuilder.addButton(R.string.device_dialog_button_control_timer, R.color.background_dialog_blue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //update that this timer is the active timer.
                                BaseTimer timer = Model.getInstance().getTimerById(getTimerId());
                                if (timer != null) {
                                    // Confirming makes this timer the active one and greys out the
                                    // control button container. It then empties the back stack,
                                    // notifies the host, shows a toast and loads the extra data
                                    // for the new active timer.
                                    Model.getInstance().setActiveTimerId(getActivity(), timer.getId());
                                }

                                ((TextView)v).setText(R.string.device_current_active);
                                ((TextView)v).setTextColor(ContextCompat.getColor(v.getContext(), R.color.text_gray));
                                //disable
                                v.setOnClickListener(null);
                                v.setClickable(false);
                                //set background disabled
                                View view = getView();
                                if (view != null) {
                                     view.findViewById(R.id.settings_devices_control_button_container).setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.green_button_white_border_disabled));
                                }

                                //Pop everything off the back stack
                                FragmentManager fm = getFragmentManager();
                                if (fm != null) {
                                    // Each immediate pop lowers the count before the next check,
                                    // which is what lets this loop end. A deferred pop would leave
                                    // the count unchanged inside the loop.
                                    while (fm.getBackStackEntryCount() != 0) {
                                        fm.popBackStackImmediate();
                                    }
                                }

                                //let the listener know the active timer changed
                                mTimerChangedListener.onTimerChanged();

                                if (timer != null) {
                                    //toast
                                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.device_now_active, timer.getName()), Toast.LENGTH_SHORT).show();
                                }

                                Model.getInstance().loadActiveTimerExtraThings(null);
                            }
                        });
                dialogBuilder.show();
                break;
            }

            case R.id.settings_devices_control_bluetooth_button:

                // Records whether the tap was a connect request, so onResume or onActivityResult
                // can repeat it after a permission prompt or a Bluetooth setup step.
                mTryingToConnectBluetooth = (((TextView) v).getText().equals(getString(R.string.control_via_bluetooth))) ? true : false;

                // Without the location permission, the rationale dialog or the permission request
                // is shown, and the connection waits for a later onResume.
                if (!hasLocationPermission()) {
                    showLocationDialog();
                    break;
                }

                //Only continue if bluetooth could be initialized
                if (BluetoothModel.getInstance().initBluetooth(this)) {
                    handleBluetoothButtonClick(v);
                    break;
                }



                break;

            case R.id.settings_devices_access_button:
                // A user who may grant access is sent to the host's settings page 10 for this
                // timer. Everyone else gets the release-access confirmation.
                BaseTimer timer = Model.getInstance().getTimerById(getTimerId());

                if (timer != null) {
                    User user = Model.getInstance().getUser();
                    if (user != null && timer.userIdCanGrantAccessToTimer(user.getId())) {
                        ((SettingsFragment.OnShowSettingsOptionListener) getActivity()).onShowSettings(10, timer.getId(), 0);
                        break;
                    } else {
                        //they are practitioner so they will choose release!
                        handleReleaseClicked();
                    }
                }
                break;

            case R.id.settings_reset_device_connection:

                //confirm before resetting the connection
                OrbitAlertDialogBuilder dial = new OrbitAlertDialogBuilder(getActivity(), "devices",
                        "confirmation", "reset_device_connection");
                dial.setTitleId(R.string.device_reset_connection).setMessageId(R.string.device_reset_connection_message)
                        .addButton(R.string.cancel, null)
                        .addButton(R.string.device_reset, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendResetDeviceConnection();
                            }
                        });
                dial.show();
                break;
            case R.id.settings_devices_restrictions:

                // Asks the host for settings page 4 for this timer, but only if the timer still
                // exists.
                BaseTimer timer1 = Model.getInstance().getTimerById(getTimerId());

                if (timer1 != null) {
                    ((SettingsFragment.OnShowSettingsOptionListener) getActivity()).onShowSettings(4, timer1.getId(), 0);
                }
                break;

            case R.id.settings_devices_auto_turn_off:

                // Asks the host for settings page 14 for this timer, but only if the timer still
                // exists.
                BaseTimer timer2 = Model.getInstance().getTimerById(getTimerId());

                if (timer2 != null) {
                    ((SettingsFragment.OnShowSettingsOptionListener) getActivity()).onShowSettings(14, timer2.getId(), 0);
                }
                break;
            case R.id.settings_devices_stations:
                // Asks the host for settings page 8 for this timer, but only if the timer still
                // exists.
                BaseTimer timer3 = Model.getInstance().getTimerById(getTimerId());
                if (timer3 != null) {
                    ((SettingsFragment.OnShowSettingsOptionListener) getActivity()).onShowSettings(8, timer3.getId(), 0);
                }
                break;

            case R.id.settings_devices_delete_access_button:
                handleReleaseClicked();
        }
    }

    private void handleReleaseClicked() {
        // Release calls the removeAuthorization overload that takes only the timer ID. On success
        // the timers are reloaded and the screen goes back; on failure a toast is shown.
        OrbitAlertDialogBuilder dialogBuilder = new OrbitAlertDialogBuilder(getActivity(), "devices",
                "confirmation", "release_access");
        dialogBuilder.setTitleId(R.string.are_you_sure_title);
        dialogBuilder.setMessageId(R.string.device_dialog_release_access);
        dialogBuilder.addButton(R.string.cancel, null);
        dialogBuilder.addButton(R.string.device_release_access, R.color.background_dialog_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.AppTheme_AlertDialog);
                progressDialog.setMessage(getString(R.string.device_dialog_release_access_progress));
                progressDialog.setCancelable(false);
                progressDialog.show();
                final WeakReference<ProgressDialog> weakReference = new WeakReference<>(progressDialog);

                Model.getInstance().removeAuthorization(getTimerId(), new Model.ModelNetworkCallback() {

                    @Override
                    public void onNetworkRequestFinished(boolean success, @Nullable String errorMessage) {
                        // The dialog is closed first so a late response never leaves it on screen.
                        if (weakReference != null) {
                            ProgressDialog progressDialog = weakReference.get();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Activity activity = getActivity();
                        if (activity == null || activity.isDestroyed()) {
                            //We don't have an activity or fragment we can do anything to
                            //we will fail silently
                            return;
                        }
                        if (!success) {
                            Toast.makeText(activity.getApplicationContext(), R.string.device_release_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            // The reload's result is ignored: once access is released, the screen
                            // goes back whenever the activity is still alive.
                            Model.getInstance().reloadTimers(new Model.ModelNetworkCallback() {
                                @Override
                                public void onNetworkRequestFinished(boolean success, @Nullable String errorMessage) {
                                    Activity activity = getActivity();
                                    if (activity != null && !activity.isDestroyed()) {
                                        //access was released, so leave this page
                                        activity.onBackPressed();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
        dialogBuilder.show();
    }

    private void sendResetDeviceConnection() {
        // Does nothing when the timer is no longer in the Model.
        BaseTimer timer = Model.getInstance().getTimerById(getTimerId());
        if (timer != null) {
            Model.getInstance().sendResetConnection(timer.getId());
        }
    }

    private void showPhotoPicker() {
        PhotoPickerDialogFragment fragment = PhotoPickerDialogFragment.newInstance("devices");

        fragment.setOnPhotoPickedListener(new PhotoPickerDialogFragment.OnPhotoPickedListener() {
            @Override
            public void onPicked(@Nullable Bitmap image) {
                // A picked image is set on the Model's timer, saved through the one-argument
                // updateTimer, and shown at once if the view exists. A null image changes nothing.
                if (image != null) {
                    BaseTimer timer = Model.getInstance().getTimerById(getTimerId());
                    timer.setImage(image);
                    Model.getInstance().updateTimer(timer);
                    if (getView() != null) {
                        ((RoundedImageView) getView().findViewById(R.id.device_image_view)).setImageBitmap(image);
                    }
                }
            }
        });

        // The picker is attached to the activity's fragment manager under a fixed tag.
        fragment.show(getActivity().getSupportFragmentManager(), PHOTO_PICKER_FRAGMENT_TAG);
    }

    private void handleBluetoothButtonClick(View v) {
        // Clearing the flag first stops onResume from repeating the request. The button label
        // decides the action: the connect label connects, and any other label is reset to connect
        // and the Bluetooth link is closed.
        mTryingToConnectBluetooth = false;
        if (((TextView) v).getText().equals(getString(R.string.control_via_bluetooth))) {
            connectToBluetooth();
        } else {
            ((TextView) v).setText(R.string.control_via_bluetooth);
            BluetoothModel.getInstance().close();
        }
    }

    /**
     * The connecting dialog, held weakly. While it exists and is showing, connection events count
     * as the answer to a connect attempt the user started.
     */
    private WeakReference<ProgressDialog> mWeakDialog;

    /* -------------------------------------------------- Bluetooth BLE methods -------------------------------------------- */
    private boolean hasLocationPermission() {
        // Bluetooth connect is gated on the coarse location permission only.
        int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return hasLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void showLocationDialog() {
        if (!hasLocationPermission()) {
            // When a rationale is due, the explanation dialog is shown as a child fragment.
            // Otherwise the permission is requested directly through
            // onLocationDialogDismissed(false).
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationExplanationDialog dialog = LocationExplanationDialog.newInstance(false, true);
                dialog.show(getChildFragmentManager(), LOCATION_EXPLANATION_TAG);
            } else {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    //Oops we can't do anything anyway at this point of the flow
                    return;
                } else {
                    onLocationDialogDismissed(false);
                }
            }
        }
    }

    private void connectToBluetooth() {
        //Do bluetooth connect stuff
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_AlertDialog);
        progressDialog.setMessage(getString(R.string.connecting));
        // Cancelling the connecting dialog closes the Bluetooth link.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BluetoothModel.getInstance().close();
            }
        });
        progressDialog.show();
        mWeakDialog = new WeakReference<>(progressDialog);

        // The listener is registered before the connect call, so no connection event is missed.
        // The MAC is the active timer's, which matches because the Bluetooth row is shown only for
        // the active timer.
        BluetoothModel.getInstance().addOnTimerUpdatedListener(this);
        BluetoothModel.getInstance().connectToDeviceIfNearby(((Timer)Model.getInstance().getActiveTimer()).getMacAddress(), getActivity());
    }

    public void onLocationDialogDismissed(boolean showRationale) {
        // A true argument requests nothing; only false triggers the request with code 101.
        if (!showRationale) {
            //Ask for the permission!
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }
    /* ----------------------------------------------- OnTimerUpdatedListener Methods --------------------------------------------- */
    @Override
    public void onDeviceFound(BluetoothModel.BluetoothTimer timer) {
        // DO nothing
    }

    @Override
    public void onDeviceCommFinished(BluetoothDevice timer, @NonNull OrbitPbApi.OrbitPbApi_Message msg) {
        // Do nothing
    }

    @Override
    public void onDeviceConnectionChanged(String timerAddress, int connectionState) {

        View view = getView();

        // Only states 6 and 7 are handled, and only while the connecting dialog is showing; other
        // states and events after the dialog is gone are ignored.
        if (connectionState == 6) { //done connecting
            if (mWeakDialog != null && mWeakDialog.get() != null && mWeakDialog.get().isShowing()) {
                // Returning here leaves the listener registered until onDetach removes it.
                if (isDetached() || view == null) {
                    //fail silently. Bluetooth connection may exist but lets not show view stuff if we didn't get asked for it by the user
                    return;
                }

                //We only listen until the connection attempt is done
                BluetoothModel.getInstance().removeOnTimerUpdatedListener(this);

                //Connected, offer to disconnect
                mWeakDialog.get().dismiss();
                ((TextView) view.findViewById(R.id.settings_devices_control_bluetooth_button)).setText(R.string.disconnect_bluetooth);
            }

        } else if (connectionState == 7) {

            // State 7 ends the attempt: the listener is removed, the dialog is closed, and a toast
            // reports that the timer was not found. The button keeps its connect label.
            if (mWeakDialog != null && mWeakDialog.get() != null && mWeakDialog.get().isShowing()) {
                if (isDetached() || view == null) {
                    return;
                }
                BluetoothModel.getInstance().removeOnTimerUpdatedListener(this);

                //Timer could not be found nearby
                mWeakDialog.get().dismiss();
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.unable_to_find_timer, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /* ----------------------------------------------------------- Nested Interfaces ---------------------------------------------- */
    public interface OnTimerChangedListener {
        /**
         * Called after this timer becomes the active one and the back stack has been emptied.
         */
        void onTimerChanged();

        /**
         * Called with this timer's ID when the address field is tapped.
         */
        void onAddressPickerClicked(String timerId);
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnTimerChangedListener mTimerChangedListener;


    private static final String LOCATION_EXPLANATION_TAG = "location";
    /**
     * Request code passed with the location permission request in onLocationDialogDismissed.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 101;

    private static final String PHOTO_PICKER_FRAGMENT_TAG = "devicephotopicker";
    /**
     * Set when the storage permission is granted; onResume reads it, clears it and opens the
     * picker.
     */
    private boolean mShouldShowPhotoPicker = false;
    /**
     * Set when a connect tap had to wait for a permission; cleared by handleBluetoothButtonClick.
     */
    private boolean mTryingToConnectBluetooth = false;

    /**
     * Bundle key shared by newInstance and getTimerId.
     */
    private static final String TIMER_ID_KEY = "TIMER_ID_KEY";
}
