package com.mivorio.dev908196.app1056479;

/**
 * Holds the PlaybackState enum; the class itself can't be instantiated.
 */
public final class PlaybackStates {

    public enum PlaybackState {
        Preparing, Playing, Paused, Stopped
    }

    private PlaybackStates() {
    }
}
