package com.dralatec.traceback.internal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.dralatec.traceback.JsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The script bridge that runs connectors' scripts in a hidden web view.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void theBridgeStopsAtItsHiddenEncodingAndScriptTable() {
        JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();

        // the web view is made on the main thread; setting its hidden text encoding stops it
        assertNull(bridge.webView);
        assertThrows(RuntimeException.class, () -> bridge.evaluateScript(new JsCallback() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onError(String description) {
            }
        }, "f(%s)", "x"));
    }
}
