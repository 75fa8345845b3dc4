/*
 * Uses the library's singleton entry after initialize with an activity and two keys:
 * createObjectField must find a field nested inside a holder object, and addCallback and
 * removeCallback are checked against new activities being set up.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.ObjectField;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Object fields and frame callbacks, through the library's entry after its start.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectFieldsAndFramesTest {

    /**
     * Holder declares a static listener and, through inner, an instance listener on Inner; a
     * checker that matches only the name must pass over the static one and land on Inner's.
     */
    static final class Holder {
        private static String listener = "static";
        private final Inner inner = new Inner();
    }

    static final class Inner {
        private String listener = "original";
    }

    /**
     * The singleton is shared by every test, so each test shuts it down afterwards.
     */
    private final DralatecTracebackImpl traceback = DralatecTracebackImpl.getInstance();

    @After
    public void shutDown() {
        traceback.shutdown();
    }

    @Test
    public void createObjectFieldToReplaceFindsANestedFieldThatTheCheckerAcceptsPastStaticOnes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        traceback.initialize(activity, "app-key", "client-key");

        ObjectField<String> field = traceback.createObjectField(new Holder(),
                objectField -> objectField.getField().getName().equals("listener"),
                object -> object.getClass().getDeclaredFields(),
                Collections.<String>emptyList(), 2, true);
        // Writing through the field changes Inner's value, and reading it back gives "replaced".
        field.setValue("replaced");

        assertEquals("replaced", field.getValue());
        assertEquals(Inner.class, field.getField().getDeclaringClass());
    }

    @Test
    public void frameCallbacksHearActivitiesComeAndGoUntilRemoved() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        traceback.initialize(first.get(), "app-key", "client-key");
        final AtomicInteger changes = new AtomicInteger();
        FrameListener listener = changes::incrementAndGet;

        traceback.addCallback(listener);
        // Setting up a second activity while the listener is added fires it at least once; after
        // removal, a third activity leaves the count where it was.
        Robolectric.buildActivity(Activity.class).setup();
        int heard = changes.get();
        traceback.removeCallback(listener);
        Robolectric.buildActivity(Activity.class).setup();

        assertTrue(heard > 0);
        assertEquals(heard, changes.get());
    }
}
