/*
 * Describes a restriction of one of four types (days, odd, even, none), with a seven-entry day
 * flag array and a list of start/stop time intervals, read from and written to JSON under the keys
 * below. Type NONE carries no data: toJSON returns null for it, and equals ignores days and times.
 * Intervals can be built half at a time with the add methods and completed through the index
 * setters; toJSON skips any interval still missing a start or stop. The getters hand out the live
 * array and list, so changes made through them alter this object.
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

public class RestrictedFrequency
{
	private static final String TYPE = "type";
	private static final String DAYS = "days";
	private static final String RESTRICTED_TIMES = "restricted_times";
	private static final String START_TIME = "start_time";
	private static final String STOP_TIME = "stop_time";

	private Type mType;
	/**
	 * Indexed by the day numbers found in JSON; all false on construction.
	 */
	private final boolean[] mDays;
	private final List<RestrictedInterval> mRestrictedTimes;

	public RestrictedFrequency()
	{
		mType = Type.NONE;
		mDays = new boolean[7];
		mRestrictedTimes = new ArrayList<>(3);
	}

	public RestrictedFrequency(final RestrictedFrequency other)
	{
		this();

		mType = other.mType;
		// Both arrays have length 7, so this copies every flag.
		System.arraycopy(other.mDays, 0, mDays, 0, other.mDays.length);
		mRestrictedTimes.clear();
		// Each interval is copied, so the index setters on either copy leave the other as it was.
		for (RestrictedInterval interval : other.mRestrictedTimes)
		{
			mRestrictedTimes.add(new RestrictedInterval(interval.start, interval.stop));
		}
	}

	public RestrictedFrequency(JSONObject jsonObject)
	{
		this();

		if (jsonObject == null)
		{
			return;
		}

		// An unknown or missing type string becomes NONE, which leaves the defaults untouched.
		mType = Type.fromString(jsonObject.optString(TYPE, Type.NONE.value));

		switch (mType)
		{
			// There is no break, so DAYS falls through and also reads restricted_times.
			case DAYS:
				JSONArray daysArray = jsonObject.optJSONArray(DAYS);
				if (daysArray != null)
				{
					for (int i = 0; i < daysArray.length(); i++)
					{
						int index = daysArray.optInt(i, -1);
						// Entries that are not numbers read as -1 and are skipped; any other value
						// indexes mDays directly.
						if (index != -1)
						{
							mDays[index] = true;
						}
					}
				}

			case ODD:
			case EVEN:
				JSONArray times = jsonObject.optJSONArray(RESTRICTED_TIMES);
				if (times != null)
				{
					for (int i = 0; i < times.length(); i++)
					{
						JSONObject interval = times.optJSONObject(i);
						if (interval != null)
						{
							// Instantiate a new interval from the start and stop times
							DateTime start = Networker.parseTime(interval.optString(START_TIME, ""));
							DateTime stop = Networker.parseTime(interval.optString(STOP_TIME, ""));

							// Validate that both start and stop times were initialized successfully
							if (start != null && stop != null)
							{
								mRestrictedTimes.add(new RestrictedInterval(start, stop));
							}
						}
					}
				}
				break;
		}
	}

	public JSONObject toJSON()
	{
		// NONE serializes to null rather than to an object.
		if (mType == Type.NONE)
		{
			return null;
		}

		// Create the new JSON object
		JSONObject jsonObject = new JSONObject();

		// Create the restricted frequency type
		try { jsonObject.put(TYPE, mType.value); } catch (JSONException ignored) { }

		if (mType == Type.DAYS)
		{
			// Create the days of the week array
			JSONArray days = new JSONArray();
			// Writes the indices of set flags, e.g. flags true at 1 and 5 give [1,5].
			for (int i = 0; i < mDays.length; i++)
			{
				if (mDays[i])
				{
					days.put(i);
				}
			}
			try { jsonObject.put(DAYS, days); } catch (JSONException ignored) { }
		}

		JSONArray intervalTimeArray = new JSONArray();
		for (RestrictedInterval interval : mRestrictedTimes)
		{
			// Intervals left half-built by the add methods are dropped here.
			if (interval.start != null && interval.stop != null)
			{
				JSONObject restrictionInterval = new JSONObject();
				try
				{
					// Only hour and minute are kept, so the date and seconds of the DateTime are
					// lost on a round trip.
					restrictionInterval.put(START_TIME, interval.start.toString("HH:mm"));
					restrictionInterval.put(STOP_TIME, interval.stop.toString("HH:mm"));
					intervalTimeArray.put(restrictionInterval);
				}
				catch (JSONException ignored) { }
			}
		}
		// Always written, as [] when there are no complete intervals; ODD and EVEN output carries
		// only this array.
		try { jsonObject.put(RESTRICTED_TIMES, intervalTimeArray); } catch (JSONException ignored) { }

		return jsonObject;
	}

	public Type getType()
	{
		return mType;
	}

	public void setType(final Type type)
	{
		// Switching to NONE marks every day true through clearSelectedWeekdays.
		if (type == Type.NONE)
		{
			clearSelectedWeekdays();
		}

		mType = type;
	}

	/**
	 * Returns the live array, so writes through it change this object.
	 */
	public boolean[] getDays()
	{
		return mDays;
	}

	public List<RestrictedInterval> getRestrictedTimes()
	{
		return mRestrictedTimes;
	}

	public DateTime getRestrictedStartTime(final int index)
	{
		return index >= mRestrictedTimes.size() || index < 0 ? null : mRestrictedTimes.get(index).start;
	}

	/**
	 * Adds an interval with no stop; set one later with setRestrictedStopTime at the same index,
	 * or toJSON skips the interval.
	 */
	public void addRestrictedStartTime(final DateTime start)
	{
		mRestrictedTimes.add(new RestrictedInterval(start, null));
	}

	public void addRestrictedStopTime(final DateTime stop)
	{
		mRestrictedTimes.add(new RestrictedInterval(null, stop));
	}

	public DateTime getRestrictedStopTime(final int index)
	{
		return index >= mRestrictedTimes.size() || index < 0 ? null : mRestrictedTimes.get(index).stop;
	}

	/**
	 * Out-of-range indexes are ignored without any signal.
	 */
	public void setRestrictedStartTime(final int index, final DateTime start)
	{
		if (index < mRestrictedTimes.size() && index >= 0)
		{
			mRestrictedTimes.get(index).start = start;
		}
	}

	public void setRestrictedStopTime(final int index, final DateTime stop)
	{
		if (index < mRestrictedTimes.size() && index >= 0)
		{
			mRestrictedTimes.get(index).stop = stop;
		}
	}

	public void clearSelectedWeekdays()
	{
		// Sets all seven flags to true, not false.
		Arrays.fill(mDays, true);
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null || !(obj instanceof RestrictedFrequency))
		{
			return false;
		}

		final RestrictedFrequency other = (RestrictedFrequency) obj;
		// Two NONE instances are equal whatever their days and times. ODD or EVEN compare
		// intervals in order, and DAYS also compares the seven flags.
		return mType == other.mType && (mType == Type.NONE || mRestrictedTimes.equals(other.mRestrictedTimes) && (mType != Type.DAYS || Arrays.equals(mDays, other.mDays)));
	}

	public static class RestrictedInterval
	{
		private DateTime start;
		private DateTime stop;

		/**
		 * Private, so only the outer class creates intervals.
		 */
		private RestrictedInterval(final DateTime start, final DateTime stop)
		{
			this.start = start;
			this.stop = stop;
		}

		@Override
		public boolean equals(final Object obj)
		{
			return obj != null && obj instanceof RestrictedInterval && equals(start, ((RestrictedInterval) obj).start) && equals(stop, ((RestrictedInterval) obj).stop);
		}

		private boolean equals(DateTime dateTime1, DateTime dateTime2)
		{
			// Null-safe: two nulls match, and one null against a value does not.
			return dateTime1 == null && dateTime2 == null || dateTime1 != null && dateTime1.equals(dateTime2);
		}
	}

	public enum Type
	{
		DAYS("days"),
		ODD("odd"),
		EVEN("even"),
		NONE("none");

		final String value;

		Type(final String value)
		{
			this.value = value;
		}

		/**
		 * Exact, case-sensitive match; null or unrecognised text, such as "Days", gives NONE.
		 */
		public static Type fromString(final String type)
		{
			for (Type t : Type.values())
			{
				if (t.value.equals(type))
				{
					return t;
				}
			}

			return Type.NONE;
		}
	}
}
