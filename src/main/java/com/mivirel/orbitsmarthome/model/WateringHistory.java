/*
 * Holds watering history as events keyed by date-time and kept in newest-first order. Each event
 * is built from a JSON object and carries its own list of per-station irrigation runs, which are
 * also parsed from JSON. Lookups such as a station's last watering walk the events newest first
 * and ask each event for a matching irrigation, so the first match found is returned. All access
 * to the event map goes through one static lock that every instance shares. Parsing an irrigation
 * needs Model to hold the timer for the event's device id; without it the irrigation keeps its
 * default values.
 */
package com.mivirel.orbitsmarthome.model;

import com.mivirel.orbitsmarthome.shared.Crashlytics;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Container class for all the watering history.
 */
public class WateringHistory {

    /**
     * Static, so one lock guards the maps of every instance; updateWateringHistory also reads the
     * other instance's map while holding it.
     */
    private static final Object EVENT_LOCK = new Object();
    /**
     * Keys are event date-times. The reverse ordering makes iteration run newest first, and the
     * last-watering lookup depends on that. Putting an event at an existing key replaces the old
     * event.
     */
    private final SortedMap<DateTime, Event> mWateringEvents;

    public WateringHistory() {
        synchronized (EVENT_LOCK) {
            // The reverse comparator must be passed here, since a plain TreeMap would iterate
            // oldest first.
            mWateringEvents = new TreeMap<>(Collections.reverseOrder());
        }
    }

    /**
     * Replaces this history's events with those of the given history, and a null argument leaves
     * the current events unchanged. putAll copies the map entries, so both histories then refer to
     * the same Event objects.
     */
    public void updateWateringHistory(WateringHistory wateringHistory) {
        if (wateringHistory == null) {
            return;
        }

        synchronized (EVENT_LOCK) {
            // Clearing first drops events that are absent from the new history instead of merging
            // the two.
            mWateringEvents.clear();
            mWateringEvents.putAll(wateringHistory.mWateringEvents);
        }
    }

    public int getWateringEventCount() {
        synchronized (EVENT_LOCK) {
            return mWateringEvents.size();
        }
    }

    /**
     * Returns null when the station has no recorded irrigation, or when the irrigation found has
     * no start time.
     */
    public DateTime getLastWateringTime(int station) {
        Irrigation lastIrrigation = getLastWateringIrrigation(station);
        return (lastIrrigation == null) ? null : lastIrrigation.getStartTime();
    }

    /**
     * Returns the first irrigation for the station, checking events newest first and, inside each
     * event, following the event's sorted irrigation order. Returns null when nothing matches.
     */
    public Irrigation getLastWateringIrrigation(int station) {
        synchronized (EVENT_LOCK) {
            if (mWateringEvents.isEmpty()) {
                return null;
            }

            for (Event event : mWateringEvents.values()) {
                Irrigation irrigation = event.getLastIrrigationWithStation(station);
                if (irrigation != null) {
                    return irrigation;
                }
            }

            return null;
        }
    }

    /**
     * Builds a fresh list of the events that hold at least one irrigation for the station, newest
     * first. Changing the list leaves the map alone, but the events in it are the same objects.
     */
    public List<Event> getWateringEvents(int station) {
        List<Event> events = new ArrayList<>();
        synchronized (EVENT_LOCK) {
            for (Event event : mWateringEvents.values()) {
                if (event.containsStationIrrigation(station)) {
                    events.add(event);
                }
            }
            return events;
        }
    }

    /**
     * An event added at a date-time equal to an existing key replaces the earlier event.
     */
    public void addEvent(final DateTime dateTime, final Event event) {
        synchronized (EVENT_LOCK) {
            mWateringEvents.put(dateTime, event);
        }
    }

    /**
     * One watering record for a device, with its id, date, precipitation in inches and its
     * irrigation runs in a sorted order.
     */
    public static class Event {

        private String mId = null;
        private String mDeviceId = null;
        private DateTime mDate = null;
        private double mPrecipitationInches = 0.0;
        /**
         * Stays null when the JSON has no irrigation array, and the getters treat null as zero
         * irrigations.
         */
        private List<Irrigation> mIrrigationList = null;

        public Event() { }

        /**
         * Fields missing from the JSON keep their defaults. A date that DateTime cannot parse is
         * printed as a stack trace and leaves mDate null.
         */
        public Event(JSONObject object) {
            this();

            if (object == null) return;

            mId = object.optString("id", mId);
            mDeviceId = object.optString("device_id", mDeviceId);
            try {
                mDate = new DateTime(object.optString("date", ""));
            } catch (Exception e) { e.printStackTrace(); }
            mPrecipitationInches = object.optDouble("precipitation", mPrecipitationInches);

            JSONArray irrigationArray = object.optJSONArray("irrigation");
            if (irrigationArray == null) return;
            mIrrigationList = new ArrayList<>();
            // Entries that are not JSON objects are skipped. Each irrigation gets this event's
            // device id so it can look up its timer.
            for (int i = 0; i < irrigationArray.length(); i++) {
                JSONObject obj = irrigationArray.optJSONObject(i);
                if (obj == null) continue;
                mIrrigationList.add(new Irrigation(obj, mDeviceId));
            }

            // Puts runs without a start time first and sorts the rest by start time, latest first.
            // For example, starts of 06:00, none and 08:00 end up as none, 08:00, 06:00. Station
            // lookups return the first match in this order.
            Collections.sort(mIrrigationList, (irrigationA, irrigationB) -> {
                boolean a = (irrigationA == null) || (irrigationA.getStartTime() == null);
                boolean b = (irrigationB == null) || (irrigationB.getStartTime() == null);

                if (a && b) return 0;
                if (a) return -1;
                if (b) return 1;

                return irrigationB.getStartTime().compareTo(irrigationA.getStartTime());
            });
        }

        public String getId() {
            return mId;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public DateTime getDate() {
            return mDate;
        }

        public double getPrecipitationInches() {
            return mPrecipitationInches;
        }

        public int getIrrigationEventCount() {
            return (mIrrigationList == null) ? 0 : mIrrigationList.size();
        }

        /**
         * Returns null for any index outside 0 to count-1, and for every index when there is no
         * list.
         */
        public Irrigation getIrrigationEvent(int index) {
            return (index < 0 || index >= getIrrigationEventCount() || mIrrigationList == null) ?
                    null : mIrrigationList.get(index);
        }

        /**
         * Iterates over a copy of the list and returns the first run for the station in sorted
         * order, or null.
         */
        public Irrigation getLastIrrigationWithStation(int station) {
            if (mIrrigationList == null) return null;

            for (Irrigation irrigation : new ArrayList<>(mIrrigationList)) {
                if (irrigation.getStation() == station) {
                    return irrigation;
                }
            }
            return null;
        }

        /**
         * Never returns null; an event without irrigations gives an empty list.
         */
        public List<Irrigation> getIrrigationsWithStation(int station) {
            List<Irrigation> irrigationList = new ArrayList<>();
            if (mIrrigationList == null) return irrigationList;

            for (Irrigation irrigation : new ArrayList<>(mIrrigationList)) {
                if (irrigation.getStation() == station) {
                    irrigationList.add(irrigation);
                }
            }

            return irrigationList;
        }

        public boolean containsStationIrrigation(int station) {
            if (mIrrigationList == null) return false;

            for (Irrigation irrigation : new ArrayList<>(mIrrigationList)) {
                if (irrigation.getStation() == station) return true;
            }

            return false;
        }
    }

    /**
     * One station run inside an event, parsed from JSON, with its start time passed through the
     * device's timer.
     */
    public static class Irrigation {

        /**
         * Status codes. IrrigationStatus marks the int fields and return values that hold them and
         * is kept only in source.
         */
        public static final int STATUS_COMPLETE = 0;
        public static final int STATUS_SKIPPED = 1;
        public static final int STATUS_FAULTED = 2;
        @Retention(RetentionPolicy.SOURCE)
        public @interface IrrigationStatus {}

        /**
         * These defaults stand for unknown values: station -1, budget -1, volume -1 and status
         * faulted.
         */
        private int mStation = -1;
        private DateTime mStartTime = null;
        private double mRunTime = 0.0;
        private String mProgramName = "";
        private String mProgramLetter = "";
        private int mBudget = -1;
        private @IrrigationStatus int mStatus = STATUS_FAULTED;
        private boolean mIsSmart = false;
        private double mVolume = -1;

        public Irrigation() { }

        /**
         * If the JSON or the timer for deviceId is missing, every field keeps its default. If the
         * start time fails to parse it stays null. If only the timer adjustment throws, it keeps
         * the unadjusted parsed time. Both failures are recorded to Crashlytics.
         */
        public Irrigation(JSONObject obj, String deviceId) {
            this();

            if (obj == null) return;
            SprinklerTimer timer = Model.getInstance().getTimerById(deviceId);
            if (timer == null) return;

            mStation = obj.optInt("station", mStation);
            try {
                mStartTime = new DateTime(obj.optString("start_time", ""));
                mStartTime = OrbitTime.getTime(timer, mStartTime);
            }
            catch (Exception e) { Crashlytics.recordException(new RuntimeException("Empty start time for watering history run time.")); }
            // run_time is given in minutes and converted by OrbitTime.fromMinutes. A missing value
            // passes 0.
            mRunTime = OrbitTime.fromMinutes(obj.optDouble("run_time", 0));
            mProgramLetter = obj.optString("program", mProgramLetter);
            mProgramName = obj.optString("program_name", mProgramName);
            mBudget = obj.optInt("budget", mBudget);
            mVolume = obj.optDouble("water_volume_gal", mVolume);

            // A missing status is read as faulted.
            mStatus = getStatus(obj.optString("status", "faulted"));
            // The smart flag is taken once from the timer's slot for this program letter. Later
            // changes to the timer are not reflected here.
            mIsSmart = timer.isSlotSmart(mProgramLetter);
        }

        @IrrigationStatus
        private int getStatus(String s) {
            if (s == null) return STATUS_FAULTED;
            switch (s) {
                case "complete":
                    return STATUS_COMPLETE;
                case "skipped":
                    return STATUS_SKIPPED;
                case "faulted":
                default:
                    // Any unexpected string is treated as "faulted"
                    // rather than as completed.
                    return STATUS_FAULTED;
            }
        }

        public int getStation() {
            return mStation;
        }

        public DateTime getStartTime() {
            return mStartTime;
        }

        public double getRunTime() {
            return mRunTime;
        }

        public @IrrigationStatus int getStatus() {
            return mStatus;
        }

        public String getProgramLetter() {
            return mProgramLetter;
        }

        public String getProgramName() {
            return mProgramName;
        }

        public int getBudget() {
            return mBudget;
        }

        public boolean isSmart() {
            return mIsSmart;
        }

        public double getVolume() {
            // A negative volume means unknown and is returned as it is. Other values are gallons
            // and go through Utilities.getVolumeConversion.
            return (mVolume < 0) ? mVolume : Utilities.getVolumeConversion(mVolume);
        }

        @Override
        public String toString() {
            return mProgramName + "\nStation: " + mStation;
        }
    }
}
