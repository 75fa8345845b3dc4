/*
 * Tracks device connectivity and rebroadcasts it through BroadcastRegistry as NETWORK_CONNECTED or
 * NETWORK_DISCONNECTED. onReceive acts only on intents whose action matches a decoded string. When
 * a decoded boolean extra is true it reports disconnection at once; otherwise it starts a thread
 * that asks hasNetwork and reports the result. The connected flag is shared between those threads
 * and isConnected, so the object's monitor guards it. hasNetwork uses the application context kept
 * by the constructor.
 */
package com.dralatec.traceback.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    private static long seed = 1020548807240481399L;
    private Context appContext;
    private boolean connected = false;
    /**
     * Built once when the class loads and reused as the tag for every debug message.
     */
    private static String tag = decode("", "", "", -567459092, '\u219a').intern();

    public NetworkChangeReceiver(Context context){
        appContext = context.getApplicationContext();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(decode("", "", "", 0, '\0').intern())) {
            LogUtils.LogDebug(tag, decode("", "", "", 254214019, '\ua026').intern());

            // The extra defaults to false, so an intent without it takes the branch that checks
            // the network.
            if (intent.getBooleanExtra(decode("", "", "", 0, '\u6160').intern(), false)) {
                LogUtils.LogDebug(tag, decode("", "", "", 931838764, '\u6277').intern());
                BroadcastRegistry.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(EventNames.NETWORK_DISCONNECTED));
                setConnected(false);
            } else {
                final Context finalContext = context;
                final NetworkChangeReceiver receiver = this;
                // hasNetwork queries ConnectivityManager off the thread that delivered the
                // broadcast. The flag is set before the event is sent, so listeners calling
                // isConnected see the new state.
                new Thread() {

                    @Override
                    public final void run() {
                        if (receiver.hasNetwork()) {
                            receiver.setConnected(true);
                            BroadcastRegistry.getInstance(finalContext.getApplicationContext()).sendBroadcast(new Intent(EventNames.NETWORK_CONNECTED));
                        }
                        else {
                            receiver.setConnected(false);
                            BroadcastRegistry.getInstance(finalContext.getApplicationContext()).sendBroadcast(new Intent(EventNames.NETWORK_DISCONNECTED));
                        }
                    }
                }.start();
            }
        }
    }
    /**
     * Synchronized because the worker thread writes the flag while other threads may read it
     * through isConnected.
     */
    private synchronized void setConnected(boolean connected){this.connected = connected;}
    public synchronized boolean isConnected(){return this.connected;}


    // Decodes an obfuscated string using two key-state arrays advanced per character.
    private static String decode(String data, String keyA, String keyB, int shift, char mask) {
        char[] keyBChars = keyB != null ? keyB.toCharArray() : null;
        char[] keyAChars = keyA != null ? keyA.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        // The clones let the per-character mixing change the key states without touching the
        // caller's arrays. keyB needs at least four chars and keyA at least three.
        char[] stateB = keyBChars.clone();
        char[] stateA = keyAChars.clone();
        stateB[0] ^= mask;
        stateA[2] += (char) shift;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            BlockMixer.mixBlocks(stateB, stateA, i);
            result[i] = (char) (dataChars[i] ^ stateB[(i + 3) % 4] ^ seed);
        }
        return new String(result);
    }

    public final boolean hasNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(decode("", "", "", 0, '\0').intern());
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean available = false;
        // An active network that is not connected counts as no network.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            LogUtils.LogDebug(tag, new StringBuilder(decode("", "", "", 0, '\0').intern()).append(activeNetworkInfo.getTypeName()).append(decode("", "", "", 132094940, '\0').intern()).toString());
            available = true;
        }
        return available;
    }
}
