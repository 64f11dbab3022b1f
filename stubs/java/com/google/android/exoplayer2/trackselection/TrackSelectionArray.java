// Stand-in for ExoPlayer 2.9's TrackSelectionArray; the app only passes it on.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
