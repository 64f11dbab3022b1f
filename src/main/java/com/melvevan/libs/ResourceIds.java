/*
 * Re-exposes selected R resource identifiers of this module as static fields, grouped into nested
 * classes by resource type: attributes, colours, dimensions, view ids, layouts, strings, styles
 * and styleables.
 */
package com.melvevan.libs;

public final class ResourceIds {

    public static final class AttrIds {
        public static final int strokeColorMe = R.attr.strokeColorMe;
        public static final int strokeWidthMe = R.attr.strokeWidthMe;
    }

    public static final class ColorIds {
        public static final int black = R.color.black;
        public static final int text_content = R.color.text_content;
        public static final int white = R.color.white;
    }

    public static final class DimenIds {
        public static final int text_normal = R.dimen.text_normal;
        public static final int text_small = R.dimen.text_small;
    }

    public static final class WidgetIds {
        public static final int progress = R.id.progress;
    }

    public static final class LayoutIds {
        public static final int loading_dialog = R.layout.loading_dialog;
    }

    public static final class StringIds {
        public static final int app_name = R.string.app_name;
    }

    public static final class StyleIds {
        public static final int DialogStyle = R.style.DialogStyle;
    }

    public static final class StyleableIds {
        /**
         * Holds the same array reference as R.styleable.StrokeStyleable rather than a copy.
         */
        public static final int[] StrokeStyleable = R.styleable.StrokeStyleable;
        /**
         * The two index fields select positions in the StrokeStyleable array, as used when reading
         * a TypedArray from obtainStyledAttributes.
         */
        public static final int StrokeStyleable_strokeColorMe = R.styleable.StrokeStyleable_strokeColorMe;
        public static final int StrokeStyleable_strokeWidthMe = R.styleable.StrokeStyleable_strokeWidthMe;
    }

}
