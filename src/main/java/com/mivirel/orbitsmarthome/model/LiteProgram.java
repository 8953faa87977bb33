/*
 * Holds a watering program that keeps one budget and one watering interval for each month of the
 * year, on top of the id, device, name, run type, weekdays and start times kept by BaseProgram.
 * Building from JSON first applies the defaults, then overwrites only what the JSON supplies.
 * Copying, the getters and the setters all copy the arrays, so a caller never shares them with the
 * program. getWateringBudget and isWateringDay look up the entry for the date's month. The
 * INTERVAL run type is decided here and every other run type is left to BaseProgram.
 */
package com.mivirel.orbitsmarthome.model;

import com.mivirel.orbitsmarthome.model.networking.Networker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Lite program, with monthly budgets and watering intervals.
 */
public class LiteProgram extends BaseProgram {


    /**
     * Throws IllegalArgumentException, naming the class, at the first element that is not a
     * LiteProgram, so no partial list is returned. A null element is not an instance either and
     * ends in a NullPointerException from getClass.
     */
    public static List<LiteProgram> convertToProgramList(List<BaseProgram> programs) {
        List<LiteProgram> convertedPrograms = new ArrayList<>();

        for (BaseProgram baseProgram : programs) {
            if (baseProgram instanceof LiteProgram) {
                convertedPrograms.add((LiteProgram) baseProgram);
            } else {
                throw new IllegalArgumentException("Received a " + baseProgram.getClass().getSimpleName() + ", " +
                    "not a " + LiteProgram.class.getSimpleName() + ".");
            }
        }

        return convertedPrograms;
    }

    // Data
    // ---------------------------------------------------------------------------------------------


    /**
     * One budget per month, from January to December.
     * Indexed by a DateTime's month of year - 1.
     */
    private int[] mWateringBudgets;

    /**
     * One watering interval per month, from January to December.
     * Indexed by a DateTime's month of year - 1.
     */
    private int[] mWateringIntervals;


    // Constructors
    // ---------------------------------------------------------------------------------------------

    public LiteProgram() {
        super();

        // The defaults give a budget of 100 and an interval of 1 for each month. Under INTERVAL an
        // interval of 1 makes every day a watering day, since (day - 1) % 1 is always 0.
        mWateringBudgets = new int[12];
        Arrays.fill(mWateringBudgets, 100);

        mWateringIntervals = new int[12];
        Arrays.fill(mWateringIntervals, 1);
    }


    /**
     * This does not call this(), so each array is set only if the source has a non-null one. A
     * null source copies nothing, and a source that is not a LiteProgram throws from copyProgram.
     */
    public LiteProgram(BaseProgram copy) {
        copyProgram(copy);
    }


    /**
     * Creates a program from a programs JSONObject.
     *
     * @param liteProgramJSON Can be null — if it is, the defaults are kept.
     */
    public LiteProgram(JSONObject liteProgramJSON) {
        // The defaults come first so that any key missing from the JSON keeps its default value.
        this();

        if (liteProgramJSON == null) {
            return;
        }

        // A missing key becomes an empty string.
        setProgramId(liteProgramJSON.optString("id", ""));
        setDeviceId(liteProgramJSON.optString("device_id", ""));
        setName(liteProgramJSON.optString("name", ""));

        // ------
        // Budgets

        JSONArray budgetArray = liteProgramJSON.optJSONArray("budgets");


        if (budgetArray != null) {

            // When "budgets" is present, the array is replaced by zeros before filling. A month
            // whose entry is missing, not numeric or -1 ends at 0, not 100. For example, a
            // three-entry array fills January to March and leaves April to December at 0.
            mWateringBudgets = new int[12];

            for (int i = 0; i < 12; i++) {
                if (budgetArray.optInt(i, -1) != -1) {
                    mWateringBudgets[i] = budgetArray.optInt(i);
                }
            }
        }

        // ----------
        // Frequency

        JSONObject frequencyObject = liteProgramJSON.optJSONObject("frequency");

        if (frequencyObject != null) {
            // A missing or unrecognised type matches no case, so the run type keeps whatever the
            // defaults set.
            String frequencyType = frequencyObject.optString("type", "");

            switch (frequencyType) {
                case "days":
                    setRunType(RunType.WEEK_DAYS);

                    JSONArray daysArray = frequencyObject.optJSONArray("days");
                    if (daysArray != null) {

                        // Days are marked directly in the array returned by getWeekdays, and no
                        // setter is called afterwards.
                        boolean[] runDays = getWeekdays();

                        int day;
                        for (int i = 0; i < daysArray.length(); i++) {
                            day = daysArray.optInt(i, -1);
                            if (day != -1) {
                                // Each entry is used as an index as it stands. A value outside the
                                // array's range throws ArrayIndexOutOfBoundsException.
                                runDays[day] = true;
                            }
                        }
                    }
                    break;
                case "odd":
                    setRunType(RunType.ODD_DAYS);
                    break;
                case "even":
                    setRunType(RunType.EVEN_DAYS);
                    break;
                case "interval":
                    setRunType(RunType.INTERVAL);

                    // Months with a missing entry stay at 0, which isWateringDay treats as having
                    // no watering days.
                    int[] wateringIntervals = new int[12];

                    JSONArray intervalArray = frequencyObject.optJSONArray("intervals");
                    if (intervalArray != null) {

                        for (int i = 0; i < 12; i++) {
                            if (intervalArray.optInt(i, -1) != -1) {
                                wateringIntervals[i] = intervalArray.optInt(i);
                            }
                        }

                        // This is called only when "intervals" is present. Without it the run type
                        // becomes INTERVAL but the default interval of 1 stays for every month.
                        setWateringIntervals(wateringIntervals);
                    }
                    break;
            }
        }

        // -----------
        // Start times

        JSONArray timeArray = liteProgramJSON.optJSONArray("start_times");
        DateTime currentTime;

        if (timeArray != null) {
            for (int i = 0; i < timeArray.length(); i++) {
                // An entry that parseTime turns into null is skipped rather than added.
                currentTime = Networker.parseTime(timeArray.optString(i));

                if (currentTime != null) {
                    addStartTime(currentTime);
                }
            }
        }
    }


    // Methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void copyProgram(BaseProgram other) {
        // A null array in the source leaves this program's array as it is rather than clearing it.
        if (other instanceof LiteProgram) {
            super.copyProgram(other);

            LiteProgram liteProgram = (LiteProgram) other;

            if (liteProgram.mWateringBudgets != null) {
                mWateringBudgets = Arrays.copyOf(liteProgram.mWateringBudgets, liteProgram.mWateringBudgets.length);
            }

            if (liteProgram.mWateringIntervals != null) {
                mWateringIntervals = Arrays.copyOf(liteProgram.mWateringIntervals, liteProgram.mWateringIntervals.length);
            }
        } else if (other != null) {
            // Any other subclass is rejected. A null argument falls through both branches and
            // changes nothing.
            throw new UnsupportedOperationException("Should not be trying to copy a " + other.getClass().getSimpleName() + " to " +
                "a " + getClass().getSimpleName() + ".");
        }
    }


    @Override
    public LiteProgram generateCopy() {
        // The copy constructor gives the new program its own copies of both arrays.
        return new LiteProgram(this);
    }


    /**
     * @return JSON holding this program's device id under "program".
     */
    @Override
    public JSONObject getJSON() {
        // Only the device id is written, giving {"program":{"device_id":...}}. Budgets, intervals,
        // frequency and start times are not included. A JSONException is printed and the object is
        // returned anyway.
        JSONObject json = new JSONObject();
        JSONObject output = new JSONObject();

        try {
            output.put("device_id", getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("program", output);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    public int[] getWateringBudgets() {
        return Arrays.copyOf(mWateringBudgets, mWateringBudgets.length);
    }


    public void setWateringBudgets(int[] wateringBudgets) {
        // The length is not checked. If the array holds fewer than 12 entries, getWateringBudget
        // throws for the later months.
        this.mWateringBudgets = Arrays.copyOf(wateringBudgets, wateringBudgets.length);
    }


    public int[] getWateringIntervals() {
        return Arrays.copyOf(mWateringIntervals, mWateringIntervals.length);
    }


    public void setWateringIntervals(int[] wateringIntervals) {
        this.mWateringIntervals = Arrays.copyOf(wateringIntervals, wateringIntervals.length);
    }


    /**
     * Returns the program to a default state.
     */
    @Override
    public void clear() {
        super.clear();
        // The existing arrays are refilled in place, so their lengths stay the same.
        Arrays.fill(mWateringBudgets, 100);
        Arrays.fill(mWateringIntervals, 1);
    }


    @Override
    public DateTime getIntervalStart(DateTime date) {
        // Gives the first day of the date's month at the start of that day. For example, day 17 at
        // 14:30 becomes day 1 at 00:00.
        return date.withDayOfMonth(1).withTimeAtStartOfDay();
    }


    /**
     * @param date The date to check.
     * @return The watering budget associated with the passed date's month of the year.
     */
    @Override
    public int getWateringBudget(DateTime date) {
        // The month of year runs from 1 to 12, so January reads index 0 and December reads index
        // 11.
        return mWateringBudgets[date.getMonthOfYear() - 1];
    }


    @Override
    public int compareTo(BaseProgram another) {
        return super.compareTo(another);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiteProgram)) return false;

        LiteProgram that = (LiteProgram) o;

        // True only when BaseProgram's equals holds and both arrays match element by element.
        return !(!super.equals(o) ||
            !Arrays.equals(mWateringBudgets, that.mWateringBudgets)) &&
            Arrays.equals(mWateringIntervals, that.mWateringIntervals);
    }


    @Override
    public boolean isWateringDay(DateTime date) {
        // Under INTERVAL, watering falls on days 1, 1+n, 1+2n of each month, restarting every
        // month. For example, n = 3 waters on days 1, 4, 7 and so on. An interval of 0 gives no
        // watering days.
        if (getRunType() == RunType.INTERVAL) {
            // Months start at 1, arrays start at 0, so decrement to avoid getting an exception.
            int wateringInterval = mWateringIntervals[date.getMonthOfYear() - 1];
            // Without this check, integer % by zero would throw ArithmeticException. For example,
            // with an interval of 5, day 11 gives 10 % 5 = 0, so it waters, while day 12 gives 1,
            // so it does not.
            if (wateringInterval == 0) {
                return false;
            }

            // check to see if this is the correct day for this watering interval
            return (date.getDayOfMonth() - 1) % wateringInterval == 0;
        }

        // Every run type other than INTERVAL uses BaseProgram's rule.
        return super.isWateringDay(date);
    }


    @Override
    public boolean isEnabled() {
        // Returns true whatever the program's state.
        return true;
    }


    @Override
    public boolean isSmart() {
        // Returns true whatever the program's state.
        return true;
    }
}
