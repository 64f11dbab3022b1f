/*
 * Serializable read-only view of a post: its subject, title, a count, content text and image URL.
 */
package com.selvolio.needu.module.bbs.contract2;

import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.io.Serializable;

public interface BbsPostInfo extends Serializable {

    BbsSubject getSubject();

    String getTitle();

    int getCount();

    String getContent();

    String getImageUrl();

}
