// Stand-in for ExoPlayer 2.9's PlaybackParameters; the app only passes it on.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
