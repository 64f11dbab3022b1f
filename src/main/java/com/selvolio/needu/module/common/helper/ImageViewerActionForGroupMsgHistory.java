/*
 * Feeds the image viewer with every image from one group's message history of a given type.
 * loadImages queries the chat database on an io thread, builds the list of big-image URLs and the
 * start position, then hands them to the attached viewer on the main thread; the viewer is held
 * weakly and may be gone by then. As a Parcelable, it writes its query fields and start index to a
 * Parcel. The viewer link, the load flag and the dialog are not written, so they start empty in a
 * rebuilt instance.
 */
package com.selvolio.needu.module.common.helper;

import android.os.Parcel;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class ImageViewerActionForGroupMsgHistory implements ImageViewerAction {

    private String groupId;
    private int historyType;
    private int msgId;
    private String imageUrl;

    protected WeakReference<ImageViewer> viewerRef;
    /**
     * Position of the tapped message among the loaded images, or -1 until a load finds it; it is
     * written on the io thread and read when the result reaches the main thread.
     */
    private int currentIndex = -1;
    private boolean loaded = false;
    private WeAlertDialog revokeDialog;

    public ImageViewerActionForGroupMsgHistory(String groupId, int historyType, int msgId, String imageUrl) {
        this.groupId = groupId;
        this.historyType = historyType;
        this.msgId = msgId;
        this.imageUrl = imageUrl;
    }

    @Override
    public void attachViewer(ImageViewer viewer) {
        viewerRef = new WeakReference<>(viewer);
    }

    @Override
    public void loadImages() {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<String>> emitter) {
                List<String> images = new ArrayList<>();
                List<GroupMsgHistory> historyList = ChatDbManager.getInstance().listGroupHistory(groupId, historyType);
                // An empty history still emits an empty list, which the main-thread handler turns
                // into a viewer showing only imageUrl.
                if (historyList == null || historyList.isEmpty()) {
                    emitter.onNext(images);
                    return;
                }
                // For history ids 4, 7 and 9 with msgId 7, the list gets three URLs and
                // currentIndex is 1. For msgId 12, which is not present, the loop leaves -1, and
                // the block below appends imageUrl as a fourth entry at index 3.
                currentIndex = -1;
                for (int i = 0; i < historyList.size(); i++) {
                    images.add(historyList.get(i).getBigImg());
                    if (msgId == historyList.get(i).getId()) {
                        currentIndex = i;
                    }
                }
                if (currentIndex == -1) {
                    images.add(imageUrl);
                    currentIndex = images.size() - 1;
                }
                emitter.onNext(images);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<String>>() {
            @Override
            public void accept(List<String> images) throws Exception {
                onImagesLoaded(images);
            }

            public void onImagesLoaded(List<String> images) {
                // Marked as loaded even if the viewer has already been collected.
                loaded = true;
                ImageViewer v = getViewer();
                if (v == null) {
                    return;
                }
                if (images == null || images.isEmpty()) {
                    v.showImages(new String[]{imageUrl}, 0);
                    return;
                }
                v.showImages(images.toArray(new String[images.size()]), currentIndex);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onPageChanged(int index, boolean fromUser) {
        // Only user swipes produce a hint; programmatic page changes and a viewer without images
        // are ignored.
        if (getViewer() == null || getViewer().getImages() == null || !fromUser) {
            return;
        }

        // 给出提示
        if (index == 0) {
            // The hints tell the user this is the first or the last image.
            CommonUtils.showToast("当前是最前一张");
        } else if (index == getViewer().getImages().length - 1) {
            CommonUtils.showToast("当前是最后一张");
        }
    }

    /**
     * A new dialog is built on each call unless one is already showing; confirming dismisses it
     * and finishes the viewer.
     */
    @Override
    public void showRevokeDialog(Object obj) {
        final ImageViewer v = getViewer();
        if (v == null) {
            return;
        }
        if (revokeDialog != null && revokeDialog.isShowing()) {
            return;
        }
        revokeDialog = new WeAlertDialog(v, false);
        revokeDialog.setTitle(R.string.tips_title);
        revokeDialog.hideTitleLineView();
        revokeDialog.setContent(R.string.user_revocation_image);
        revokeDialog.setRightButton(v.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View arg0) {
                revokeDialog.dismiss();
                if (getViewer() != null) {
                    getViewer().finish();
                }
            }
        });
        revokeDialog.show();
    }

    public ImageViewer getViewer() {
        return viewerRef == null ? null : viewerRef.get();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every later field.
     */
    protected ImageViewerActionForGroupMsgHistory(Parcel in) {
        this.groupId = in.readString();
        this.historyType = in.readInt();
        this.msgId = in.readInt();
        this.imageUrl = in.readString();
        this.currentIndex = in.readInt();
    }

    public static final Creator<ImageViewerActionForGroupMsgHistory> CREATOR = new Creator<ImageViewerActionForGroupMsgHistory>() {
        @Override
        public ImageViewerActionForGroupMsgHistory createFromParcel(Parcel source) {
            return new ImageViewerActionForGroupMsgHistory(source);
        }

        @Override
        public ImageViewerActionForGroupMsgHistory[] newArray(int size) {
            return new ImageViewerActionForGroupMsgHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeInt(this.historyType);
        dest.writeInt(this.msgId);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.currentIndex);
    }
}
