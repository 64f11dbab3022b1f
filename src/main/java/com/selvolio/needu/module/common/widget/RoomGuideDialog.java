/*
 * Shows a centred card describing a room: its cover, name, online count and a row of member
 * avatars, plus an action that enters the room and a close button. Touching outside the card does
 * not close it. onCreate inflates the layout at 80% of screen width and looks up the views, and
 * setRoomGuide stores the data. Both then call initData, which binds only once views and data both
 * exist, so the two can come in either order. Entering the room goes through RoomEnterHelper2 with
 * whichever BaseActivity is on top of PageStack.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomGuide;
import com.selvolio.needu.module.lover.model.BaseUser;

public class RoomGuideDialog extends Dialog {

    private ImageView coverImageView;

    private TextView titleView;

    private LinearLayout userLayout;

    private TextView descView;

    private TextView actionView;

    private View closeView;

    private RoomGuide roomGuide;

    /**
     * 80% of the screen width, e.g. 1080 px gives 864 px.
     */
    private int rootWidth = (int)(8f*AppInitializer.getInstance().screenWidth/10f);


    public RoomGuideDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        View root = LinearLayout
                .inflate(getContext(), R.layout.dialog_room_guide, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(root, params);

        initView();
        initData();
    }

    private void initView() {
        coverImageView = findViewById(R.id.room_cover_view);
        titleView = findViewById(R.id.room_guide_title);
        userLayout = findViewById(R.id.room_guide_user_layout);

        descView = findViewById(R.id.room_guide_desc);
        actionView = findViewById(R.id.room_guide_action_view);
        closeView = findViewById(R.id.room_guide_close_view);
    }

    private void initData() {

        // views exist only after onCreate; data may arrive before or after
        if (roomGuide==null || titleView==null) return;
        titleView.setText(roomGuide.getRoomName());
        ImageLoader.displayImageWithScaleTypeSize(coverImageView,roomGuide.getRoomCover()
                ,0,ViewUtils.dpToPx(getContext(),6f));

        descView.setText(getContext().getString(R.string.room_guide_desc_tips_,roomGuide.getOnlineNum()));

        // Avatars are 24 dp squares with 5 dp on each side, and one params object is shared by all
        // of them. The row is cleared first so a second bind does not append duplicates.
        if (roomGuide.getUserList()!=null && !roomGuide.getUserList().isEmpty()){
            int size = ViewUtils.dpToPx(getContext(),24f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
            params.leftMargin=params.rightMargin=ViewUtils.dpToPx(getContext(),5f);

            userLayout.removeAllViews();

            for (BaseUser user : roomGuide.getUserList()) {
                ImageView userImage = new ImageView(getContext());
                userImage.setLayoutParams(params);
                userLayout.addView(userImage);
                ImageLoader.displayImageWithScaleType(userImage,user.getHeadImgIconUrl(),R.drawable.default_portrait);
            }
        }

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses first, then takes the top page from PageStack rather than the dialog's
                // own context. The cast expects a BaseActivity, and a null or finished one stops
                // the room entry.
                dismiss();
                BaseActivity activity = (BaseActivity) PageStack.peek();
                if (activity==null || activity.httpContextIsFinish()) return;

                RoomEnterHelper2 helper2 = new RoomEnterHelper2(activity);
                // The numeric room id is turned into a string with +"" before the call.
                helper2.enterRoomById(roomGuide.getRoomId()+"",0);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Can be called before or after show; a later call rebinds all views and replaces the click
     * listeners.
     */
    public void setRoomGuide(RoomGuide roomGuide) {
        this.roomGuide = roomGuide;
        initData();
    }
}
