/*
 * Static string helpers: a null-or-empty test, and a conversion of dotted version strings into one
 * integer for ordering comparisons.
 */
package com.uk.tsl.utils;

import android.util.Log;

public class StringHelper {

    public static boolean isNullOrEmpty(String val) {
        return val == null || val.equals("");
    }
    public static int comparableVersionValue(String version) {
        if(version==null) return -1;
        String[] versionNumbers = version.split("\\.");
        // The first part is weighted 0x10000, the second 0x100, the third 1, and the fourth onward
        // 0; "1.2.3" gives 65536+512+3 = 66051.
        int multiplier = 0x10000;
        int result =0 ;
        try {
            for (String numStr : versionNumbers) {

                // A non-numeric part such as "1.x" throws and makes the method return -1, as null
                // does.
                int num = Integer.parseInt(numStr);
                result += (num * multiplier);
                multiplier >>= 8;
            }
        }catch (Exception e) {
            Log.d("",e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return result;
    }

}
