/*
 * Connects the flood sensor Wi-Fi setup screen to a FloodSensorSetupWifiViewModel and a
 * FloodSensorOnBoardingCallback through the androidx data binding library. Setters and
 * observable-field change handlers only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits, then recomputes only the view properties
 * whose inputs changed. The visibility of the searching indicator, network list, refresh and
 * advanced controls and password box comes from the loading, networks-found, network-selected and
 * selected-network fields. Password edits flow back to the view model, and the four click
 * listeners share one dispatcher that calls the callback.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter;
import com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.adapter.FloodSensorWifiNetworkAdapter;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiViewModel;
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket;

/**
 * Also acts as the listener behind the four click listeners: each of them reports its source id
 * back to _internalCallbackOnClick.
 */
public class FragmentFloodSensorSetupWifiBindingImpl extends FragmentFloodSensorSetupWifiBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no bound expression to slots 11 through 16 of the bindings
     * array, so mapBindings can still find them by id.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_setup_wifi_layout, 11);
        sViewsWithIds.put(R.id.flood_sensor_setup_wifi_vertical_left, 12);
        sViewsWithIds.put(R.id.flood_sensor_setup_wifi_vertical_right, 13);
        sViewsWithIds.put(R.id.flood_sensor_setup_wifi_horizontal_bottom, 14);
        sViewsWithIds.put(R.id.flood_sensor_setup_wifi_toolbar, 15);
        sViewsWithIds.put(R.id.flood_sensor_bridge_rectangle_image, 16);
    }
    // views
    private final androidx.core.widget.NestedScrollView scrollView;

    /**
     * Kept here rather than in the superclass; its visibility always matches the searching text.
     */
    private final android.widget.ProgressBar loadingProgressBar;

    /**
     * Each listener carries a fixed source id (advanced 2, next 4, refresh text 3, spinner refresh
     * 1) that _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener mNetworkAdvancedListener;
    private final android.view.View.OnClickListener mNextButtonListener;
    private final android.view.View.OnClickListener mRefreshTextListener;
    private final android.view.View.OnClickListener mSpinnerRefreshListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener passwordInverseListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into viewModel.getPassword()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorPasswordWifi);
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiViewModel viewModel = mViewModel;
            // With no view model or no password field, the edited text is dropped; otherwise set()
            // notifies slot 3, marking bit 0x8, so executeBindings writes the same string back
            // through TextViewBindingAdapter.setText, which skips text equal to what is shown.
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelPassword = viewModel.getPassword();
                if (viewModelPassword != null) {
                    viewModelPassword.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * One instance is created lazily the first time a view model is bound, then reused; each
     * rebind only swaps the view model it forwards to.
     */
    private AfterTextChangedImpl passwordAfterTextChanged;
    // control flags
    private long mDirtyFlags = -0x1L;

    /**
     * The bindings array has 17 slots, indices 0 through 16, covering every bound view and every
     * view listed in sViewsWithIds.
     */
    public FragmentFloodSensorSetupWifiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorSetupWifiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable fields this binding tracks, matching local field slots
        // 0 through 6 in onFieldChange.
        super(bindingComponent, root, 7
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.EditText) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.Button) bindings[5]
            );
        // mapBindings has already located these views in the array, so their tags are cleared
        // here.
        this.bridgeNetworkSpinnerRefresh.setTag(null);
        this.bridgeRefreshText.setTag(null);
        this.floodSensorAvailableWifiNetworks.setTag(null);
        this.floodSensorPasswordWifi.setTag(null);
        this.floodSensorSetupWifiInstructions.setTag(null);
        this.floodSensorSetupWifiNextButton.setTag(null);
        this.floodSensorSetupWifiSearchStatus.setTag(null);
        this.floodSensorSetupWifiSearching.setTag(null);
        // The scroll view and progress bar are not handed to the superclass, so this class keeps
        // its own references.
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.loadingProgressBar = (android.widget.ProgressBar) bindings[7];
        this.loadingProgressBar.setTag(null);
        this.networkAdvancedButton.setTag(null);
        setRootTag(root);
        // listeners
        mNetworkAdvancedListener = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 2);
        mNextButtonListener = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 4);
        mRefreshTextListener = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 3);
        mSpinnerRefreshListener = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Makes the first executeBindings apply every property, including the click listeners that
        // are only attached on a full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed: 0x200 is part of every mask executeBindings tests,
                // so it alone forces a full pass, and it replaces the initial all-ones value.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 18 and 21 are the same ones the setters pass to notifyPropertyChanged; any other id
        // leaves the binding untouched and returns false.
        if (18 == variableId) {
            setSetupWifiCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSetupWifiCallback(com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback SetupWifiCallback) {
        this.mSetupWifiCallback = SetupWifiCallback;
        synchronized(this) {
            // Bit 0x80 is in none of the masks executeBindings tests, so a new callback alone
            // changes no view; clicks read mSetupWifiCallback at click time instead.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x100 is part of every view-model mask, so swapping the view model re-reads each
            // field and re-registers each observed slot.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers map to dirty bits: 0 isValid 0x1, 1 isUpdatingWiFi 0x2, 2 isLoading 0x4, 3
        // password 0x8, 4 networksFound 0x10, 5 selectedWifiNetwork 0x20, 6 isNetworkSelected
        // 0x40.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsValid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsUpdatingWiFi((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsLoading((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelNetworksFound((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelSelectedWifiNetwork((androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPoint>) object, fieldId);
            case 6 :
                return onChangeViewModelIsNetworkSelected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsValid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsValid, int fieldId) {
        // ObservableField.set notifies with field id 0; other ids return false so no rebind is
        // requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsUpdatingWiFi(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsUpdatingWiFi, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.databinding.ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNetworksFound(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelNetworksFound, int fieldId) {
        // Bit 0x10 falls inside masks 0x314 and 0x364, so a change to networksFound re-runs the
        // whole visibility computation.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedWifiNetwork(androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPoint> ViewModelSelectedWifiNetwork, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsNetworkSelected(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsNetworkSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change arriving while views are
            // being updated sets fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FloodSensorSetupWifiViewModel viewModel = mViewModel;
        boolean viewModelIsValid = false;
        String searchingText = null;
        String viewModelPassword = null;
        AfterTextChangedImpl viewModelAfterTextChanged = null;
        FloodSensorWifiNetworkAdapter viewModelAdapter = null;
        boolean viewModelNetworksFound = false;
        boolean viewModelIsNetworkSelected = false;

        // Mask 0x37f covers bits 0x1 to 0x40 plus 0x100 and 0x200, but not the callback bit 0x80,
        // so a callback-only change skips all view model reads.
        if ((dirtyFlags & 0x37fL) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                ObservableField<Boolean> isValidField = null;
                if (viewModel != null) {
                    isValidField = viewModel.isValid();
                }
                // Points slot 0 at the current field, dropping the old one; a null field leaves
                // the slot unregistered.
                updateRegistration(0, isValidField);
                // safeUnbox turns a null Boolean into false, so a missing field or an unset value
                // disables the next button.
                viewModelIsValid = ViewDataBinding.safeUnbox(isValidField != null ? isValidField.get() : null);
            }
            if ((dirtyFlags & 0x302L) != 0) {
                ObservableField<Boolean> isUpdatingWiFiField = null;
                if (viewModel != null) {
                    isUpdatingWiFiField = viewModel.isUpdatingWiFi();
                }
                updateRegistration(1, isUpdatingWiFiField);
                boolean viewModelIsUpdatingWiFi = ViewDataBinding.safeUnbox(isUpdatingWiFiField != null ? isUpdatingWiFiField.get() : null);
                dirtyFlags |= viewModelIsUpdatingWiFi ? 0x200000L : 0x100000L;
                // Shows the sending_wifi text while Wi-Fi is being updated and
                // mesh_setup_searching otherwise.
                searchingText = floodSensorSetupWifiSearching.getResources()
                        .getString(viewModelIsUpdatingWiFi ? R.string.sending_wifi : R.string.mesh_setup_searching);
            }
            if ((dirtyFlags & 0x308L) != 0) {
                ObservableField<String> passwordField = null;
                if (viewModel != null) {
                    passwordField = viewModel.getPassword();
                }
                updateRegistration(3, passwordField);
                if (passwordField != null) {
                    viewModelPassword = passwordField.get();
                }
            }
            // With a null view model, the adapter and after-text watcher stay null and are still
            // passed to the views below, clearing the previous ones.
            if ((dirtyFlags & 0x300L) != 0 && viewModel != null) {
                if (passwordAfterTextChanged == null) {
                    passwordAfterTextChanged = new AfterTextChangedImpl();
                }
                // setValue returns the same instance for a non-null view model.
                viewModelAfterTextChanged = passwordAfterTextChanged.setValue(viewModel);
                viewModelAdapter = viewModel.getAdapter();
            }
            if ((dirtyFlags & 0x314L) != 0) {
                ObservableField<Boolean> networksFoundField = null;
                if (viewModel != null) {
                    networksFoundField = viewModel.getNetworksFound();
                }
                updateRegistration(4, networksFoundField);
                viewModelNetworksFound = ViewDataBinding.safeUnbox(networksFoundField != null ? networksFoundField.get() : null);
                // Bit 0x80000 records that networks were found; the isLoading read below tests it.
                dirtyFlags |= viewModelNetworksFound ? 0x80000L : 0x40000L;
            }
            if ((dirtyFlags & 0x364L) != 0) {
                ObservableField<Boolean> isNetworkSelectedField = null;
                if (viewModel != null) {
                    isNetworkSelectedField = viewModel.isNetworkSelected();
                }
                updateRegistration(6, isNetworkSelectedField);
                viewModelIsNetworkSelected = ViewDataBinding.safeUnbox(isNetworkSelectedField != null ? isNetworkSelectedField.get() : null);
                dirtyFlags |= viewModelIsNetworkSelected ? 0x20000L : 0x10000L;
            }
        }

        // loading is only read when networks were found or a network is selected
        boolean notLoading = false;
        // isLoading is read only when bit 0x80000 or 0x20000 is set; otherwise notLoading stays
        // false, and both conjunctions below would be false anyway.
        if ((dirtyFlags & 0xa0000L) != 0) {
            ObservableField<Boolean> isLoadingField = null;
            if (viewModel != null) {
                isLoadingField = viewModel.isLoading();
            }
            updateRegistration(2, isLoadingField);
            notLoading = !ViewDataBinding.safeUnbox(isLoadingField != null ? isLoadingField.get() : null);
        }

        boolean networkSelectedAndNotLoading = false;
        if ((dirtyFlags & 0x364L) != 0) {
            // For example, network selected and isLoading false gives true and bit 0x8000, which
            // allows the selected-network read below.
            networkSelectedAndNotLoading = viewModelIsNetworkSelected && notLoading;
            dirtyFlags |= networkSelectedAndNotLoading ? 0x8000L : 0x4000L;
        }

        int searchingVisibility = 0;
        int networksListVisibility = 0;
        int networksFoundViewsVisibility = 0;
        if ((dirtyFlags & 0x314L) != 0) {
            // Example: networks found and not loading hides the searching text and progress bar
            // (GONE) and shows the list and its controls; while loading, searching is VISIBLE, the
            // list INVISIBLE and the controls GONE.
            boolean networksFoundAndNotLoading = viewModelNetworksFound && notLoading;
            dirtyFlags |= networksFoundAndNotLoading ? (0x800L | 0x2000L | 0x2000000L) : (0x400L | 0x1000L | 0x1000000L);
            searchingVisibility = networksFoundAndNotLoading ? View.GONE : View.VISIBLE;
            networksListVisibility = networksFoundAndNotLoading ? View.VISIBLE : View.INVISIBLE;
            networksFoundViewsVisibility = networksFoundAndNotLoading ? View.VISIBLE : View.GONE;
        }

        boolean passwordRequired = false;
        // Bit 0x8000 is set only when a network is selected and nothing is loading; otherwise
        // passwordRequired stays false and slot 5 is not re-registered.
        if ((dirtyFlags & 0x8000L) != 0) {
            ObservableField<TimerJsonSocket.AccessPoint> selectedNetworkField = null;
            if (viewModel != null) {
                selectedNetworkField = viewModel.getSelectedWifiNetwork();
            }
            updateRegistration(5, selectedNetworkField);
            TimerJsonSocket.AccessPoint selectedNetwork = null;
            if (selectedNetworkField != null) {
                selectedNetwork = selectedNetworkField.get();
            }
            // A missing selected network counts as requiring a password; only an access point
            // whose isOpen() returns true clears the requirement.
            passwordRequired = !(selectedNetwork != null ? selectedNetwork.isOpen() : false);
        }

        int passwordVisibility = 0;
        if ((dirtyFlags & 0x364L) != 0) {
            // Example: a selected network that is not open, with loading false, shows the password
            // box; an open network or an active load hides it with GONE.
            boolean showPassword = networkSelectedAndNotLoading && passwordRequired;
            dirtyFlags |= showPassword ? 0x800000L : 0x400000L;
            passwordVisibility = showPassword ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x200L) != 0) {
            // The listeners are fixed objects built in the constructor, so they are attached only
            // on a full pass (bit 0x200).
            this.bridgeNetworkSpinnerRefresh.setOnClickListener(mSpinnerRefreshListener);
            this.bridgeRefreshText.setOnClickListener(mRefreshTextListener);
            this.floodSensorSetupWifiNextButton.setOnClickListener(mNextButtonListener);
            this.networkAdvancedButton.setOnClickListener(mNetworkAdvancedListener);
        }
        if ((dirtyFlags & 0x314L) != 0) {
            this.bridgeNetworkSpinnerRefresh.setVisibility(networksFoundViewsVisibility);
            this.bridgeRefreshText.setVisibility(networksFoundViewsVisibility);
            // The list uses INVISIBLE rather than GONE while searching, so it keeps its layout
            // space.
            this.floodSensorAvailableWifiNetworks.setVisibility(networksListVisibility);
            this.floodSensorSetupWifiInstructions.setVisibility(networksFoundViewsVisibility);
            this.floodSensorSetupWifiSearchStatus.setVisibility(networksFoundViewsVisibility);
            this.floodSensorSetupWifiSearching.setVisibility(searchingVisibility);
            this.loadingProgressBar.setVisibility(searchingVisibility);
            this.networkAdvancedButton.setVisibility(networksFoundViewsVisibility);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            // Binds the view model's adapter to the RecyclerView through the project's
            // DataBindingAdapter, and does it again whenever the view model changes.
            DataBindingAdapter.bindAdapter(this.floodSensorAvailableWifiNetworks, viewModelAdapter);
            // Installs the after-text forwarder together with passwordInverseListener, so each
            // edit both calls the view model and writes the text into its password field.
            TextViewBindingAdapter.setTextWatcher(this.floodSensorPasswordWifi, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, viewModelAfterTextChanged, passwordInverseListener);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.floodSensorPasswordWifi, viewModelPassword);
        }
        if ((dirtyFlags & 0x364L) != 0) {
            this.floodSensorPasswordWifi.setVisibility(passwordVisibility);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // The next button is enabled exactly when isValid is true; null reads as false.
            this.floodSensorSetupWifiNextButton.setEnabled(viewModelIsValid);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            TextViewBindingAdapter.setText(this.floodSensorSetupWifiSearching, searchingText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The callback is read at click time; clicks 1 through 3 do nothing while it is null, and
        // the spinner and the refresh text both call onClickRefresh.
        FloodSensorOnBoardingCallback setupWifiCallback = mSetupWifiCallback;
        switch(sourceId) {
            case 1: {
                if (setupWifiCallback != null) {
                    setupWifiCallback.onClickRefresh();
                }
                break;
            }
            case 2: {
                if (setupWifiCallback != null) {
                    setupWifiCallback.onClickAdvanced();
                }
                break;
            }
            case 3: {
                if (setupWifiCallback != null) {
                    setupWifiCallback.onClickRefresh();
                }
                break;
            }
            case 4: {
                // The next button always goes through
                // FloodSensorButtonClickHelper.debounceNextClick, even when the callback is null.
                FloodSensorButtonClickHelper.debounceNextClick(setupWifiCallback);
                break;
            }
        }
    }
    /**
     * Forwards after-text-changed events from the password box to the view model it currently
     * holds.
     */
    public static class AfterTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged{
        private com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiViewModel value;
        public AfterTextChangedImpl setValue(com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiViewModel value) {
            this.value = value;
            // Returning null for a null view model makes the caller install no after-text listener
            // instead of one with no target.
            return value == null ? null : this;
        }
        @Override
        public void afterTextChanged(android.text.Editable callbackArg_0) {
            // Only reached on an instance that setValue returned, which happens only with a
            // non-null view model.
            value.afterTextChanged(callbackArg_0);
        }
    }

}
