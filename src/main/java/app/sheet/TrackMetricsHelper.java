/*
 * Static one-line wrappers for platform calls: the top-right rounded corner of window insets, the
 * played-frame count of a PlaybackMetrics builder, a fixed track state on a TrackChangeEvent
 * builder, and extras on a ContentInfo builder.
 */
package app.sheet;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public final class TrackMetricsHelper {

    public static RoundedCorner getSecondRoundedCorner(WindowInsets windowInsets) {
        // getRoundedCorner returns null when the display reports no corner at that position.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }
    
    public static void applyPlayedFrames(PlaybackMetrics.Builder builder, int videoFramesPlayed) {
        builder.setVideoFramesPlayed(videoFramesPlayed);
    }
    
    public static void applyTrackState(TrackChangeEvent.Builder builder) {
        // The state is always set to off; no argument can select another track state.
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }
    
    public static void applyExtras(ContentInfo.Builder builder, Bundle clipFileExtras) {
        builder.setExtras(clipFileExtras);
    }
}
