/*
 * Represents a rain delay on a timer, either built for sending from a delay amount, start and end
 * epoch seconds and a protobuf delay type, or parsed from an incoming socket event. The stored
 * values feed three outputs: the JSON payload, a mesh frame list that picks one of two rain delay
 * frame builders by a per-device flag and then adds a status read, and a protobuf SetRainDelay
 * message. Epoch fields are turned into DateTime in the active device's time zone.
 */
package com.mivirel.orbitsmarthome.model.event;

import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.TimerStatus;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.Action;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrameFactory;
import com.mivirel.orbitsmarthome.shared.OrbitTime;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link TimerSocketEvent} used to set the rain delay of the timer.
 */
public class RainDelayEvent extends TimerSocketEvent implements Action.Mesh, Action.Protobuf{

    /**
     * OrbitTime converts this amount to hours for the JSON and to minutes for the protobuf
     * message, and it is rounded to an int for the mesh frames.
     */
    private final double mRainDelay;
    private int mStartTime;
    private int mEndTime;
    private OrbitPbApi.ProgramDelayType mType;
    private final TimerStatus.WeatherCause mWeatherCause;

    public RainDelayEvent(String deviceId, double delay, int startTime,
                          int endTime, final OrbitPbApi.ProgramDelayType type) {
        super(1, deviceId);

        //a start time of 0 means the delay starts now
        if(startTime == 0){
            // Replaced before it is stored and written to JSON, so a locally built event never
            // keeps a start of 0.
            startTime = calculateNewStartTime();
        }

        mRainDelay = delay;
        mStartTime = startTime;
        mEndTime = endTime;
        mType = type;
        // Locally built delays are always recorded as manual, matching the rain_delay_cause
        // written below.
        mWeatherCause = TimerStatus.WeatherCause.MANUAL;

        int hours = OrbitTime.toHours(delay);
        JSONObject json = new JSONObject();
        try {
            json.put("delay", hours);
            json.put("timestamp", generateTimestamp());
            json.put("event", "rain_delay");
            json.put("rain_delay_cause", "manual");
            json.put("device_id", deviceId);
            json.put("delay_end_time_sec_epoch_utc", endTime);
            json.put("delay_start_time_sec_epoch_utc", startTime);
            json.put("delay_type", type.getNumber());
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        setJSON(json);
    }

    public RainDelayEvent(JSONObject event) {
        super(event);
        // A missing delay key defaults to 12 hours before it is converted back through OrbitTime.
        mRainDelay = OrbitTime.fromHours(event.optInt("delay", 12));
        // A missing start falls back to the current time in epoch seconds.
        mStartTime = event.optInt("delay_start_time_sec_epoch_utc",
                (int)(new DateTime().getMillis()/1000L));
        // 0 stands for no end time, which getEndTimeAsDateTime turns into null.
        mEndTime = event.optInt("delay_end_time_sec_epoch_utc", 0);
        // The type default depends on the delay: with a positive delay and no delay_type,
        // forNumber(1) is used, and otherwise forNumber(0).
        if(mRainDelay > 0) {
            mType = OrbitPbApi.ProgramDelayType.forNumber(
                    event.optInt("delay_type", 1));
        }else{
            mType = OrbitPbApi.ProgramDelayType.forNumber(
                    event.optInt("delay_type", 0));
        }
        // The cause string is upper-cased to match the enum constant names, so "manual" becomes
        // MANUAL, while a name with no matching constant makes valueOf throw
        // IllegalArgumentException.
        mWeatherCause = TimerStatus.WeatherCause.valueOf(
                event.optString("rain_delay_cause", "manual")
                        .toUpperCase());
    }

    public double getRainDelay() {
        return mRainDelay;
    }

    public TimerStatus.WeatherCause getWeatherCause() {
        return mWeatherCause;
    }

    public DateTime getStartTimeAsDateTime() {
        return getDateTimeFromSecondsEpoch(mStartTime);
    }

    public DateTime getEndTimeAsDateTime() {
        if(mEndTime == 0) return null;
        return getDateTimeFromSecondsEpoch(mEndTime);
    }

    public static int calculateNewStartTime() {
        // Integer division drops the milliseconds, so 5,999 ms gives 5 seconds.
        return (int)(System.currentTimeMillis() / 1000L);
    }

    public OrbitPbApi.ProgramDelayType getType() {
        return mType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MeshFrame> createMeshFrames() {
        List<MeshFrame> list = new ArrayList<>();

        // When the device is unknown or the flag is off, the older rainDelay frame is used
        // instead; in both branches Math.round turns 2.5 into 3 and 2.4 into 2.
        Device device = Model.getInstance().getDeviceById(getDeviceId());
        if(device != null && device.isNewRainDelayEnabled()) {
            list.add(
                    MeshFrameFactory.rainDelayNew((int) Math.round(mRainDelay)).write()
            );
        }
        else {
            list.add(
                    MeshFrameFactory.rainDelay((int) Math.round(mRainDelay)).write()
            );
        }
        list.add(MeshFrameFactory.getDeviceStatus().read());
        return list;
    }

    @Override
    public ProtobufFrame createProtobufFrame() {
        final OrbitPbApi.SetRainDelay.Builder rain =
                OrbitPbApi.SetRainDelay.newBuilder();

        // Only the minutes form of the delay reaches the protobuf message, while start, end and
        // type are copied unchanged.
        rain.setRainDelayTimeMins(OrbitTime.toMinutes(mRainDelay));
        rain.setDelayStartTimeSecEpochUtc(mStartTime);
        rain.setDelayEndTimeSecEpochUtc(mEndTime);
        rain.setDelayType(mType);

        final OrbitPbApi.Message.Builder message =
                ProtobufFrameFactory.newMessageBuilder();
        message.setSetRainDelay(rain.build());
        return new ProtobufFrame(message.build());
    }

    /**
     * Creates and returns a new DateTime object from an epoch time in seconds. The epoch time is assumed to have
     * been generated based on UTC time. The DateTime object will be setup with the timezone configured on the device
     * that is currently the user's most active device.
     *
     * @param epoch the epoch time in seconds to convert to a DateTime object.
     * @return the DateTime representing the input epoch time.
     */
    private static DateTime getDateTimeFromSecondsEpoch(int epoch) {
        // The 1000L literal makes the product a long, so a large count such as 2,000,000,000
        // seconds does not overflow int when turned into milliseconds.
        return OrbitTime.getTime(
                Model.getInstance().getActiveDevice(),
                new DateTime(epoch * 1000L, DateTimeZone.UTC));
    }
}
