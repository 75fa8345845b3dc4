// Stand-in for the OpenX SDK's com.openx.view.plugplay.sdk.OXSettings, not the real library.
package com.openx.view.plugplay.sdk;

public class OXSettings {
}
