/*
 * Shows a structured image-text card parsed from the history's meta JSON as a StructImageText. An
 * all-digit image_url shows a default drawable, and any other value is loaded as an image. A click
 * starts the activity whose class name is go_class, putting in extras from the parallel key and
 * value arrays. Any failure during that launch is caught and only printed.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.StructImageText;

import java.util.List;

/**
 * 结构图文本消息
 */
public class MessageStructImageHolder extends ChatItemHolder{

    @BindView(R.id.layout_struct_lovers_draw)
    RelativeLayout layoutStructLoversDraw;
    @BindView(R.id.struct_lovers_draw_title)
    TextView structLoversDrawTitle;
    @BindView(R.id.struct_lovers_draw_content)
    TextView structLoversDrawContent;
    @BindView(R.id.struct_lovers_draw_image)
    ImageView structLoversDrawImage;

    public MessageStructImageHolder(ChatMessageAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    @Override
    protected void bindExtra(int color) {
        structLoversDrawTitle.setTextColor(color);
        structLoversDrawContent.setTextColor(color);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> datas, int position) {
        if (isAdapterReleased()) return;

        BaseHistory history=adapterRef.get().getItem(position);
        //Bean 放入到 Meta 里面去
        String structText = history.getMeta();
        StructImageText structImageText;
        try {
             structImageText = JSONObject.parseObject(structText, StructImageText.class);
        } catch (Exception e) {
            structImageText = null;
        }
        if (structImageText == null) {
            // Unparseable meta clears the card and removes its click handler, so a recycled row
            // shows nothing stale and does nothing when tapped.
            structLoversDrawTitle.setText(null);
            structLoversDrawContent.setText(null);
            structLoversDrawImage.setImageDrawable(null);
            layoutStructLoversDraw.setOnClickListener(null);
            return;
        }

        //最单纯的样式
        structLoversDrawImage.setVisibility(View.VISIBLE);
        String dpic=structImageText.getImage_url();

        // A null image_url is passed to ImageLoader, not to the default drawable.
        if (dpic !=null && TextUtils.isDigitsOnly(dpic)) { //代表是本地图片id
            structLoversDrawImage.setImageResource(R.drawable.default_normal);
        } else {
            ImageLoader.displayImage(structLoversDrawImage,dpic);
        }

        structLoversDrawTitle.setText(structImageText.getTitle());

        structLoversDrawContent.setVisibility(View.VISIBLE);
        structLoversDrawContent.setText(structImageText.getContent());

        // These values are captured as finals for the click listener, so a click uses the data
        // from this bind.
        final String goClass = structImageText.getGo_class();
        final String[] goArgsKeys = structImageText.getGo_args_keys();
        final String[] goArgsValues = structImageText.getGo_args_vlues();

        layoutStructLoversDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdapterReleased()) return;

                try {
                    // go_class must be a fully qualified class name. A null or unknown name throws
                    // and ends up in the catch below, so no activity starts.
                    Intent intent = new Intent(adapterRef.get().getContext(), Class.forName(goClass));
                    // The key array sets the loop count, so each key i is paired with value i. A
                    // value array that is null or shorter than the key array throws inside the
                    // loop, and the activity is not started.
                    int keyNum = goArgsKeys == null ? 0 : goArgsKeys.length;
                    for (int i = 0; i < keyNum; i++) {
                        intent.putExtra(goArgsKeys[i], goArgsValues[i]);
                    }
                    adapterRef.get().getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
