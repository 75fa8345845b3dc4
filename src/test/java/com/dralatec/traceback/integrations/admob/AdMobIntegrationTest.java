package com.dralatec.traceback.integrations.admob;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralatec.traceback.internal.JoinedCore;

import java.nio.BufferUnderflowException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobIntegrationTest {

    // The core creates the connector; its string table is a hidden string and fails to load (a first load throws
    // its error; a later one, as after the core's start loaded it, names it), so no AdMob integration (banner,
    // DFP, native express, native, interstitial) can start.
    @Test
    public void startStopsAtTheHiddenStringTable() {
        Application application = RuntimeEnvironment.getApplication();
        LinkageError error = assertThrows(LinkageError.class, () -> new AdMobConnector(application, JoinedCore.agent(application)));
        assertTrue(String.valueOf(error.getCause()).contains(BufferUnderflowException.class.getName()));
    }
}
