/*
 * Holds one entry of app version metadata parsed from JSON and decides whether that entry is an
 * update for this app on this platform. Missing JSON keys leave the empty-string or -1 defaults in
 * place. Comparison uses the integer build number, not the version string.
 */
package com.mivirel.orbitsmarthome.shared.AppUpdate;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.mivirel.orbitsmarthome.OrbitApplication;

import org.json.JSONObject;

public class OrbitAppVersionData {
    private final static String DEVICE_TYPE = "Android";

    public String name = "";
    public String os = "";
    public String version = "";
    public String branch = "";
    public String gitSha = "";
    public String s3Path = "";
    public String build = "";
    public String url = "";
    public long sizeInBytes = -1;

    private OrbitAppVersionData() {}

    public OrbitAppVersionData(JSONObject jsonObject) {
        this();

        // Each opt call falls back to the field's current default, so a partial object still
        // yields a usable instance.
        name = jsonObject.optString("name", name);
        os = jsonObject.optString("os", os);
        version = jsonObject.optString("version", version);
        branch = jsonObject.optString("branch", branch);
        gitSha = jsonObject.optString("git-sha", gitSha);
        s3Path = jsonObject.optString("s3-path", s3Path);
        sizeInBytes = jsonObject.optLong("size", sizeInBytes);
        build = jsonObject.optString("build", build);
        url = jsonObject.optString("url", url);
    }

    public boolean isApplicableAndNewer(OrbitAppVersionData nowData) {
        // All three must hold: os equals "Android" ignoring case, name equals the app's label
        // exactly, and the build is strictly greater than nowData's. A null nowData counts as
        // newer. Example: build "42" against "41" passes, but "41" against "41" does not.
        return os.equalsIgnoreCase(DEVICE_TYPE) && name.equals(getApplicationName()) &&
                (nowData == null || getBuildNumber() > nowData.getBuildNumber());
    }

    public int getBuildNumber() {
        try {
            // A build that is empty, missing or not an integer gives -1, so such an entry loses
            // against any current build of zero or more.
            return Integer.valueOf(build);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String getApplicationName() {
        Context context = OrbitApplication.getContext();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means there is no string resource for the label, so the literal
        // nonLocalizedLabel text is used instead.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    @Override
    public String toString() {
        return "OrbitAppVersionData{" +
                "name='" + name + '\'' +
                ", os='" + os + '\'' +
                ", version='" + version + '\'' +
                ", branch='" + branch + '\'' +
                ", gitSha='" + gitSha + '\'' +
                ", s3Path='" + s3Path + '\'' +
                ", build='" + build + '\'' +
                ", url='" + url + '\'' +
                ", sizeInBytes=" + sizeInBytes +
                '}';
    }
}
