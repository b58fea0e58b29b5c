// Stand-in for the Facebook Audience Network SDK: every ad it serves is a test ad, on any device.
package com.facebook.ads;

public final class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
