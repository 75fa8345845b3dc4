// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdError, not the real library.
package com.facebook.ads;

public class AdError {
}
