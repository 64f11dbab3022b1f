// Stand-in for SVGAPlayer's SVGAVideoEntity: a loaded movie. Its frames are not decoded here, so
// only its length is known: one second at 20 frames per second.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final int fps = 20;
    final int frames = 20;
}
