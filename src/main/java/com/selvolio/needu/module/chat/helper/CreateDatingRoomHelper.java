/*
 * Builds and manages the extra settings panel used when creating a dating room: a cover image, a
 * man/woman choice and up to three labels, all kept in one RoomInfo2 that is handed to the submit
 * listener. show inflates the panel once, fetches the label list from the server and attaches the
 * panel to the container. Fetched labels are marked chosen from the room's earlier labels or, when
 * it has none, the first three, and renderLabels draws them in a flow layout. Label clicks flip
 * the chosen flag on the shared label objects, and saveChosenLabels copies the chosen ones back
 * into the room data. The cover comes from the camera or the album through the portrait dialog and
 * passes through the cropper via onActivityResult; submit compresses and uploads it before the
 * listener gets the data.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.DatingRoom.RoomInfo2;
import com.selvolio.needu.module.chat.helper.DatingRoom.RoomSettingListener;
import com.selvolio.needu.module.chat.model.RoomDatingLabel;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 创建交友房时使用的额外的数据设置
 */
public class CreateDatingRoomHelper implements OnClickListener {

    /**
     * Upper bound on chosen labels. It is also the size of the collapsed label row and the number
     * preselected when the room has no earlier labels.
     */
    private static final int MAX_LABEL_COUNT = 3;
    private static final long DAY_MILLIS = 1 * 24 * 60 * 60 * 1000;
    private BaseActivity activity;
    private View rootView;
    private ViewGroup container;
    private CheckedTextView manCheck;
    private CheckedTextView womanCheck;
    private ImageView addIcon;
    private TextView addIconState;
    private TextView extTagView;
    private ChangePortraitDialog portraitDialog;

    private FlowLayout labelLayout;
    private RoomInfo2 roomData = new RoomInfo2();
    private List<RoomDatingLabel> labels = new ArrayList<RoomDatingLabel>();
    private RoomSettingListener submitListener;

    public CreateDatingRoomHelper(BaseActivity activity, ViewGroup container) {
        super();
        this.activity = activity;
        this.container = container;
        // Keeps GIF and WebP files out of the selectable cover images.
        portraitDialog = new ChangePortraitDialog(activity, null);
        portraitDialog.addDenyImageType(".gif");
        portraitDialog.addDenyImageType(".webp");
    }

    public void show() {
        // Views are inflated and labels requested only on the first call; later calls just refresh
        // state and reattach.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_create_dating_chat_room, null);
            manCheck = (CheckedTextView) rootView.findViewById(R.id.dating_check_man);
            womanCheck = (CheckedTextView) rootView.findViewById(R.id.dating_check_woman);
            labelLayout = (FlowLayout) rootView.findViewById(R.id.dating_room_label_layout);
            extTagView = (TextView) rootView.findViewById(R.id.dating_room_label_ext_tag);
            addIcon = (ImageView) rootView.findViewById(R.id.dating_add_room_icon);
            addIconState = (TextView) rootView.findViewById(R.id.dating_add_room_icon_state);
            manCheck.setOnClickListener(this);
            womanCheck.setOnClickListener(this);
            loadLabels();
        }
        updateViews();
        // Guards against adding the same view twice, which ViewGroup.addView rejects by throwing.
        if (rootView.getParent() == null) {
            container.addView(rootView);
        }
    }

    /**
     * Redraws the labels in the restricted form, with chosen labels moved to the front and at most
     * three shown.
     */
    public void expandLabels() {
        if (rootView != null) {
            renderLabels(true);
        }
    }

    public void hide() {
        if (rootView != null && rootView.getParent() != null) {
            container.removeView(rootView);
        }
    }

    public Context getContext() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dating_check_man:
                // Only an unchecked box reacts, and the other box is set to the opposite state, so
                // exactly one stays checked. reviewExtra becomes 0 for the man box and 1 for the
                // woman box.
                if (!manCheck.isChecked()) {
                    manCheck.setChecked(!manCheck.isChecked());
                    womanCheck.setChecked(!manCheck.isChecked());
                    roomData.reviewExtra = 0;
                }
                break;

            case R.id.dating_check_woman:
                if (!womanCheck.isChecked()) {
                    womanCheck.setChecked(!womanCheck.isChecked());
                    manCheck.setChecked(!womanCheck.isChecked());
                    roomData.reviewExtra = 1;
                }
                break;

            default:
                break;
        }
    }

    public void setRoomData(RoomInfo2 roomData) {
        this.roomData = roomData;
    }

    private void updateViews() {
        // datingId 0 lets the cover be changed and shows the add icon. 1 and 2 disable it and show
        // a review state text, and other values disable it with null text.
        int state = roomData.datingId;
        addIcon.setEnabled(state == 0);
        if (state == 0) {
            addIconState.setText("");
            addIconState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_set_add_pr, 0, 0, 0);
        }
        else {
            addIconState.setText(getStateText(state));
            addIconState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        String coverUrl = roomData.coverUrl;
        if (android.text.TextUtils.isEmpty(coverUrl)) {
            addIcon.setImageResource(R.drawable.room_set_add);
        }
        else {
            ImageLoader.displayImage(addIcon, coverUrl);
        }

        // The listener is set on every refresh; the picked image comes back through
        // onActivityResult.
        addIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                portraitDialog.show();
            }
        });

        // Any non-zero reviewExtra checks the woman box.
        if (roomData.reviewExtra == 0) {
            manCheck.setChecked(true);
            womanCheck.setChecked(false);
        }
        else {
            manCheck.setChecked(false);
            womanCheck.setChecked(true);
        }
    }

    // 返回当前交友房申请的状态
    private String getStateText(int state) {
        if (state == 1) {
            return activity.getString(R.string.review);
        }
        else if (state == 2) {
            return activity.getString(R.string.review_runout);
        }
        return null;
    }

    private void loadLabels() {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.kind.label.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("v", "2.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject, Object msgTag) {
                JSONObject data = jsonObject.getJSONObject("data");
                // This replaces the whole label list. Chosen flags come only from
                // syncChosenLabels, so it must run before rendering.
                labels = JSONObject.parseObject(data.getString("labelList"), new TypeReference<List<RoomDatingLabel>>() {});
                syncChosenLabels();
                renderLabels(true);
            }

            @Override
            public void onFail(JSONObject jsonObject, int ret, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(false, activity).useLoading(false));
    }

    private void renderLabels(boolean restrict) {
        if (labels == null || labels.isEmpty()) {
            return;
        }
        if (restrict) {
            reorderChosenLabels();
        }
        // The tag keeps the current mode so the toggle can render the opposite one; restricted
        // mode shows the expand arrow and text.
        extTagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, restrict ? R.drawable.icon_anrow_down : R.drawable.icon_anrow_up, 0);
        extTagView.setText(restrict ? R.string.expend : R.string.reduce);
        extTagView.setTag(restrict);
        extTagView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean state = (Boolean) v.getTag();
                renderLabels(!state);
            }
        });
        labelLayout.removeAllViews();
        // Labels with empty names are skipped but still count toward the three in restricted mode,
        // so fewer than three may appear.
        int length = !restrict ? labels.size() : Math.min(MAX_LABEL_COUNT, labels.size());
        for (int i = 0; i < length; i++) {
            RoomDatingLabel label = labels.get(i);
            if (TextUtils.isEmpty(label.getLabelName())) {
                continue;
            }
            CheckedTextView chkTextView = (CheckedTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_dating_label, null);
            chkTextView.setText(label.getLabelName());
            chkTextView.setTag(label);
            chkTextView.setOnClickListener(labelClickListener);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = ViewUtils.dpToPx(getContext(), 12.0F);
            lp.bottomMargin = ViewUtils.dpToPx(getContext(), 10.0F);
            chkTextView.setLayoutParams(lp);
            labelLayout.addView(chkTextView);
            // The checked state mirrors the label's chosen flag, which is the flag that clicks
            // change.
            chkTextView.setChecked(label.isChosen());
        }
    }

    private void syncChosenLabels() {
        if (roomData.datingLabels == null) {
            roomData.datingLabels = new ArrayList<RoomDatingLabel>();
        }
        // Earlier labels take precedence: any fetched label whose id matches one of them is
        // chosen, and otherwise the first three are chosen. Example: five fetched labels and no
        // earlier ones mark indices 0, 1 and 2.
        boolean hasBeforeData = !roomData.datingLabels.isEmpty();
        if (labels != null && !labels.isEmpty()) {
            for (int i = 0; i < labels.size(); i++) {
                if (hasBeforeData) {
                    for (RoomDatingLabel label : roomData.datingLabels) {
                        if (label.getLabelId() == labels.get(i).getLabelId()) {
                            labels.get(i).setChosen(true);
                        }
                    }
                }
                else {
                    if (i >= MAX_LABEL_COUNT) {
                        break;
                    }
                    labels.get(i).setChosen(true);
                }
            }
        }
        // Rebuilds datingLabels from the fetched list, so earlier labels whose id is no longer
        // offered are dropped.
        saveChosenLabels();
    }

    private OnClickListener labelClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckedTextView chkTextView = (CheckedTextView) v;
            RoomDatingLabel label = (RoomDatingLabel) v.getTag();
            // Checking a fourth label is refused with a toast; unchecking is always allowed.
            if (!chkTextView.isChecked()) {
                int chosenCount = countChosenLabels();
                if (chosenCount >= MAX_LABEL_COUNT) {
                    CommonUtils.showToast("最多只能选择" + MAX_LABEL_COUNT + "标签");
                }
                else {
                    if (roomData.datingLabels == null) {
                        roomData.datingLabels = new ArrayList<RoomDatingLabel>();
                    }
                    chkTextView.setChecked(true);
                    label.setChosen(true);
                }
            }
            else {
                chkTextView.setChecked(false);
                label.setChosen(false);
            }
            // Keeps roomData.datingLabels in step after each click, so submit sees the current
            // choice.
            saveChosenLabels();
        }
    };

    /**
     * Returns the lowest of the three slots whose bit is clear, or -1 when all three are taken.
     * Example: tag 5 (slots 0 and 2 taken) gives 1.
     */
    private int findFreeSlot(int tag) {
        if ((tag & 0x01) == 0) {
            return 0;
        }
        else if ((tag & 0x02) == 0) {
            return 1;
        }
        else if ((tag & 0x04) == 0) {
            return 2;
        }
        return -1;
    }

    // 将选中的标签移到前三个位置，flag 的每一位标记对应位置已被选中标签占用
    private void reorderChosenLabels() {
        int flag = 0;
        for (int i = 0; i < labels.size(); i++) {
            RoomDatingLabel label = labels.get(i);
            if (i < MAX_LABEL_COUNT) {
                if (label.isChosen()) {
                    // The bits for indices 0, 1 and 2 are 1, 2 and 4 (2 << 0 and 2 << 1), so 7
                    // means every front slot holds a chosen label.
                    flag |= i == 0 ? 1 : 2 << (i - 1);
                }
            }
            else {
                if (flag == 7) {
                    return;
                }
                if (label.isChosen()) {
                    int free = findFreeSlot(flag);
                    if (free == -1) {
                        return;
                    }
                    // The label is taken out of its position and written into the free slot, and
                    // the displaced label is inserted at index 3, so the list size stays the same.
                    // Example: [A,B,C,D,E] with A and E chosen becomes [A,E,C,B,D].
                    RoomDatingLabel tempLabel = labels.get(free);
                    labels.remove(label);
                    labels.set(free, label);
                    labels.add(MAX_LABEL_COUNT, tempLabel);
                    flag |= free == 0 ? 1 : 2 << (free - 1);
                }
            }
        }
    }

    private int countChosenLabels() {
        int count = 0;
        if (labels != null && !labels.isEmpty()) {
            for (RoomDatingLabel label : labels) {
                if (label.isChosen()) {
                    count++;
                }
            }
        }
        return count;
    }

    private void saveChosenLabels() {
        // The list is cleared and refilled with the same label objects that the label views hold
        // as tags.
        if (roomData.datingLabels == null || roomData.datingLabels.isEmpty()) {
            roomData.datingLabels = new ArrayList<RoomDatingLabel>();
        }
        roomData.datingLabels.clear();
        if (labels != null && !labels.isEmpty()) {
            for (RoomDatingLabel label : labels) {
                if (label.isChosen()) {
                    roomData.datingLabels.add(label);
                }
            }
        }
    }

    public boolean submit() {
        // At least one label is required. The method returns true even while an upload is still
        // pending, and the listener is called later.
        if (roomData.datingLabels == null || roomData.datingLabels.isEmpty()) {
            CommonUtils.showToast(activity.getString(R.string.dating_choice_label_tips));
            return false;
        }
        // Only a new local cover is uploaded; a cover that is already uploaded or absent goes
        // straight to the listener with the existing coverUrl.
        if ((!roomData.coverUploaded) && !TextUtils.isEmpty(roomData.coverPath)) {
            uploadImageAndSubmit();
        }
        else {
            notifyListener();
        }
        return true;
    }

    private void notifyListener() {
        if (submitListener != null) {
            submitListener.onSubmit(roomData);
        }
    }

    private void uploadImageAndSubmit() {
        activity.showLoadingDialog();
        // The cover is recompressed to JPEG at quality 90 into a fresh file under the user's id,
        // and that file is the one uploaded.
        String path = ImageUtil.buildTimestampedFilePath(UserSession.getUidString(), "pub", "_jpg");
        JpegCompressJni.compressFile(roomData.coverPath, path, true, 90);
        QiNiuManager.getInstance().upload(new String[] { path }, new MainThreadUploadListener() {

            @Override
            public void uiThreadFailure(int code, String msg) {
                // Callbacks that arrive after the activity has finished are dropped.
                if (activity.httpContextIsFinish()) {
                    return;
                }
                activity.hideLoadingDialog();
                CommonUtils.showToastRes(R.string.post_files_upload_fail);
            }

            @Override
            public void uiThreadSuccess(QiNiuResponse response) {
                if (activity.httpContextIsFinish()) {
                    return;
                }
                // A missing or empty first URL is treated as an upload failure.
                if (response.getSrcUrls() == null || response.getSrcUrls().length == 0 || TextUtils.isEmpty(response.getSrcUrls()[0])) {
                    activity.hideLoadingDialog();
                    CommonUtils.showToastRes(R.string.post_files_upload_fail);
                    return;
                }
                // Marking the cover as uploaded lets a later submit skip the upload.
                roomData.coverUploaded = true;
                roomData.coverUrl = response.getSrcUrls()[0];
                notifyListener();
            }

            @Override
            public void uiThreadProgress(String fileName, double percent) {
            }

        }, "system.get.qiniu.upload.token", null, "-bbs");
    }

    public void setSubmitListener(RoomSettingListener submitListener) {
        this.submitListener = submitListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
        if (-1 != resultCode) {
            return;
        }

        // Only the bounds of the placeholder drawable are decoded. Its width and height are passed
        // to the cropper as the crop ratio, so the cover takes the placeholder's shape.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), R.drawable.room_set_add, options);

        String path = null;
        switch (requestCode) {
            // 拍照返回
            case ChangePortraitDialog.REQUEST_CAMERA:
                File file = portraitDialog.getPhotoFile();
                if (file == null) {
                    CommonUtils.showToast(activity.getString(R.string.memory_not_enough));
                    return;
                }
                String filePath = file.getAbsolutePath();
                Intent intent = new Intent(activity, Cropper.class);
                intent.putExtra("image", filePath);
                intent.putExtra("ratioX", options.outWidth);
                intent.putExtra("ratioY", options.outHeight);
                activity.startActivityForResult(intent, Cropper.REQUEST_CROP);
                portraitDialog.dismiss();// 隐藏弹窗
                break;

            // 相册选图返回
            case ChangePortraitDialog.REQUEST_ALBUM:
                // Reads the album picker's result from the shared store and sends its first image
                // to the cropper.
                @SuppressWarnings("unchecked")
                LinkedList<AlbumListActivity.AlbumImage> imagePaths = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                path = imagePaths.getFirst().path;
                Intent intent2 = new Intent(activity, Cropper.class);
                intent2.putExtra("image", path);
                intent2.putExtra("ratioX", options.outWidth);
                intent2.putExtra("ratioY", options.outHeight);
                activity.startActivityForResult(intent2, Cropper.REQUEST_CROP);
                portraitDialog.dismiss();// 隐藏弹窗
                break;

            // 裁剪返回
            case Cropper.REQUEST_CROP:
                // A new crop resets coverUploaded so the next submit uploads it.
                roomData.coverPath = data.getStringExtra("crop_image");
                roomData.coverUploaded = false;
                ImageLoader.displayImageWithPlaceholder(addIcon, new File(roomData.coverPath), R.drawable.room_set_add);
                break;

            default:
                break;
        }
    }

    /**
     * Dismisses and destroys the dialog and nulls the field, so this should be the last call on
     * the helper.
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
}
