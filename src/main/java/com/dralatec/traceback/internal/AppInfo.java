/*
 * Holds the host Application, its package name and the version name reported by the package
 * manager. create gathers all three, and the getters only read them after that.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * What the library knows of the app that carries it.
 */
final class AppInfo {

    private final Application application;
    private final String packageName;
    private final String versionName;

    private AppInfo(Application application, String packageName, String versionName) {
        this.application = application;
        this.packageName = packageName;
        this.versionName = versionName;
    }

    /**
     * The package name comes from the Application, and the version name from getPackageInfo with
     * flags 0. If that lookup throws NameNotFoundException, the version stays null, so callers of
     * getVersionName must accept a null value.
     */
    static AppInfo create(Application application, Activity activity) {
        String packageName = application.getPackageName();
        String versionName = null;
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return new AppInfo(application, packageName, versionName);
    }

    Application getApplication() {
        return application;
    }

    String getPackageName() {
        return packageName;
    }

    String getVersionName() {
        return versionName;
    }
}
