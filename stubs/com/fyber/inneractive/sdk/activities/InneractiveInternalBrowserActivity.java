// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity, not the real library.
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

public class InneractiveInternalBrowserActivity extends Activity {
}
