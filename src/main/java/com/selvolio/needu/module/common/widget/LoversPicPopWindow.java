/*
 * A one-time image viewer for a chat message that deletes the picture after it has been shown for
 * a few seconds. The constructor calls initViews, which shows the image and starts a countdown. A
 * local file is decoded at once and the countdown starts right away; an http image is loaded with
 * Glide, and MyImageLoadingListener starts the countdown only when loading succeeds. Each tick of
 * taskRunnable lowers the number in text, and at zero it calls the DismissListener.
 * destroyImageAndExit stops the ticks, deletes the local file, marks the message consumed in
 * memory and in the database, and dismisses the window.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.callback.DismissListener;

import java.io.File;
import java.sql.SQLException;

import uk.co.senab.photoview.PhotoView;

/**
 * 恋人聊天界面图片点击自动销毁页面
 *
 */
public class LoversPicPopWindow extends PopupWindow {

    private boolean isPress = false;
    private FrameLayout imageLayout;
    private TextView text;

    private BaseHistory msgHistory;

    /**
     * The countdown's start value. With one tick every 1000 ms the text shows 3, then 2 after 1 s,
     * then 1 after 2 s, and at 3 s time reaches 0 and the listener fires.
     */
    private static final int maxTextTime = 3;
    private static final int delayMillis = 1000;
    private Handler handler = new Handler();
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler == null)
                return;
            // The remaining time is read back from the TextView rather than kept in a field, so
            // text must always hold an integer; initViews sets it to maxTextTime before anything
            // can post this task.
            int time = Integer.valueOf(text.getText().toString()) - 1;
            if (time <= 0) {
                //关闭界面
                innerDestroyImageListener();
            } else {
                text.setText(String.valueOf(time));
                handler.postDelayed(taskRunnable, delayMillis);
            }
        }
    };

    private Context mContext;
    private DismissListener destoryListener;
    private View rootView;

    /**
     * @param contentView 视图
     * @param width       宽
     * @param height      高
     * @param baseHistory 消息体
     */
    public LoversPicPopWindow(View contentView, int width, int height, BaseHistory baseHistory, DismissListener destoryListener) {
        super(contentView, width, height);
        // mContext and rootView both come from the content view passed to super, so they are
        // available before initViews runs.
        this.mContext = getContentView().getContext();
        this.rootView = getContentView();
        msgHistory = baseHistory;
        this.destoryListener = destoryListener;
        // initViews reads msgHistory and destoryListener's owner state, so it has to run after
        // those fields are assigned.
        initViews();
    }

    public void destroyImageAndExit() {
        try {
            // Pending ticks are removed first so taskRunnable cannot fire and call the listener
            // again after the window is gone.
            handler.removeCallbacks(taskRunnable);
            destroyImage();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void innerDestroyImageListener() {
        destoryListener.onDismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        rootView.requestFocus();
    }

    private void destroyImage() {
        String imgPath = msgHistory.getBigImg();
        if (!imgPath.startsWith("http://")) {
            File file = new File(imgPath);
            file.delete();
        }
        // metaResponse 1 marks the message as consumed in memory; the update below stores the same
        // flag in the table chosen by type, where 1 means msgHistory and 2 means groupMsgHistory.
        // Any other type is changed only in memory.
        msgHistory.setMetaResponse(1);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (msgHistory.getType() == 1) {
                stringBuilder.append("update msgHistory set metaResponse=1 where id=").append(msgHistory.getId());
                ChatDbManager.getInstance().getMsgHistoryDao().executeRaw(stringBuilder.toString());
            } else if (msgHistory.getType() == 2) {
                stringBuilder.append("update groupMsgHistory set metaResponse=1 where id=").append(msgHistory.getId());
                ChatDbManager.getInstance().getGroupMsgHistoryDao().executeRaw(stringBuilder.toString());
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    private void initViews() {
        imageLayout = (FrameLayout) getContentView().findViewById(R.id.image_layout);
        text = (TextView) getContentView().findViewById(R.id.text);
        // The text is set before the early return below, so it holds a number even when no image
        // is shown.
        text.setText(String.valueOf(maxTextTime));

        // With no image a toast is shown and the countdown is never started, so the window stays
        // open until it is dismissed elsewhere.
        if (msgHistory == null || msgHistory.getBigImg().length() == 0) {
            CommonUtils.showToast("没有图片可显示");
            return;
        }
        // FrameLayout draws later children on top, so the full-size PhotoView sits at the bottom,
        // with the item view and the loading view centered above it.
        PhotoView imageView = new PhotoView(mContext);
        imageLayout.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView smallImageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.view_photo_select_item, imageLayout, false);
        imageLayout.addView(smallImageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        View loadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, imageLayout, false);
        imageLayout.addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (msgHistory != null) {
            String string = msgHistory.getBigImg();
            msgHistory.getFriendJid();
            // A remote image removes the loading view and starts the countdown only from the
            // listener callbacks; a local image is decoded here, the loading view is removed at
            // once, and the countdown starts immediately.
            if (CommonUtils.isHttpUrl(string)) {
                ImageLoader.displayImageWithListener(imageView, string, 0, new MyImageLoadingListener(loadingView));
            } else {
                imageLayout.removeView(loadingView);
                imageView.setImageBitmap(ImageUtil.decodeBitmap(string));
                startCountdown();
            }
        }
    }

    private void startCountdown() {
        handler.postDelayed(taskRunnable, delayMillis);
    }

    /**
     * A Glide listener that clears the overlay views when loading finishes, and starts the
     * countdown only when the load succeeds.
     */
    protected class MyImageLoadingListener implements RequestListener {
        View mSmallImageView;

        View mLoadingView;

        public MyImageLoadingListener() {
        }

        public MyImageLoadingListener(View mLoadingView) {
            super();
            this.mLoadingView = mLoadingView;
        }

        public MyImageLoadingListener(View mLoadingView, View mSmallImageView) {
            super();
            this.mLoadingView = mLoadingView;
            this.mSmallImageView = mSmallImageView;
        }

        private void removeLoading() {
            if (mLoadingView != null && mLoadingView.getParent() != null) {
                ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
                // The references are cleared after removal, so a second call does nothing.
                mLoadingView = null;
            }
            if (mSmallImageView != null && mSmallImageView.getParent() != null) {
                ((ViewGroup) mSmallImageView.getParent()).removeView(mSmallImageView);
                mSmallImageView = null;
            }
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            removeLoading();
            startCountdown();
            // Returning false lets Glide go on and put the resource into the target itself.
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            removeLoading();
            // On failure the countdown is not started, so the image is neither destroyed nor
            // dismissed by this class.
            CommonUtils.showToastRes(R.string.download_image_faild);
            return false;
        }
    }

}
