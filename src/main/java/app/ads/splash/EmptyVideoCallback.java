/*
 * Video playback callback whose only override, onPlaybackEvent, ignores every event.
 */
package app.ads.splash;

import adcore.VideoPlayback;

public final class EmptyVideoCallback extends VideoPlayback.Callbacks {
    @Override
    public final void onPlaybackEvent() {
    }
}
