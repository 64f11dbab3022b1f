// Stand-in for silicompressor's SiliCompressor; the app only takes its name for log tags.
package com.iceteck.silicompressorr;

public class SiliCompressor {
}
