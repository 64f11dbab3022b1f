/*
 * Builds a room-settings dialog and gathers its choices into one shared RoomInfo2, roomInfo, which
 * every handler reads or writes. The constructor inflates the layout, fills the room-type tags and
 * wires the switches, the password box and the cover picker. setRoomInfo copies existing data into
 * roomInfo and the views, and showDialog then selects the tag that matches roomInfo.roomType. On
 * submit, a freshly cropped cover is compressed and uploaded first; after that, createRoom
 * validates and passes the result to the third panel for type 7 or to the listener otherwise. The
 * host must forward onActivityResult so that picked images reach Cropper.
 */
package com.selvolio.needu.module.chat.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.RoomDatingLabel;
import com.selvolio.needu.module.chat.model.RoomType;
import com.selvolio.needu.module.chat.ui.DatingApplyActivity;
import com.selvolio.needu.module.chat.ui.DatingInputDataActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.CreateRoomDialog;
import com.selvolio.needu.module.common.widget.EnterRoomInfoDialog;
import com.selvolio.needu.module.common.widget.PasswordInputEdt;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 约会房间设置
 *
 */
public class DatingRoom {

    private WeAlertDialog alertDialog;
    private BaseActivity activity;
    /**
     * Shared state for the whole dialog. The constructor sets roomType before initViews runs,
     * because initViews picks the title from it.
     */
    private RoomInfo2 roomInfo = new RoomInfo2();
    /**
     * Filled by onRoomTypeClick. createRoom copies its roomType into roomInfo, so whatever tag was
     * clicked last decides the submitted type.
     */
    private RoomType selectedRoomType = new RoomType();
    private CreateDatingRoomHelper thirdPanel;
    private ChangePortraitDialog portraitDialog;
    private List<RoomType> roomTypes;
    private CreateRoomDialog createRoomDialog;
    private View rootView;
    //标签布局
    private FrameLayout roomThirdLayout;
    //房间名称，密码
    private EditText roomNameEdt;
    private PasswordInputEdt passwordEdt;
    //房间封面的视图
    private TextView coverText;
    private ImageView coverImage;
    //开关：在房间显示 开关：欢迎新人 开关：密码
    private CheckedTextView showInRoomSwitch, welcomeSwitch, passwordSwitch;
    private FrameLayout showInRoomLayout;
    private View passwordContainer, passwordLayout;
    //房间审核状态的视图
    private TextView reviewStateText;
    private FlowLayout roomTypeLayout;
    //房间设置监听
    private RoomSettingListener settingListener;

    /**
     * Order matters: roomType and roomTypes must be set before initViews, since initViews builds
     * the tags from roomTypes and reads roomInfo.roomType. The portrait dialog is created
     * afterwards and is only used when the cover is clicked; it rejects .gif and .webp images.
     */
    public DatingRoom(BaseActivity activity, int type) {
        this.activity = activity;
        this.roomInfo.roomType = type;
        roomTypes = RoomType.getAllRoomModes();
        initViews();
        portraitDialog = new ChangePortraitDialog(activity, null);
        portraitDialog.addDenyImageType(".gif");
        portraitDialog.addDenyImageType(".webp");
    }

    private void initViews() {
        createRoomDialog = new CreateRoomDialog(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_create_chat_room, null);
        roomThirdLayout = (FrameLayout) rootView.findViewById(R.id.room_setting_room_third_layout);
        thirdPanel = new CreateDatingRoomHelper(this.activity, roomThirdLayout);
        // settingListener is still null during construction; setListener passes the real listener
        // to the panel later.
        thirdPanel.setSubmitListener(settingListener);

        roomNameEdt = (EditText) rootView.findViewById(R.id.et_create_room_name);
        showInRoomLayout = (FrameLayout) rootView.findViewById(R.id.fl_show_in_room_layout);
        passwordContainer = rootView.findViewById(R.id.fl_pwd);
        passwordSwitch = (CheckedTextView) rootView.findViewById(R.id.ct_create_room_pwd_switch);
        reviewStateText = (TextView) rootView.findViewById(R.id.tv_room_under_review_state);
        showInRoomSwitch = (CheckedTextView) rootView.findViewById(R.id.ct_show_room_switch);
        welcomeSwitch = (CheckedTextView) rootView.findViewById(R.id.ct_welcome_room_switch);
        passwordEdt = (PasswordInputEdt) rootView.findViewById(R.id.et_create_room_password);
        passwordLayout = rootView.findViewById(R.id.pwd_layout);
        roomTypeLayout = (FlowLayout) rootView.findViewById(R.id.room_setting_room_type_layout); //房间类型
        /*** 获取焦点的监听器 */
        roomNameEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The cursor appears only after a tap on the name field, and createRoom hides it
                // again on a successful submit.
                roomNameEdt.setCursorVisible(true);
            }

        });

        showInRoomSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showInRoomSwitch.toggle();
                if (settingListener != null) {
                    // Reports the state after the toggle: 1 when checked, 0 when unchecked.
                    settingListener.onShowInRoomChanged(showInRoomSwitch.isChecked() ? 1 : 0);
                }
            }
        });
        welcomeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The welcome state is read only in createRoom, where checked maps to
                // welcomeClosed 0.
                welcomeSwitch.toggle();
            }
        });
        passwordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                passwordSwitch.toggle();
                // Turning the password on shows the box and the keyboard. Turning it off clears
                // the text and hides the box, so createRoom later treats the password as empty.
                if (passwordSwitch.isChecked()) {
                    passwordEdt.setVisibility(View.VISIBLE);
                    passwordEdt.requestFocus();
                    CommonUtils.showKeyboard(activity);
                } else {
                    passwordEdt.setText("");
                    passwordEdt.setVisibility(View.GONE);
                    CommonUtils.hideKeyboardInActivity(activity);
                }
            }
        });
        fillRoomTypes(roomTypes);

        passwordEdt.setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {
            @Override
            public void onInputOver(String arg0) {
                // roomInfo.password changes only when the input-over callback fires, and
                // createRoom checks this field rather than the box's current text.
                roomInfo.password = arg0;
            }
        });

        createRoomDialog.setContentView(rootView);
        createRoomDialog.setCloselListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonUtils.hideKeyboardInActivityView(activity, roomNameEdt);
            }
        });
        createRoomDialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submit();
            }
        });
        createRoomDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (thirdPanel != null) {
                    // Each dismissal of the dialog, whether by submit or close, asks the dating
                    // panel to expand its labels.
                    thirdPanel.expandLabels();
                }
            }
        });
        coverText = (TextView) rootView.findViewById(R.id.tv_cover);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_add_cover);

        coverImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                portraitDialog.show();
            }
        });

        String title = "";
        // Types 0, 4 and 1 get their own creation titles. Any other type gets the settings title,
        // and only that branch makes the cover views visible.
        if (roomInfo.roomType == 0) {
            title = activity.getString(R.string.create_chat_room);

        } else if (roomInfo.roomType == 4) {
            title = activity.getString(R.string.create_mic_room);
        } else if (roomInfo.roomType == 1) {
            title = activity.getString(R.string.create_text_room);
        } else {
            title = activity.getString(R.string.chat_room_setting);
            coverText.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
        }
        createRoomDialog.setTitle(title);
        createRoomDialog.setBtnEnabled(true);
    }


    /**
     * Uploads the cover only when a local coverPath exists and has not been uploaded yet; in that
     * case createRoom runs later from the upload callback. It returns true whether or not
     * validation passes.
     */
    public boolean submit() {
        if (!roomInfo.coverUploaded && !TextUtils.isEmpty(roomInfo.coverPath)) {
            uploadCover();
        } else {
            createRoom();
        }
        return true;
    }

    private void uploadCover() {
        activity.showLoadingDialog();
        // The cover is recompressed to JPEG at quality 90 into a new timestamped path under the
        // user's id, and that compressed file is what gets uploaded.
        final String outPath = ImageUtil.buildTimestampedFilePath(UserSession.getUidString(), "pub", "_jpg");
        JpegCompressJni.compressFile(roomInfo.coverPath, outPath, true, 90);

        MainThreadUploadListener uploadListener = new MainThreadUploadListener() {

            @Override
            public void uiThreadSuccess(QiNiuResponse managerRes) {
                // Does nothing if the activity's request context has finished, so that no dialogs
                // or toasts appear on a closed screen.
                if (activity.httpContextIsFinish()) {
                    return;
                }
                // A missing, empty or blank first URL counts as a failure; on success the loading
                // dialog is hidden and createRoom runs with the new coverUrl.
                if (managerRes.getSrcUrls() == null || managerRes.getSrcUrls().length == 0
                        || TextUtils.isEmpty(managerRes.getSrcUrls()[0])) {
                    activity.hideLoadingDialog();
                    CommonUtils.showToastRes(R.string.post_files_upload_fail);

                } else {
                    // Setting coverUploaded means a later submit, for example after a validation
                    // toast, skips the upload and reuses coverUrl.
                    roomInfo.coverUploaded = true;
                    roomInfo.coverUrl = managerRes.getSrcUrls()[0];
                    activity.hideLoadingDialog();
                    createRoom();
                }
            }

            @Override
            public void uiThreadProgress(String filePath, double percent) {
            }

            @Override
            public void uiThreadFailure(int code, String message) {
                if (activity.httpContextIsFinish()) {
                    return;
                }
                {
                    activity.hideLoadingDialog();
                    CommonUtils.showToastRes(R.string.post_files_upload_fail);
                }
            }
        };
        // Uploads the single compressed file; the listener hides the loading dialog on both
        // success and failure.
        QiNiuManager.getInstance().upload(new String[]{outPath}, uploadListener, "system.get.qiniu.upload.token", null, "-bbs");
    }

    /**
     * Validates in order: password, then name, then type. Each failed check shows a toast and
     * returns with the dialog still open. Example: with the password box shown and "123" entered,
     * the length of 3 is below 4, so the password_four toast appears.
     */
    private void createRoom() {
        //获取数据集合并提交房间
        if (passwordEdt.isShown()) {
            if (TextUtils.isEmpty(roomInfo.password) || roomInfo.password.length() < 4) {
                CommonUtils.showToastRes(R.string.password_four);
                return;
            }
        } else {
            roomInfo.password = "";
        }
        if (getRoomName().length() == 0) {
            CommonUtils.showToastRes(R.string.room_name_null_tips);
            return;
        }
        if (!hasRoomTypeChosen()) {
            CommonUtils.showToastRes(R.string.type_not_chosen_tips);
            return;
        }
        CommonUtils.hideKeyboardInActivityView(activity, passwordEdt);
        roomNameEdt.setCursorVisible(false);
        // hasPassword comes from the switch, and welcomeClosed is the inverse of its switch
        // (checked gives 0, unchecked gives 1), matching how setRoomInfo reads it.
        roomInfo.hasPassword = passwordSwitch.isChecked() ? 1 : 0;
        roomInfo.roomType = selectedRoomType.getRoomType();
        roomInfo.roomName = getRoomName();
        roomInfo.welcomeClosed = welcomeSwitch.isChecked() ? 0 : 1;
        boolean shouldDismiss = true;
        // Type 7 is handed to the dating panel, whose return value decides whether the dialog
        // closes. Other types go to the listener, and the dialog always closes.
        if (roomInfo.roomType == 7) {
            shouldDismiss = this.thirdPanel.submit();
        } else if (settingListener != null) {
            settingListener.onSubmit(roomInfo);
        }
        if (shouldDismiss) {
            createRoomDialog.dismiss();
        }
    }

    /**
     * A type counts as chosen if any tag view is selected; onRoomTypeClick keeps at most one
     * selected.
     */
    private boolean hasRoomTypeChosen() {
        for (int i = 0; i < roomTypeLayout.getChildCount(); ++i) {
            boolean isSelected = roomTypeLayout.getChildAt(i).isSelected();
            if (isSelected) {
                return true;
            }
        }
        return false;
    }


    /**
     * A null view, as passed by showDialog when no type matches, is ignored. The dating type (7)
     * requires applyStatus 3; otherwise the apply prompt is shown and the current selection is
     * left unchanged.
     */
    private void onRoomTypeClick(View view) {
        if (view == null) {
            return;
        }
        // The tag is the model set in fillRoomTypes, cast back to RoomType here.
        RoomType type = (RoomType) view.getTag();

        if (type.getRoomType() == 7 && this.roomInfo.applyStatus != 3) {
            showDatingApplyDialog(); //提示没有申请约会房间，去申请
            return;
        }
        for (int i = 0; i < roomTypeLayout.getChildCount(); ++i) {
            roomTypeLayout.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
        selectedRoomType.setRoomType(type.getRoomType());
        selectedRoomType.setName(type.getName());
        // The dating type swaps the password row for the dating panel; every other type does the
        // reverse.
        if (type.getRoomType() == 7) {
            thirdPanel.show();
            passwordLayout.setVisibility(View.GONE);
        } else {
            thirdPanel.hide();
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDatingApplyDialog() {
        // A single alert is created lazily and reused, and its content and buttons are set again
        // on each call.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this.activity, false);
        }
        alertDialog.hideTitleLineView();
        alertDialog.setContent(R.string.need_dating_room_apply_tips);
        alertDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(activity.getString(R.string.go_toapply), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // applyStatus 0 or 1 opens the data-input screen with state 1. Any other value,
                // including the default -2, opens the apply screen.
                if (roomInfo.applyStatus == 0 || roomInfo.applyStatus == 1) {
                    Intent intent = new Intent(activity, DatingInputDataActivity.class);
                    intent.putExtra("INTENT_BLIND_DATE_INPUT_STATE", 1);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, DatingApplyActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Rebuilds the flow layout with one inflated tag per model, showing its name, description and
     * icon. Each view keeps its model as its tag, and a click forwards to onRoomTypeClick.
     */
    private <T extends EnterRoomInfoDialog.FlowLayoutModel> void fillRoomTypes(List<T> types) {
        roomTypeLayout.removeAllViews();
        for (int i = 0; i < types.size(); ++i) {
            LinearLayout tagView = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.view_tag, roomTypeLayout, false);
            TextView titleTV = (TextView) tagView.findViewById(R.id.text_title);
            titleTV.setText(types.get(i).getName());

            TextView contentTV = (TextView) tagView.findViewById(R.id.text_desc);
            contentTV.setText(types.get(i).getDesc());

            ImageView imageView = (ImageView) tagView.findViewById(R.id.image_type);
            imageView.setImageResource(types.get(i).getIcon());

            tagView.setTag(types.get(i));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRoomTypeClick(view);
                }
            });
            roomTypeLayout.addView(tagView);
        }
    }

    private String getRoomName() {
        // The name is parsed for face markup and trimmed, so a name made only of spaces becomes
        // empty and createRoom rejects it.
        return CommonUtils.parseHtmlWithFacesDefaultColor(activity, roomNameEdt.getText().toString(), false).toString().trim();
    }

    public RoomInfo2 getRoomInfo() {
        return roomInfo;
    }

    /**
     * 设置房间信息
     */
    public void setRoomInfo(RoomInfo2 roomInfo) {
        // Copies values into the existing instance, so the object returned by getRoomInfo stays
        // the same. The checks below read the argument, which holds the same values.
        this.roomInfo.copyFrom(roomInfo);
        roomNameEdt.setText(this.roomInfo.roomName);
        // showInRoom -1 hides the whole row, 0 and 1 set the switch, and any other value leaves it
        // as it was.
        switch (roomInfo.showInRoom) {
            case -1:
                showInRoomLayout.setVisibility(View.GONE);
                break;
            case 0:
                showInRoomSwitch.setChecked(false);
                break;
            case 1:
                showInRoomSwitch.setChecked(true);
                break;
            default:
                break;
        }
        if (roomInfo.welcomeClosed == 1) {
            welcomeSwitch.setChecked(false);
        } else {
            welcomeSwitch.setChecked(true);
        }

        String title = activity.getString(R.string.chat_room_setting);
        createRoomDialog.setTitle(title);
        if (1 == roomInfo.hasPassword) {
            passwordSwitch.setChecked(true);
            passwordEdt.setVisibility(View.VISIBLE);
            passwordEdt.setText(this.roomInfo.password);
        } else {
            passwordSwitch.setChecked(false);
            passwordEdt.setVisibility(View.GONE);
        }
        // The name can be edited only when reviewState is 0. Any non-zero state shows the review
        // label: 1 or REVIEW_UNDER_REVIEW shows the review text, and 2 or REVIEW_RUNOUT shows the
        // runout text.
        roomNameEdt.setEnabled(this.roomInfo.reviewState == 0);
        reviewStateText.setVisibility(this.roomInfo.reviewState != 0 ? View.VISIBLE : View.GONE);
        if (this.roomInfo.reviewState == RoomInfo2.REVIEW_UNDER_REVIEW || this.roomInfo.reviewState == 1) {
            reviewStateText.setText(activity.getString(R.string.review));
        } else if (this.roomInfo.reviewState == RoomInfo2.REVIEW_RUNOUT || this.roomInfo.reviewState == 2) {
            reviewStateText.setText(activity.getString(R.string.review_runout));
        }

        // 第三方数据填充
        thirdPanel.setRoomData(this.roomInfo);

        //房间封面
        String url = roomInfo.coverUrl;
        // An empty cover URL shows the add icon; otherwise the URL loads with that icon as
        // placeholder.
        if (TextUtils.isEmpty(url)) {
            coverImage.setImageResource(R.drawable.icon_room_setting_add);
        } else {
            ImageLoader.displayImageWithPlaceholder(coverImage, url, R.drawable.icon_room_setting_add);
        }
    }

    public boolean isDialogShowing() {
        return createRoomDialog != null && createRoomDialog.isShowing();
    }

    /**
     * 显示房间设置对话框，并选中当前房间类型
     */
    public void showDialog() {
        // Shows the dialog, then selects the tag whose model id equals roomInfo.roomType. If
        // nothing matches, index stays -1, getChildAt returns null and onRoomTypeClick ignores it.
        if (createRoomDialog != null) {
            createRoomDialog.show();
        }
        int index = -1;
        for (int i = 0; i < roomTypes.size(); ++i) {
            if (roomTypes.get(i).getId() == this.roomInfo.roomType) {
                index = i;
                break;
            }
        }
        onRoomTypeClick(this.roomTypeLayout.getChildAt(index));
    }

    public void dismissDialog() {
        if (createRoomDialog != null) {
            createRoomDialog.dismiss();
        }
    }

    /**
     * Dismisses the portrait dialog if it is showing, then destroys it and drops the reference.
     */
    public void release() {
        if (portraitDialog != null) {
            if (portraitDialog.isShowing()) {
                portraitDialog.dismiss();
            }
            portraitDialog.onDestroy();
            portraitDialog = null;
        }
    }

    /**
     * Keeps this class and the dating panel on the same listener.
     */
    public void setListener(RoomSettingListener listener) {
        this.settingListener = listener;
        thirdPanel.setSubmitListener(settingListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            String result = null;
            switch (requestCode) {
                // REQUEST_CAMERA falls through into REQUEST_ALBUM so both sources share the crop
                // step; a null photo file stops with a toast before cropping.
                case ChangePortraitDialog.REQUEST_CAMERA:
                    File tempFile = portraitDialog.getPhotoFile();
                    if (tempFile != null) {
                        result = tempFile.getAbsolutePath();
                    } else {
                        CommonUtils.showToast(activity.getString(R.string.memory_not_enough));
                        return;
                    }
                case ChangePortraitDialog.REQUEST_ALBUM:
                    // Only the REQUEST_ALBUM request reads the album list, so the path taken from
                    // the photo file under REQUEST_CAMERA is kept.
                    if (requestCode == ChangePortraitDialog.REQUEST_ALBUM) {
                        // The album screen leaves its picks under "photos_return", and only the
                        // first image is used as the cover.
                        LinkedList<AlbumListActivity.AlbumImage> photos = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                        result = photos.getFirst().path;
                    }
                    // Both camera and album images go through Cropper, and the portrait dialog
                    // closes once cropping starts.
                    Intent intent = new Intent(activity, Cropper.class);
                    intent.putExtra("image", result); //图片
                    activity.startActivityForResult(intent, Cropper.REQUEST_CROP);
                    portraitDialog.dismiss();
                    break;
                case Cropper.REQUEST_CROP:
                    // Stores the cropped path and clears coverUploaded, so the next submit uploads
                    // this new image.
                    result = data.getStringExtra("crop_image");
                    roomInfo.coverPath = result;
                    roomInfo.coverUploaded = false;
                    ImageLoader.displayImageWithPlaceholder(coverImage, new File(roomInfo.coverPath), R.drawable.icon_room_setting_add);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Waits 200 ms on the main handler before asking the input method to show the keyboard for the
     * name field.
     */
    private void showKeyboard() {
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(roomNameEdt, 0);
            }
        }, 200);
    }

    /**
     * onShowInRoomChanged receives 1 or 0 from the switch, and onSubmit receives the shared
     * roomInfo instance itself.
     */
    public interface RoomSettingListener {
        void onNameChanged(String name);

        void onSubmit(RoomInfo2 info);

        void onShowInRoomChanged(int showInRoom);
    }

    /**
     * Serializable data for one room's settings. The review state can be a short code (1, 2) or
     * one of the longer constants, applyStatus starts at -2, and only the value 3 unlocks the
     * dating type.
     */
    public static class RoomInfo2 implements Serializable {

        public static final int REVIEW_UNDER_REVIEW = 1067;
        public static final int REVIEW_RUNOUT = 1072;
        public static final int SHOW_IN_ROOM_ON = 1;
        public static final int SHOW_IN_ROOM_OFF = 0;
        public int roomType;
        public String roomName;
        public String password = "";
        public int hasPassword;
        public int extraFlag = 0;
        public String coverUrl;
        public String coverPath;
        public boolean coverUploaded = false;
        public int showInRoom;
        public int welcomeClosed;// 1 yes, 0 no
        public int reviewState; //审核状态
        public int reviewExtra;
        public List<RoomDatingLabel> datingLabels;
        public int datingId;
        public int applyStatus = -2;

        /**
         * Copies every instance field, sharing the datingLabels list reference, and returns this
         * so calls can be chained.
         */
        public RoomInfo2 copyFrom(RoomInfo2 roomInfo2) {
            this.roomType = roomInfo2.roomType;
            this.roomName = roomInfo2.roomName;
            this.password = roomInfo2.password;
            this.hasPassword = roomInfo2.hasPassword;
            this.extraFlag = roomInfo2.extraFlag;
            this.showInRoom = roomInfo2.showInRoom;
            this.welcomeClosed = roomInfo2.welcomeClosed;
            this.reviewState = roomInfo2.reviewState;
            this.reviewExtra = roomInfo2.reviewExtra;
            this.coverUrl = roomInfo2.coverUrl;
            this.coverPath = roomInfo2.coverPath;
            this.coverUploaded = roomInfo2.coverUploaded;
            this.datingLabels = roomInfo2.datingLabels;
            this.datingId = roomInfo2.datingId;
            this.applyStatus = roomInfo2.applyStatus;
            return this;
        }
    }
}
