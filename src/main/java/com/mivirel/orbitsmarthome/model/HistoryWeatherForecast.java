package com.mivirel.orbitsmarthome.model;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * Encapsulates weather data returned from the historical weather endpoint.
 */
public class HistoryWeatherForecast {
    /**
     * With SOURCE retention, the annotation only guides static checks of int arguments. Nothing is
     * left at runtime, and any int is still accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ForecastWeatherType {
        int UNKNOWN=-1, RAIN=0, SNOW=1, SUNNY=2, CLOUDY=3, PARTLY_CLOUDY=4;
    }

    private interface Keys {
        String TEMP_HIGH = "temp_high";
        String TEMP_LOW = "temp_low";
        String TEMP_LAST_OBS = "temp_last_obs";
        String HUMIDITY = "humidity";
        String PRECIPITATION_PROBABILITY = "precip_prob";
        String WIND_SPEED = "wind_speed";
        String WIND_DIRECTION = "wind_direction";
        String WEATHER = "weather";
        String WEATHER_LAST_OBS = "weather_last_obs";
    }

    /**
     * Temperatures and wind speed are kept as received. Unit conversion happens in the getters on
     * every read.
     */
    private int mHigh, mLow, mTempLastObs, mHumidity, mPrecipitationProbability, mWindSpeed;

    private int mWeatherType, mLastObsWeatherType;

    private double mWindDirection;

    /**
     * Sentinel for an absent or non-numeric temperature key.
     */
    public static final int TEMPERATURE_NOT_FOUND = 404;

    /**
     * A null JSON sets the high temperature to TEMPERATURE_NOT_FOUND and returns, so every other
     * field keeps the Java default of zero.
     */
    HistoryWeatherForecast(JSONObject forecastJSON){
        if (forecastJSON == null) {
            mHigh = TEMPERATURE_NOT_FOUND;
            return;
        }
        // Temperatures fall back to TEMPERATURE_NOT_FOUND. Humidity, precipitation and wind speed
        // fall back to 0, and wind direction to -1.
        mHigh = forecastJSON.optInt(Keys.TEMP_HIGH,TEMPERATURE_NOT_FOUND);
        mLow = forecastJSON.optInt(Keys.TEMP_LOW,TEMPERATURE_NOT_FOUND);
        mTempLastObs = forecastJSON.optInt(Keys.TEMP_LAST_OBS,TEMPERATURE_NOT_FOUND);
        mHumidity = forecastJSON.optInt(Keys.HUMIDITY);
        mPrecipitationProbability = forecastJSON.optInt(Keys.PRECIPITATION_PROBABILITY);
        mWindSpeed = forecastJSON.optInt(Keys.WIND_SPEED);
        mWindDirection = forecastJSON.optDouble(Keys.WIND_DIRECTION,-1);
        // optString gives an empty string for a missing key, and an empty string maps to UNKNOWN.
        mWeatherType = getWeatherForecast(forecastJSON.optString(Keys.WEATHER));
        mLastObsWeatherType = getWeatherForecast(forecastJSON.optString(Keys.WEATHER_LAST_OBS));
    }

    /**
     * gets tempHigh in current weather settings
     * @return high temperature in specified measurement type
     */
    public int getTempHigh(){
        // The conversion is applied even when the field holds TEMPERATURE_NOT_FOUND. The same
        // holds for the low and last-observed temperatures.
        return Utilities.getWeatherConversion(mHigh);
    }

    /**
     * gets tempLow in current weather settings
     * @return low temperature in specified measurement type
     */
    public int getTempLow(){
        return Utilities.getWeatherConversion(mLow);
    }

    /**
     * gets tempLastObs in current weather settings
     * @return last observed temperature in specified measurement type
     */
    public int getTempLastObs(){
        return Utilities.getWeatherConversion(mTempLastObs);
    }

    /**
     * @return humidity
     */
    public int getHumidity(){
        return mHumidity;
    }

    /**
     * @return the probability of precipitation
     */
    public int getPrecipitationProbability(){
        return mPrecipitationProbability;
    }

    /**
     * gets windSpeed in current weather settings
     * @return wind speed in specified wind speed measurement type
     */
    public int getWindSpeed(){
        return Utilities.getWindSpeedConversion(mWindSpeed);
    }

    /**
     * gets direction of wind, -1 if not provided
     * @return double which represents wind direction in degrees
     */
    public double getWindDirection(){
        return mWindDirection;
    }

    /**
     * @return type of weather forecast
     */
    @ForecastWeatherType
    public int getWeatherType(){
        return mWeatherType;
    }


    public int getWeatherDrawableId(){
        return getWeatherDrawableId(mWeatherType);
    }

    public int getLastObsWeatherDrawableId(){
        return getWeatherDrawableId(mLastObsWeatherType);
    }

    public int getWeatherStringResourceID(){
        return getWeatherStringResourceID(mWeatherType);
    }

    /**
     * Gets the string resource ID for the cardinal direction associated with mWindDirection
     * @return ID of string resource
     */
    public int getWindDirectionResourceId() {
        double adjustedWindDir;

        // Adding 22.5 centres each 45-degree sector on its compass point. For example, 350 becomes
        // 12.5 and lands in sector 0 (north), and 100 becomes 122.5 and lands in sector 2 (east).
        adjustedWindDir = (mWindDirection + 22.5) % 360.0;

        // Java % does not always return a positive result.
        if (adjustedWindDir < 0) {
            // Adjust negative results to a positive range
            adjustedWindDir += 360.0;
        }

        // For any finite direction the value is in [0, 360), so the index is 0–7. The -1 "not
        // provided" value becomes 21.5, which lands in sector 0 and reads as north.
        switch ((int) Math.floor(adjustedWindDir / 45.0)) {
            case 0:
                return R.string.weather_description_north_wind;

            case 1:
                return R.string.weather_description_north_east_wind;

            case 2:
                return R.string.weather_description_east_wind;

            case 3:
                return R.string.weather_description_south_east_wind;

            case 4:
                return R.string.weather_description_south_wind;

            case 5:
                return R.string.weather_description_south_west_wind;

            case 6:
                return R.string.weather_description_west_wind;

            case 7:
                return R.string.weather_description_north_west_wind;

            default:
                return R.string.weather_description_north_wind;
        }
    }

    /**
     * Checks if forecast JSON was provided to initialize this forecast.
     * @return true if more than just the default values are in this forecast
     */
    public boolean isSetUp() {
        // Only the high temperature is tested. The low and last-observed temperatures may still
        // hold the sentinel when this returns true.
        return mHigh != TEMPERATURE_NOT_FOUND;
    }

    @ForecastWeatherType
    private int getWeatherForecast(String jsonString){
        // A null string maps to SUNNY, while an empty or unrecognised string maps to UNKNOWN.
        if (jsonString == null) {
            return ForecastWeatherType.SUNNY;
        }
        switch (jsonString){
            case "rain" : return ForecastWeatherType.RAIN;
            case "snow" : return ForecastWeatherType.SNOW;
            case "sunny" : return ForecastWeatherType.SUNNY;
            case "cloudy" : return ForecastWeatherType.CLOUDY;
            case"partly_cloudy" : return ForecastWeatherType.PARTLY_CLOUDY;
            case"unknown" : return ForecastWeatherType.UNKNOWN;
            default: return ForecastWeatherType.UNKNOWN;
        }
    }

    /**
     * UNKNOWN and any int outside the annotated set share the unknown drawable.
     */
    private int getWeatherDrawableId(@ForecastWeatherType int weatherType){
        switch (weatherType){
            case ForecastWeatherType.PARTLY_CLOUDY:
                return R.drawable.weather_partly_cloudy;

            case ForecastWeatherType.CLOUDY:
                return R.drawable.weather_cloudy;

            case ForecastWeatherType.SUNNY:
                return R.drawable.weather_sunny;

            case ForecastWeatherType.RAIN:
                return R.drawable.weather_rain;

            case ForecastWeatherType.SNOW:
                return R.drawable.weather_snow;

            case ForecastWeatherType.UNKNOWN:
            default:
                return R.drawable.weather_unknown;
        }
    }

    /**
     * There is no UNKNOWN case, so UNKNOWN and SUNNY both give the sunny description.
     */
    private int getWeatherStringResourceID(@ForecastWeatherType  int weatherType) {
        switch (weatherType) {
            case ForecastWeatherType.RAIN:
                return R.string.weather_description_rainy;


            case ForecastWeatherType.CLOUDY:
                return R.string.weather_description_cloudy;


            case ForecastWeatherType.PARTLY_CLOUDY:
                return R.string.weather_description_partly_cloudy;


            case ForecastWeatherType.SNOW:
                return R.string.weather_description_snowy;

            default:
                return R.string.weather_description_sunny;

        }
    }
}
