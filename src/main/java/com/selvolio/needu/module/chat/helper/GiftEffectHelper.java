/*
 * Turns group chat history entries into queued on-screen gift animations. showGiftMessageEffect is
 * the entry point: it checks the room-wide effect switch and picks a path by the message's item
 * type. Each path marks the message read and saves it on a background thread, parses the JSON meta
 * into a gift model, and applies the user's gift-effect preference. It then builds an EggItem,
 * enqueues it on the given AniEggDyn and shows it in the given container. showStoreToolEffect
 * builds its own full-screen item from a store tool and skips every preference check.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.AniEggDyn.EggItem;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.chat.model.RoomPkVotesInfo;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.UserConfig;
import com.selvolio.needu.module.user.model.StoreTools;

/**
 * 礼物特效(轮播消息)
 */
public class GiftEffectHelper {
    /**
     * 轮播礼物特效
     */
    public static void showGiftMessageEffect(Context context, ViewGroup viewGroup, GroupMsgHistory history, EggShowerView mEggShowView, AniEggDyn aniEggDyn) {
        // A room_effect of 0 turns off every message-driven effect, and because this check runs
        // first, such messages are not marked read or saved here either.
        if (ConfigTable.config.getRoom_effect()==0){
            return;
        }
        // 礼物涂鸦效果
        if (history.getItemType() == 47
                || history.getItemType() == 46) {
            // Item types 47 and 46 carry a scrawl in their meta, 25 and 24 carry a plain gift, and
            // 49 carries a PK vote wrapping either kind; any other type does nothing.
            showScrawlHistoryEffect(context, viewGroup, history, mEggShowView, aniEggDyn, true);
            // 礼物特效
        } else if (history.getItemType() == 25
                || history.getItemType() == 24) {
            showGiftMetaEffect(context, viewGroup, history, mEggShowView, aniEggDyn, true);
            // PK投票礼物效果
        } else if (history.getItemType() == 49){
            // Every branch passes true, so the user's gift-effect setting is always checked on
            // this path.
            showPkVotesEffect(context, viewGroup, history, mEggShowView, aniEggDyn, true);
        }
    }


    /**
     * Queues a full-screen animation from the tool's SVGA url, with the sender avatar and tool
     * text; a null storeTools does nothing, and no room or user setting is consulted.
     */
    public static void showStoreToolEffect(final ViewGroup bgContainer, StoreTools storeTools, String headImg, String toolMeta, AniEggDyn diamondDyn) {
        if (storeTools==null){
            return;
        }
        AniEggDyn.EggItem eggItem = new AniEggDyn.EggItem();
        eggItem.svgaUrl = storeTools.getSvga();
        // Type 3 is set only here, apart from the 0, 1, 2 and 4 used by the message paths.
        eggItem.type = 3;
        eggItem.fromAvatarUrl = headImg;
        eggItem.tipMessage = toolMeta;
        eggItem.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Enqueue comes before show, the same order every path in this helper uses.
        diamondDyn.enqueue(eggItem);
        diamondDyn.show(bgContainer);
    }

    /**
     * 轮播PK投票礼物
     */
    private static void showPkVotesEffect(Context context, ViewGroup viewGroup, GroupMsgHistory history, EggShowerView mEggShowView, AniEggDyn aniEggDyn, boolean isCheckEffectSettings) {
        if (history == null) {
            return;
        }

        String meta = history.getMeta();
        if (TextUtils.isEmpty(meta)) {
            return;
        }

        // The message is marked and saved before parsing, so it is stored even if its JSON fails
        // to parse or the user setting later suppresses the effect.
        markReadAndSave(history);

        RoomPkVotesInfo roomPkVotesInfo = null;
        try {
            roomPkVotesInfo = JSONObject.parseObject(meta, RoomPkVotesInfo.class);
        } catch (Exception e) {
            // A parse failure is only logged; the null check below then ends the call.
            e.printStackTrace();
        }
        if (roomPkVotesInfo == null) {
            return;
        }
        // A vgType of 1 means the vote wraps a virtual gift, and any other value means a scrawl.
        // This pick only feeds the value check; the branch below reads the same fields again to
        // play.
        GroupGift groupGift = roomPkVotesInfo.getVgType() == 1 ? roomPkVotesInfo.getVirGiftSend() : roomPkVotesInfo.getScrawlSend();
        if (isCheckEffectSettings) {
            // When no user is logged in, the cached config is used instead.
            UserConfig userConfig = UserSession.currentUser != null ? UserSession.currentUser.getAppConfig() : UserConfig.getFromCache();
            // A giftEffectView of -1 hides all gift effects. A value of 0 plays only gifts whose
            // parsed value is at least 500, so 499 is skipped and 500 plays, and a null gift is
            // also skipped. Any other value skips both checks.
            if (userConfig.getGiftEffectView() == -1) {
                return;
            }
            if (userConfig.getGiftEffectView() == 0 && (groupGift == null || NumberParser.getInstance().getGiftValue(groupGift.getGiftBean()) < 500)) {
                return;
            }
        }

        if (roomPkVotesInfo.getVgType() == 1) {
            playGiftImageEffect(context, viewGroup, roomPkVotesInfo.getVirGiftSend(), mEggShowView, aniEggDyn);
        } else {
            playScrawlEffect(context, viewGroup, roomPkVotesInfo.getScrawlSend(), mEggShowView, aniEggDyn);
        }
    }

    /**
     * 轮播普通礼物
     */
    private static void showGiftMetaEffect(Context context, ViewGroup viewGroup, GroupMsgHistory history, EggShowerView mEggShowView, AniEggDyn aniEggDyn, boolean isCheckEffectSettings) {
        if (history == null) {
            return;
        }

        String meta = history.getMeta();
        if (TextUtils.isEmpty(meta)) {
            return;
        }

        markReadAndSave(history);

        GroupGift groupGift = null;
        try {
            groupGift = JSONObject.parseObject(meta, GroupGift.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isCheckEffectSettings) {
            UserConfig userConfig = UserSession.currentUser != null ? UserSession.currentUser.getAppConfig() : UserConfig.getFromCache();
            if (userConfig.getGiftEffectView() == -1) {
                return;
            }
            // Same preference rule as in showPkVotesEffect, including the skip of a null parse
            // result under setting 0.
            if (userConfig.getGiftEffectView() == 0 && (groupGift == null || NumberParser.getInstance().getGiftValue(groupGift.getGiftBean()) < 500)) {
                return;
            }
        }

        // A null gift still reaches this point when the setting is not 0, so it is stopped here.
        if (groupGift == null) {
            return;
        }
        // For item type 25 both avatar urls are blanked before playing, so the queued item carries
        // empty avatars; type 24 keeps them.
        if (history.getItemType() == 25) {
            groupGift.setFromHeadImgUrl("");
            groupGift.setToHeadImgUrl("");
        }
        playGiftImageEffect(context, viewGroup, groupGift, mEggShowView, aniEggDyn);
    }

    /**
     * 轮播涂鸦(历史)
     */
    private static void showScrawlHistoryEffect(Context context, ViewGroup viewGroup, GroupMsgHistory history, EggShowerView mEggShowView, AniEggDyn aniEggDyn, boolean isCheckEffectSettings) {
        if (history == null) {
            return;
        }

        String meta = history.getMeta();
        if (TextUtils.isEmpty(meta)) {
            return;
        }

        markReadAndSave(history);

        GroupGift groupGift = null;
        try {
            groupGift = JSONObject.parseObject(meta, GroupGift.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isCheckEffectSettings) {
            UserConfig userConfig = UserSession.currentUser != null ? UserSession.currentUser.getAppConfig() : UserConfig.getFromCache();
            if (userConfig.getGiftEffectView() == -1) {
                return;
            }
            if (userConfig.getGiftEffectView() == 0 && (groupGift == null || NumberParser.getInstance().getGiftValue(groupGift.getGiftBean()) < 500)) {
                return;
            }
        }

        // playScrawlEffect itself handles a null gift.
        playScrawlEffect(context, viewGroup, groupGift, mEggShowView, aniEggDyn);
    }

    private static void playScrawlEffect(Context context, ViewGroup viewGroup, GroupGift groupGift, EggShowerView mEggShowView, AniEggDyn aniEggDyn) {
        if (groupGift == null) {
            return;
        }

        // Without a scrawl image url there is nothing to draw, so no item is queued.
        if (TextUtils.isEmpty(groupGift.getScrawlUrl())) {
            return;
        }

        /**
         * 展示涂鸦图片资源代码开始
         */
        EggItem eggItem = new EggItem();
        // Type 1 marks a scrawl item, and the gift bean string becomes its tip message.
        eggItem.type = 1;
        eggItem.scrawlImageUrl = groupGift.getScrawlUrl();
        eggItem.fromAvatarUrl = groupGift.getFromHeadImgUrl();
        eggItem.toAvatarUrl = groupGift.getToHeadImgUrl();
        eggItem.senderName = groupGift.getFromNickname();
        eggItem.receiverName = groupGift.getToNickname();
        eggItem.tipMessage = groupGift.getGiftBean();
        aniEggDyn.enqueue(eggItem);
        aniEggDyn.show(viewGroup);
    }

    private static void playGiftImageEffect(Context context, ViewGroup viewGroup, GroupGift groupGift, EggShowerView mEggShowView, AniEggDyn aniEggDyn) {
        if (groupGift == null) {
            return;
        }
        // 普通礼物代码开始
        if (!TextUtils.isEmpty(groupGift.getWebpImgUrl())
                || !TextUtils.isEmpty(groupGift.getDynImgUrl())
                || !TextUtils.isEmpty(groupGift.getSvgaImgUrl())
                ) {
            // 展示普通礼物图片资源代码开始
            EggItem eggItem = new EggItem();
            eggItem.webpUrl = groupGift.getWebpImgUrl(); // 横屏原型礼物
            eggItem.gifUrl = groupGift.getDynImgUrl(); // 横排礼物
            eggItem.svgaUrl = groupGift.getSvgaImgUrl(); // 新版特效礼物
            // Type priority is SVGA (4), then WebP (2), then the dynamic image (0). For example, a
            // gift with both WebP and GIF urls gets type 2, while all three urls are still copied
            // onto the item.
            if (!TextUtils.isEmpty(groupGift.getSvgaImgUrl())) {
                eggItem.type = 4;
            } else if(!TextUtils.isEmpty(groupGift.getWebpImgUrl())){
                eggItem.type = 2;
            } else if (!TextUtils.isEmpty(groupGift.getDynImgUrl())) {
                eggItem.type = 0;
            }

            eggItem.fromAvatarUrl = groupGift.getFromHeadImgUrl();
            eggItem.toAvatarUrl = groupGift.getToHeadImgUrl();

            RelativeLayout.LayoutParams rlParams;
            // Only a gift with just a dynamic image gets a wrap-height strip, centered and
            // anchored 100dp above the bottom. Gifts with WebP or SVGA fill the container. These
            // RelativeLayout rules only take effect inside a RelativeLayout parent.
            if (TextUtils.isEmpty(groupGift.getWebpImgUrl()) && TextUtils.isEmpty(groupGift.getSvgaImgUrl())) {
                rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = ViewUtils.dpToPx(context, 100.0F);
            } else {
                rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            eggItem.layoutParams = rlParams;

            aniEggDyn.enqueue(eggItem);
            aniEggDyn.show(viewGroup);
        } else {
            // 仅有静态图片的礼物不播放特效
            TextUtils.isEmpty(groupGift.getGiftUrl());
        }
    }

    /**
     * 用图片展示彩蛋动画，已有动画未结束时先停止
     */
    private static void showBitmapOverlay(Context context, Bitmap bitmap, EggShowerView mEggShowView) {
        // A null context or bitmap does nothing.
        if (context == null || bitmap == null) {
            return;
        }

        BitmapDrawable bitmapDraw = new BitmapDrawable(context.getResources(), bitmap);
        // Any eggs still running are stopped first, then the view is reconfigured with the new
        // drawable and started.
        if (mEggShowView.hasUnfinishedEggs()) {
            mEggShowView.stop();
        }
        mEggShowView.setEggsWithDrawable(20, bitmapDraw);
        mEggShowView.start();
    }

    private static void markReadAndSave(final GroupMsgHistory history) {
        // Only received messages are flipped to read; outgoing ones keep their status but are
        // still saved.
        if (history.getIsOut() == MessageDirection.isReceive.code) {
            history.setUnread(ReadStatus.read.code);
        }

        // The save runs on the app thread pool so the database write stays off the calling thread;
        // the same history object is written after this method returns.
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override public void run() {
                ChatDbManager.getInstance().saveGroupMsg(history);
            }
        });
    }
}
