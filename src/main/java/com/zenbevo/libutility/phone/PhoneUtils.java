/*
 * Reads device identifiers and hardware details for a Unity game, and each no-argument overload
 * uses UnityPlayer.currentActivity as its Context. The unique id is the Android ID with an A_
 * prefix. The serial number is checked against a pattern before it is returned. The CPU string
 * joins the Hardware line of /proc/cpuinfo with Build.HARDWARE. The string getters return an empty
 * string or UNKNOWN text instead of null, and hasInstalled scans the installed package list.
 */
package com.zenbevo.libutility.phone;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    public static final String TAG = "PhoneUtils";

    public static String getUniqueId()
    {
        return getUniqueId(UnityPlayer.currentActivity);
    }

    public static String getAndroidId()
    {
        return getAndroidId(UnityPlayer.currentActivity);
    }

    public static String getIMEI()
    {
        return getIMEI(UnityPlayer.currentActivity);
    }

    public static boolean hasInstalled(String pkgName)
    {
        return hasInstalled(UnityPlayer.currentActivity,pkgName);
    }

    /**
     * Unlike getAndroidId, a null context gives an empty string instead of an exception.
     */
    public static String getUniqueId(Context context) {
        String uniqueId = "";
        if (context == null) {

        }
        else {
            String id = getAndroidId(context);
            if (!TextUtils.isEmpty(id)) {
                // An Android ID of abc123 yields A_abc123; an empty Android ID leaves the result
                // as the empty string.
                uniqueId = "A_" + id;
            }
        }

        return uniqueId;
    }

    public static String getAndroidId(Context context) {
        if (context == null) throw new IllegalArgumentException("Contex cant be null");

        // Settings.Secure.getString can return null, which is mapped to an empty string so callers
        // never get null.
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (androidID == null) ? "" : androidID;
    }

    public static String getIMEI(Context context) {
        if (context == null) { throw new IllegalArgumentException("Contex cant be null"); }

        String imei = null;
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // 沒有 READ_PHONE_STATE 權限不處理
        if (manager == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){

        }
        else {
            imei = "";
        }

        // This conversion means the method returns an empty string rather than null on either
        // branch.
        return (imei == null) ? "" : imei;
    }

    /*
    取SerialNumber
    */
    public static String getSerialNumber()
    {
        String serialNumber = Build.SERIAL;
        // Only a value that passes checkValidSerialNumber is returned; any other value becomes the
        // empty string.
        if (checkValidSerialNumber(serialNumber)) {
            return serialNumber;
        }

        return "";
    }

    public static boolean checkValidSerialNumber(String serialNumber)
    {
        // Serial number return content might be invalid
        // check regex: ^([0-9A-Za-z]{6,20})$
        Pattern serialPattern = Pattern.compile("^([0-9A-Za-z]{6,20})$");
        // The pattern accepts 6 to 20 ASCII letters or digits, so ABC123 passes while 12345 (too
        // short) and AB-1234 (hyphen) fail.
        Matcher serialMatcher = serialPattern.matcher(serialNumber);
        if (serialMatcher.matches()) {
            // return false if all 0
            Pattern zeroPattern = Pattern.compile("^(0{6,20})$");
            Matcher zeroMatcher = zeroPattern.matcher(serialNumber);

            // Both patterns are anchored, so a successful find already covers the whole string.
            // For example, 000000 passes the first check but is rejected here, while 000001 is
            // accepted.
            if (zeroMatcher.find() && zeroMatcher.group().equals(serialNumber)) {
                return false;
            }

            return true;
        }

        return false;
    }

    /*
    取Processor
    */
    public static String getCPUInfo() {
        String strProcessor = "UNKNOWN";
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                // Only the first line starting with Hardware is used; if there is none, the name
                // stays UNKNOWN.
                while ((aLine = br.readLine()) != null) {
                    if (aLine.startsWith("Hardware")) {
                        // substring(11) keeps everything after the first 11 characters of that
                        // line as the processor name.
                        strProcessor = aLine.substring(11);
                        break;
                    }
                }
                br.close();
            } catch (IOException e) {

            }
        }
        // Build.HARDWARE is always appended, so a file without a Hardware line gives UNKNOWN_
        // followed by Build.HARDWARE.
        strProcessor += "_" + Build.HARDWARE;
        return strProcessor;
    }

    public static boolean hasInstalled(Context context, String pkgName ) {
        // Flag 0 asks for basic PackageInfo only, which is enough to compare packageName. The scan
        // is linear over every package the call returns, and a null pkgName never matches.
        List<PackageInfo> installedPackage = context.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < installedPackage.size(); i++) {
            PackageInfo info = installedPackage.get(i);

            if (info.packageName.equals(pkgName))
                return true;
        }

        return false;
    }
}
