/*
 * Full-screen popup announcing a mutual match. It shows the current user's and the friend's small
 * avatars with a message naming the friend, and offers buttons to close or to open a chat with
 * that friend. The layout and listeners are built once in the constructor. setData fills the views
 * and must receive a non-null user before the send button can open the chat.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 匹配成功pop
 */
public class CardNewFriendPopWindow extends PopupWindow {
    private Context mContext;
    private View mRootView;

    /**
     * Set by setData and read when the send button is tapped, so the chat opens with the last user
     * passed in.
     */
    private WELoversUserInfo friendUserInfo;

    private Button sendView;
    private ImageView myImageView, otherImageView;
    private TextView closeView, textView;

    public CardNewFriendPopWindow(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public void setData(WELoversUserInfo userInfo) {
        this.friendUserInfo = userInfo;
        // A null user is still stored, but the views are left as they were.
        if (mRootView == null || friendUserInfo == null)
            return;
        ImageLoader.displayImageWithScaleType(myImageView, UserSession.currentUser.getHeadimgSmallurl(), R.drawable.default_portrait);
        ImageLoader.displayImageWithScaleType(otherImageView, friendUserInfo.getHeadimgSmallurl(), R.drawable.default_portrait);
        textView.setText(mContext.getString(R.string.tips_user_love_each_other, friendUserInfo.getNickname()));
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.pop_card_friend, null);
        myImageView = (ImageView) mRootView.findViewById(R.id.pop_card_friend_head_image1);
        otherImageView = (ImageView) mRootView.findViewById(R.id.pop_card_friend_head_image2);
        textView = (TextView) mRootView.findViewById(R.id.pop_card_friend_head_text);
        sendView = (Button) mRootView.findViewById(R.id.pop_card_friend_send);
        closeView = (TextView) mRootView.findViewById(R.id.pop_card_friend_close);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Taps outside the popup do not dismiss it; setFocusable lets it take key input.
        setOutsideTouchable(false);
        setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.pop_bg_color));
        setFocusable(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before checking the user, so a tap with no data still closes the popup
                // without opening a chat.
                dismiss();
                if (friendUserInfo == null)
                    return;
                Intent intent = new Intent(mContext, Chat.class);
                intent.putExtra("friendUid", friendUserInfo.getUid());
                // The chat title uses the friend's remark and falls back to the nickname when the
                // remark is empty.
                intent.putExtra("friendNickname", TextUtils.isEmpty(friendUserInfo.getRemark()) ? friendUserInfo.getNickname() : friendUserInfo.getRemark());
                intent.putExtra("friendIcon", friendUserInfo.getHeadimgSmallurl());
                mContext.startActivity(intent);
            }
        });
    }
}
