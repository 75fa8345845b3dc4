// Stand-in for the Unity Ads SDK's com.unity3d.ads.adunit.AdUnitActivity, not the real library.
package com.unity3d.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
