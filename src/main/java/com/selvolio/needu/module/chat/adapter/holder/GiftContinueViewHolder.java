/*
 * Shows one running gift-combo banner in a list. It slides in, bounces a count label up one step
 * at a time toward the latest total, and slides out once the count has stayed still for a while.
 * bindGift and updateGift store the target count, and the end listener of the bounce animator
 * compares the label against that target. Each bounce raises the label by one until it matches,
 * and then the exit is scheduled. One Handler carries the pending check, slide-out and reset
 * runnables, and the "xN" label text itself holds the shown state, which parseCount reads back.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.helper.ViewAnimations;
import com.selvolio.needu.module.chat.model.RoomSendGiftSeriesInfo;

public class GiftContinueViewHolder extends RecyclerView.ViewHolder {
    public interface GiftContinueListener {
        void onGiftDismissed(GiftContinueViewHolder holder);
    }

    /**
     * Milliseconds the banner stays after the count stops rising, before it slides out; hideDelay
     * starts at this value.
     */
    private static final int DEFAULT_HOLD_DELAY = 4300;

    /**
     * Colour bands for the count: below 30 is white, 30 to 99 uses gift_continue_some, and 100 and
     * above uses gift_continue_many.
     */
    private static final int SMALL_COUNT_THRESHOLD = 30;
    private static final int LARGE_COUNT_THRESHOLD = 100;

    private TextView userNameView;
    private ImageView avatarView;
    private TextView giftNameView;
    private TextView countView;
    private ImageView giftIconView;

    /**
     * An empty string means no series is bound. bindGift compares against this value to choose
     * between a fresh entrance and a re-bounce, and reset sets it back to empty.
     */
    private String seriesId = "";
    /**
     * Target total for the series; the label can lag below it while bounces catch up.
     */
    private int count;
    private int hideDelay = DEFAULT_HOLD_DELAY;

    private ObjectAnimator countAnimator;
    private ObjectAnimator giftIconAnimator;

    private GiftContinueListener listener;

    /**
     * Created with the looper of the constructing thread, so every delayed step runs there and the
     * bounce listener can cancel pending steps with removeCallbacks.
     */
    private Handler handler = new Handler();

    private Runnable slideOutRunnable;

    // Steps the displayed count up towards the target, or schedules the exit once it is reached
    private Runnable checkCountRunnable = new Runnable() {
        @Override
        public void run() {
            String str = countView.getText().toString();
            int countWithAnim = parseCount(str);
            if (countWithAnim < count) {
                // Example: with label x3 and count 5, this raises the label to x4 and bounces
                // again. The next check sees 4 < 5 and goes to x5, and after that 5 is not below
                // 5, so the slide-out is scheduled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCount(count, false);
                        countAnimator.start();
                    }
                });
            } else {
                // Reached only once the label has caught up; any later bounce start removes this
                // callback again.
                handler.postDelayed(slideOutRunnable, hideDelay);
            }
        }
    };

    private Runnable restartAnimRunnable = new Runnable() {
        @Override
        public void run() {
            countAnimator.start();
        }
    };

    /**
     * Runs after the slide-out. It hides the label and sets it to x0 in white, so the next
     * updateCount jumps straight to the bound count, and then hands the holder back through the
     * listener.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            countView.setVisibility(View.INVISIBLE);
            countView.setText(String.format("x%s", String.valueOf(0)));
            countView.setTextColor(Color.WHITE);
            if (listener != null) {
                listener.onGiftDismissed(GiftContinueViewHolder.this);
            }
        }
    };

    public GiftContinueViewHolder(@NonNull View itemView, GiftContinueListener listener) {
        super(itemView);
        userNameView = (TextView) itemView.findViewById(R.id.tv_gift_continue_user);
        avatarView = (ImageView) itemView.findViewById(R.id.iv_gift_continue_avatar);
        giftNameView = (TextView) itemView.findViewById(R.id.tv_gift_continue_gift_name);
        countView = (TextView) itemView.findViewById(R.id.count);
        giftIconView = (ImageView) itemView.findViewById(R.id.iv_gift_continue_icon);

        // One bounce animator serves every count update, and its listener below drives the
        // catch-up loop.
        countAnimator = ViewAnimations.createBounceAnimator(countView);
        this.listener = listener;

        slideOutRunnable = new Runnable() {
            @Override
            public void run() {
                playExitAnimation();
            }
        };

        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                CcpLogHelper.debug("mGiftContinueView:", "数字缩放:" + count);
                countView.setVisibility(View.VISIBLE);
                // A new bounce cancels any pending slide-out and count check, so a series whose count
                // keeps rising stays on screen until the count stops changing.
                handler.removeCallbacks(slideOutRunnable);
                handler.removeCallbacks(checkCountRunnable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On KitKat or Lollipop the check is posted to the handler instead of running
                // inline; on other versions it runs at once.
                if (CommonUtils.isKitKatOrLollipop()) {
                    handler.post(checkCountRunnable);
                } else {
                    checkCountRunnable.run();
                }
            }
        });
    }

    /**
     * Updates a series that is already shown. An immediate update forces the label straight to the
     * new total and restarts the bounce. Otherwise, while a bounce is running, only the target is
     * stored, and the running loop picks it up when that bounce ends.
     */
    public void updateGift(RoomSendGiftSeriesInfo bean) {

        CcpLogHelper.debug("mGiftContinueView", "bean.getId():" + bean.getSeriesId() + ",bean.getCount():" + bean.getCount());

        this.seriesId = bean.getSeriesId();
        this.count = bean.getCount();

        if (bean.isImmediateUpdate()) {
            updateCount(bean.getCount(), true);
            countAnimator.cancel();
            countAnimator.start();
        } else {
            if (!countAnimator.isRunning()) {
                updateCount(bean.getCount(), false);
                countAnimator.start();
            }
        }

    }

    /**
     * Only ever raises the label. Without force, a label above zero advances by one per call,
     * while a label at zero jumps straight to the target. Example: from x7 with target 12, force
     * false gives x8 and force true gives x12. The colour follows the value that is written.
     */
    private void updateCount(int count, boolean force) {

        int lastCount = parseCount(countView.getText().toString());

        CcpLogHelper.debug("mGiftContinueView", "lastCount:" + lastCount + ",bean.getCount():" + count);

        if (lastCount < count) {
            if (!force && lastCount != 0) {
                count = lastCount + 1;
            }
            if (count < SMALL_COUNT_THRESHOLD) {
                countView.setTextColor(Color.WHITE);
            } else if (count < LARGE_COUNT_THRESHOLD) {
                countView.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.gift_continue_some));
            } else {
                countView.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.gift_continue_many));
            }
            countView.setText(String.format("x%s", String.valueOf(count)));
        }

    }

    // Reads the number after the leading "x" of the count label
    private int parseCount(String str) {
        // A label of one character or fewer reads as 0. If the text after the first character is
        // not an integer, Integer.valueOf throws NumberFormatException.
        return str.length() > 1 ? Integer.valueOf(countView.getText().toString().substring(1)).intValue() : 0;
    }

    /**
     * Binds a series to this holder. When the series id differs from the stored one, it reloads
     * the avatar, gift icon and texts and plays the entrance; the same id only restarts the
     * bounce. The label is updated before this check in both cases.
     */
    public void bindGift(RoomSendGiftSeriesInfo bean) {
        boolean changed = !TextUtils.equals(seriesId, bean.getSeriesId());
        this.seriesId = bean.getSeriesId();
        this.count = bean.getCount();

        updateCount(bean.getCount(), false);

        if (changed) {
            ImageLoader.loadWithPlaceholder(avatarView, bean.getFromHeadImgUrl(),R.drawable.default_portrait);
            ImageLoader.loadImage(giftIconView,
                    bean.getGiftUrl());

            // Each nickname longer than four characters is cut to its first four plus an ellipsis,
            // and then both names are joined into the sender and recipient line.
            userNameView.setText(String.format("%s给%s",
                    bean.getFromNickname().length() > 4 ? bean.getFromNickname().substring(0,4) + "…"
                            : bean.getFromNickname(),
                    bean.getToNickname().length() > 4 ? bean.getToNickname().substring(0,4) + "…"
                            : bean.getToNickname()));
            giftNameView.setText(String.format("送出%s", bean.getGiftName()));

            playEnterAnimation();
        } else {
            countAnimator.cancel();
            countAnimator.start();
        }
    }

    /**
     * Hides the icon and count, slides the whole row in from one slide distance to the left over
     * 300 ms, and then slides the icon in over 200 ms. The icon's end listener starts the first
     * count bounce, which begins the catch-up loop.
     */
    public AnimatorSet playEnterAnimation() {

        giftIconView.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.INVISIBLE);

        ObjectAnimator container = ViewAnimations.createTranslationAnimator(itemView,
                -getSlideDistance(), 0, 300, new OvershootInterpolator());
        container.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                itemView.setVisibility(View.VISIBLE);
            }
        });

        giftIconAnimator = ViewAnimations.createTranslationAnimator(giftIconView,
                -getSlideDistance(), 0, 200, new DecelerateInterpolator());
        giftIconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftIconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CommonUtils.isKitKatOrLollipop()) {
                    handler.post(restartAnimRunnable);
                } else {
                    restartAnimRunnable.run();
                }
            }
        });

        return ViewAnimations.playInSequence(container, giftIconAnimator);
    }

    /**
     * Slides the row one slide distance to the left over 100 ms, then runs resetRunnable, either
     * posted or inline depending on the same version check.
     */
    private void playExitAnimation() {
        ObjectAnimator container = ViewAnimations.createTranslationAnimator(itemView, 0,
                -getSlideDistance(), 100, new DecelerateInterpolator());
        container.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (CommonUtils.isKitKatOrLollipop()) {
                    handler.post(resetRunnable);
                } else {
                    resetRunnable.run();
                }
            }
        });
        container.start();
    }

    /**
     * The slide distance is the full screen width held by AppInitializer, for both the entrance
     * and the exit.
     */
    private float getSlideDistance() {
        return AppInitializer.getInstance().screenWidth;
    }

    public String getSeriesId() {
        return seriesId;
    }

    /**
     * Clears only the series id, so the next bindGift treats any series as new and plays the
     * entrance. The count, the label and any pending callbacks are left as they are.
     */
    public void reset() {
        seriesId = "";
    }
}
