// Stand-in for the Mobvista SDK's ResourceUtil (not the real library): called members only.
package com.mobvista.msdk.base.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
