/*
 * Shared constants for the coin features, plus two helpers that create a named folder on external
 * storage and return its absolute path. The constants are preference key strings under one
 * preferences name, sets of profile drawables and per-card point tables.
 */
package com.galberio.livereface.coin_management;

import android.content.Context;
import android.os.Environment;

import com.galberio.livereface.R;

import java.io.File;

public class MyHelp {

    /**
     * The text that matters is each constant's string value, not its field name, and the two often
     * differ in spelling.
     */
    public static final String DailyCheckIn = "dailyCheckInKey";
    public static final String DailyCheckInDate = "dailyCheckInDateKey";
    public static final String ReferralCode = "refralKey";
    public static final String UsedReferralCode = "usedRefralCodeKey";
    public static final String MyReferralCode = "myrefralKey";
    public static final String MyReferralCodeUsed = "myrefralUsedKey";

    public static final String MyPoints = "myPoints"; //Coins
    public static final String SilverCardDigit = "silverCardDigitKey";
    public static final String GoldenCardDigit = "goldenCardDigitKey";
    public static final String PlatinumCardDigit = "platinumCardDigitKey";
    public static final String SpinWheelDigit = "speenWheelDigitKey";

    public static final String ProfileImage = "profileImageKey";
    public static final String Name = "nameKey";
    public static final String Phone = "phoneKey";
    public static final String Email = "emailKey";
    public static final String Password = "passKey";

    public static final String Login = "logInKey";

    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * The male and female arrays each hold four drawable ids, so indexes 0 to 3 are valid for
     * either.
     */
    public static final int maleProfile[] = {R.drawable.p2, R.drawable.p4, R.drawable.p6, R.drawable.p8};

    public static final int femaleProfile[] = {R.drawable.p1, R.drawable.p3, R.drawable.p5, R.drawable.p7};

    /**
     * The three tables differ in length: silver has 21 entries, golden 41 and platinum 61, so an
     * index valid for platinum can overrun the others.
     */
    public final static int silverPoints[] = {0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 12, 0, 14, 0, 18,
            0, 10, 0, 9, 0, 20};

    public final static int goldenPoints[] = {0, 1, 0, 16, 0, 7, 0, 19, 0, 5, 12, 0, 14, 0, 18,
            0, 10, 0, 9, 0, 0, 21, 0, 25, 0, 27, 0, 36, 0, 40, 33, 0, 34, 0, 23, 0, 0, 30, 0, 32, 38};

    public final static int platinumPoints[] = {0, 1, 0, 15, 0, 17, 0, 9, 0, 5, 12, 0, 14, 0, 18,
            0, 19, 0, 16, 0, 0, 21, 0, 24, 0, 29, 0, 36, 0, 31, 32, 0, 34, 0, 23, 0, 0,
            35, 0, 32, 0, 43, 0, 45, 0, 44, 0, 49, 0, 41, 59, 0, 55, 0, 51, 0, 52, 0, 54, 0, 60};

    /**
     * mkdir creates only the last folder level, so the call fails if a parent is missing. The path
     * is returned whether or not creation succeeded.
     */
    public static String createDirsBelow10(String name) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();

        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * Unlike createDirsBelow10, mkdirs also creates any missing parents. The returned path does
     * not confirm the folder exists, since a failed mkdirs is ignored.
     */
    public static String createDirs(Context context, String name) {
        // name is passed as the public directory type, so the folder sits directly under shared
        // external storage.
        String rootDir = Environment.getExternalStoragePublicDirectory(name)
                .getAbsolutePath();

        File mediaStorageDir = new File(rootDir);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir.getAbsolutePath();
    }

}
