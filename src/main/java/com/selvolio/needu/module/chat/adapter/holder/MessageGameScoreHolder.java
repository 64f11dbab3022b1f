/*
 * Binds a chat row for a PK game result. The meta is read as a PkGame JSON object. The title is a
 * fixed "PK游戏" label with an icon. The body shows the game name and score, with the score drawn in
 * red at 1.5 times the size. When parsing yields no object, both texts are cleared. bindExtra sets
 * a given text color on both texts.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.PkGame;

import java.util.List;

/**
 * 游戏结果
 */
public class MessageGameScoreHolder extends ChatItemHolder {


    @BindView(R.id.struct_lovers_draw_title)
    TextView structLoversDrawTitle;
    @BindView(R.id.struct_lovers_draw_content)
    TextView structLoversDrawContent;
    @BindView(R.id.struct_lovers_draw_image)
    ImageView structLoversDrawImage;
    @BindView(R.id.layout_struct_lovers_draw)
    RelativeLayout layoutStructLoversDraw;

    public MessageGameScoreHolder(ChatMessageAdapter adapter, View view, int alignment) {
        super(adapter, view, alignment);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> data, final int position) {
        if (isAdapterReleased()) {
            return;
        }
        // The image view is never shown by this holder.
        structLoversDrawImage.setVisibility(View.GONE);


        BaseHistory item = adapterRef.get().getItem(position);


        String meta = item.getMeta();
        PkGame pk = null;
        // Unparseable or empty meta leaves pk null, and the row's text is then cleared.
        try {
            pk = JSONObject.parseObject(meta, PkGame.class);
        } catch (Exception e) {
        }

        if (pk == null) {
            structLoversDrawTitle.setText("");
            structLoversDrawContent.setText("");
            return;
        }
        // The title does not depend on the parsed game.
        structLoversDrawTitle.setText(CommonUtils.appendImageSpan(adapterRef.get().getContext(), "PK游戏", R.drawable.lovers_truth_3));

        // For example, game_name "Dice" and game_score "12" give "Dice: 12分". The span then runs
        // from 6 to 8 and covers only the digits, not the 分 suffix.
        String winner = pk.getGame_name() + ": ";
        SpannableString styledText = new SpannableString(winner + pk.getGame_score() + "分");
        int start = winner.length();
        int end = start + pk.getGame_score().length();
        // Both spans use the same exclusive range, so text typed at either edge would not inherit
        // them.
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(adapterRef.get().getContext(), R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        structLoversDrawContent.setVisibility(View.VISIBLE);
        structLoversDrawContent.setText(styledText);

        // Removes any click listener a recycled row may still have.
        layoutStructLoversDraw.setOnClickListener(null);


    }

    @Override
    protected void bindExtra(int position) {
        // The int argument is applied as the text color of both the title and the content.
        structLoversDrawTitle.setTextColor(position);
        structLoversDrawContent.setTextColor(position);
    }
}
