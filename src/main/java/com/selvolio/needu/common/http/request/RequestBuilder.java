/*
 * Self-typed contract for attaching request parameters and a tag to a request.
 */
package com.selvolio.needu.common.http.request;

import com.selvolio.needu.common.net.request.RequestParams;

public interface RequestBuilder<T extends RequestBuilder> {
    T setRequestBean(RequestParams bean);

    T setRequestTag(Object tag);
}
