/*
 * Binds a game card message. The message meta is parsed into a LoversPkGame, whose icon and name
 * fill a titled card, and a click on the card opens a browser page at the game's address. Which
 * browser opener is used, and which parameters go with it, depends on the adapter's mode at click
 * time. bindExtra recolours the card's title and content text with the bubble text colour.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.LoversPkGame;

import java.util.List;

public class MessagePkGameHolder extends ChatItemHolder {
    @BindView(R.id.layout_struct_lovers_draw)
    RelativeLayout layoutStructLoversDraw;
    @BindView(R.id.struct_lovers_draw_title)
    TextView structLoversDrawTitle;
    @BindView(R.id.struct_lovers_draw_content)
    TextView structLoversDrawContent;
    @BindView(R.id.struct_lovers_draw_image)
    ImageView structLoversDrawImage;

    public MessagePkGameHolder(ChatMessageAdapter adapter, View itemView, int type) {
        super(adapter, itemView, type);
    }

    @Override
    public void bindItem(Context context, final List<BaseHistory> list, final int position) {

        if(isAdapterReleased()){
            return;
        }

        // The icon is made visible before parsing, so it stays visible even when the method
        // returns early below.
        structLoversDrawImage.setVisibility(View.VISIBLE);

        final BaseHistory history = adapterRef.get().getItem(position);
        String meta = history.getMeta();
        LoversPkGame game;
        // An unparseable meta or a null result returns without filling the card or setting a click
        // listener.
        try {
            game = JSONObject.parseObject(meta, LoversPkGame.class);
        } catch (Exception e) {
            return;
        }

        if (game == null) {
            return;
        }

        // These values are captured as finals so the click listener uses the values from this
        // binding.
        final int gameId = game.getGame_id();
        final int gid = game.getGid();
        final String gameName = game.getGame_name();
        final String gameIconUrl = game.getGame_icon_url();

        ImageLoader.displayImageWithPlaceholder(structLoversDrawImage, game.getGame_icon_url(), R.drawable.lovers_pk_game);
        structLoversDrawTitle.setText(adapterRef.get().getContext().getString(R.string.lovers_pk_game));
        structLoversDrawContent.setVisibility(View.VISIBLE);
        structLoversDrawContent.setText(game.getGame_name());
        // The secure address is preferred; game_addr is used only when it is null or empty.
        final String addr = TextUtils.isEmpty(game.getGame_secure_addr()) ? game.getGame_addr() : game.getGame_secure_addr();
        layoutStructLoversDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isAdapterReleased()){
                    return;
                }

                // Modes are checked in this order at click time. The group chat branch does
                // nothing when a chatView exists and hasMoreHistory returns false.
                if (adapterRef.get().isGroupChat()) {
                    if (adapterRef.get().chatView != null && !adapterRef.get().chatView.hasMoreHistory()) {
                        return;
                    }
                    String uid = String.valueOf(gameId);
                    String name = gameName;
                    String icon = gameIconUrl;
                    String gid2 = String.valueOf(gid);
                    // The parameter order is session id, game id as text, game name, icon URL,
                    // then gid. Every opener receives true and 1026 as its last two arguments.
                    String[] params = new String[]{adapterRef.get().sessionId, uid, name, icon, gid2};
                    PageStack.openGameMucBrowser(adapterRef.get().getContext(), addr, params, true, 1026);
                }
                else if(adapterRef.get().isPlayingAudio()){
                    String uid = String.valueOf(gameId);
                    String name = gameName;
                    String icon = gameIconUrl;
                    String gid2 = String.valueOf(gameId);
                    String[] params = new String[]{adapterRef.get().sessionId, uid, name, icon, gid2};
                    PageStack.openGroupGameBrowser(adapterRef.get().getContext(), addr, params, true, 1026);
                }
                else {
                    // Outside the two modes above, the browser gets an empty parameter array.
                    String[] params = new String[]{};
                    PageStack.openGameBrowser(adapterRef.get().getContext(), addr, params, true, 1026);
                }
            }
        });
    }

    @Override
    protected void bindExtra(int textColor) {
        structLoversDrawTitle.setTextColor(textColor);
        structLoversDrawContent.setTextColor(textColor);
    }
}
