/*
 * Renders an operation message card from ImageTextMeta JSON in the history's meta. The card shows
 * a title, then an optional date, image and body, and each of the three is hidden when its string
 * is empty. The item gets 5dp of padding on every side, and the card is set to the screen width
 * less 20dp. A click reports an OPERATION_MSG analytics event with the meta's ext value and, when
 * a url is present, passes that url to MyUrlSpan.clickAction.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.im.model.ImageTextMeta;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.widget.MyUrlSpan;

import java.util.List;

public class MessageImageTextOperationHolder extends ChatItemHolder {
    @BindView(R.id.msg_image_text2_title)
    TextView imageText2Title;
    @BindView(R.id.msg_image_text2_date)
    TextView imageText2Date;
    @BindView(R.id.msg_image_text2_image)
    ImageView imageText2Image;
    @BindView(R.id.msg_image_text2_text)
    TextView imageText2Text;
    @BindView(R.id.msg_image_text2_layout)
    LinearLayout layoutImageText2;

    public MessageImageTextOperationHolder(ChatMessageAdapter adapter, View convertView, int layoutId) {
        super(adapter, convertView, layoutId);
    }

    @Override
    protected boolean getAllLayoutIds() {
        return false;
    }

    @Override
    protected void bindExtra(int type) {
        imageText2Title.setTextColor(type);
        imageText2Date.setTextColor(type);
        imageText2Text.setTextColor(type);
    }

    @Override
    public void bindItem(Context mContext, List<BaseHistory> histories, int position) {
        // The item is taken from the histories list argument, not through the adapter.
        String content = histories.get(position).getMeta();
        final ImageTextMeta itmeta;
        // When meta cannot be parsed or parses to null, the method returns without changing any
        // view.
        try {
            itmeta = JSONObject.parseObject(content, ImageTextMeta.class);
        } catch (Exception e) {
            return;
        }

        if (itmeta == null) {
            return;
        }
        // 5dp is converted to pixels by screen density, so at density 2.0 it is about 10px.
        int paddingW = CommonUtils.dpToPx(getAdapterContext(), 5.0F);
        chatItemLayout.setPadding(paddingW, paddingW, paddingW, paddingW);

        ViewGroup.LayoutParams lp = layoutImageText2.getLayoutParams();
        // On a 1080px-wide screen at density 3.0, 20dp is 60px, so the card is 1020px wide.
        lp.width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getAdapterContext(), 20.0F);
        layoutImageText2.setLayoutParams(lp);

        imageText2Title.setText(itmeta.getTitle());

        if (!TextUtils.isEmpty(itmeta.getDateStr())) {
            imageText2Date.setVisibility(View.VISIBLE);
            imageText2Date.setText(itmeta.getDateStr());
        } else {
            imageText2Date.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itmeta.getImgUrl())) {
            imageText2Image.setVisibility(View.VISIBLE);
            // adjustViewBounds lets the view keep the image's aspect ratio when its size is
            // adjusted.
            imageText2Image.setAdjustViewBounds(true);
            ImageLoader.displayImage(imageText2Image, itmeta.getImgUrl());
        } else {
            imageText2Image.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itmeta.getContent())) {
            imageText2Text.setVisibility(View.VISIBLE);
            imageText2Text.setText(itmeta.getContent());
        } else {
            imageText2Text.setVisibility(View.GONE);
        }

        // These values are copied into finals so the anonymous listener can capture the values of
        // this message.
        final String ext = itmeta.getExt();
        final String url = itmeta.getUrl();
        //点击打开链接
        layoutImageText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event is sent on every click, even when url is empty and nothing
                // opens.
                AnalyticsUtil.reportEventValue("OPERATION_MSG", "OPERATION_MSG", ext);
                if (!TextUtils.isEmpty(url)) {
                    MyUrlSpan.clickAction(getAdapterContext(), url);
                }
            }
        });

    }

}
