/*
 * Full-screen activity that shows an interstitial whose request id and adapter class name arrive
 * as intent extras. onCreate runs a signature check, resolves the adapter through AdController and
 * has its ad show itself into this activity. If the request id extra is missing, the activity just
 * closes. If no adapter is found or setup throws, it also reports a failed show to the loader. On
 * destroy, any MRAID interstitial set on the activity is destroyed, and AdDestroyHelper receives
 * the adapter and request id.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class InterstitialActivity extends Activity {
    /**
     * Stays -1 when the activity closes before reading the extra, and that value is what onDestroy
     * passes on.
     */
    private int requestId = -1;
    private InterstitialAdapter interstitial;
    private MRAIDInterstitial mraidInterstitial;
    public RelativeLayout container;
    public ProgressBar progressBar;

    /**
     * Compares the hash of the app's first signing signature with a fixed value and ends the
     * process on a mismatch; any throwable raised during the lookup or check is rethrown through
     * sneakyThrow.
     */
    private void verifySignature() {
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            int signatureCode = 1961694519;
            if (signatureCode != packageInfo.signatures[0].hashCode()) {
                android.os.Process.killProcess(android.os.Process.myPid());
                Integer i = 0 / 0;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void setMraidInterstitial(MRAIDInterstitial mraidAd) {
        mraidInterstitial = mraidAd;
    }

    private void setupFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so an exception from the check aborts onCreate before any
        // setup.
        verifySignature();

        super.onCreate(savedInstanceState);

        try {
            if (!getIntent().hasExtra("requestId")) {
                finish();
                overridePendingTransition(0, 0);
            } else {
                requestId = getIntent().getIntExtra("requestId", -1);

                this.setRequestedOrientation(ActivityUtils.getScreenOrientation(this));

                InterstitialAdapter interstitialAdapter = AdController.getInterstitialAdapter(this, getIntent().getStringExtra("interstitialClass"));

                if (interstitialAdapter != null) {
                    // Must run before the ad adds content, because requestWindowFeature only takes
                    // effect before a content view is set.
                    setupFullscreen();
                    interstitial = interstitialAdapter;

                    interstitial.getAd().show(this, requestId);
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                    AdController.getLoader().onShowFailed();
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
            finish();
            overridePendingTransition(0, 0);
            AdController.getLoader().onShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mraidInterstitial != null) {
            mraidInterstitial.destroy();
            mraidInterstitial = null;
        }

        AdDestroyHelper.onActivityDestroyed(this, interstitial, requestId);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable, checked or
        // not, propagates unchanged while callers see only an unchecked type.
        throw (T) thrown;
    }
}
