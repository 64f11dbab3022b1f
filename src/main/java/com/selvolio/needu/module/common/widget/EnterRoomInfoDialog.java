/*
 * Shows a bottom dialog where the user names a room and picks one of the room types from
 * RoomType.getAllRoomModes, shown as chips in a FlowLayout. The dialog has two modes, chosen by
 * mRoomInfo. With room info, the entered name and type update that room; without it, a new
 * RoomInfo2 is built for createRoom. updateDateRoomInfo and setAssignRoomType must be called
 * before show, because show rebuilds the chips and preselects one from those values each time.
 * Chip taps and the preselection both write into mSelectType, which the Enter button reads.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.http.base.HttpContextProvider;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomKind;
import com.selvolio.needu.module.chat.model.RoomType;
import com.selvolio.needu.module.common.helper.RoomKindLoader;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 此Dialog 可以用来创建房间、加入房间等（分为游戏创建、加入和普通创建、加入）
 */
public class EnterRoomInfoDialog extends Dialog implements RoomKindLoader.RoomKindListener {

    /**
     * May be null; Enter then only dismisses.
     */
    private OnEnterRoomInfoClickListener mOnEnterRoomInfoClickListener;
    private static final int MAX_LABEL_COUNT = 4;
    private EditText mTitle;
    private TextView mEnter;
    private FlowLayout mTypeLayout;
    private List<RoomType> mTypes;
    private ImageView mClose;
    /**
     * Holds copies of the selected chip's values rather than the chip's own model object.
     */
    private RoomType mSelectType = new RoomType();
    /**
     * Id of the only allowed type; -1 leaves every type selectable.
     */
    private int assignRoomType = -1;
    private String mRoomName;

    /**
     * Null means create mode; otherwise the dialog edits this object in place.
     */
    private RoomInfo mRoomInfo;


    public EnterRoomInfoDialog(HttpContextProvider BaseActivity, OnEnterRoomInfoClickListener onEnterRoomInfoClickListener) {
        // The dialog's context comes from the provider's getHttpContext.
        super(BaseActivity.getHttpContext(), R.style.custom_dialog);
        this.mOnEnterRoomInfoClickListener = onEnterRoomInfoClickListener;
    }

    /**
     * 更新房间信息
     */
    public void updateDateRoomInfo(RoomInfo roomInfo) {
        this.mRoomInfo = roomInfo;
    }

    /**
     * 这里指定下，如果只能用指定的方式创建房间，就只能用此中房间类型了
     */
    public void setAssignRoomType(int type) {
        // Compared against RoomType.getId in showContentView; chips with other ids are disabled.
        assignRoomType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_enter_room_info);
        // The type list is read once per dialog creation; the chips are rebuilt from it on each
        // show.
        mTypes = RoomType.getAllRoomModes();
        initView();
    }

    private String getEtNameStr() {
        // The typed name is passed through parseFaceEmojiText before it is sent.
        return CommonUtils.parseFaceEmojiText(getContext(), mTitle.getText().toString(), false).toString();
    }

    private void initView() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Anchored to the bottom edge at full width, with the window_anim_translate_bottom
        // animation style.
        p.gravity = Gravity.BOTTOM;
        p.windowAnimations = R.style.window_anim_translate_bottom;

        mEnter = findViewById(R.id.tv_enter_room_enter);
        mTitle = (EditText) findViewById(R.id.tv_enter_room_title);
        mTypeLayout = findViewById(R.id.fl_enter_room_mode_layout);
        mClose = findViewById(R.id.iv_enter_room_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show creates the dialog on the first call, so the views found in initView exist
        // before showContentView uses them.
        super.show();
        showContentView();
    }

    /**
     * 设置点击的消息 到mSelectType
     */
    private void chooseModeType(int index) {
        // No preselection maps to the first chip.
        if (index == -1) index = 0;
        View selectView = mTypeLayout.getChildAt(index);

        RoomType selectTag = (RoomType) mTypeLayout.getChildAt(index).getTag();
        selectView.setSelected(true);
        // Only the room type and name are copied here, whereas a chip tap also copies id,
        // description and icon.
        mSelectType.setRoomType(selectTag.getRoomType());
        mSelectType.setName(selectTag.getName());
    }


    /**
     * 展示内容布局
     */
    private void showContentView() {
        // Room info with a name supplies that name; otherwise the default is the user's nickname
        // plus a fixed suffix.
        mRoomName = (mRoomInfo == null || mRoomInfo.room_name == null) ?
                UserSession.getNickname() + "的房间" : mRoomInfo.room_name;
        mTitle.setText(mRoomName);
        //设置房间类型
        initModelLayout(mTypeLayout, mTypes);
        int selectIndex = -1;
        // An assigned type wins: every other chip is disabled, and continue skips the room info
        // check. Otherwise the first type whose id equals the room's type is chosen. With no
        // assignment and no room info, selectIndex stays -1 and the first chip is selected.
        for (int i = 0; i < mTypes.size(); i++) {
            //如果指定了创建房间的类型，就只能创建此种类型的房间
            if (assignRoomType > -1) {
                if (mTypes.get(i).getId() == assignRoomType) {
                    selectIndex = i;
                } else {
                    mTypeLayout.getChildAt(i).setEnabled(false);
                }
                continue;
            }
            //加入房间后，需要根据房间的信息来确定位置
            if (mRoomInfo != null) {
                if (mTypes.get(i).getId() == mRoomInfo.room_type) {
                    selectIndex = i;
                    break;
                }
            }
        }
        chooseModeType(selectIndex);

        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a listener, the tap just closes the dialog.
                if (mOnEnterRoomInfoClickListener == null) {
                    dismiss();
                    return;
                }
                //加入房间
                if (mRoomInfo != null) {
                    // The new name is written into the shared RoomInfo before the type check, so
                    // both callbacks see it.
                    mRoomInfo.room_name = getEtNameStr();
                    //选择的类型与房间类型不同，可以更改房间的类型(语音房、娱乐房等)
                    if (mRoomInfo.room_type != mSelectType.getRoomType()) {
                        // A changed type is reported through onRoomInfoChanged only;
                        // onEnterClicked is skipped.
                        mRoomInfo.room_type = mSelectType.getRoomType();
                        mOnEnterRoomInfoClickListener.onRoomInfoChanged(mRoomInfo);
                        dismiss();
                        return;
                    }
                    mOnEnterRoomInfoClickListener.onEnterClicked(mRoomInfo);
                    //创建房间
                } else {
                    // A negative room type sends nothing, but the dialog still closes below.
                    if (mSelectType.getRoomType() >= 0) {
                        DatingRoom.RoomInfo2 roomInfo = new DatingRoom.RoomInfo2();
                        roomInfo.roomType = mSelectType.getRoomType();
                        roomInfo.roomName = getEtNameStr();
                        mOnEnterRoomInfoClickListener.createRoom(roomInfo);
                    }
                }

                // Reached after onEnterClicked or the create branch; the changed-type branch has
                // already dismissed and returned.
                dismiss();
            }
        });

        //房间名称编辑控制
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is shown only after the field is tapped, and dismiss hides it again.
                mTitle.setCursorVisible(true);
            }
        });
    }

    /**
     * Any FlowLayoutModel list can be shown, but a tap always copies into the RoomType held in
     * mSelectType.
     */
    private <T extends FlowLayoutModel> void initModelLayout(final FlowLayout layout, List<T> modelList) {
        // 如果布局里有View则先清空
        layout.removeAllViews();
        // for动态添加布局成员
        for (int i = 0; i < modelList.size(); i++) {
            // Inflated against the container to get its layout params, but not attached; addView
            // attaches it.
            LinearLayout hlayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.view_tag, layout, false);
            TextView title = (TextView) hlayout.findViewById(R.id.text_title);
            TextView text = (TextView) hlayout.findViewById(R.id.text_desc);
            ImageView imageType = (ImageView) hlayout.findViewById(R.id.image_type);
            title.setText(modelList.get(i).getName());
            text.setText(modelList.get(i).getDesc());
            imageType.setImageResource(modelList.get(i).getIcon());
            // The model stored as the tag lets chooseModeType and the tap handler map a chip back
            // to its data.
            hlayout.setTag(modelList.get(i));
            hlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //取消选中
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        // Clearing every child first keeps at most one chip selected.
                        layout.getChildAt(i).setSelected(false);
                    }
                    @SuppressWarnings("unchecked")
                    T tag = (T) v.getTag();
                    // 设置选中状态
                    v.setSelected(true);
                    // A tap copies name, description, icon, id and room type into mSelectType.
                    mSelectType.setName(tag.getName());
                    mSelectType.setDesc(tag.getDesc());
                    mSelectType.setIcon(tag.getIcon());
                    mSelectType.setId(tag.getId());
                    // Models other than RoomType leave the previously stored room type unchanged.
                    if (tag instanceof RoomType) {
                        mSelectType.setRoomType(((RoomType) tag).getRoomType());
                    }

                }
            });
            // 将创建的View添加到容器中
            layout.addView(hlayout);
        }
    }

    @Override
    public void dismiss() {
        // The cursor and soft keyboard are hidden before the window goes away.
        mTitle.setCursorVisible(false);
        CommonUtils.hideKeyboard(mTitle);
        super.dismiss();
    }


    /**
     * Callbacks for the Enter button: onEnterClicked and onRoomInfoChanged serve join mode, and
     * createRoom serves create mode.
     */
    public interface OnEnterRoomInfoClickListener {
        void onSubmitClicked(String name, String type);

        void onEnterClicked(RoomInfo roomInfo);


        void onRoomInfoChanged(RoomInfo roomInfo);

        void createRoom(DatingRoom.RoomInfo2 roomInfo);
    }

    //房间标签
    public interface FlowLayoutModel {
        /**
         * Contract for chip data: getters fill a chip, and setters let the selection be copied
         * into mSelectType.
         */
        int getId();

        String getName();

        void setName(String name);

        String getDesc();

        void setDesc(String desc);

        int getIcon();

        void setIcon(int id);

        void setId(int id);
    }

    @Override
    public void onResponseRoomKinds(List<RoomKind> roomKinds) {

    }
}
