/*
 * Holds one run of a watering program as a time interval, either planned or historical. It also
 * keeps the start the run was first given, so the interval can later be replaced while that
 * original start stays fixed. Start and end times are read from the current interval. The active
 * letter and the smart flag come from the program.
 */
package com.mivirel.orbitsmarthome.model.networking;

import com.mivirel.orbitsmarthome.model.BaseProgram;
import com.mivirel.orbitsmarthome.model.Program;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class StackedWateringRunTime {

    private final DateTime mOriginalStart;
    private final boolean mIsHistorical;
    private BaseProgram mProgram;
    private Interval mRunInterval;

    public StackedWateringRunTime(BaseProgram program, Interval runInterval, DateTime originalStart) {
        this(program, runInterval, originalStart, false);
    }

    public StackedWateringRunTime(BaseProgram program, Interval runInterval, DateTime originalStart, boolean isHistorical) {
        mProgram = program;
        mRunInterval = runInterval.toInterval();
        mOriginalStart = originalStart;
        mIsHistorical = isHistorical;
    }

    public StackedWateringRunTime(StackedWateringRunTime wateringRunTime) {
        mProgram = wateringRunTime.mProgram;
        // The program and original start are shared with the source object, while the interval
        // reference is taken again from the source's interval.
        mRunInterval = wateringRunTime.mRunInterval.toInterval();
        mOriginalStart = wateringRunTime.mOriginalStart;
        mIsHistorical = wateringRunTime.mIsHistorical;
    }

    public BaseProgram getProgram() {
        return mProgram;
    }

    public void setProgram(Program program) {
        mProgram = program;
    }

    public Interval getRunInterval() {
        return mRunInterval;
    }

    public void setRunInterval(Interval runInterval) {
        mRunInterval = runInterval;
    }

    public DateTime getOriginalStart(){return mOriginalStart;}

    public DateTime getStartTime() {
        return mRunInterval.getStart();
    }

    public DateTime getEndTime() {
        return mRunInterval.getEnd();
    }

    public String getActiveLetter(){
        if(mProgram instanceof  Program) {
            return ((Program) mProgram).getActiveLetter();
        }
        // A program that isn't a Program, such as a null one, gets the fallback letter "d".
        return "d"; // default;
    }

    public boolean isSmart() {
        // A null program makes this throw a NullPointerException.
        return mProgram.isSmart();
    }

    @Override
    public String toString() {
        // Only the date part of start and end is printed, so two runs on the same days give the
        // same text even if their hours differ.
        return String.format("%s-%s",getStartTime().toString("MM/dd/YY"),getEndTime().toString("MM/dd/YY"));
    }

}
