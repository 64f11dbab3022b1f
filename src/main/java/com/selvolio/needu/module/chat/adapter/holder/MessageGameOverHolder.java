/*
 * Binds a chat row for a game-over message whose content is a "#n#"-separated text. It strips a
 * fixed prefix and splits the rest into lines. The first line becomes the title, with an icon
 * placed at its "##icon##" keyword. The remaining lines are joined with newlines as the body. The
 * ext field picks the icon, and bindExtra applies a given text color to both texts.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;

import java.util.List;

/**
 * 游戏结束
 */
public class MessageGameOverHolder extends ChatItemHolder {


    @BindView(R.id.struct_lovers_draw_title)
    TextView structLoversDrawTitle;
    @BindView(R.id.struct_lovers_draw_content)
    TextView structLoversDrawContent;
    @BindView(R.id.struct_lovers_draw_image)
    ImageView structLoversDrawImage;
    @BindView(R.id.layout_struct_lovers_draw)
    RelativeLayout layoutStructLoversDraw;

    public MessageGameOverHolder(ChatMessageAdapter adapter, View view, int alignment) {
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


        // For example, "【NeedU】#n#Title##icon###n#a#n#b" becomes ["Title##icon##", "a", "b"].
        // split drops trailing empty strings, so content made only of separators yields an empty
        // array.
        String[] contents = item.getContent().replace("\u3010NeedU\u3011#n#","").split("#n#");
        if (contents.length == 0) {
            return;
        }
        // An ext of "1" selects menu_adventure_quanzi; an empty or any other ext keeps
        // lovers_truth_3.
        String gameName=item.getExt();
        int iconRes=R.drawable.lovers_truth_3;
        if(!TextUtils.isEmpty(gameName)){
            if(TextUtils.equals("1",gameName)){
                iconRes=R.drawable.menu_adventure_quanzi;
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < contents.length; ++i) {
            String gameOver = contents[i];
            if (i == 0) { // 第0行是标题
                structLoversDrawTitle.setText(CommonUtils.appendImageSpanAtKeyword(adapterRef.get().getContext(),
                        gameOver, "##icon##", iconRes));
            } else {
                stringBuilder.append(gameOver).append("\n");
            }
        }
        // Drops the final newline, so lines a and b give "a\nb". A builder holding only "\n"
        // (length 1) gives "".
        String contentText =stringBuilder.toString()!=null&& stringBuilder.toString().length()>1?
                stringBuilder.toString().substring(0,stringBuilder.toString().length()-1):"";

        structLoversDrawContent.setVisibility(View.VISIBLE);
        structLoversDrawContent.setText(contentText);
        // Clears any click listener left from a previous bind.
        layoutStructLoversDraw.setOnClickListener(null);


    }

    @Override
    protected void bindExtra(int position) {
        // The int passed in is used as a color for both the title and the content.
        structLoversDrawTitle.setTextColor(position);
        structLoversDrawContent.setTextColor(position);
    }
}
