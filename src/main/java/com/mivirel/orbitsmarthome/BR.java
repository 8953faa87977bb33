/*
 * Fixed integer ids for the binding variables. Each setVariable in the binding classes compares
 * its id argument against these, and setters pass the same id to notifyPropertyChanged. That is
 * how both FragmentFloodSensorQRCodeBindingImpl and FragmentFloodSensorScanQrCodeBindingImpl
 * answer to qRCodeCallback (16).
 */
package com.mivirel.orbitsmarthome;

/** What the data binding compiler generates: the binding variable ids, as DataBinderMapperImpl and the *BindingImpl classes number them. */
public class BR {
    /**
     * Id 0 belongs to no named variable. After it, the names are numbered in character order,
     * capitals first. So callBack (5) and callback (6) are two separate variables with different
     * ids, and a setter for one is never reached through the other's id.
     */
    public static final int _all = 0;
    public static final int FloodSensor = 1;
    public static final int FloodSensorLocation = 2;
    public static final int activityViewModel = 3;
    public static final int alertCard = 4;
    public static final int callBack = 5;
    public static final int callback = 6;
    public static final int eventCard = 7;
    public static final int floodSensorAlertsViewModel = 8;
    public static final int floodSensorDetailsViewModel = 9;
    public static final int floodSensorEventHistoryContainerViewModel = 10;
    public static final int floodSensorEventHistoryViewModel = 11;
    public static final int floodSensorSummaryViewModel = 12;
    public static final int gettingStartedCallback = 13;
    public static final int nextCallback = 14;
    public static final int placementCallback = 15;
    public static final int qRCodeCallback = 16;
    public static final int scanDevicesCallback = 17;
    public static final int setupWifiCallback = 18;
    public static final int spinnerCallback = 19;
    public static final int utilities = 20;
    public static final int viewModel = 21;
}
