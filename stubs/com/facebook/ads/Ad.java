// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.Ad, not the real library.
package com.facebook.ads;

public interface Ad {
}
