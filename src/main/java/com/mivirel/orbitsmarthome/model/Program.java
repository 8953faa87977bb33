/*
 * Models one sprinkler timer program and moves it to and from the server's JSON form, and answers
 * scheduling questions about it: which days it waters, what it runs, and when. The JSON
 * constructor fills the base schedule, the per-device group run times, the slot letter and a
 * day-keyed watering plan, and getJSON writes most of them back. Group run times live in a map
 * keyed by device id, while a separate list fixes device order. Several methods walk that order as
 * one flat list of positions, with one header position per device followed by its zones. The
 * scheduling overrides answer from the watering plan entry for a day when one exists and otherwise
 * defer to BaseProgram.
 */
package com.mivirel.orbitsmarthome.model;

import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder;
import com.mivirel.orbitsmarthome.model.networking.Networker;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to represent a Sprinkler timer program
 */
public class Program extends BaseProgram{
    /**
     * How the program is run, set from the JSON flags by setIsSmartProgram and setIsBasicProgram;
     * SMART takes precedence over the basic flag, and NONE remains until either setter changes it.
     */
    public enum ProgramState {
        SMART,
        BASIC,
        ADVANCED,
        NONE
    }

    /**
     * Slot constants are plain ints kept only in source; letters "a" to "g" map to 0 to 6 in the
     * constructor, setActiveLetter, getActiveLetter and getSlotString, and NONE (-1) maps to a
     * null letter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Slot {
        int A = 0;
        int B = 1;
        int C = 2;
        int D = 3;
        int E = 4;
        int F = 5;
        int G = 6;
        int NONE = -1;
    }

    /**
     * Whether the program is on; written to JSON as "enabled" and compared in equals.
     */
    private boolean mEnabled;
    
    /**
     * Number of days between watering days when the run type is INTERVAL; isWateringDay treats 0
     * as never watering, and clear resets it to 1.
     */
    private int mInterval = 1;
    /**
     * Anchor day for interval counting; setIntervalStart keeps it in the device's time, and
     * setStartDate moves it as well.
     */
    private DateTime mIntervalStart;
    private @Slot
    int mActiveSlot = Slot.NONE;
    /**
     * Defaults to NONE; only SMART changes what getJSON writes and how compareTo orders.
     */
    private ProgramState programState = ProgramState.NONE;
    private LiteProgram mLongTermProgram;
    
    /**
     * Percentage scale on run time: 100 runs the full time, and
     * getSmartWateringIntervalsDuringInterval divides it by 100 to stretch or shrink each cycle.
     */
    private int mWateringBudget = 100;
    /**
     * Delays read from "pre_delay" and "post_delay"; they keep 0 when those keys are absent and
     * are only exposed through getters.
     */
    private int mPreDelay = 0;
    private int mPostDelay = 0;

    /**
     * Per-day plan entries keyed by each entry's date; lookups use date.withTimeAtStartOfDay(), so
     * an entry is found only when its key equals that start-of-day value.
     */
    private final Map<DateTime, WateringPlanEntry> mTimeWateringPlanMap = new HashMap<>(16);

    /**
     * run times for all devices. This includes its first entry
     */
    private Map<String, List<ZoneDurationItem>> mGroupProgram = new HashMap<>();
    
    /**
     * first element is the master device id
     */
    private List<String> mGroupProgramDeviceOrder = new ArrayList<>();

    public Program() {
        super();
    }

    /**
     * Delegates to copyProgram, so passing a BaseProgram that is not a Program throws
     * UnsupportedOperationException, and passing null leaves a default program.
     */
    public Program(BaseProgram copy) {
        this();
        copyProgram(copy);
    }

    /**
     * A null JSON gives a default program. Steps run in order, because later steps depend on
     * earlier ones: the device id must be set before the timer lookup, and the timer is needed to
     * resolve stations into zones.
     */
    public Program(JSONObject programJSON) {
        this();
        if (programJSON == null) {
            return;
        }
        setProgramId(programJSON.optString("id", ""));

        setGroupProgramId(programJSON.optString("group_id", ""));
        setName(programJSON.optString("name", ""));
        setDeviceId(programJSON.optString("device_id", ""));

        setEnabled(programJSON.optBoolean("enabled", false));
        setWateringBudget(programJSON.optInt("budget"));
        
        // The smart flag is applied before the basic flag so that it wins. For example,
        // smart=false and basic=false give ADVANCED, and smart=true gives SMART whatever the basic
        // flag says.
        setIsSmartProgram(programJSON.optBoolean("is_smart_program"));
        setIsBasicProgram(programJSON.optBoolean("is_basic_program"));

        setWateringPlan(programJSON.optJSONArray("watering_plan"));
        setLongTermProgram(new LiteProgram(programJSON.optJSONObject("long_term_program")));
        
        setPending(programJSON.optBoolean("pending_timer_ack", false));
        //If timer allows start & end dates...
        SprinklerTimer timer = Model.getInstance().getTimerById(getDeviceId());
        // Start and end dates are read only when the timer supports them. Otherwise the end date
        // is cleared, and the start date may still come from "interval_start_time" further down.
        if (timer != null && timer.isProgramStartEndDateEnabled()) {
            String startDate = programJSON.optString("program_start_date", "");
            // An unparsable date string makes the DateTime constructor throw
            // IllegalArgumentException, which is logged and leaves that date as it was.
            try {
                //If no start date, default to the timer's current time.
                setStartDate(startDate.isEmpty() ? timer.now() : OrbitTime.getTime(timer, new DateTime(startDate)));
            } catch (IllegalArgumentException e) {
                Utilities.logE(e.toString());
            }

            String endDate = programJSON.optString("program_end_date", "");
            try {
                setEndDate(endDate.isEmpty() ? null : OrbitTime.getTime(timer, new DateTime(endDate)));
            } catch (IllegalArgumentException e) {
                Utilities.logE(e.toString());
            }
        } else {
            setEndDate(null);
        }

        // Start times that Networker.parseTime cannot read come back null and are dropped, so the
        // program keeps only the readable ones.
        JSONArray startTimes = programJSON.optJSONArray("start_times");
        if(startTimes != null){
            for (int i = 0; i < startTimes.length(); i++) {
                DateTime time = Networker.parseTime(startTimes.optString(i));
                if (time != null) {
                    addStartTime(time);
                }
            }
        }

        mPreDelay = programJSON.optInt("pre_delay", mPreDelay);
        mPostDelay = programJSON.optInt("post_delay", mPostDelay);

        // Letters outside "a" to "g", or a missing "program" key, leave the slot at its current
        // value, which is Slot.NONE for a new object.
        String programName = programJSON.optString("program", "");
        switch (programName) {
            case "a":
                mActiveSlot = Slot.A;
                break;
            case "b":
                mActiveSlot = Slot.B;
                break;
            case "c":
                mActiveSlot = Slot.C;
                break;
            case "d":
                mActiveSlot = Slot.D;
                break;
            case "e":
                mActiveSlot = Slot.E;
                break;
            case "f":
                mActiveSlot = Slot.F;
                break;
            case "g":
                mActiveSlot = Slot.G;
                break;
        }

        // Run times are read only when the device's timer is known, because get needs it to
        // resolve a station number into a Zone.
        if (timer != null) {
            JSONArray runTimes = programJSON.optJSONArray("run_times");
            if (runTimes != null) {
                for (int i = 0; i < runTimes.length(); i++) {
                    // get may return null for an unknown or -1 station, and such items are
                    // skipped.
                    ZoneDurationItem item = get(timer, runTimes.optJSONObject(i));
                    if (item != null) {
                        addRunTime(item);
                    }
                }
            }

            // Both group structures are cleared before they are filled, so the order list matches
            // the array order in "group_run_times" and no entries from earlier are kept.
            mGroupProgram.clear();
            mGroupProgramDeviceOrder.clear();

            if (programJSON.has("group_run_times")) {
                JSONArray groupRunTimes = programJSON.optJSONArray("group_run_times");
                if (groupRunTimes != null) {
                    for (int i = 0; i < groupRunTimes.length(); i++) {
                        JSONObject device = groupRunTimes.optJSONObject(i);
                        if (device != null) {
                            JSONArray runInfo = device.optJSONArray("run_times");
                            // A device entry without a "run_times" array is skipped entirely, so
                            // its id is added neither to the order nor to the map. A device with
                            // an empty array is added with an empty list.
                            if (runInfo != null) {
                                String deviceId = device.optString("device_id");
                                mGroupProgramDeviceOrder.add(deviceId);
                                List<ZoneDurationItem> list = new ArrayList<>();
                                for (int j = 0; j < runInfo.length(); j++) {
                                    ZoneDurationItem item = get(timer, runInfo.optJSONObject(j));
                                    if (item != null) {
                                        list.add(item);
                                    }
                                }

                                mGroupProgram.put(deviceId, list);
                            }
                        }
                    }
                }
            }
        }

        JSONObject frequency = programJSON.optJSONObject("frequency");
        if (frequency != null) {
            // interval_hours is read only when present, so the current value from
            // getIntervalHours() is kept otherwise.
            if (frequency.has("interval_hours")) {
                setIntervalHours(frequency.optInt("interval_hours", getIntervalHours()));
            }
            
            String type = frequency.optString("type", "");
            switch (type) {
                case "odd":
                    setRunType(RunType.ODD_DAYS);
                    break;
                case "even":
                    setRunType(RunType.EVEN_DAYS);
                    break;
                case "interval":
                    setRunType(RunType.INTERVAL);
                    setInterval(frequency.optInt("interval", 1));
                    try {
                        // When the timer has no start/end date support, the interval anchor comes
                        // from "interval_start_time" through setStartDate, which also sets
                        // mIntervalStart. A missing or unreadable value throws and is logged at
                        // debug level.
                        if (timer == null || !timer.isProgramStartEndDateEnabled()) {
                            String interval_start_time = frequency.optString("interval_start_time", "");
                            DateTime startDate = new DateTime(interval_start_time);
                            setStartDate(startDate);
                        }
                    } catch (IllegalArgumentException e) {
                        Utilities.logD(e);
                    }
                    break;
                case "days":
                    setRunType(RunType.WEEK_DAYS);
                    JSONArray weeknums = frequency.optJSONArray("days");
                    if (weeknums != null) {
                        // Each entry must be an index from 0 to 6 into this seven-slot array; -1
                        // marks an unreadable entry and is skipped. For example, [1,3] waters on
                        // days 1 and 3.
                        boolean[] boolWeekdays = new boolean[7];
                        for (int j = 0; j < weeknums.length(); j++) {
                            int day = weeknums.optInt(j, -1);
                            if (day != -1) {
                                boolWeekdays[day] = true;
                            }
                        }

                        setWeekdays(boolWeekdays);
                    }
                    break;
            }
        }
    }

    /**
     * Helper that converts the run time JSONObject to a ZoneDurationItem
     *
     * @param timer near which to perform the operation
     * @return relevant ZoneDurationItem
     */
    private ZoneDurationItem get(final SprinklerTimer timer,
                                 final JSONObject runResponse) {
        // Returns null for a missing object, an unknown station, or station -1. run_time is in
        // minutes and is converted with OrbitTime.fromMinutes, so 1.5 gives ninety seconds.
        if (runResponse == null) {
            return null;
        }
        int station = runResponse.optInt("station", 0);
        double runTime = runResponse.optDouble("run_time", 0);
        Zone zone = timer.getZone(station);
        if (zone != null) {
            if (station == -1) {
                return null;
            }
            return new ZoneDurationItem(zone, OrbitTime.fromMinutes(runTime));
        }
        return null;
    }

    /**
     * Entries that are not JSON objects are skipped. When two entries share a date, the later one
     * replaces the earlier in the map.
     */
    private void setWateringPlan(final JSONArray wateringPlan) {
        if (wateringPlan == null){
            return;
        }
        
        for (int i = 0; i < wateringPlan.length(); i++) {
            JSONObject planEntryJson = wateringPlan.optJSONObject(i);
            if (planEntryJson == null){
                continue;
            }
            
            SprinklerTimer timer = Model.getInstance().getTimerById(getDeviceId());
            WateringPlanEntry planEntry = new WateringPlanEntry(planEntryJson, timer);
            mTimeWateringPlanMap.put(planEntry.getDate(), planEntry);
        }
    }

    @Override
    public void copyProgram(BaseProgram copy) {
        // Copying from another BaseProgram subtype throws UnsupportedOperationException, and null
        // is a no-op. The base fields are copied first by super.copyProgram, and then the Program
        // fields.
        if (!(copy instanceof Program)) {
            if (copy != null) {
                throw new UnsupportedOperationException("Should not be trying to copy a "
                                                        + copy.getClass().getSimpleName() + " to a " + getClass().getSimpleName() + ".");
            }
            return;
        }
        super.copyProgram(copy);

        Program copyProgram = (Program)copy;
        mEnabled = copyProgram.mEnabled;

        mWateringBudget = copyProgram.mWateringBudget;
        mInterval = copyProgram.mInterval;
        mIntervalStart = copyProgram.mIntervalStart;
        programState = copyProgram.programState;
        mActiveSlot = copyProgram.mActiveSlot;
        // The copy gets its own group map, run-time lists, items and order list, so edits through
        // one program are not seen by the other.
        mGroupProgram = new HashMap<>();
        for (Map.Entry<String, List<ZoneDurationItem>> entry : copyProgram.mGroupProgram.entrySet()) {
            List<ZoneDurationItem> list = entry.getValue();
            List<ZoneDurationItem> listCopy = null;
            if (list != null) {
                listCopy = new ArrayList<>(list.size());
                for (ZoneDurationItem item : list) {
                    // Each item is copied with copy(true), so changing a duration in one program's
                    // group list does not change the other's.
                    listCopy.add(item.copy(true));
                }
            }
            mGroupProgram.put(entry.getKey(), listCopy);
        }
        mGroupProgramDeviceOrder = new ArrayList<>(copyProgram.mGroupProgramDeviceOrder);
    }

    /**
     * See super method.
     * Additionally, includes group program data.
     */
    @Override
    public Program generateCopy() {
        return new Program(this);
    }

    @Override
    public JSONObject getJSON() {
        // Each put sits in its own try block, so a JSONException on one key is printed and the
        // remaining keys are still written.
        JSONObject outer = new JSONObject();
        JSONObject programBody = new JSONObject();

        try {
            programBody.put("name", getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            programBody.put("budget", getWateringBudget(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            programBody.put("device_id", getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            programBody.put("id", getProgramId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            programBody.put("enabled", isEnabled());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Smart programs omit both the slot letter and is_basic_program. For other programs,
            // is_basic_program is false only in the ADVANCED state, so both BASIC and NONE send
            // true.
            if (!isSmart()) {
                programBody.put("program", getActiveLetter());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            if (!isSmart()) {
                programBody.put("is_basic_program", programState != ProgramState.ADVANCED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            programBody.put("program_start_date", getStartDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A missing end date is sent as an empty string rather than left out.
            programBody.put("program_end_date", getEndDate() == null ? "" : getEndDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray startTimes = new JSONArray();
        for (DateTime time : getStartTimes()) {
            // Only hour and minute are sent, for example "06:30", which matches the time-only form
            // that the constructor parses back.
            startTimes.put(time.toString("HH:mm"));
        }
        try {
            programBody.put("start_times", startTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject frequency = new JSONObject();

        // The frequency block is written only when a run type is set. interval and
        // interval_start_time are added only for INTERVAL, days only for WEEK_DAYS, and
        // interval_hours only when it is above zero.
        if (getRunType() != RunType.NOT_SET) {
            try {
                frequency.put("type", getStringRunType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (getRunType() == RunType.INTERVAL) {
                try {
                    frequency.put("interval", getInterval());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    frequency.put("interval_start_time", getIntervalStart(null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (getRunType() == RunType.WEEK_DAYS) {
                JSONArray days = new JSONArray();
                boolean[] weekdays = getWeekdays();
                // Writes the indexes of true slots, so {false,true,false,true,false,false,false}
                // gives [1,3], the same form the constructor reads.
                for (int i = 0; i < weekdays.length; i++) {
                    if (weekdays[i]) {
                        days.put(i);
                    }
                }
                try {
                    frequency.put("days", days);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(getIntervalHours() > 0){
                try {
                    frequency.put("interval_hours", getIntervalHours());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                programBody.put("frequency", frequency);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //now create the run times
        try {
            // A single device with no group id is sent as a flat "run_times" array, and it is
            // omitted if that device's list is empty. Otherwise each device with a non-empty list
            // becomes one "group_run_times" entry in order, with empty ones skipped.
            if (mGroupProgramDeviceOrder.size() == 1 && getGroupProgramId().isEmpty()) {
                //we don't need to add another array
                List<ZoneDurationItem> list =
                    mGroupProgram.get(mGroupProgramDeviceOrder.get(0));
                if (list != null && !list.isEmpty()) {
                    programBody.put("run_times", get(list));
                }
            } else {
                JSONArray groupArray = new JSONArray();
                for (String id : mGroupProgramDeviceOrder) {
                    JSONObject hubJSON = new JSONObject();
                    List<ZoneDurationItem> list = mGroupProgram.get(id);
                    if (list == null || list.isEmpty()) {
                        continue;
                    }

                    hubJSON.put("device_id", id);
                    hubJSON.put("run_times", get(list));
                    groupArray.put(hubJSON);
                }
                programBody.put("group_run_times", groupArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Marks the update as sent over Bluetooth when BluetoothDeviceFinder reports the program's
        // device as connected.
        if (BluetoothDeviceFinder.getInstance().isConnected(Model.getInstance().getDeviceById(getDeviceId()))) {
            try {
                outer.put("updated_via", ProgramUpdatedInterface.BLE.getTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            outer.put("sprinkler_timer_program", programBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outer;
    }

    /**
     * For each of the zones in the current run times, creates a JSONObject
     * representing the relevant data to create a run time object.
     * @param zoneDurationItems for which to create the JSONArray
     * @return JSONArray filled with zone duration items
     */
    private JSONArray get(List<ZoneDurationItem> zoneDurationItems) {
        // run_time is written in minutes from the item's seconds, so 90 seconds gives 1.5, the
        // reverse of the conversion in the parsing get. Null items are skipped.
        JSONArray runTimes = new JSONArray();
        for (ZoneDurationItem item : zoneDurationItems) {
            JSONObject runTime = new JSONObject();
            if (item == null) {
                continue;
            }

            try {
                runTime.put("run_time", item.getSeconds() / 60.0);
                runTime.put("station", item.getZone().getStation());
                runTimes.put(runTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return runTimes;
    }

    /**
     * Stores the caller's list itself, so later changes to that list also change this program's
     * device order.
     */
    public void setDeviceOrder(List<String> deviceOrder) {
        this.mGroupProgramDeviceOrder = deviceOrder;
    }

    /**
     * Adds the device to the end of the order the first time it is seen. When the id is this
     * program's own device, the base zones are also replaced, so both views stay in step.
     */
    public void setRunTimes(String deviceId, List<ZoneDurationItem> runTimes) {
        mGroupProgram.put(deviceId, runTimes);

        //we don't have a controller for this deviceId, so add it.
        if (!mGroupProgramDeviceOrder.contains(deviceId)) {
            mGroupProgramDeviceOrder.add(deviceId);
        }

        if (deviceId.equals(getDeviceId())) {
            setZones(runTimes);
        }
    }

    /**
     * Copies the base zones into the group map under deviceId, which is the reverse of
     * setRunTimes.
     */
    public void updateRunTimes(String deviceId) {
        setRunTimes(deviceId, getZones());
    }

    /**
     * Position is an index into the flat list of a header per device followed by its zones. For
     * example, with A holding 2 zones and B holding 3, position 4 is B's first zone: the loop
     * passes A (traversed 3), then at B the scaled position is 4-4=0. Header positions return
     * false, and negative positions break out and return false.
     */
    public boolean removeRunTime(int position) {
        int traversed = 0;
        for (String deviceId : mGroupProgramDeviceOrder) {
            List<ZoneDurationItem> zoneDurationItems =
                mGroupProgram.get(deviceId);
            if (zoneDurationItems == null) {
                continue;
            }

            traversed++;
            if (traversed - 1 == position) {
                //they want the device information, which we can't remove.
                return false;
            }

            // traversed counts every flat position up to and including the current header, so
            // position minus traversed is the index within this device's list.
            int valueScaledPosition = position - traversed;
            if (valueScaledPosition >= zoneDurationItems.size()) {
                traversed += zoneDurationItems.size();
                continue;
            }

            if (valueScaledPosition < 0 ||
                valueScaledPosition >= zoneDurationItems.size()) {
                break;
            }

            zoneDurationItems.remove(valueScaledPosition);
            return true;
        }

        return false;
    }

    /**
     * @param position among the zone/component positions
     * @return how many zones were remove, 0 means nothing removed
     */
    public int removeTimer(int position) {
        // Uses the same flat positions as removeRunTime but acts only on headers, returning the
        // zone count plus one for the header. For example, removing a device with 3 zones returns
        // 4. The id stays in the order list; later walks skip it because its lookup is null, and
        // cleanGroups drops it. A position that lands on a zone returns 0.
        int traversed = 0;
        for (String deviceId : mGroupProgramDeviceOrder) {
            List<ZoneDurationItem> zoneDurationItems =
                mGroupProgram.get(deviceId);
            if (zoneDurationItems == null) {
                continue;
            }

            traversed++;
            if (traversed - 1 == position) {
                //we have found the device they want the remove
                mGroupProgram.remove(deviceId);
                return zoneDurationItems.size() + 1;
            }

            int valueScaledPosition = position - traversed;
            if (valueScaledPosition >= zoneDurationItems.size()) {
                traversed += zoneDurationItems.size();
                continue;
            }

            break;
        }

        return 0;
    }

    /**
     * Removes the empty groups from a program
     * @return true if something was removed
     */
    public boolean cleanGroups() {
        // Uses the iterator's remove so that entries can be dropped from the order list while
        // walking it; removing through the list itself inside the loop would throw
        // ConcurrentModificationException.
        boolean removed = false;
        Iterator<String> iterator = mGroupProgramDeviceOrder.iterator();
        while (iterator.hasNext()) {
            String deviceId = iterator.next();
            List<ZoneDurationItem> list = mGroupProgram.get(deviceId);
            if (list == null || list.isEmpty()) {
                mGroupProgram.remove(deviceId);
                iterator.remove();
                removed = true;
            }
        }

        return removed;
    }

    /**
     * @return the duration of the project (does not do smart scaling)
     */
    public double getDuration() {
        // Sums the items from getZoneDurationItems without applying the watering budget.
        double duration = 0;
        for (ZoneDurationItem item : getZoneDurationItems()) {
            //count up how long the program takes
            duration += item.getDuration();
        }

        return duration;
    }

    public void setIsSmartProgram(boolean enabled) {
        if (enabled) {
            programState = ProgramState.SMART;
        }
    }

    public void setIsBasicProgram(boolean enabled) {
        if(programState != ProgramState.SMART) {
            if(enabled) {
                programState = ProgramState.BASIC;
            }
            else {
                programState = ProgramState.ADVANCED;
            }
        }
    }
    
    public boolean isBasic() {
        return programState == ProgramState.BASIC;
    }

    /**
     * Returns the base zones for the program's own device. For an unknown device it returns a new
     * empty list that is not stored in the map, so adding to it changes nothing here.
     */
    public List<ZoneDurationItem> getRunTimes(final String deviceId) {
        if (deviceId.equals(getDeviceId())) {
            return getZones();
        }

        List<ZoneDurationItem> list = mGroupProgram.get(deviceId);
        return list == null ? new ArrayList<ZoneDurationItem>() : list;
    }

    public Map<String, List<ZoneDurationItem>> getGroupProgramMap() {
        return mGroupProgram;
    }

    /**
     * Clears the group order, the group map and the base run times together, so no view keeps data
     * the others have lost.
     */
    public void clearGroupRuntimes() {
        mGroupProgramDeviceOrder.clear();
        mGroupProgram.clear();
        clearRunTimes();
    }

    public List<String> getGroupProgramDeviceOrder() {
        return mGroupProgramDeviceOrder;
    }

    public int getPreDelay() {
        return mPreDelay;
    }

    public int getPostDelay() {
        return mPostDelay;
    }

    /**
     * True once any device id is in the order, even when all its lists are empty.
     */
    public boolean hasRunTimes() {
        return !mGroupProgramDeviceOrder.isEmpty();
    }

    /**
     * Validates that the current group has valid values
     * @return true if not empty and no item has 0 duration
     */
    @Override
    public boolean hasValidDurations() {
        // The first empty list found hands the whole result to the base check. Otherwise any item
        // with a duration of zero or less gives false, and an empty map gives true.
        for (List<ZoneDurationItem> list : mGroupProgram.values()) {
            if (list.isEmpty()) {
                return super.hasValidDurations();
            }

            for (ZoneDurationItem item : list) {
                if (item.getDuration() <= 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Helper function that perhaps doesn't belong in this class. It does the conversion
     * of the position to the component
     *
     * @param position to query for 0-based component info
     * @return zone duration item or null if not found
     */
    public ZoneDurationItem getGroupZone(int position) {
        // Uses the same flat positions as removeRunTime. Header positions and anything out of
        // range give null, and position 1 in the earlier example returns A's first zone.
        int traversed = 0;
        for (String deviceId : mGroupProgramDeviceOrder) {
            List<ZoneDurationItem> zones = mGroupProgram.get(deviceId);
            if (zones == null) {
                continue;
            }

            traversed++;
            if (traversed - 1 == position) {
                //the device position itself has no zone duration item
                return null;
            }

            int valueScaledPosition = position - traversed;
            if (valueScaledPosition >= zones.size()) {
                traversed += zones.size();
                continue;
            }

            if (valueScaledPosition >= 0) {
                return zones.get(valueScaledPosition);
            }

            break;
        }

        return null;
    }

    @Override
    public boolean isSmart() {
        return programState.equals(ProgramState.SMART);
    }

    public ProgramState getProgramState() {
        return programState;
    }
    public void setProgramState(ProgramState programState) { this.programState = programState; }

    public LiteProgram getLongTermProgram() {
        return mLongTermProgram;
    }
    public void setLongTermProgram(LiteProgram liteProgram) {
        mLongTermProgram = liteProgram;
    }

    public
    @Slot
    int getActiveSlot() {
        return mActiveSlot;
    }
    public void setActiveSlot(@Slot int slot) { mActiveSlot = slot; }

    /**
     * Sets the active slot based on letter sent over the network
     * @param activeLetter from the network
     */
    public void setActiveLetter(String activeLetter) {
        if (activeLetter == null){
            return;
        }

        switch (activeLetter) {
            case "a":
                mActiveSlot = Slot.A;
                break;
            case "b":
                mActiveSlot = Slot.B;
                break;
            case "c":
                mActiveSlot = Slot.C;
                break;
            case "d":
                mActiveSlot = Slot.D;
                break;
            case "e":
                mActiveSlot = Slot.E;
                break;
            case "f":
                mActiveSlot = Slot.F;
                break;
            case "g":
                mActiveSlot = Slot.G;
                break;
        }
    }

    /**
     * Reverse of setActiveLetter; Slot.NONE or any other unknown value gives null.
     */
    public String getActiveLetter() {
        switch (mActiveSlot) {
            case Slot.A:
                return "a";
            case Slot.B:
                return "b";
            case Slot.C:
                return "c";
            case Slot.D:
                return "d";
            case Slot.E:
                return "e";
            case Slot.F:
                return "f";
            case Slot.G:
                return "g";
        }

        return null;
    }

    public boolean isActive() {
        // Slot.NONE is -1, so any slot from A to G counts as active.
        return mActiveSlot != -1;
    }

    boolean isActive(int activeIndex) {
        return activeIndex == mActiveSlot;
    }

    public void setWateringBudget(final int value) {
        mWateringBudget = value;
    }
    
    @Override
    public int getWateringBudget(DateTime forDay) {
        return mWateringBudget;
    }

    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public DateTime setStartDate(DateTime datetime) {
        datetime = super.setStartDate(datetime);
        setIntervalStart(datetime);
        return datetime;
    }

    @Override
    public void clear() {
        super.clear();

        mInterval = 1;
        mEnabled = false;
        mWateringBudget = 100;
        mActiveSlot = Slot.NONE;
        mIntervalStart = null;
        //TODO: Decide whether anything else should be cleared.
        clearGroupRuntimes();
    }

    public int getInterval() {
        return mInterval;
    }
    
    public void setInterval(final int interval) {
        mInterval = interval;
    }

    /**
     * A null value is replaced with the timer's current time, and the result is converted to the
     * device's time with OrbitTime.getTime.
     */
    public void setIntervalStart(DateTime intervalStart) {
        if (intervalStart == null) {
            intervalStart = OrbitTime.timerNow(getDeviceId());
        }
        
        Device device = Model.getInstance().getDeviceById(getDeviceId());
        mIntervalStart = OrbitTime.getTime(device, intervalStart);
    }

    @Override
    public DateTime getIntervalStart(DateTime date) {
        // With grow-in enabled the program's start date is the anchor. If no anchor is stored, the
        // device's current moment is used, so interval counting then begins today.
        if (isGrowInEnabled()) {
            return getStartDate();
        }
        return mIntervalStart == null ? DateTime.now() : mIntervalStart;
    }

    @Override
    public int compareTo(BaseProgram program) {
        // Letters order only two SMART programs: a program with a letter sorts before one without,
        // and otherwise letters compare alphabetically, so "a" sorts before "c". Ties and all
        // other pairs fall to the base comparison.
        if (program instanceof Program) {
            Program timerProgram = (Program)program;
            if (programState == timerProgram.programState && programState.equals(ProgramState.SMART)) {
                String letter = getActiveLetter();
                String otherLetter = timerProgram.getActiveLetter();

                if (letter != null && otherLetter == null) {
                    return -1;
                }

                if (letter == null && otherLetter != null) {
                    return 1;
                }

                if (letter != null) {
                    int diff = letter.compareToIgnoreCase(otherLetter);
                    if (diff != 0) {
                        return diff;
                    }
                }

            }
        }
        
        return super.compareTo(program);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Program)) {
            return false;
        }

        Program that = (Program)other;
        // Compares the base fields plus the interval, enabled flag, state, slot, budget and
        // interval anchor. Group run times and the watering plan are not part of the comparison.
        return super.equals(other)
               && that.mInterval == mInterval
               && that.mEnabled == mEnabled
               && that.programState == programState
               && equalsActiveSlot(that)
               && that.mWateringBudget == mWateringBudget
               && Objects.equals(that.mIntervalStart, mIntervalStart);
    }

    @Override
    public boolean equalsForTimer(BaseProgram other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Program)) {
            return false;
        }

        Program that = (Program) other;
        // A narrower comparison than equals: the base timer fields plus slot, interval, budget and
        // the basic flag. The enabled flag, the full state and the interval anchor do not count.
        return super.equalsForTimer(that)
                && equalsActiveSlot(that)
                && that.mInterval == mInterval
                && that.mWateringBudget == mWateringBudget
                && that.isBasic() == isBasic();
    }

    private boolean equalsActiveSlot(Program that) {
        return mActiveSlot == that.mActiveSlot;
    }

    /**
     * Generates a list of non-overlapping watering cycles for a specified interval of time
     * @param interval the interval to get watering cycles for 
     * @return a list of watering cycles.  Note: Could be an empty list if interval is in the past
     */
	public List<Interval> getWateringIntervals(final Interval interval) {
        // Smart programs take the smart path, which falls back to the same general calculation
        // whenever a watering plan is present.
        return isSmart() ? getSmartWateringIntervalsDuringInterval(interval) : getWateringIntervalsDuringInterval(interval);
    }
    
	List<Interval> getSmartWateringIntervalsDuringInterval(final Interval interval){
        if (!mTimeWateringPlanMap.isEmpty()) {
            final List<Interval> returnList = getWateringIntervalsDuringInterval(interval);
            return returnList;
        }

        //Without a watering plan, generate static end-of-cycle watering intervals.
        List<Interval> intervals = new ArrayList<>();
        List<DateTime> startTimes = getStartTimes();

        // The requested start is kept in searchStart, because the day loop below restarts from
        // today's midnight and cycles must still be filtered against what the caller asked for.
        DateTime searchStart = interval.getStart();

        //Updating search start to start with today (even if interval has already started for today)
        DateTime todayStartOfDay = Utilities.getNowAsterisk().withTimeAtStartOfDay();
        if (interval.getEnd().isBefore(todayStartOfDay)) {
            //Don't want to return any intervals which already ended
            return intervals;
        }
        Interval newInterval = interval.withStart(todayStartOfDay);

        // Walks day by day from today's midnight while the day stays inside the widened interval,
        // and returns the cycles of the first watering day that produces any.
        for (DateTime curDay = newInterval.getStart(); newInterval.contains(curDay.getMillis()); curDay = curDay.plusDays(1).withTimeAtStartOfDay()) {
            if (!isWateringDay(curDay)) {
                continue;
            }

            for (DateTime start : startTimes) {
                start = start.withDate(curDay.getYear(), curDay.getMonthOfYear(), curDay.getDayOfMonth());
                if (start.isBefore(curDay) || start.isBefore(todayStartOfDay)) {
                    continue;
                }

                double progWindowRuntime = getTotalRuntime(curDay);
                // End equals start plus the run time scaled by the budget, rounded to whole
                // seconds. For example, 600 seconds at a budget of 150 gives 900, so a 6:00 start
                // ends at 6:15.
                DateTime end = start.plusSeconds((int)Math.round(progWindowRuntime * ((double)getWateringBudget(curDay) / 100)));

                // Clips the cycle to the interval; a cycle left with no length after clipping is
                // skipped.
                long startMillis = Math.max(newInterval.getStartMillis(), start.getMillis());
                long endMillis = Math.min(newInterval.getEndMillis(), end.getMillis());
                if (endMillis <= startMillis) {
                    //Interval should not show up, zero length or offset out of range
                    continue;
                }

                // A cycle clipped to a start earlier than the requested start is already running
                // or finished. Only this entry is skipped.
                if (searchStart.isAfter(startMillis)) {
                    //We're running on the current interval;
                    continue;
                }

                intervals.add(new Interval(startMillis, endMillis, searchStart.getZone()));
            }

            if (!intervals.isEmpty()) {
                //If there are no intervals for this day, keep checking for valid intervals in the future
                return intervals;
            }
        }

        return intervals;
    }

    @Override
    public List<DateTime> getStartTimes(DateTime dateTime) {
        // Today, measured against the system clock in the given zone, always uses the base start
        // times. Other days use their watering plan entry when present and the base times
        // otherwise. The next three overrides follow the same pattern.
        DateTime now = DateTime.now().withZone(dateTime.getZone());
        if (dateTime.withTimeAtStartOfDay().equals(now.withTimeAtStartOfDay())) {
            return super.getStartTimes(dateTime);
        }

        WateringPlanEntry planEntry = mTimeWateringPlanMap.get(dateTime.withTimeAtStartOfDay());
        if (planEntry == null) {
            return super.getStartTimes(dateTime);
        }

        return planEntry.getProgram().getStartTimes(dateTime);
    }

    @Override
    public ZoneDurationItem getZoneDurationItem(int zoneIndex, DateTime today) {
        DateTime now = DateTime.now().withZone(today.getZone());
        if (today.withTimeAtStartOfDay().equals(now.withTimeAtStartOfDay())) {
            return super.getZoneDurationItem(zoneIndex, today);
        }

        WateringPlanEntry planEntry = mTimeWateringPlanMap.get(today.withTimeAtStartOfDay());
        if (planEntry == null) {
            return super.getZoneDurationItem(zoneIndex, today);
        }

        //TO DO --> Need to modify to apply Watering Budget
        return planEntry.getProgram().getZoneDurationItem(zoneIndex, today);
    }
    
    @Override
    public int getZonePosition(int station, DateTime today) {
        DateTime now = DateTime.now().withZone(today.getZone());
        if (today.withTimeAtStartOfDay().equals(now.withTimeAtStartOfDay())) {
            return super.getZonePosition(station, today);
        }

        WateringPlanEntry planEntry = mTimeWateringPlanMap.get(today.withTimeAtStartOfDay());
        if (planEntry == null) {
            return super.getZonePosition(station, today);
        }

        return planEntry.getProgram().getZonePosition(station, today);
    }

    /**
     * Unlike the overrides around it, this one does not treat today specially: a plan entry for
     * today is used when one exists.
     */
    @Override
    public double getTotalRuntime(DateTime today){
        if (mTimeWateringPlanMap.isEmpty()){
            return super.getTotalRuntime(today);
        }

        //TO DO --> Need to modify to apply Watering Budget
        WateringPlanEntry planEntry = mTimeWateringPlanMap.get(today.withTimeAtStartOfDay());
        if (planEntry == null) {
            return super.getTotalRuntime(today);
        }
        
        return planEntry.getProgram().getTotalRuntime(today);
    }

    @Override
    public boolean isWateringDay(DateTime date) {
        // Dates before the start date or after an end date never water. The plan check below uses
        // the timer's today, not the system clock.
        if (date.isBefore(getStartDate()) || getEndDate() != null && date.isAfter(getEndDate())) {
            return false;
        }
        
        // When a plan exists, every day except the timer's today is decided only by its entry, and
        // a day without an entry does not water.
        if (!mTimeWateringPlanMap.isEmpty() && !date.withTimeAtStartOfDay().equals(OrbitTime.timerNow(getDeviceId()).withTimeAtStartOfDay())) {
            WateringPlanEntry planEntry = mTimeWateringPlanMap.get(date.withTimeAtStartOfDay());
            return (planEntry != null && planEntry.getProgram().isWateringDay(date));
        }
        
        if (getRunType() == RunType.INTERVAL) {
            DateTime start = getIntervalStart(null);
            // Counts whole days from the anchor day. For example, with an interval of 3, days 0, 3
            // and 6 water, while day 4 gives 4 % 3 = 1 and does not. Days before the anchor, or an
            // interval of 0, never water.
            int daysBetweenDates = Math.abs(Days.daysBetween(start.withTimeAtStartOfDay(), date.withTimeAtStartOfDay()).getDays());
            return mInterval != 0 && !start.withTimeAtStartOfDay().isAfter(date.withTimeAtStartOfDay()) && daysBetweenDates % mInterval == 0;
        }
        return super.isWateringDay(date);
    }

    public ZoneDurationItem getBasicRuntimeForActiveSlot() {
        for (ZoneDurationItem item : getZones()) {
            // Stations are numbered from 1 and slots from 0, so slot C (2) matches station 3.
            if (item.getZone().getStation() - 1 == mActiveSlot) {
                return item;
            }
        }

        return null;
    }
    
    @Override
    public ZoneDurationItem getRunTime(int zoneIndex) {
        if (mTimeWateringPlanMap.isEmpty()){
            return super.getRunTime(zoneIndex);
        }
        
        //TO DO --> Need to modify to apply Watering Budget
        Device device = Model.getInstance().getDeviceById(getDeviceId());
        // Today comes from the device's clock, or from the system clock when the device is not
        // found, to pick the plan entry.
        DateTime today = device == null ? DateTime.now() : device.now();
        WateringPlanEntry planEntry = mTimeWateringPlanMap.get(today.withTimeAtStartOfDay());
        if (planEntry == null) {
            return super.getRunTime(zoneIndex);
        }
        
        return planEntry.getProgram().getRunTime(zoneIndex);
    }

    @Override
    public List<ZoneDurationItem> getRunTimes(DateTime now) {
        // Without a plan, or without an entry for the day, the base run times are returned with a
        // null date. A null date with a plan present gives an empty list.
        if (mTimeWateringPlanMap.isEmpty()){
            return super.getRunTimes(null);
        }
        
        if (now == null){
            return new ArrayList<>();
        }

        //TO DO --> Need to modify to apply Watering Budget
        WateringPlanEntry planEntry = mTimeWateringPlanMap.get(now.withTimeAtStartOfDay());
        if (planEntry == null){
            return super.getRunTimes(null);
        }
        
        return planEntry.getProgram().getRunTimes(now);
    }

    @Override
    public boolean containsZone(final int station) {
        // A zone counts if any plan entry contains it on any day, or if the base program contains
        // it.
        if (mTimeWateringPlanMap.isEmpty()){
            return super.containsZone(station);
        }
        
        for (WateringPlanEntry planEntry : mTimeWateringPlanMap.values()) {
            if (planEntry.getProgram().containsZone(station)) {
                return true;
            }
        }
        return super.containsZone(station);
    }

    @Override
    public boolean containsZone(final int station, DateTime today) {
        DateTime now = DateTime.now().withZone(today.getZone());
        if (today.withTimeAtStartOfDay().equals(now.withTimeAtStartOfDay())) {
            return super.containsZone(station, today);
        }

        WateringPlanEntry planEntry = mTimeWateringPlanMap.get(today.withTimeAtStartOfDay());
        if (planEntry == null) {
            return super.containsZone(station, today);
        }
        
        return planEntry.getProgram().containsZone(station, today);
    }

    public boolean hasSmartZone() {
        // Iterates over a copy of the zones rather than the list getZones returns.
        List<ZoneDurationItem> zones = new ArrayList<>(getZones());
        for (ZoneDurationItem item : zones) {
            if (item.getZone().isSmart()) {
                return true;
            }
        }

        return false;
    }
    
    public boolean isWateringPlan(DateTime date) {
        // True when there is no plan at all, or when that day has an entry.
        return mTimeWateringPlanMap.isEmpty() || (mTimeWateringPlanMap.get(date.withTimeAtStartOfDay()) != null);
    }
    
    public DateTime getLastDayOfWateringPlan() {
        // Returns the latest key in the plan, or null when the plan is empty.
        DateTime lastDay = null;
        for (DateTime day : mTimeWateringPlanMap.keySet()) {
            if (lastDay == null || lastDay.isBefore(day)) {
                lastDay = day;
            }
        }
        return lastDay;
    }

    public static String getSlotString(int slot) {
        switch (slot) {
            case Slot.A: return "a";
            case Slot.B: return "b";
            case Slot.C: return "c";
            case Slot.D: return "d";
            case Slot.E: return "e";
            case Slot.F: return "f";
            case Slot.G: return "g";
            default: return null;
        }
    }

    public static List<Program>convertToProgramList(List<BaseProgram> programList) {
        ArrayList<Program> returnProgs = new ArrayList<>();
        // Null entries are kept as null. Any other BaseProgram subtype throws
        // IllegalArgumentException, and no partial list is returned.
        for (BaseProgram prog : programList) {
            if (prog instanceof Program || prog == null) {
                returnProgs.add((Program) prog);
            }
            else {
                throw new IllegalArgumentException("Received a " + prog.getClass().getSimpleName() + ", not a " + Program.class.getSimpleName() + ".");
            }
        }
        
        return returnProgs;
    }

    /**
     * Returns the map itself, so callers' changes alter which days this program's overrides answer
     * from.
     */
    public Map<DateTime, WateringPlanEntry> getTimeWateringPlanMap() {
        return mTimeWateringPlanMap;
    }
}
