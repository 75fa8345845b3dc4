// Stand-in for the Inneractive SDK's com.inneractive.api.ads.sdk.InneractiveInternalBrowserActivity, not the real library.
package com.inneractive.api.ads.sdk;

import android.app.Activity;

public class InneractiveInternalBrowserActivity extends Activity {
}
