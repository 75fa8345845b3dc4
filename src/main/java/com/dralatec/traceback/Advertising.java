package com.dralatec.traceback;

/**
 * Kinds of ads, creatives and advertiser ids, with the names that events carry.
 */
public final class Advertising {

    private Advertising() {
    }

    public enum AdType {
        BANNER("banner"),
        INTERSTITIAL("interstitial"),
        VIDEO("video"),
        REWARDED_VIDEO("rewarded_video"),
        NATIVE("native"),
        NATIVE_HTML("native_html"),
        APP_WALL("app_wall");

        private final String value;

        AdType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CreativeType {
        HTML("html"),
        VIDEO("video"),
        UNKNOWN("unknown");

        private final String value;

        CreativeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME("package_name"),
        DOMAIN("domain");

        private final String value;

        AdvertiserIdType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
