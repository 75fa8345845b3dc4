// Stand-in for the MoPub SDK's com.mopub.mobileads.MraidVideoPlayerActivity, not the real library.
package com.mopub.mobileads;

import android.app.Activity;

public class MraidVideoPlayerActivity extends Activity {
}
