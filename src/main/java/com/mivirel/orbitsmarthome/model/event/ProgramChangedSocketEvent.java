/*
 * Parses an incoming notice that a program on a timer was created, updated or destroyed, keeping
 * the lifecycle as an int constant and the program body as raw JSON. getTimer finds the timer
 * through the program body's own device_id rather than the event's, and returns null when the body
 * or that key is absent.
 */
package com.mivirel.orbitsmarthome.model.event;

import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * A {@link TimerSocketEvent} that gets fired whenever someone on the same timer makes
 * a program change.
 */
public class ProgramChangedSocketEvent extends TimerSocketEvent {

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it only marks the int
     * values for readers and tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProgramLifecycle {}

    public static final int PROGRAM_CREATE = 0;
    public static final int PROGRAM_UPDATE = 1;
    public static final int PROGRAM_DESTROY = 2;
    public static final int PROGRAM_NULL = 3;

    private final int mLifecycle;
    private final JSONObject mProgramJson;

    public ProgramChangedSocketEvent(JSONObject event){
        super(event);

        // The empty default keeps null out of the switch, so a missing phase maps to PROGRAM_NULL.
        mLifecycle = getProgramLifecycle(event.optString("lifecycle_phase", ""));
        // optJSONObject yields null when the key is absent or not an object, so getProgram can
        // return null.
        mProgramJson = event.optJSONObject("program");
    }

    @ProgramLifecycle public int getLifecycle() {
        return mLifecycle;
    }

    public JSONObject getProgram() {
        return mProgramJson;
    }

    @ProgramLifecycle private int getProgramLifecycle(String networkKey) {
        switch(networkKey) {
            case "update":
                return PROGRAM_UPDATE;
            case "create":
                return PROGRAM_CREATE;
            case "destroy":
                return PROGRAM_DESTROY;
        }
        return PROGRAM_NULL;
    }

    /**
     * Returns the timer named by the program's device id, or null if there is none.
     */
    @Override
    public SprinklerTimer getTimer() {
        if(mProgramJson == null || !mProgramJson.has("device_id")) return null;
        return Model.getInstance().getTimerById(mProgramJson.optString("device_id",""));
    }
}
