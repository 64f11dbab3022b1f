// Stand-in for ExoPlayer 2.9's DashMediaSource (2.9 constructor form).
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public class DashMediaSource implements MediaSource {
    public DashMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultDashChunkSource.Factory chunkSourceFactory,
            Handler eventHandler, MediaSourceEventListener eventListener) {
    }
}
