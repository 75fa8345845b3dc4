// Stand-in for the Appodeal SDK's package helper (not the real library): the packages the SDK
// tracks are the ones added to it.
package com.appodeal.ads.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PackageUtils {

    private static final Set<String> trackedPackages = new HashSet<String>();

    public static synchronized void addTrackedPackage(String packageName) {
        trackedPackages.add(packageName);
    }

    public static synchronized boolean isTrackedPackage(Context context, String packageName) {
        return trackedPackages.contains(packageName);
    }
}
