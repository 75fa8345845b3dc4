/*
 * Checks the static LocalEventManager bus. Handlers are registered per event name under a context,
 * and posts reach them only when the main looper runs. Unregistering stops delivery, and a handler
 * that throws does not stop the others. Each post is delivered only when the test calls
 * ShadowLooper.idleMainLooper, so every assertion comes after that call. Each test unregisters its
 * handlers so the static registry does not carry them into other tests.
 */
package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalEventManagerTest {

    @Test
    public void postedEventsReachOnlyTheRegisteredHandlersWithTheirParameters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<Object[]> received = new ArrayList<Object[]>();
        LocalEvent handler = new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... params) {
                // The data and the varargs array are kept as a pair so the test can check both
                // what was posted and the extra parameters.
                received.add(new Object[]{data, params});
            }
        };
        LocalEventManager.register(context, "shown", handler);
        Object view = new Object();

        LocalEventManager.post(context, "shown", new JSONObject().put("id", 7), view);
        // A post under a name with no registered handler must reach nothing.
        LocalEventManager.post(context, "other", new JSONObject());
        ShadowLooper.idleMainLooper();
        // Unregistering only after the looper has run lets the first post arrive; the second post
        // then checks that the removed handler gets nothing, so the count stays at one.
        LocalEventManager.unregister(context, handler);
        LocalEventManager.post(context, "shown", new JSONObject());
        ShadowLooper.idleMainLooper();

        assertEquals(1, received.size());
        assertEquals(7, ((JSONObject) received.get(0)[0]).getInt("id"));
        // assertSame shows the extra parameter reaches the handler as the same object that was
        // posted.
        assertSame(view, ((Object[]) received.get(0)[1])[0]);
    }

    @Test
    public void aFailingHandlerDoesNotKeepTheEventFromTheOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<JSONObject> received = new ArrayList<JSONObject>();
        LocalEvent failing = new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... params) {
                throw new IllegalStateException("handler fails");
            }
        };
        LocalEvent working = new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... params) {
                received.add(data);
            }
        };
        LocalEventManager.register(context, "closed", failing);
        LocalEventManager.register(context, "closed", working);

        JSONObject data = new JSONObject();
        LocalEventManager.post(context, "closed", data);
        ShadowLooper.idleMainLooper();
        LocalEventManager.unregister(context, failing);
        LocalEventManager.unregister(context, working);

        // Exactly one delivery, of the very object posted, shows the other handler's exception was
        // contained and did not stop this handler's delivery.
        assertEquals(1, received.size());
        assertSame(data, received.get(0));
    }
}
