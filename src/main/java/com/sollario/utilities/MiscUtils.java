/*
 * Turns strings and bytes into lower-case hex digests and asks the package manager about this app
 * and others. When something fails, the hash methods return null, getAppVersion returns an empty
 * string and isAppInstalled returns false.
 */
package com.sollario.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MiscUtils {

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes; null for a null string.
     */
    public static String makeMd5(String s) {
        if (s == null)
            return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // An MD5 digest is 16 bytes, and lower-casing makes the result independent of the case
            // used by the hex helper.
            return EncryptionUtils.byteArrayToHexString(digest.digest(s.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toSHA1(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // A SHA-1 digest is 20 bytes, hex-encoded and lower-cased in the same way as makeMd5.
            return EncryptionUtils.byteArrayToHexString(digest.digest(bytes)).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The version is empty when the lookup throws.
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup is the test itself: it throws NameNotFoundException when the package is
            // absent, while any other exception propagates.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
