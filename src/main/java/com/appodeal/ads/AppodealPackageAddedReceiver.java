/*
 * Listens for package-install broadcasts and, unless Appodeal.isDisabled() reports true, turns
 * each newly added package that PackageUtils reports as tracked into an "install" event sent
 * through EventTracking. The package name is parsed from the intent's data string by
 * getPackageName, and a broadcast with no parsable name is dropped. Any exception during handling
 * is logged rather than rethrown.
 */
package com.appodeal.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.appodeal.ads.utils.PackageUtils;

public class AppodealPackageAddedReceiver extends BroadcastReceiver {

    // Extracts the package name from a "package:<name>" data string
    private String getPackageName(String data) {
        // Returns null unless data splits on ':' into exactly two parts: "package:com.example.app"
        // gives "com.example.app", while "package" or "a:b:c" give null.
        String packageName = null;

        if (data != null) {
            String[] parts = data.split(":");

            if (parts.length == 2) {
                packageName = parts[1];
            }
        }

        return packageName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Appodeal.isDisabled()) {
            try {
                String action = intent.getAction();
                // Other actions are ignored; a null action throws a NullPointerException here,
                // which the catch below logs.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    String packageName = getPackageName(intent.getData().toString());
                    if (packageName != null) {
                        if (PackageUtils.isTrackedPackage(context, packageName)) {
                            new EventTracking.EventBuilder(context, -1, "install")
                                    .setPackageName(packageName)
                                    .build()
                                    .execute();
                        }
                    }
                }
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
    }
}
