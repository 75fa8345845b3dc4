// Stand-in for the Appodeal SDK's event tracking (not the real library): an executed event is
// recorded in executedEvents.
package com.appodeal.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventTracking {

    static final List<EventTracking> executedEvents = new ArrayList<EventTracking>();

    final int adType;
    final String eventName;
    final String packageName;

    private EventTracking(EventBuilder builder) {
        this.adType = builder.adType;
        this.eventName = builder.eventName;
        this.packageName = builder.packageName;
    }

    void execute() {
        synchronized (executedEvents) {
            executedEvents.add(this);
        }
    }

    static class EventBuilder {

        private final int adType;
        private final String eventName;
        private String packageName;

        EventBuilder(Context context, int adType, String eventName) {
            this.adType = adType;
            this.eventName = eventName;
        }

        EventBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        EventTracking build() {
            return new EventTracking(this);
        }
    }
}
