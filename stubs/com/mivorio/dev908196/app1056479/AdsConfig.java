package com.mivorio.dev908196.app1056479;

/**
 * Stand-in for the ad network's settings: no ads are configured.
 */
public final class AdsConfig {

    public static final class Values {
        public static int adCount = 0;
    }
}
