// Stand-in for the Unity Ads SDK's com.unity3d.ads2.adunit.AdUnitActivity, not the real library.
package com.unity3d.ads2.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
