/*
 * Photo filter; its acceptsImage only delegates to the parent's size check.
 */
package com.selvolio.needu.module.bbs.helper;

import com.selvolio.needu.module.common.ui.AlbumListActivity;

public class PhotoRuleFilter extends BaseRuleFilter
{
  @Override
  public boolean acceptsImage(AlbumListActivity.AlbumImage image)
  {
    return super.acceptsImage(image);
  }
}
