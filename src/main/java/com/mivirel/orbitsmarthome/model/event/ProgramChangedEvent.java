/*
 * Wraps a program change message. At construction, the lifecycle phase string is mapped once to
 * one of four int constants, and the nested program object is kept as received. On each call,
 * getTimer looks up the affected timer through the Model singleton, using the device id inside
 * that program object.
 */
package com.mivirel.orbitsmarthome.model.event;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * Base class for Program Changed events.
 */

public class ProgramChangedEvent extends TimerSocketEvent {

    @IntDef({PROGRAM_CREATE, PROGRAM_UPDATE, PROGRAM_DESTROY, PROGRAM_NULL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProgramLifecycle {}

    public static final int PROGRAM_CREATE = 0;
    public static final int PROGRAM_UPDATE = 1;
    public static final int PROGRAM_DESTROY = 2;
    public static final int PROGRAM_NULL = 3;

    private final int mLifecycle;
    private final JSONObject mProgramJson;

    public ProgramChangedEvent(JSONObject json) {
        super(json);
        // A missing phase becomes null here, which getProgramLifecycle maps to PROGRAM_NULL.
        final String lifecycle = json.optString("lifecycle_phase", null);
        mLifecycle = getProgramLifecycle(lifecycle);
        mProgramJson = json.optJSONObject("program");
    }

    public
    @ProgramLifecycle
    int getLifecycle() {
        return mLifecycle;
    }

    public JSONObject getProgram() {
        return mProgramJson;
    }

    private @ProgramLifecycle
    int getProgramLifecycle(@Nullable String lifecycle) {
        if(lifecycle == null) {
            return PROGRAM_NULL;
        }

        // Matching is exact and case sensitive; for example "Create" or "delete" both fall through
        // to PROGRAM_NULL.
        switch(lifecycle) {
            case "create":
                return PROGRAM_CREATE;
            case "update":
                return PROGRAM_UPDATE;
            case "destroy":
                return PROGRAM_DESTROY;
            default:
                return PROGRAM_NULL;
        }
    }


    @Override
    @Nullable
    public SprinklerTimer getTimer() {
        // Returns null without consulting the Model when there is no program object or it lacks
        // device_id.
        if(mProgramJson != null && mProgramJson.has("device_id")) {
            return Model.getInstance().getTimerById(mProgramJson.optString("device_id", null));
        }
        return null;
    }

}
