/*
 * Binds a single follow-subject notice row from a post's subject: the subject icon, a formatted
 * name and post count, and a fixed portrait placeholder. The enabled flag must be set before
 * binding; it selects a rounded portrait and themed text colours. Tapping the row posts an empty
 * FollowSubjectClickEvent on the default EventBus.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.event.FollowSubjectClickEvent;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;

import java.util.List;

import de.greenrobot.event.EventBus;

@Deprecated
public class PostNewFollowSubjectHolder extends BaseItemAdapter.ItemViewHolder<Bbs> {

  @BindView(R.id.bbs_item_portrait)
  ImageView mPortrait;

  @BindView(R.id.bbs_item_topic_update_count)
  TextView mUpdateCount;

  @BindView(R.id.bbs_item_topic_name)
  TextView mTopicName;

  @BindView(R.id.bbs_item_topic_icon)
  ImageView mTopicIcon;

  /**
   * Set by setEnabled and read only in bindData, so it must be set before the row is bound to take
   * effect.
   */
  private boolean enabled = false;

  /**
   * Constructor
   *
   * @param adapter
   * @param itemView
   */
  public PostNewFollowSubjectHolder(BbsAdapter adapter, View itemView) {
    // The adapter argument is not stored; this holder reads nothing from it.
    super(itemView);
  }

  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

  @Override
  public void bindData(Context context, List<Bbs> items, int position) {
    Bbs item = items.get(position);
    if (enabled){
      ImageLoader.displayImageWithScaleTypeSize(mPortrait, "", R.drawable.image_assistant,
              ImageLoader.getDefaultCornerRadius());
      mTopicName.setTextColor(ContextCompat.getColor(getItemView().getContext(), R.color.text_content_qv));
      mUpdateCount.setTextColor(ContextCompat.getColor(getItemView().getContext(), R.color.text_content_qv));
    }
    else{
      ImageLoader.displayImageWithScaleType(mPortrait, "", R.drawable.image_assistant);
    }
    // getSubject() is dereferenced without a check, so every item bound here needs a subject.
    ImageLoader.displayImageWithScaleTypeSize(mTopicIcon, item.getSubject().getImg_url_small(),
        R.drawable.default_null_image,
        ViewUtils.dpToPx(context, 4.0F));
    mTopicName.setText(context.getString(R.string.follow_topic_update_name, item.getSubject().getName()));
    mUpdateCount.setText(context.getString(R.string.follow_topic_update_count, item.getSubject().getBbs_cnt()));

    // The event carries no item data, so a subscriber cannot tell which row was tapped.
    getItemView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EventBus.getDefault().post(new FollowSubjectClickEvent());
      }
    });
  }
}
