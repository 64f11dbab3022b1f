/*
 * Shows a drawing-guess message. bindItem makes the image visible, parses meta into LoversDraw,
 * loads the picture through bindImageMessage, and sets the title and prompt strings. When
 * bindImageMessage reports a path, a pool thread writes that path into the history's content,
 * stores the history through bindHistory, and posts a message to the adapter's uiHandler. A click
 * opens MyDrawAnswer with the big image path and the parsed LoversDraw.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.chat.ui.MyDrawAnswer;

import java.util.List;

public class MessageGuessDrawHolder extends ChatItemHolder {

    @BindView(R.id.struct_lovers_draw_title)
    TextView structLoversDrawTitle;
    @BindView(R.id.struct_lovers_draw_content)
    TextView structLoversDrawContent;
    @BindView(R.id.struct_lovers_draw_image)
    ImageView structLoversDrawImage;
    @BindView(R.id.layout_struct_lovers_draw)
    RelativeLayout layoutStructLoversDraw;

    public MessageGuessDrawHolder(ChatMessageAdapter adapter, View convertView, int layoutId) {
        super(adapter, convertView, layoutId);
    }

    @Override
    public void bindItem(Context mContext, List<BaseHistory> histories, int position) {
        if (isAdapterReleased()) {
            return;
        }

        structLoversDrawImage.setVisibility(View.VISIBLE);
        final BaseHistory history = adapterRef.get().getItem(position);
        String meta = history.getMeta();
        // A parse failure is swallowed and leaves loversDraw null, and that null is what the
        // answer screen then receives.
        LoversDraw loversDraw = null;
        try {
            loversDraw = JSONObject.parseObject(meta, LoversDraw.class);
        } catch (Exception e) {
        }

        // The listener's position parameter hides the bound position, so the runnable works with
        // the position that bindImageMessage reports.
        bindImageMessage(history, position, structLoversDrawImage, new ChatMessageAdapter.OnAudioProgressListener() {

            @Override
            public void onProgress(float w, float h, final int position, final String path) {
                // The runnable runs on a pool thread, so the adapter may already be released when
                // it starts; the check inside handles that.
                AppInitializer.getInstance().threadPool.execute(new Runnable() {

                    @Override
                    public void run() {

                        if (isAdapterReleased()) {
                            return;
                        }

                        // A negative reported position ends the work before getItem is called.
                        if (position < 0) {
                            return;
                        }
                        BaseHistory message = adapterRef.get().getItem(position);
                        // The content is replaced with the reported path and saved through
                        // bindHistory before the handler is told which position changed.
                        message.setContent(path);
                        adapterRef.get().bindHistory(message);

                        // With no uiHandler the path is still stored, but no message with what 1
                        // and the position as obj is posted.
                        if (adapterRef.get().uiHandler != null) {
                            Message msg = adapterRef.get().uiHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = position;
                            adapterRef.get().uiHandler.sendMessage(msg);
                        }

                    }
                });

            }
        });
        structLoversDrawTitle.setText(adapterRef.get().getContext().getString(R.string.lovers_draw));

        structLoversDrawContent.setVisibility(View.VISIBLE);
        structLoversDrawContent.setText(adapterRef.get().getContext().getString(R.string.guess_draw_what));

        // The listener needs a final copy because loversDraw is reassigned in the try and so
        // cannot be captured directly.
        final LoversDraw answerDraw = loversDraw;
        layoutStructLoversDraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdapterReleased()) {
                    return;
                }

                Intent intent = new Intent(adapterRef.get().getContext(), MyDrawAnswer.class);
                intent.putExtra("filepath", history.getBigImg());
                Bundle bundle = new Bundle();
                bundle.putSerializable("serializableLoversDraw", answerDraw);
                intent.putExtras(bundle);
                adapterRef.get().getContext().startActivity(intent);
            }
        });

    }

    @Override
    protected void bindExtra(int type) {
        structLoversDrawTitle.setTextColor(type);
        structLoversDrawContent.setTextColor(type);
    }

}
