/*
 * Dimmed spinner screen registered in the static Appodeal.loaderActivity. A newly created loader
 * finishes the previous one and takes the field, and onDestroy clears the field only if it still
 * points to this instance. A back press, a pause or a 3000 ms timeout each clear showPending on
 * the current interstitial holder, banner and MREC ad, then close the activity without a
 * transition. As in InterstitialActivity, the app signature is checked before anything else.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoaderActivity extends Activity {
    /**
     * Same check as in InterstitialActivity: a mismatch between the first signature's hash and the
     * fixed value ends the process, and any throwable is rethrown unchecked.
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

    @Override
    public void onBackPressed() {
        // Clears showPending on whichever of the three current ads exist, so none stays marked
        // pending once the loader is dismissed; onPause and the timeout repeat the same steps.
        InterstitialHolder interstitialHolder = AdController.getCurrentHolder();
        if (interstitialHolder != null) {
            interstitialHolder.showPending = false;
        }

        ActiveAd bannerAd = BannerManager.getCurrentAd();
        if (bannerAd != null) {
            bannerAd.showPending = false;
        }

        ActiveAd mrecAd = MrecManager.getCurrentAd();
        if (mrecAd != null) {
            mrecAd.showPending = false;
        }

        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        verifySignature();

        super.onCreate(savedInstanceState);

        try {
            // Finishing the old loader before taking the field keeps at most one loader
            // registered, and the old loader's later onDestroy leaves the field alone because it
            // no longer matches.
            if (Appodeal.loaderActivity != null) {
                Appodeal.loaderActivity.finish();
                Appodeal.loaderActivity.overridePendingTransition(0, 0);
            }
            Appodeal.loaderActivity = this;

            RelativeLayout background = new RelativeLayout(this);
            background.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // An alpha of 0x7F (127 of 255) over black gives a roughly half-transparent dim behind
            // the centred spinner.
            background.setBackgroundColor(Color.parseColor("#7F000000"));
            ProgressBar spinner = new ProgressBar(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            spinner.setLayoutParams(params);
            background.addView(spinner);
            setContentView(background);


            // After 3000 ms the loader gives up, unless it has already closed. Pending shows are
            // cleared and the activity closes, and it still closes if clearing throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the work if a back press, a pause or a setup failure has already
                    // closed the loader.
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        InterstitialHolder interstitialHolder = AdController.getCurrentHolder();
                        if (interstitialHolder != null) {
                            interstitialHolder.showPending = false;
                        }

                        ActiveAd bannerAd = BannerManager.getCurrentAd();
                        if (bannerAd != null) {
                            bannerAd.showPending = false;
                        }

                        ActiveAd mrecAd = MrecManager.getCurrentAd();
                        if (mrecAd != null) {
                            mrecAd.showPending = false;
                        }

                        finish();
                        overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }, 3000L);

        } catch (Exception e) {
            // A failure while registering or building the view still closes the loader, but
            // showPending flags are left as they are here.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, not only a back press, cancels the pending shows and closes the loader, so it
        // is never resumed.
        InterstitialHolder interstitialHolder = AdController.getCurrentHolder();
        if (interstitialHolder != null) {
            interstitialHolder.showPending = false;
        }

        ActiveAd bannerAd = BannerManager.getCurrentAd();
        if (bannerAd != null) {
            bannerAd.showPending = false;
        }

        ActiveAd mrecAd = MrecManager.getCurrentAd();
        if (mrecAd != null) {
            mrecAd.showPending = false;
        }

        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer loader may already have replaced this one in the field, so only a reference to
        // this instance is cleared.
        if (Appodeal.loaderActivity == this) {
            Appodeal.loaderActivity = null;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // As in InterstitialActivity, the erased cast lets the original throwable propagate
        // unchanged.
        throw (T) thrown;
    }
}
