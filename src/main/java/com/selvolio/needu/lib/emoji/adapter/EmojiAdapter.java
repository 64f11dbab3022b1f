/*
 * Grid adapter for one page of an emoji panel. The constructor's tabType picks one of four layouts
 * and a matching holder, used for every cell of the page. The four kinds are asset emojis with a
 * delete cell, collected images that send on a short tap and report long presses, category entries
 * with a selection mark, and big asset emojis. Picks go out through EmojiCallback. lastClickTime
 * and selectedEmoji are shared by all holders of one adapter.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.emoji.callback.EmptyClickListener;
import com.selvolio.needu.lib.emoji.callback.EmojiCallback;
import com.selvolio.needu.lib.emoji.callback.EmojiTouchListener;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.emoji.ui.LocalImageView;
import com.selvolio.needu.module.common.helper.FileLoader;

import java.io.File;

public class EmojiAdapter extends EmoBaseAdapter<EmojiInfo> {
    private static final int LONG_PRESS_MS = 200;//长按监听触发的时间

    private static final int TAP_SLOP_DP = 5;   //轻触判定允许的最大移动距离(dp)

    //    普通表情，普通表情集合
    private static final int TYPE_EMOJI = 0;
    //    个人收藏表情
    private static final int TYPE_COLLECTION = 1;
    //    推荐表情
    private static final int TYPE_RECOMMEND = 2;
    //    大表情
    private static final int TYPE_BIG_EMOJI = 3;

    /**
     * Minimum gap between two sends from collected or big emoji cells, checked against
     * lastClickTime.
     */
    private static final long CLICK_INTERVAL_MS = 500;
    private EmojiCallback emojiClickListener;
    private EmptyClickListener emptyClickListener;
    /**
     * Category marked in recommend rows; it is compared by cate_id, not by identity.
     */
    private EmojiInfo selectedEmoji;

    private EmojiTouchListener touchListener;
    private int tabType;

    //    利用时间戳进行点击限制
    private long lastClickTime = 0;

    public EmojiAdapter(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
    }

    public void setTouchListener(EmojiTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setEmojiClickListener(EmojiCallback emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_emoji, R.layout.item_collection, R.layout.item_recommend, R.layout.item_big_emoji};
    }

    @Override
    public int getItemViewType(int position) {
        // Tab types 1 to 4 map to view types 0 to 3, and any other value falls back to the
        // collection layout. Position is ignored, so one adapter uses a single layout for all its
        // cells.
        if (tabType == 1) {
            return TYPE_EMOJI;
        } else if (tabType == 2) {
            return TYPE_COLLECTION;
        } else if (tabType == 3) {
            return TYPE_RECOMMEND;
        } else if (tabType == 4) {
            return TYPE_BIG_EMOJI;
        }
        return TYPE_COLLECTION;
    }

    @Override
    protected ViewHolder createHolder(View view, int type) {
        if (type == TYPE_EMOJI) {
            return new EmojiHolder(view);
        } else if (type == TYPE_COLLECTION) {
            return new NormalHolder(view);
        } else if (type == TYPE_RECOMMEND) {
            return new RecommendHolder(view);
        } else if (type == TYPE_BIG_EMOJI) {
            return new BigEmojiHolder(view);
        }
        return new NormalHolder(view);
    }


    protected class EmojiHolder extends BindingHolder {
        @BindView(R.id.local_emj_img)
        LocalImageView mLocalImageView;

        public EmojiHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final int position) {
            final EmojiInfo info = getItem(position);
            // A missing item or one with an empty id becomes the delete key. EmojiPagerAdapter
            // appends a blank EmojiInfo to each page of tabs whose isEmoji() is true, and that
            // item lands here when its id is empty.
            if (info == null || TextUtils.isEmpty(info.getId())) {
                mLocalImageView.setImageResource(R.drawable.expression_emoji_delete);
                // Listeners are set again on every bind because a recycled row view moves between
                // positions.
                getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (emptyClickListener != null) {
                            emptyClickListener.onEmptyClick();
                        }
                    }
                });
            } else {
                String basePath = "assets://";
                String assetPath = basePath + info.getFilePath();
                mLocalImageView.loadImage(assetPath);
                getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (emojiClickListener != null) {
                            emojiClickListener.onEmojiSelected(info);
                        }
                    }
                });
            }

        }
    }


    /**
     * Collected-image cell. A press shorter than LONG_PRESS_MS that stays within TAP_SLOP_DP sends
     * the emoji. A longer press reports onTouchDown when the delayed task fires and onTouchUp on
     * release, and pressed records whether that task has run.
     */
    protected class NormalHolder extends BindingHolder {
        @BindView(R.id.iv_item_collect)
        ImageView mImageView;
        long pressTime = -1;
        boolean pressed = false;
        /**
         * Created on the thread that builds the holder, so the long-press task runs on that
         * thread's looper.
         */
        private Handler handler = new Handler();
        /**
         * Per holder: blocks a second send from this cell while its download is pending.
         */
        public boolean sending = false;

        public NormalHolder(View itemView) {
            super(itemView);
        }

        /**
         * One task per holder, refilled on each ACTION_DOWN, so removeCallbacks on release cancels
         * the pending long press.
         */
        private LongPressTask longPressTask = new LongPressTask();

        @Override
        public void bind(final int position) {
            final EmojiInfo info = getItem(position);
            if (info == null) {
                return;
            }
            // The gif still replaces the webp still whenever it is non-empty.
            String ws = info.getWs_webp_still();
            if (!TextUtils.isEmpty(info.getWs_gif_still()))
                ws = info.getWs_gif_still();

            ImageLoader.displayImageWithScaleTypeSize(mImageView, ws, R.drawable.transparent, ViewUtils.dpToPx(getContext(), 4.0F));

            // Returning true consumes every event, so this listener keeps getting the release.
            // Move events are ignored, and distance is measured only at release.
            getItemView().setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            pressed = false;
                            pressTime = System.currentTimeMillis();
                            longPressTask.view = view;
                            // The event is copied with obtain because the framework reuses the
                            // MotionEvent passed to onTouch.
                            longPressTask.event = MotionEvent.obtain(motionEvent);
                            longPressTask.info = info;
                            handler.postDelayed(longPressTask, LONG_PRESS_MS);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            handler.removeCallbacks(longPressTask);
                            // For example, a release 120 ms after down is treated as a tap, while
                            // one at 250 ms takes the long-press branch.
                            if (System.currentTimeMillis() - pressTime < LONG_PRESS_MS) {
                                // The squared distance avoids a square root. If dpToPx returns 10
                                // for 5 dp, a move of (6, 8) px gives 36 + 64 = 100 and still
                                // counts as a tap, while (8, 8) gives 128 and nothing is sent.
                                if (Math.pow(motionEvent.getX() - downX, 2) + Math.pow(motionEvent.getY() - downY, 2) <= Math.pow(ViewUtils.dpToPx(getContext(), TAP_SLOP_DP), 2)) {
                                    sendEmoji(view, info);
                                }
                            } else {
                                // A release just past LONG_PRESS_MS, before the task has run,
                                // finds pressed false, so nothing is reported.
                                onTouchUp(motionEvent, view, info);
                            }
                            pressTime = -1;
                            break;
                    }
                    return true;
                }
            });
        }

        private void sendEmoji(View view, final EmojiInfo info) {
            long tempTime = System.currentTimeMillis();
            // Math.abs also rejects a gap below 500 ms when the clock moved backwards. For
            // example, sends at 1000 and 1300 ms are 300 ms apart, so the second one shows the
            // limit toast.
            if (Math.abs(tempTime - lastClickTime) < CLICK_INTERVAL_MS) {
                CommonUtils.showToastRes(R.string.retry_error_action_cnt_limit_tips);
                return;
            }
//            当前时间戳赋值给上一次的时间戳
            lastClickTime = tempTime;

//            当前正在发送
            if (sending) {
                // lastClickTime is already updated, so a tap rejected here still restarts the 500
                // ms window.
                CommonUtils.showToast(getContext().getString(R.string.emoji_sending));
                return;
            }
//            下载表情
            sending = true;

            String url = info.getWsUrl();
            if (url == null) {
                // sending must be reset here, or a missing url would block this cell from sending
                // again.
                sending = false;
                return;
            }

            // FileLoader fetches the url and passes onLoaded either a file or null, and null gets
            // the failure toast. The callback clears sending first so the cell can send again. The
            // listener receives only the EmojiInfo, not the file.
            new FileLoader(getContext(), url, new FileLoader.AltPathResolver(), new FileLoader.FileCallback() {
                @Override
                public void onLoaded(File file) {
                    sending = false;
                    if (file == null) {
                        CommonUtils.showToast("发送失败");
                        return;
                    }
                    if (emojiClickListener != null) {
                        emojiClickListener.onEmojiSelected(info);
                    }
                }
            }).load();
        }

        private boolean onTouchUp(final MotionEvent event, View view, EmojiInfo info) {
            // A release with no reported long press is ignored, so each reported up follows a
            // reported down.
            if (!pressed) {
                return false;
            }
            pressed = false;
            if (touchListener != null) {
                touchListener.onTouchUp(event.getX(), event.getY(), view, info);
            }
            return true;
        }

        private boolean onTouchDown(final MotionEvent event, View view, EmojiInfo info) {
            if (pressed) {
                return false;
            }
            pressed = true;
            if (touchListener != null) {
                touchListener.onTouchDown(event.getX(), event.getY(), view, info);
            }
            return true;
        }

        /**
         * Runs LONG_PRESS_MS after ACTION_DOWN unless the release removes it first. It uses the
         * event copied at down.
         */
        private class LongPressTask implements Runnable {
            View view;
            MotionEvent event;
            EmojiInfo info;

            @Override
            public void run() {
                onTouchDown(event, view, info);
            }
        }
    }

    /**
     * Category cell. A click reports the entry to touchListener, then stores it in selectedEmoji
     * and redraws the grid so that only cells with the same cate_id show the pressed background.
     */
    protected class RecommendHolder extends BindingHolder {
        @BindView(R.id.iv_emj_recommend)
        ImageView mImageView;
        @BindView(R.id.tv_emj_recommend_des)
        TextView tvDes;

        @BindView(R.id.iv_emj_recommend_selected)
        ImageView ivSelected;

        public RecommendHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            final EmojiInfo info = getItem(position);

            // Null info or cate_id 0 marks the search entry, which gets the search icon, no label
            // and the normal background.
            if (info != null && info.getCate_id() != 0) {
                ImageLoader.displayImageWithScaleTypeSize(mImageView, info.getCate_url(), R.drawable.default_bbs_null, ViewUtils.dpToPx(getContext(), 4.0F));

                tvDes.setText(info.getCate_name());
                // The match is on cate_id, so a different object for the same category still shows
                // as selected.
                if (selectedEmoji != null && selectedEmoji.getCate_id() == info.getCate_id()) {
                    ivSelected.setImageResource(R.drawable.bg_emoji_category_pr);
                } else {
                    ivSelected.setImageResource(R.drawable.bg_emoji_category_normal);
                }
            } else {
                mImageView.setImageResource(R.drawable.expression_search);
                tvDes.setText(null);
                ivSelected.setImageResource(R.drawable.bg_emoji_category_normal);
            }

            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (touchListener != null) {
                        touchListener.onClick(view, info);
                    }

                    // Clicking the search entry leaves no cell marked, because the marked branch
                    // needs a cate_id other than 0.
                    selectedEmoji = info;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Big emoji cell loaded from assets. Its clicks share the adapter's lastClickTime, so two taps
     * on cells of this page within 500 ms are limited.
     */
    protected class BigEmojiHolder extends BindingHolder {
        @BindView(R.id.iv_big_emoji_image)
        LocalImageView mLocalImageView;

        public BigEmojiHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            final EmojiInfo info = getItem(position);

            String basePath = "assets://";
            String assetPath = basePath + info.getFilePath();
            mLocalImageView.loadImage(assetPath);

            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long tempTime = System.currentTimeMillis();
                    if (Math.abs(tempTime - lastClickTime) < CLICK_INTERVAL_MS) {
                        CommonUtils.showToastRes(R.string.retry_error_action_cnt_limit_tips);
                        return;
                    }
//            当前时间戳赋值给上一次的时间戳
                    lastClickTime = tempTime;
                    if (emojiClickListener != null) {
                        emojiClickListener.onEmojiSelected(info);
                    }
                }
            });
        }
    }

}
