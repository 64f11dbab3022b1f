// Stand-in for ExoPlayer 2.9's MediaSource: where the media comes from.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
