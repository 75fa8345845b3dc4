package com.dralatec.traceback.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs {@link ExampleHost} under Robolectric, as an app would start the library.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(ExampleHost.class).setup();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        com.dralatec.traceback.DralatecTraceback.getInstance().shutdown();
    }
}
