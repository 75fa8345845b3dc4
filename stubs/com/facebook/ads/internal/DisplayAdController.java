// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.internal.DisplayAdController, not the real library.
package com.facebook.ads.internal;

public class DisplayAdController {
}
