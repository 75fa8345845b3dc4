/*
 * Connects the internal browser activity of the Inneractive SDK to the connector's event stream.
 * setupListeners asks the agent to watch that browser activity, and destroy removes the watch
 * using the same activity class name. register subscribes three LocalEvent handlers, one each for
 * the ad displayed, clicked and closed events. Each handler sends its payload on as the matching
 * browser event through fillEventData and sendEvent. decodeString builds the listener identifier
 * and the subscription suffixes from static fields. The static stateFlag and stateIndex counters
 * are shared by every method and handler, and the parity of each update picks a branch.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

final class InneractiveBrowserEvents extends InneractiveEventBuilder {

    /**
     * Both counters stay within 0..127 because every write is a positive sum taken modulo 128.
     * Each method reads one counter and writes the other.
     */
    private static int stateFlag = 0;
    private static int stateIndex = 1;
    /**
     * Added to the index argument to find entries in encodedData. An index of -1780828654 resolves
     * to position 0, and -1780828634 resolves to position 20.
     */
    private static int indexOffset = 1780828654;
    /**
     * Added to lengthParam to get the number of chars to produce.
     */
    private static int lengthBase = 91;
    private static byte[] encodedData = {};
    private static int charBase = 1403046658;

    InneractiveBrowserEvents(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Builds the result one char at a time. The first char is charBase plus charOffset. Each later
     * char is the previous one plus the table byte at position, with valueOffset added and the sum
     * cut to a byte, XORed with xorKey.
     */
    private static String decodeString(byte xorKey, int index, int lengthParam, int charOffset, short valueOffset) {
        StringBuilder sb = new StringBuilder();
        int length = InneractiveBrowserEvents.lengthBase + lengthParam;
        int lengthFromData;
        // With lengthParam -92, 91 + (-92) = -1, so this branch marks the length as stored in the
        // table. The 55 used in destroy gives 146, so the computed length is kept.
        if (length == -1) {
            int state = stateFlag + 85;
            stateIndex = state % 128;
            lengthFromData = 1;
        } else {
            lengthFromData = 0;
        }
        // The length is read from the encoded data when the parameter marks it so
        if (lengthFromData != 0) {
            if (InneractiveBrowserEvents.encodedData == null) {
                length = (short) (((short[]) null)[indexOffset + index] + InneractiveBrowserEvents.lengthBase);
            } else {
                int state = stateIndex + 43;
                stateFlag = state % 128;
                if (state % 2 != 0) {
                    length = (byte) (InneractiveBrowserEvents.encodedData[index >>> indexOffset] >>> InneractiveBrowserEvents.lengthBase);
                } else {
                    length = (byte) (InneractiveBrowserEvents.encodedData[indexOffset + index] + InneractiveBrowserEvents.lengthBase);
                }
            }
        }
        // A zero or negative length skips the loop, and the method returns an empty string.
        if (length > 0) {
            int state = stateIndex + 71;
            stateFlag = state % 128;
            int start;
            if (state % 2 == 0) {
                start = index + length - 2 + indexOffset;
            } else {
                start = (index << length >> 4) - indexOffset;
            }
            // In the even-parity branch with a table length, reading starts at the last char slot
            // and steps down to one slot above the length entry, so that entry is never read as a
            // char.
            int position = (lengthFromData != 0 ? 1 : 0) + start;
            // The char cast keeps only the low 16 bits of the int sum.
            char current = (char) (InneractiveBrowserEvents.charBase + charOffset);
            sb.append(current);
            // Appends length minus one further chars, so a positive length yields a string of
            // exactly that many chars.
            for (int count = 1; count < length; count++) {
                int state1 = stateFlag + 21;
                stateIndex = state1 % 128;
                int next;
                if (state1 % 2 == 0) {
                    byte[] data = InneractiveBrowserEvents.encodedData;
                    int trap = ((Object[]) null).length;
                    if (data != null) {
                        next = position - 1;
                        // The byte cast drops any carry from adding valueOffset before the XOR.
                        // The char cast keeps the running total within 16 bits.
                        current = (char) (((byte) (InneractiveBrowserEvents.encodedData[position] + valueOffset) ^ xorKey) + current);
                    } else {
                        next = position - 1;
                        current = (char) (((short) (((short[]) null)[position] + valueOffset) ^ xorKey) + current);
                    }
                } else {
                    if (InneractiveBrowserEvents.encodedData != null) {
                        next = position - 1;
                        current = (char) (((byte) (InneractiveBrowserEvents.encodedData[position] + valueOffset) ^ xorKey) + current);
                    } else {
                        next = position - 1;
                        current = (char) (((short) (((short[]) null)[position] + valueOffset) ^ xorKey) + current);
                    }
                }
                sb.append(current);
                position = next;
            }
        }
        String result = sb.toString();
        int state = stateIndex + 65;
        stateFlag = state % 128;
        if (state % 2 != 0) {
            int length1 = ((Object[]) null).length;
        }
        return result;
    }

    /**
     * Removes the activity listener that setupListeners installed, passing the browser activity's
     * class name and a decoded identifier. The parity of stateFlag + 41 picks between two decode
     * calls whose lengthParam and valueOffset differ.
     */
    @Override
    public final void destroy() {
        int state = stateFlag + 41;
        stateIndex = state % 128;
        if (state % 2 == 0) {
            getAgent().removeActivityListener(buildInitParams(
                    InneractiveInternalBrowserActivity.class.getName(),
                    decodeString((byte) 0, -1780828654, 55, -1403046585, (short) 1).intern()));
        } else {
            getAgent().removeActivityListener(buildInitParams(
                    InneractiveInternalBrowserActivity.class.getName(),
                    decodeString((byte) 0, -1780828654, -92, -1403046585, (short) 0).intern()));
        }
    }

    @Override
    public final void register() {
        // Captured so the anonymous handlers below can call sendEvent and fillEventData on this
        // instance.
        InneractiveBrowserEvents events = this;
        // Each subscription key is the integration event name followed by the same two decoded
        // suffixes. The three keys differ only in their leading constant.
        this.registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED)
                .append(decodeString((byte) 0, -1780828634, -92, -1403046600, (short) 0).intern())
                .append(decodeString((byte) 0, -1780828654, -92, -1403046585, (short) 0).intern())
                .toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... params) {
                int state = stateIndex + 85;
                stateFlag = state % 128;
                if (state % 2 != 0) {
                    // fillEventData receives the incoming JSON with its other four arguments null,
                    // and the result is sent as the browser-displayed event.
                    events.sendEvent(EVENT_BROWSER_DISPLAYED, events.fillEventData(eventData, null, null, null, null));
                    ((InneractiveBrowserEvents) null).superHashCode();
                } else {
                    events.sendEvent(EVENT_BROWSER_DISPLAYED, events.fillEventData(eventData, null, null, null, null));
                }
            }
        });
        this.registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED)
                .append(decodeString((byte) 0, -1780828634, -92, -1403046600, (short) 0).intern())
                .append(decodeString((byte) 0, -1780828654, -92, -1403046585, (short) 0).intern())
                .toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... params) {
                int state = stateFlag + 37;
                stateIndex = state % 128;
                // Forwards clicks as the browser-clicked event, built the same way as the
                // displayed handler.
                events.sendEvent(EVENT_BROWSER_CLICKED, events.fillEventData(eventData, null, null, null, null));
                int state1 = stateFlag + 55;
                stateIndex = state1 % 128;
                if (state1 % 2 == 0) {
                    ((InneractiveBrowserEvents) null).superHashCode();
                }
            }
        });
        this.registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED)
                .append(decodeString((byte) 0, -1780828634, -92, -1403046600, (short) 0).intern())
                .append(decodeString((byte) 0, -1780828654, -92, -1403046585, (short) 0).intern())
                .toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... params) {
                int state = stateIndex + 25;
                stateFlag = state % 128;
                // Forwards closes as the browser-closed event, with the same null-filled
                // arguments.
                events.sendEvent(EVENT_BROWSER_CLOSED, events.fillEventData(eventData, null, null, null, null));
                int state1 = stateFlag + 71;
                stateIndex = state1 % 128;
                if (state1 % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
            }
        });
        int state2 = stateFlag + 89;
        stateIndex = state2 % 128;
    }

    @Override
    public final void setupListeners() {
        int state = stateIndex + 33;
        stateFlag = state % 128;
        // The identifier uses the same decode arguments as destroy's odd-parity branch, so the two
        // must change together for removal to match registration.
        getAgent().setupActivityListener(buildInitParams(
                InneractiveInternalBrowserActivity.class.getName(),
                decodeString((byte) 0, -1780828654, -92, -1403046585, (short) 0).intern()));
        int state1 = stateIndex + 85;
        stateFlag = state1 % 128;
        if (state1 % 2 != 0) {
            int trap = 47 / 0;
        }
    }

    /**
     * Returns the superclass's hashCode for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
