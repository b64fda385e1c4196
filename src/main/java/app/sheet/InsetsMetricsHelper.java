/*
 * Static one-line wrappers for three platform calls: reading the top-left rounded corner from
 * window insets, setting the dropped-frame count on a PlaybackMetrics builder, and setting a link
 * URI on a ContentInfo builder. Each forwards its argument unchanged.
 */
package app.sheet;

import android.media.metrics.PlaybackMetrics;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public final class InsetsMetricsHelper {

    public static RoundedCorner getFirstRoundedCorner(WindowInsets windowInsets) {
        // getRoundedCorner returns null when the display reports no corner at that position, so
        // callers must allow for null.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }
    
    public static void setDroppedFrames(PlaybackMetrics.Builder builder, int videoFramesDropped) {
        builder.setVideoFramesDropped(videoFramesDropped);
    }
    
    public static void applyLinkUri(ContentInfo.Builder builder, Uri clipFileUri) {
        builder.setLinkUri(clipFileUri);
    }
}
