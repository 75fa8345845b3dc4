// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdActivity, not the real library.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
