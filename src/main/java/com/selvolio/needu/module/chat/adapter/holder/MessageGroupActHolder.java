/*
 * Renders a group chat row for an activity notice or an auction notice. It parses the history
 * entry's meta JSON into a protobuf message, then fills a title, a clickable action and a row of
 * images. bindData resets the background and tag, then dispatches on the entry's item type to
 * bindAct or bindVying. Both follow the same steps: merge the JSON into a builder, show notifyDesc
 * as HTML with faces, store the URL as the action view's tag, and open that URL through MyUrlSpan
 * on click. The adapter is held weakly, and every context lookup goes through it at bind and at
 * click time.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.googlecode.protobuf.format.JsonFormat;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.widget.BorderForCircleImageView;
import com.selvolio.needu.module.common.widget.MyUrlSpan;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 群消息活动item,随着活动变化item
 */
public class MessageGroupActHolder extends BaseItemAdapter.ItemViewHolder<BaseHistory> {
    /**
     * A weak reference does not keep the adapter reachable; once it is cleared, getAdapterContext
     * returns null and every Context-taking call below receives null.
     */
    protected WeakReference<ChatMessageAdapter> adapterRef;

    @BindView(R.id.chat_item_common_layout_parent)
    View contentViewGroup;

    @BindView(R.id.act_title)
    TextView titleView;

    @BindView(R.id.act_img_ly)
    LinearLayout imageLayout;

    @BindView(R.id.act_action)
    TextView actionView;

    public MessageGroupActHolder(ChatMessageAdapter adapter, View view, int viewType) {
        super(view);
        this.adapterRef = new WeakReference<ChatMessageAdapter>(adapter);

    }

    /**
     * Returns the adapter's context, or null when the reference is empty, so callers here must
     * tolerate a null context.
     */
    protected Context getAdapterContext() {
        if (adapterRef == null || adapterRef.get() == null) {
            return null;
        }
        return adapterRef.get().getContext();
    }


    /**
     * Holders are reused, so the background, tag and image row are reset on every bind. If the
     * meta JSON fails to parse, the title, action and image row are cleared.
     */
    @Override
    public void bindData(Context context, List<BaseHistory> dataList, int position) {
        // isHighlighted is false in this class; a subclass returning true gets the rounded gray
        // background, and resource 0 removes any background an earlier bind left on the reused
        // row.
        if (isHighlighted()) {
            contentViewGroup.setBackgroundResource(R.drawable.background_corner_rounded_gray_solid);
        } else {
            contentViewGroup.setBackgroundResource(0);
        }
        // Clears a tag that a previous bind may have set on the reused row.
        contentViewGroup.setTag(R.id.tag_key, null);
        BaseHistory baseHistory = dataList.get(position);
        final int itemType = baseHistory.getItemType();
        // Type 64 goes to bindAct and 65 to bindVying; any other type leaves title, action and
        // images as the last bind set them.
        if (itemType == 64) {//不同的活动更新
            bindAct(baseHistory);
        } else if (itemType == 65) {//竞拍的信息
            bindVying(baseHistory);
        }

    }

    /**
     * Follows the same parse-and-fill steps as bindAct, but left-aligns the title and shows no
     * images: the image row is always emptied, so a reused holder shows none from an earlier act
     * row.
     */
    private void bindVying(BaseHistory baseHistory) {// 竞拍的消息
        Message.IMChatroomActVying.Builder builder = Message.IMChatroomActVying.newBuilder();
        Message.IMChatroomActVying imChatroomActVying = null;
        try {
            JsonFormat.merge(baseHistory.getMeta(), builder);
            imChatroomActVying = builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
            titleView.setText(null);
            actionView.setTag(null);
            actionView.setOnClickListener(null);
            imageLayout.removeAllViews();
            return;
        }
        if (imChatroomActVying == null) {
            return;
        }
        // Gravity is set on every bind because bindAct sets CENTER on the same reused view.
        titleView.setGravity(Gravity.LEFT);
        titleView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getAdapterContext(), imChatroomActVying.getNotifyDesc(), false));
        // The listener reads the URL back from the tag at click time, so it opens whatever this
        // bind stored.
        actionView.setTag(imChatroomActVying.getUrl());
        actionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                MyUrlSpan.clickAction(getAdapterContext(), tag);
            }
        });
        imageLayout.removeAllViews();

    }

    /**
     * Parses the meta JSON into an IMChatroomAct, centres its title, wires the action URL and
     * rebuilds the image row from imgsList.
     */
    private void bindAct(BaseHistory baseHistory) {//普通的活动数据
        Message.IMChatroomAct.Builder builder = Message.IMChatroomAct.newBuilder();
        Message.IMChatroomAct imChatroomAct = null;
        try {
            JsonFormat.merge(baseHistory.getMeta(), builder);
            imChatroomAct = builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
            titleView.setText(null);
            actionView.setTag(null);
            actionView.setOnClickListener(null);
            imageLayout.removeAllViews();
            return;
        }
        if (imChatroomAct == null) {
            return;
        }
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getAdapterContext(), imChatroomAct.getNotifyDesc(), false));
        actionView.setTag(imChatroomAct.getUrl());
        actionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                MyUrlSpan.clickAction(getAdapterContext(), tag);

            }
        });
        List<Message.IMSimpleImg> imgsList = imChatroomAct.getImgsList();
        // The row is emptied before the list check, so an act with no images shows none instead of
        // the previous item's.
        imageLayout.removeAllViews();
        if (imgsList != null && !imgsList.isEmpty()) {
            // Each image is a 40dp square with bgSize/8 margins on both sides; if dpToPx gives 80
            // px, each margin is 10 px, so each image takes 100 px of row width.
            int bgSize = ViewUtils.dpToPx(getAdapterContext(), 40);
            int borderWidth = ViewUtils.dpToPx(getAdapterContext(), 2);
            int borderColor = ContextCompat.getColor(getAdapterContext(), R.color.white);
            for (Message.IMSimpleImg imSimpleImg : imgsList) {
                // A new view is created for each image on every bind; none of the removed children
                // are reused.
                BorderForCircleImageView imageView = new BorderForCircleImageView(getAdapterContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bgSize, bgSize);
                layoutParams.leftMargin = layoutParams.rightMargin = bgSize / 8;
                imageView.setLayoutParams(layoutParams);
                // Type 0 images get a 2dp white border and load through displayImageWithScaleType;
                // any other type loads with displayImage and no border.
                if (imSimpleImg.getType() == 0) {// 类型为0的图片加白色边框
                    imageView.setBorder(borderWidth);
                    imageView.setBorderColor(borderColor);
                    ImageLoader.displayImageWithScaleType(imageView, imSimpleImg.getImg(), 0);
                } else {
                    ImageLoader.displayImage(imageView, imSimpleImg.getImg());
                }
                imageLayout.addView(imageView);
            }
        }

    }

    /**
     * Hook for subclasses; the base row is never highlighted.
     */
    protected boolean isHighlighted() {
        return false;
    }
}
