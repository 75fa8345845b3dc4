// Stand-in for the ironSource SDK's com.ironsource.sdk.controller.ControllerActivity, not the real library.
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
}
