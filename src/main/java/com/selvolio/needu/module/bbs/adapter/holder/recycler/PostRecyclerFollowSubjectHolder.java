/*
 * Shows a followed topic's update card in the recycler list: a fixed assistant portrait, the topic
 * icon, a line with the topic name and one with its post count, and opens the topic detail screen
 * on tap. bindData reads the Bbs at the given position from the adapter's data and expects its
 * subject to be present. The weakly held adapter also supplies the context for images, strings and
 * the launch intent.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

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
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.ui.BbsSubjectDetail;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;

import java.lang.ref.WeakReference;

/**
 * 带话题的BBS的holder
 */
public class PostRecyclerFollowSubjectHolder extends BaseRecyclerAdapter.BaseHolder {

  /**
   * When set through setQvMode before binding, the portrait gets rounded corners and both text
   * lines use the text_content_qv color; otherwise the portrait is loaded without a corner size.
   */
  private boolean qvMode = false;
    /**
     * 控件
     */
    @BindView(R.id.bbs_item_portrait)
    ImageView mPortrait;
    @BindView(R.id.bbs_item_topic_icon)
    ImageView mTopicIcon;
    @BindView(R.id.bbs_item_topic_name)
    TextView mTopicName;
    @BindView(R.id.bbs_item_topic_update_count)
    TextView mUpdateCount;
    
    /**
     * Weak so the holder does not keep the adapter alive; every use dereferences it with get().
     */
    protected WeakReference<BbsRecyclerAdapter> adapterRef;
    
    public PostRecyclerFollowSubjectHolder(BbsRecyclerAdapter adapter, View itemView) {
        super(itemView);
        adapterRef = new WeakReference<BbsRecyclerAdapter>(adapter);
    }

  public void setQvMode(boolean qvMode) {
    this.qvMode = qvMode;
  }

  @Override
    public void bindData(int position) {
        Bbs bbs = adapterRef.get().getData().get(position);
      if(qvMode){
        ImageLoader.displayImageWithScaleTypeSize(mPortrait, "", R
            .drawable.image_assistant, ImageLoader.getDefaultCornerRadius());
        mTopicName.setTextColor(ContextCompat.getColor(getRootView().getContext(), R.color.text_content_qv));
        mUpdateCount.setTextColor(ContextCompat.getColor(getRootView().getContext(), R.color.text_content_qv));
      }else{
        ImageLoader.displayImageWithScaleType(mPortrait, "", R
            .drawable.image_assistant);
      }

        // Topic icon corners are 4 dp, converted to pixels with the adapter's context.
        ImageLoader.displayImageWithScaleTypeSize(mTopicIcon, bbs.getSubject().getImg_url_small(), R
                .drawable.default_null_image, ViewUtils.dpToPx(getAdapterContext(), 4));

        mTopicName.setText(getAdapterContext().getString(R.string.follow_topic_update_name, bbs.getSubject().getName()));
        mUpdateCount.setText(getAdapterContext().getString(R.string.follow_topic_update_count, bbs.getSubject().getBbs_cnt()));

        // The item is stored in the root view's tag and the listener reads it back, so a tap acts
        // on the bbs bound last.
        getRootView().setTag(R.id.tag_item_key, bbs);
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bbs item = (Bbs) v.getTag(R.id.tag_item_key);
                // Taps on an untagged item or one without a subject do nothing.
                if (item == null || item.getSubject() == null) return;
                Intent intent = new Intent(getAdapterContext(), BbsSubjectDetail.class);
                intent.putExtra("bbs_subject_info", item.getSubject());
                getAdapterContext().startActivity(intent);
            }
        });
    }

    /**
     * Context of the adapter, used for strings, dp conversion and starting the detail activity.
     */
    protected Context getAdapterContext() {
        return adapterRef.get().getContext();
    }
}
