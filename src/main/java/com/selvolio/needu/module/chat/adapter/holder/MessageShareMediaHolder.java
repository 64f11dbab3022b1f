/*
 * Shows a share card in chat, built from a ShareMedia parsed out of the history's meta JSON. The
 * card's target URL prefix chooses both its icon and what a click does. A bbs_detail target opens
 * a post, and a game_uc target joins a game room through a lazily created UndercoverRoomJoiner. A
 * chat_room target enters a room through a RoomEnterHelper2, but only when the chatroom config
 * flag is 1. Any other target shows an upgrade-needed toast. Both helpers are stored on the
 * adapter, so every share row in the list reuses the same instance.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.model.ShareMedia;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.event.RoomCloseEvent;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.game.timer.UndercoverRoomJoiner;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class MessageShareMediaHolder extends ChatItemHolder {

    @BindView(R.id.layout_struct_lovers_draw)
    RelativeLayout layoutStructLoversDraw;
    @BindView(R.id.struct_lovers_draw_title)
    TextView structLoversDrawTitle;
    @BindView(R.id.struct_lovers_draw_content)
    TextView structLoversDrawContent;
    @BindView(R.id.struct_lovers_draw_image)
    ImageView structLoversDrawImage;

    public MessageShareMediaHolder(ChatMessageAdapter adapter, View itemView, int viewType) {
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

        BaseHistory history = adapterRef.get().getItem(position);
        //Bean 放入到 Meta 里面去
        String structText = history.getMeta();
        ShareMedia media;
        try {
            media = JSONObject.parseObject(structText, ShareMedia.class);
        } catch (Exception e) {
            media = null;
        }
        if (media == null) {
            structLoversDrawTitle.setText("");
            structLoversDrawContent.setText("");
            structLoversDrawImage.setImageDrawable(null);
            layoutStructLoversDraw.setOnClickListener(null);
            return;
        }

        // A null target URL becomes empty so the startsWith checks below cannot throw; an empty
        // target matches no prefix and ends in the toast branch.
        final String goClass = media.getTargetUrl() == null ? "" : media.getTargetUrl();

        //最单纯的样式
        structLoversDrawImage.setVisibility(View.VISIBLE);

        // Game shares always use the bundled drawable; every other share loads its icon URL.
        if (goClass.startsWith("we://game_uc")) {
            structLoversDrawImage.setImageResource(R.drawable.wodi_img_share);
        } else {
            ImageLoader.displayImage(structLoversDrawImage, media.getIconUrl());
        }


        structLoversDrawTitle.setText(media.getTitle());

        structLoversDrawContent.setVisibility(View.VISIBLE);
        structLoversDrawContent.setText(media.getContent());

        layoutStructLoversDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is checked again at click time, because it can be released after the
                // row was bound.
                if (isAdapterReleased())
                    return;

                // The URL parameters are parsed once, and each branch below reads only the "id"
                // entry from this map.
                Map<String, String> params = NumberParser.getInstance().parseUrlParams(goClass);

                if (goClass.startsWith("we://bbs_detail")) {
                    Intent intent = new Intent(getAdapterContext(), BBSNoteDetail.class);
                    intent.putExtra("bbs_id", NumberParser.getInstance().parseId(params.get("id")));
                    getAdapterContext().startActivity(intent);
                } else if (goClass.startsWith("we://game_uc")) {
                    // The game helper is created on the first click and kept on the adapter; the
                    // cast requires the adapter's context to be a BaseActivity.
                    if (adapterRef.get().gameHelper==null) {
                        adapterRef.get().gameHelper = new UndercoverRoomJoiner((BaseActivity) getAdapterContext());
                    }
                    adapterRef.get().gameHelper.joinRoom(params.get("id"), "");
                } else if (goClass.startsWith("we://chat_room")) {
                    // When the config flag is anything other than 1, the click does nothing at
                    // all, not even the toast.
                    if (ConfigTable.config.getApp_chatroom_show()== 1) {
                        // RoomCloseEvent is posted before the room is entered.
                        EventBus.getDefault().post(new RoomCloseEvent());
                        if (adapterRef.get().chatHelper == null) {
                            adapterRef.get().chatHelper = new RoomEnterHelper2((BaseActivity) getAdapterContext());
                        }
                        adapterRef.get().chatHelper.enterRoomById(params.get("id"), 0);
                    }
                } else {
                    CommonUtils.showToastRes(R.string.sys_upgrade_need);
                }
            }
        });
    }
}
