package com.dralatec.traceback.integrations.applovin;

import android.util.Log;

import com.dralatec.traceback.internal.JoinedCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLovinConnectorTest {

    // The core's connector start creates the network's public entry; its SDK probe finds the stand-in's AppLovinAd
    // and logs it with a hidden string, where the start stops
    @Test
    public void theCoresStartCreatesThePublicEntryWhichStopsAtTheHiddenStringOfTheSdkProbe() {
        String stop = "";
        for (Throwable error : new JoinedCore(RuntimeEnvironment.getApplication()).startErrors) {
            if (Log.getStackTraceString(error).contains(TracebackAppLovin.class.getName() + ".<init>")) {
                stop = Log.getStackTraceString(error);
            }
        }
        assertTrue(stop, stop.contains("Caused by: " + ArrayIndexOutOfBoundsException.class.getName()));
    }
}
