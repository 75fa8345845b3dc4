// Stand-in for the Unity Ads SDK's com.unity3d.ads.configuration.Configuration, not the real library.
package com.unity3d.ads.configuration;

public class Configuration {
}
