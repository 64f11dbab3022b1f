/*
 * Binds a chat row for a flash-photo message. It first sizes the picture container from the image
 * meta. When getMetaResponse() is 1, it hides the image, shows the trash drawable, and offers a
 * long-press menu of delete or revoke labels. Otherwise it shows the masked picture, and a long
 * press opens a full-screen LoversPicPopWindow once the image is a readable local file.
 * bindImageMessage loads the picture. When it reports a new path, a pool thread writes the path
 * into the item, calls bindHistory, and posts a what=1 message carrying the position to the
 * adapter's uiHandler.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.im.model.IMImageMeta;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.common.widget.LoversPicPopWindow;

import java.util.List;

/**
 * 闪照
 */
public class MessageFlashPhotoHolder extends ChatItemHolder {

    @BindView(R.id.struct_lovers_image)
    ImageView structLoversImage;
    @BindView(R.id.struct_lovers_image_mask)
    ImageView structLoversImageMask;
    @BindView(R.id.struct_lovers_image_mask_tips1)
    TextView structLoversImageMaskTips1;
    @BindView(R.id.struct_lovers_image_mask_tips2)
    TextView structLoversImageMaskTips2;
    @BindView(R.id.layout_struct_lovers_pic)
    RelativeLayout layoutStructLoversPic;


    public MessageFlashPhotoHolder(ChatMessageAdapter adapter, View view, int alignment) {
        super(adapter, view, alignment);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> data, final int position) {
        if (isAdapterReleased()) {
            return;
        }
        final BaseHistory history = adapterRef.get().getItem(position);

        // Starts as a MIN_IMAGE_SIZE square, so meta that is missing or fails to parse still gets
        // a usable box.
        int[] realSizes = new int[]{AppConstants.MiscConstants.MIN_IMAGE_SIZE, AppConstants.MiscConstants.MIN_IMAGE_SIZE};
        try {
            IMImageMeta imageMeta = JSONObject.parseObject(history.getMeta(), IMImageMeta.class);
            // Aspect ratio is width over height. A zero height falls back to 1, which avoids
            // dividing by zero.
            float ratio = imageMeta.getHeight() != 0 ? (float) imageMeta.getWidth() / (float) imageMeta.getHeight() : 1.0f;

            // Width is clamped to the range from MIN_IMAGE_SIZE to MAX_IMAGE_WIDTH. For example,
            // meta of 400 by 800 gives a ratio of 0.5; if 400 lies inside the range, the height
            // becomes 400 / 0.5 = 800.
            int real_width = imageMeta.getWidth() < AppConstants.MiscConstants.MIN_IMAGE_SIZE ? AppConstants.MiscConstants.MIN_IMAGE_SIZE : (int) imageMeta.getWidth();
            if (real_width > AppConstants.MiscConstants.MAX_IMAGE_WIDTH)
                real_width = AppConstants.MiscConstants.MAX_IMAGE_WIDTH;
            realSizes[0] = real_width;
            // A ratio of 0 happens when the meta width is 0 and the height is not; the box then
            // falls back to a square of the clamped width.
            realSizes[1] = ratio != 0 ? (int) ((real_width) / ratio) : real_width;
            // Height only gets a lower bound here; tall images are not capped.
            if (realSizes[1] < AppConstants.MiscConstants.MIN_IMAGE_SIZE) {
                realSizes[1] = AppConstants.MiscConstants.MIN_IMAGE_SIZE;
            }
        } catch (Exception e) {
            // unreadable meta: keep the minimum size
        }

        // Size is applied on every bind because rows are recycled and may still carry another
        // message's size.
        ViewGroup.LayoutParams layoutParams = layoutStructLoversPic.getLayoutParams();
        layoutParams.width = realSizes[0];
        layoutParams.height = realSizes[1];
        layoutStructLoversPic.setLayoutParams(layoutParams);

        // Each branch sets the visibilities, texts and listeners it depends on, since a recycled
        // row may have been bound in the other state.
        if (history.getMetaResponse() == 1) {
            // Clears any click listener left from an earlier bind of this view.
            layoutStructLoversPic.setOnClickListener(null);
            structLoversImage.setVisibility(View.GONE);
            structLoversImageMaskTips2.setVisibility(View.GONE);
            structLoversImageMask.setImageResource(R.drawable.lovers_trash);
            structLoversImageMaskTips1.setText(R.string.lovers_pic_tips3);

            layoutStructLoversPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (isAdapterReleased()) {
                        return false;
                    }
                    BaseHistory item = adapterRef.get().getItem(position);
                    String[] items;
                    // Outgoing messages also get REVOCATION while isTimeGapOver is false; incoming
                    // messages only ever get DEL.
                    if (history.getIsOut() == MessageDirection.isOut.code) {
                        if (isTimeGapOver(history)) {
                            items = new String[]{"DEL"};
                        } else {
                            items = new String[]{"DEL", "REVOCATION"};
                        }
                    } else {
                        items = new String[]{"DEL"};
                    }
                    // The adapter gets the anchor view, the row position and the chosen option
                    // labels.
                    adapterRef.get().bindImageTexts(view, position, items);
                    return true;
                }
            });

        } else {

            // Restores the views that the trash state hides, because this view may have been used
            // for that state before.
            structLoversImage.setVisibility(View.VISIBLE);
            structLoversImageMask.setImageResource(R.drawable.mask);
            structLoversImageMaskTips1.setVisibility(View.VISIBLE);
            structLoversImageMaskTips2.setVisibility(View.VISIBLE);

            structLoversImageMaskTips1.setText(R.string.lovers_pic_tips1);
            structLoversImageMaskTips2.setText(R.string.lovers_pic_tips2);

            layoutStructLoversPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Content holds either a remote http URL or a local file path.
                    String url = history.getContent();

                    // A remote URL means the image is not local yet, so the long press only shows
                    // a toast and is still consumed.
                    if (CommonUtils.isHttpUrl(url)) {
                        CommonUtils.showToastRes(R.string.net_image_loading);
                        return true;
                    } else {
                        // Only the header is read to get the dimensions and no pixels are
                        // allocated; a non-positive size means the file is absent or not a decodable
                        // image.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(url, options);
                        if (options.outWidth <= 0 || options.outHeight <= 0) {
                            CommonUtils.showToastRes(R.string.image_can_not_found);
                            return true;
                        }
                    }

                    // The adapter is checked only after the file test, just before the adapter is
                    // needed.
                    if (isAdapterReleased()) {
                        return false;
                    }
                    // Inflated with the parent only for layout params and not attached to it. The
                    // popup is stored in the adapter's picPopWindow field.
                    adapterRef.get().picPopWindow = new LoversPicPopWindow(LayoutInflater.from(adapterRef.get().getContext()).inflate(
                            R.layout.activity_lovers_image_viewer, (ViewGroup) view.getParent(), false),
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            history, adapterRef.get());
                    // Shown centred over the row's parent view.
                    adapterRef.get().picPopWindow.showAtLocation(((View) view.getParent()), Gravity.CENTER, 0, 0);
                    return true;
                }
            });

            // Loads the picture into structLoversImage; the listener receives the path produced
            // for this row.
            bindImageMessage(history, position, structLoversImage, new ChatMessageAdapter.OnAudioProgressListener() {
                @Override
                public void onProgress(float currentDuration, float duration, final int position, final String newPath) {
                    // Work runs on the shared thread pool. The item is updated there, and the UI
                    // side is reached through uiHandler.
                    AppInitializer.getInstance().threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A negative position has no item to update.
                            if (position < 0) {
                                return;
                            }
                            if (isAdapterReleased()) {
                                return;
                            }
                            BaseHistory item = adapterRef.get().getItem(position);
                            // Stores the new path in the item so later binds of this row read it
                            // instead of the earlier content.
                            item.setContent(newPath);

                            adapterRef.get().bindHistory(item);
                            if (adapterRef.get().uiHandler != null) {
                                // The message carries what = 1 and the row position as obj;
                                // nothing is sent when uiHandler is null.
                                Message message = adapterRef.get().uiHandler.obtainMessage();
                                message.what = 1;
                                message.obj = position;
                                adapterRef.get().uiHandler.sendMessage(message);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Flash-photo rows need no extra binding step.
     */
    @Override
    protected void bindExtra(int position) {

    }
}
