// Stand-in for ExoPlayer 2.9's HlsMediaSource (2.9 constructor form).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public class HlsMediaSource implements MediaSource {
    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            Handler eventHandler, MediaSourceEventListener eventListener) {
    }
}
