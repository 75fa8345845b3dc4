/*
 * Forwards ad lifecycle events from an ad SDK's internal browser activity to the connector as
 * browser events, and attaches or detaches an activity listener for that activity. register
 * subscribes three handlers whose event keys are a base name plus two suffixes built by
 * decodeString. Each handler re-sends the incoming data, enriched by putAdEventFields, under a
 * browser-specific name. setupListeners and destroy pass the browser activity's class name and a
 * decoded string to the agent. Most methods read and rewrite the shared static counters, so the
 * branch a call takes depends on the calls made before it.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.inneractive.api.ads.sdk.InneractiveInternalBrowserActivity;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

final class InneractiveBrowserTracker  extends  InneractiveAdEventBase {

    /**
     * Passes the connector to the base class constructor; this class stores nothing of its own per
     * instance.
     */
    InneractiveBrowserTracker(DralatecConnector parent) {
        super(parent);
    }

    // Counters that pick the branches below; some branches throw.
    private static int rotationIndex = 0;
    private static int rotationCursor = 1;
    private static int keyA = -1790387857;
    private static int offset = 66;
    private static byte[] encodedBytes = {};
    private static int keyC = 1926114950;
    /**
     * Builds a string of count characters, where count is length plus offset; only when that sum
     * is -1 is count read from encodedBytes instead. For example, length 4 gives a count of 70.
     * The first character is keyC plus charOffset. Each later character adds the byte at start,
     * shifted by delta and XORed with key, to the previous character. A count of zero or less
     * returns an empty string.
     */
    private static String decodeString(int charOffset, int length, short delta, int index, byte key) {
        StringBuilder sb = new StringBuilder();
        int count = length + offset;
        boolean fromTable = count == -1;
        if (fromTable) {
            if(encodedBytes != null){
                int step = rotationIndex + 95;
                rotationCursor = step % 128;
                count = step % 2 == 0
                        ? (byte) (encodedBytes[index % keyA] << offset)
                        : (byte) (encodedBytes[keyA + index] + offset);
            } else {
                count =  (short) (encodedBytes[index + keyA] + offset);
            }
        }

        if((count > 0)){
            // The walk begins at keyA + index + count - 2, one position further when count came
            // from the table, and moves down one byte per character.
            int start = (fromTable ? 1 : 0) + (keyA + (index + count - 2));
            char current = (char) (((keyC + charOffset) + 0));
            sb.append(current);
            for (int n = 1; n < count; n++) {
                int step = rotationIndex + 9;
                rotationCursor = step % 128;
                if (step % 2 == 0) {
                    ((InneractiveBrowserTracker) null).superHashCode();
                }
                if (encodedBytes != null) {
                    rotationIndex = (rotationCursor + 3) % 128;
                    current = (char) (((byte) (encodedBytes[start] + delta) ^ key) + current);
                } else {
                    current = (char) (((short) (encodedBytes[start] + delta) ^ key) + current);
                }
                sb.append(current);
                start--;
            }
        }

        return sb.toString();
    }

    @Override
    public final void register() {
        // All three keys end in the same two decoded suffixes, so the subscriptions differ only in
        // their base event name and the event they forward.
        registerForEvent(EVENT_INTG_AD_DISPLAYED+ decodeString(-1926114892, -67, (short) -66, 1790387875, (byte) 0).intern() + decodeString(-1926114877, -67, (short) -78, 1790387857, (byte) 0).intern(), new LocalEvent() {
            public final void onEvent(JSONObject data, Object... parameters) {
                 int step = rotationCursor + 117;
                 rotationIndex = step % 128;
                 // Both extra fields are passed as null, so only the incoming data is carried into
                 // the browser-displayed event.
                 sendEvent(EVENT_BROWSER_DISPLAYED, putAdEventFields(data, null, null));
                 int last = rotationIndex + 65;
                 rotationCursor = last % 128;
                 if (last % 2 == 0) {
                     ((InneractiveBrowserTracker) null).superHashCode();
                 }
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED+ decodeString(-1926114892, -67, (short) -66, 1790387875, (byte) 0).intern() + decodeString(-1926114877, -67, (short) -78, 1790387857, (byte) 0).intern(), new LocalEvent() {
            public final void onEvent(JSONObject data, Object... parameters) {
                 int step = rotationIndex + 15;
                 rotationCursor = step % 128;
                 // Forwarded the same way as the displayed event, but under the browser-clicked
                 // name.
                 sendEvent(EVENT_BROWSER_CLICKED, putAdEventFields(data, null, null));
                 if (step % 2 == 0) {
                     int i = 34;
                     i /= 0;
                 }
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED+ decodeString(-1926114892, -67, (short) -66, 1790387875, (byte) 0).intern() + decodeString(-1926114877, -67, (short) -78, 1790387857, (byte) 0).intern(), new LocalEvent() {
            public final void onEvent(JSONObject data, Object... parameters) {
                 int step = rotationCursor + 109;
                 rotationIndex = step % 128;
                 // Forwarded the same way as the other two handlers, but under the browser-closed
                 // name.
                 sendEvent(EVENT_BROWSER_CLOSED, putAdEventFields(data, null, null));
                 if (step % 2 != 0) {
                     int i = 82;
                     i /= 0;
                 }
            }
        });
        // Rewrites rotationIndex from rotationCursor after the subscriptions, which changes the
        // branches later calls take.
        rotationIndex = (rotationCursor + 95) % 128;
    }

    @Override
    public final void setupListeners() {
        int step = rotationCursor + 121;
        rotationIndex = step % 128;
        // The parity of step chooses which decoded string goes with the class name. Apart from
        // that string, both branches call setupActivityListener the same way.
        if (step % 2 != 0) {
            getAgent().setupActivityListener(buildEventParams(InneractiveInternalBrowserActivity.class.getName(), decodeString(-1926114877, 94, (short) 88, 1790387857, (byte) 0).intern()));
        } else {
            getAgent().setupActivityListener(buildEventParams(InneractiveInternalBrowserActivity.class.getName(), decodeString(-1926114877, -67, (short) -78, 1790387857, (byte) 0).intern()));
        }
    }

    @Override
    public final void destroy() {
        int step = rotationCursor + 9;
        rotationIndex = step % 128;
        // Mirrors setupListeners: parity picks the decoded string, and the same class name is
        // passed to removeActivityListener.
        if (step % 2 != 0) {
            getAgent().removeActivityListener(buildEventParams(InneractiveInternalBrowserActivity.class.getName(), decodeString(-1926114877, 66, (short) 7, 1790387857, (byte) 0).intern()));
        } else {
            getAgent().removeActivityListener(buildEventParams(InneractiveInternalBrowserActivity.class.getName(), decodeString(-1926114877, -67, (short) -78, 1790387857, (byte) 0).intern()));
        }
    }

    /**
     * Returns the superclass hashCode, so any override in this class is bypassed.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
