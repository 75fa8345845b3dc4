// Stand-in for the Tapjoy SDK's com.tapjoy.TJAdUnitActivity, not the real library.
package com.tapjoy;

import android.app.Activity;

public class TJAdUnitActivity extends Activity {
}
