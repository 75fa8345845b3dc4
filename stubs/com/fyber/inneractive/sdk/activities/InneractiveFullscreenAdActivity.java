// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity, not the real library.
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

public class InneractiveFullscreenAdActivity extends Activity {
}
