/*
 * Pairs one stroke's path with a copy of the paint it was drawn with, so the stroke can be
 * replayed.
 */
package com.selvolio.needu.module.common.widget;

import android.graphics.Paint;
import android.graphics.Path;

public class DrawPath {
	Path path;
	Paint paint;
}
