// Stand-in for the Unity Ads SDK's com.unity3d.ads2.configuration.Configuration, not the real library.
package com.unity3d.ads2.configuration;

public class Configuration {
}
