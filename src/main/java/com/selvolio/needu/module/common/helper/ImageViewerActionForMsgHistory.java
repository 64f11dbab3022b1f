/*
 * Supplies an image viewer with the big images from a friend's pending messages and opens it on
 * the message that was tapped. The list is built by a database query in loadImages. attachViewer
 * must run first, because the result is delivered only to a viewer that is still alive; the viewer
 * is held weakly, so if it is gone the result is dropped. currentIndex is written while the list
 * is built and read when it is delivered. The object can be passed as a Parcelable, which carries
 * friend uid, message id, url and index but not the loaded flag, the viewer or the dialog. It also
 * shows the first-image and last-image tips on page changes, and a dialog that closes the viewer
 * when a revoked image is reported.
 */
package com.selvolio.needu.module.common.helper;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ImageViewerActionForMsgHistory implements ImageViewerAction {
    private String friendUid;
    private int msgId;
    private String imageUrl;
    /**
     * Position of the tapped message in the built list, or -1 before a load has found it.
     */
    private int currentIndex = -1;
    /**
     * Set only when a built list reaches a live viewer; it is not parceled, so a recreated
     * instance starts false.
     */
    private boolean loaded = false;
    /**
     * Weak, so this action does not keep a closed viewer in memory.
     */
    protected WeakReference<ImageViewer> viewerRef;
    /**
     * Kept so showRevokeDialog can tell whether a dialog is already on screen.
     */
    private WeAlertDialog dialog;


    /**
     * Rebuilds instances through the Parcel constructor, so its read order must match
     * writeToParcel.
     */
    public static final Parcelable.Creator<ImageViewerActionForMsgHistory> CREATOR = new Parcelable.Creator<ImageViewerActionForMsgHistory>() {
        public ImageViewerActionForMsgHistory fromParcel(Parcel parcel) {
            return new ImageViewerActionForMsgHistory(parcel);
        }

        public ImageViewerActionForMsgHistory[] newTypedArray(int size) {
            return new ImageViewerActionForMsgHistory[size];
        }

        @Override
        public ImageViewerActionForMsgHistory createFromParcel(Parcel parcel) {
            return this.fromParcel(parcel);
        }

        @Override
        public ImageViewerActionForMsgHistory[] newArray(int size) {
            return this.newTypedArray(size);
        }
    };

    /**
     * Reads string, int, string, int in the same order writeToParcel writes them; a mismatch would
     * shift every field.
     */
    protected ImageViewerActionForMsgHistory(Parcel in) {
        this.friendUid = in.readString();
        this.msgId = in.readInt();
        this.imageUrl = in.readString();
        this.currentIndex = in.readInt();
    }

    public ImageViewerActionForMsgHistory(String friendUid, int msgId, String imageUrl) {
        this.friendUid = friendUid;
        this.msgId = msgId;
        this.imageUrl = imageUrl;
    }

    @Override
    public void attachViewer(ImageViewer viewer) {
        this.viewerRef = new WeakReference<>(viewer);
    }


    @Override
    public void loadImages() {
        // The database query runs on an io thread; the result is delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<String> images = new ArrayList<>();
                // Reset on each load so a repeated load does not keep an index from an earlier
                // list.
                currentIndex = -1;
                List<MsgHistory> msgs = ChatDbManager.getInstance().listPendingMsgs(friendUid);
                if (msgs != null && !msgs.isEmpty()) {
                    // Example: messages with ids 5, 9 and 12 and msgId 9 give three images and
                    // currentIndex 1; with msgId 7 nothing matches, so imageUrl is appended as a
                    // fourth entry and the index becomes 3.
                    for (int i = 0; i < msgs.size(); i++) {
                        images.add(msgs.get(i).getBigImg());
                        // If the id occurs more than once, the last match wins because later
                        // matches overwrite the index.
                        if (msgId == msgs.get(i).getId()) {
                            currentIndex = i;
                        }
                    }
                    // the current image is not in the history: append it at the end
                    if (currentIndex == -1) {
                        images.add(imageUrl);
                        currentIndex = images.size() - 1;
                    }
                    emitter.onNext(images);
                } else {
                    // An empty or null history emits only the current image, at index 0.
                    images.add(imageUrl);
                    currentIndex = 0;
                    emitter.onNext(images);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {

                    @Override
                    public void accept(List<String> strings) throws Exception {
                        // The viewer is looked up only on delivery, because it may have been
                        // destroyed while the query ran.
                        ImageViewer viewer = getViewer();
                        if (strings == null || viewer == null) {
                            if (viewer != null) {
                                viewer.showImages(new String[]{imageUrl}, 0);
                            }
                        } else {
                            // Both the list and the index come from the same load, so the index
                            // always points inside the array.
                            viewer.showImages(strings.toArray(new String[strings.size()]), currentIndex);
                            loaded = true;
                        }
                    }
                });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onPageChanged(int position, boolean flingToward) {
        // Tips are shown only when flingToward is true and the viewer has images; with a single
        // image, position 0 takes the first-image branch.
        if (getViewer() == null || getViewer().getImages() == null || !flingToward) {
            return;
        }
        if (position == 0) {
            CommonUtils.showToastRes(R.string.first_image_tips);
        } else if (position == getViewer().getImages().length - 1) {
            CommonUtils.showToastRes(R.string.last_image_tips);
        }
    }

    @Override
    public void showRevokeDialog(Object msg) {
        ImageViewer viewer = getViewer();
        // Skips when the viewer is gone or a dialog is already visible, so repeated reports do not
        // stack dialogs.
        if (viewer == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new WeAlertDialog(viewer, false);
        dialog.setTitle(R.string.tips_title);
        dialog.hideTitleLineView();
        dialog.setContent(R.string.user_revocation_image);
        // Confirming dismisses the dialog and then finishes the viewer if it still exists.
        dialog.setRightButton(viewer.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (getViewer() != null) {
                    getViewer().finish();
                }
            }
        });
        dialog.show();
    }

    public ImageViewer getViewer() {
        // Null when no viewer was attached or the attached one has been garbage collected.
        return this.viewerRef == null ? null : this.viewerRef.get();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor.
        dest.writeString(this.friendUid);
        dest.writeInt(this.msgId);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.currentIndex);
    }
}
