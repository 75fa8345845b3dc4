/*
 * An activity whose onCreate starts the shared DralatecTraceback with app and client keys, then
 * sets user id, tags, consent and country. It registers an ad listener, reports a cross-promotion
 * display and a purchase, then asks for the user's ad actions and the advertising id, printing
 * what each callback returns. Every call after initialize runs on that same started instance.
 */
package com.dralatec.traceback.example;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecTraceback;
import com.dralatec.traceback.internal.DralatecTracebackImpl;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * An app's activity that starts the library and makes the public calls, printing what comes back.
 */
public class ExampleHost extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DralatecTraceback traceback = DralatecTraceback.getInstance();
        traceback.initialize(this, "example-app-key", "example-client-key");
        traceback.setUserId("example-user");
        traceback.addTags(Arrays.asList("example", "host"));
        traceback.setUserConsent(true);
        traceback.overrideCountryCode("DE");
        traceback.setAdListener(adEvent -> System.out.println("ad event: " + adEvent));
        traceback.onCrossPromotionAdDisplayed(this, Advertising.AdType.BANNER, "example-campaign");
        traceback.onInAppPurchaseCompleted("example-product", 0.99, "EUR");
        traceback.getUserAdActions(actions -> System.out.println("user ad actions: " + actions));
        traceback.getGAIDWithFallbackAsync(this, uid -> System.out.println("advertising id: " + uid));

        // The internal singleton is read directly so its ready and tracking flags and session data
        // can be printed next to the public results.
        DralatecTracebackImpl impl = DralatecTracebackImpl.getInstance();
        impl.track(new JSONObject());
        // initialize's work runs on another thread, so these flags show the state at this point in
        // onCreate, not after start-up has finished.
        System.out.println("ready: " + impl.isReady() + ", tracking: " + impl.isTracking());
        System.out.println("session: " + impl.getSessionData());
    }
}
