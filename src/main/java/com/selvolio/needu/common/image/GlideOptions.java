package com.selvolio.needu.common.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type: GlideRequests hands every default option set to Glide as a
 * GlideOptions (what Glide's annotation processor generates for an AppGlideModule).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
