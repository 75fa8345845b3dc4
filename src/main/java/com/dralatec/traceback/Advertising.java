/*
 * Maps each ad kind, creative kind and advertiser-id kind to an int code through getValue. Each
 * constant passes its code explicitly, so the numbers do not depend on declaration order.
 */
package com.dralatec.traceback;

/**
 * Kinds of ads, creatives and advertiser ids, with the numbers that events carry.
 */
public final class Advertising {

    private Advertising() {
    }

    public enum AdType {
        BANNER(1),
        INTERSTITIAL(2),
        VIDEO(3),
        REWARDED_VIDEO(4),
        NATIVE(5),
        NATIVE_HTML(6),
        APP_WALL(7);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CreativeType {
        HTML(1),
        VIDEO(2),
        /**
         * UNKNOWN is declared last but carries 0; its code comes from the argument, not the
         * ordinal.
         */
        UNKNOWN(0);

        private final int value;

        CreativeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME(1),
        DOMAIN(2);

        private final int value;

        AdvertiserIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
