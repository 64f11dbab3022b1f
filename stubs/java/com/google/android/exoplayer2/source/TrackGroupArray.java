// Stand-in for ExoPlayer 2.9's TrackGroupArray; the app only passes it on.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
