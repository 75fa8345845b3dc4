// Stand-in for the OpenX SDK's com.openx.view.plugplay.listeners.AdEventsListener, not the real library.
package com.openx.view.plugplay.listeners;

public interface AdEventsListener {
}
