// Stand-in for ExoPlayer 2.9's SsMediaSource (2.9 constructor form).
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public class SsMediaSource implements MediaSource {
    public SsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultSsChunkSource.Factory chunkSourceFactory,
            Handler eventHandler, MediaSourceEventListener eventListener) {
    }
}
