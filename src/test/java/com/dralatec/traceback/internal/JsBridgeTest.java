/*
 * Checks JsBridge in two ways: building it, idling the main looper and then calling
 * evaluateScript, and handing page results to its callbacks map through
 * JsInterface.returnResultToJava.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.dralatec.traceback.JsCallback;

import java.util.ArrayList;
import java.util.List;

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
        // Idling the main looper runs the posted web view creation before the field is checked.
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

    @Test
    public void aResultFromThePageReachesTheCallbackOfItsIdOnceAndAValueStopsAtTheHiddenErrorMarker() {
        JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication());
        final List<String> results = new ArrayList<String>();
        JsCallback callback = new JsCallback() {
            @Override
            public void onResult(String result) {
                results.add("result " + result);
            }

            @Override
            public void onError(String description) {
                results.add("error " + description);
            }
        };
        JsInterface page = new JsInterface(bridge);
        // Both ids map to the same callback, so only the contents of the results list show which
        // calls got through.
        bridge.callbacks.put("id-1", callback);
        bridge.callbacks.put("id-2", callback);

        // Trace: the first id-1 call delivers a null result, recorded as "result null", and
        // removes id-1; the repeat finds no callback and adds nothing; id-2's value "42" adds
        // nothing, yet its entry is still removed.
        page.returnResultToJava("id-1", null);
        page.returnResultToJava("id-1", null);
        page.returnResultToJava("id-2", "42");

        assertEquals(1, results.size());
        assertEquals("result null", results.get(0));
        assertFalse(bridge.callbacks.containsKey("id-2"));
    }
}
