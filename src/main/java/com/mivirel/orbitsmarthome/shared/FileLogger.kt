/*
 * Appends per-device diagnostic records to CSV or text files in the app's external files
 * directory, and does nothing when logging is disabled or no MAC is given. Each public log method
 * checks canNotWrite, builds a file name from a prefix plus the formatted MAC, and asks getFile
 * for the file. getFile writes the header row only when the file does not exist yet. The record is
 * then appended through FileUtils.writeString, and any IOException from writing is dropped so
 * callers are not interrupted.
 */
package com.mivirel.orbitsmarthome.shared

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic
import org.joda.time.DateTime

object FileLogger {

    /**
     * Each prefix gets the formatted MAC and an extension added by getFilePath, so each kind of
     * record for each device has its own file.
     */
    private const val BATTERY_FILE_NAME = "BAT-LOG-"
    private const val PROGRAM_FILE_NAME = "PROGRAM-LOG-"
    private const val ACTIVE_LETTER_FILE_NAME = "ACTIVE-LETTER-LOG-"
    private const val DEVICE_TIME_FILE_NAME = "DEVICE-TIME-LOG-"
    private const val PROTOBUF_FILE_NAME = "PROTOBUF-LOG-"
    private const val NEXT_START_FILE_NAME = "NEXT-START-LOG-"
    private const val RAIN_DELAY_FILE_NAME = "RAIN-DELAY-LOG-"
    private const val STATUS_FILE_NAME = "STATUS-LOG-"
    private const val SAMPLING_DELAY_FILE_NAME = "SAMPLING-DELAY-LOG-"

    private const val DATE_HEADER = "Date"
    private const val TIME_HEADER = "Time"
    private const val PROGRAM_HEADER = "Program"
    private const val ACTIVE_LETTER_HEADER = "Active Letter"
    private const val DEVICE_TIME_HEADER = "Seconds From Epoch"
    private const val MINUTE_OFFSET_HEADER = "Minute UTC Offset"
    private const val RAW_VOLTS_HEADER = "Raw Volts"
    private const val PERCENT_HEADER = "Percent"
    private const val SECONDS_FROM_EPOCH_HEADER = "Seconds (From Epoch)"
    private const val MESSAGE_HEADER = "Message"
    private const val NEXT_START_HEADER = "Next Start Time"
    private const val RAIN_DELAY_HEADER = "Rain Delay Minutes"
    private const val STATUS_HEADER = "Status"
    private const val SAMPLING_DELAY_HEADER = "Sampling Delay"

    /**
     * This Joda pattern formats the first column of every record, through getLogLine and the time
     * property.
     */
    private const val DATE_TIME_FORMAT = "MM/dd/YYYY HH:mm:ss"

    @JvmStatic
    fun logBattery(mac: String?, rawVolts: Int, percent: Double) {
        // The early return when mac is null is what keeps the mac!! on the next line from
        // throwing.
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                // getFile returns null when the external directory is unavailable, and ?.let then
                // skips the write.
                getFile(getFilePath(BATTERY_FILE_NAME, it), DATE_HEADER, RAW_VOLTS_HEADER, PERCENT_HEADER, SECONDS_FROM_EPOCH_HEADER)?.let { file ->
                    val time = DateTime.now()
                    val logLine = getLogLine(time, rawVolts, percent)
                    FileUtils.writeString(file, logLine, true)
                }
            } catch (ignored: IOException) {
            }
        }
    }

    /**
     * A battery row holds the formatted time, raw volts, percent and whole seconds since the
     * epoch, truncated from milliseconds (12,345 ms gives 12). trimIndent drops the last blank
     * line of the two trailing newlines, so the row ends in exactly one newline.
     */
    private fun getLogLine(time: DateTime, rawVolts: Int, percent: Double) =
            "${concatWithComma(time.toString(DATE_TIME_FORMAT), rawVolts, percent, "${(time.millis / 1000.0).toInt()}")}\n\n".trimIndent()

    /**
     * A failed header write is only printed, and the file is still returned, so later appends go
     * to a file without a header.
     */
    private fun getFile(fileName: String, vararg header: String): File? {
        return OrbitApplication.context.getExternalFilesDir(null)?.let {
            FileUtils.getFile(it, fileName).also { file ->
                if (!file.exists()) {
                    try {
                        FileUtils.writeString(file, "${concatWithComma(*header)}\n\n".trimIndent())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun getFilePath(prefix: String, mac: String) = getFilePath(prefix, ".csv", mac)

    private fun getFilePath(prefix: String, suffix: String, mac: String) = "$prefix${DeviceUtils2.formatMacAddressForServer(mac)}$suffix"

    /**
     * Every argument is appended with a comma, then the final comma is removed, so ("a", 1, null)
     * becomes "a,1,null". At least one argument is needed, since with none deleteCharAt(-1)
     * throws.
     */
    private fun concatWithComma(vararg strings: Any?): String {
        return StringBuilder().let {
            for(string in strings) {
                it.append(string)
                it.append(',')
            }
            it.deleteCharAt(it.length - 1).toString()
        }
    }

    private fun canNotWrite(mac: String?) = !Utilities.isLoggingEnabled() || mac == null

    @JvmStatic
    fun logPrograms(mac: String?, program: Program) {
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                // This file is not null-checked; a null file reaches writeData, which then writes
                // nothing.
                val file = getFile(getFilePath(PROGRAM_FILE_NAME, it), TIME_HEADER, PROGRAM_HEADER)
                // This row ends with a space before its newline, unlike the rows built with
                // "\n\n".trimIndent().
                FileUtils.writeString(file, concatWithComma(
                        time,
                        program.getJSON()
                ).trimIndent() + " \n", true)
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun logProgramEnabled(mac: String?, activeLetter: String) {
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                val file = getFile(getFilePath(ACTIVE_LETTER_FILE_NAME, it), TIME_HEADER, ACTIVE_LETTER_HEADER)
                FileUtils.writeString(file, "${concatWithComma(time, activeLetter)}\n\n".trimIndent(), true)
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun logDeviceTime(mac: String?, secondsFromEpoch: Long, minuteUTCOffset: Short) {
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                val file = getFile(getFilePath(DEVICE_TIME_FILE_NAME, it), TIME_HEADER, DEVICE_TIME_HEADER, MINUTE_OFFSET_HEADER)
                FileUtils.writeString(file, concatWithComma(
                        time,
                        secondsFromEpoch,
                        minuteUTCOffset
                ).trimIndent() + " \n", true)
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun logNextStartTime(mac: String?, nextStartTime: Long) {
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                val file = getFile(getFilePath(NEXT_START_FILE_NAME, it), TIME_HEADER, NEXT_START_HEADER)
                // trimIndent strips the leading blank line, the six-space indent and the final
                // blank line, so the row is written as "time,value" plus one newline.
                FileUtils.writeString(file, "\n      ${concatWithComma(time, nextStartTime)}\n\n".trimIndent(), true)
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun logRainDelay(mac: String?, rainDelay: Long) {
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                val file = getFile(getFilePath(RAIN_DELAY_FILE_NAME, it), TIME_HEADER, RAIN_DELAY_HEADER)
                FileUtils.writeString(file, "\n      ${concatWithComma(time, rainDelay)}\n\n".trimIndent(), true)
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun logDeviceStatus(mac: String?, status: String) {
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                val file = getFile(getFilePath(STATUS_FILE_NAME, it), TIME_HEADER, STATUS_HEADER)
                FileUtils.writeString(file, "\n      ${concatWithComma(time, status)}\n\n".trimIndent(), true)
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun logFlowSensorConfig(mac: String?, samplingDelay: Int) {
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                val file = getFile(getFilePath(SAMPLING_DELAY_FILE_NAME, it), TIME_HEADER, SAMPLING_DELAY_HEADER)
                FileUtils.writeString(file, "\n      ${concatWithComma(time, samplingDelay)}\n\n".trimIndent(), true)
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun logMessage(mac: String?, message: OrbitPbApi.Message) {
        if (canNotWrite(mac)) return
        mac!!.let {
            try {
                // The record goes to a .txt file and holds the timestamp on one line followed by
                // the message's string form.
                val file = getFile(getFilePath(PROTOBUF_FILE_NAME, ".txt", it), TIME_HEADER, MESSAGE_HEADER)
                FileUtils.writeString(file, """
                        $time
                        $message

                        """.trimIndent(), true)
            } catch (ignored: IOException) {
            }
        }
    }

    /**
     * The value is computed again on each read, so every record carries the time at which it was
     * written.
     */
    private val time: String
        get() = DateTime.now().toString(DATE_TIME_FORMAT)
}
