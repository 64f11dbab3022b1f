// Stand-in for ExoPlayer 2.9's MediaSourceEventListener.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
