/*
 * Shows one entry of the host adapter's Bbs list as an update from a followed subject. It displays
 * a fixed assistant portrait, the subject's small icon, and a name line and post count built from
 * string resources, and a row click opens BbsSubjectDetail for that subject. The adapter is held
 * only weakly and supplies both the data list and the Context, so bindData and getContext expect
 * it to still be reachable. setHighlight takes effect on the next bindData.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.ui.BbsSubjectDetail;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;

import java.lang.ref.WeakReference;

public class PersonPageRecyclerFollowSubjectHolder extends BaseRecyclerAdapter.BaseHolder {

  @BindView(R.id.bbs_item_topic_update_count) TextView mUpdateCount;
  @BindView(R.id.bbs_item_topic_name) TextView mTopicName;
  @BindView(R.id.bbs_item_topic_icon) ImageView mTopicIcon;
  @BindView(R.id.bbs_item_portrait) ImageView mPortrait;
  /**
   * When true, bindData loads the portrait with the default corner radius and switches both text
   * lines to the text_content_qv color.
   */
  private boolean mHighlight = false;

  protected WeakReference<PersonPageRecyclerAdapter> mHostRef;

  public PersonPageRecyclerFollowSubjectHolder(PersonPageRecyclerAdapter host, View rootView) {
    super(rootView);
    mHostRef = new WeakReference<>(host);
  }

  public void setHighlight(boolean ifHighlight) {
    mHighlight = ifHighlight;
  }

  @Override
  public void bindData(int position) {
    final Bbs item = mHostRef.get().getData().get(position);

    if (mHighlight) {
      ImageLoader.displayImageWithScaleTypeSize(mPortrait, "",
              R.drawable.image_assistant, ImageLoader.getDefaultCornerRadius());
      mTopicName.setTextColor(ContextCompat.getColor(getRootView().getContext(),
              R.color.text_content_qv));
      mUpdateCount.setTextColor(ContextCompat.getColor(getRootView().getContext(),
              R.color.text_content_qv));
    } else {
      ImageLoader.displayImageWithScaleType(mPortrait, "",
              R.drawable.image_assistant);
    }
    // The icon's 4dp corner radius is converted to pixels for the current screen density.
    ImageLoader.displayImageWithScaleTypeSize(mTopicIcon, item.getSubject().getImg_url_small(),
            R.drawable.default_null_image, ViewUtils.dpToPx(getContext(), 4.0F));
    mTopicName.setText(getContext().getString(R.string.follow_topic_update_name,
            item.getSubject().getName()));
    mUpdateCount.setText(getContext().getString(R.string.follow_topic_update_count,
            item.getSubject().getBbs_cnt()));

    // The bound item is stored as a tag and read back in onClick, so a recycled row opens the
    // subject it shows at click time.
    getRootView().setTag(R.id.tag_item_key, item);
    getRootView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bbs bbs = (Bbs) v.getTag(R.id.tag_item_key);
        // Clicking a row whose item or subject is missing does nothing.
        if (bbs == null || bbs.getSubject() == null) {
          return;
        }

        Intent intent = new Intent(getContext(), BbsSubjectDetail.class);
        intent.putExtra("bbs_subject_info", bbs.getSubject());
        getContext().startActivity(intent);
      }
    });
  }

  protected Context getContext() {
    return mHostRef.get().getContext();
  }
}
