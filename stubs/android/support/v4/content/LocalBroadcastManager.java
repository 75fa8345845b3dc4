// Stand-in for the Android support library's android.support.v4.content.LocalBroadcastManager, not the real library.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context context;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<BroadcastReceiver, IntentFilter>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Matches by action only and calls receivers at once on the sender's thread; the library
     * matches the full filter and delivers later on the main thread.
     */
    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> matching = new ArrayList<BroadcastReceiver>();
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
                if (entry.getValue().hasAction(intent.getAction())) {
                    matching.add(entry.getKey());
                }
            }
        }
        for (BroadcastReceiver receiver : matching) {
            receiver.onReceive(context, intent);
        }
        return !matching.isEmpty();
    }
}
