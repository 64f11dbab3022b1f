/*
 * Plays emoticon effects as an overlay on top of a chat bubble. createEffect turns a meta resource
 * key into a concrete animation, and playEffect routes it. An image-based DFaceAnimation gets a
 * fresh ImageView that loads its meta URL; any other animation plays frames in an
 * AnimGifImageView. Both paths mark their overlay with the R.id.tag_key tag and size it from the
 * bubble's measured size. They place it at the bubble's position minus the container's left and
 * top padding, so the bubble must already be laid out. The tag is how later calls in the same
 * container find the previous overlay to reuse or remove it.
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.module.chat.helper.anim.AnimationController;
import com.selvolio.needu.module.chat.helper.anim.BaseChatAnimation;
import com.selvolio.needu.module.chat.helper.anim.BubbleAnimation;
import com.selvolio.needu.module.chat.helper.anim.ChipAnimation;
import com.selvolio.needu.module.chat.helper.anim.DFaceAnimation;
import com.selvolio.needu.module.chat.helper.anim.DiceAnimation;
import com.selvolio.needu.module.chat.helper.anim.RockPaperScissorsAnimation;
import com.selvolio.needu.module.chat.helper.anim.SeekGiftAnimation;
import com.selvolio.needu.module.chat.helper.anim.SeekHugAnimation;
import com.selvolio.needu.module.chat.helper.anim.ZhangyujiAnimation;
import com.selvolio.needu.module.common.widget.AnimGifImageView;

import java.io.IOException;

/**
 * <p>
 * 功能: 聊天气泡上的动画表情效果
 * ================================================</p>
 */
public class ChatEffectHelper{

    public ChatEffectHelper(){
    }

    /**
     * A null animation is ignored, which covers the null that createEffect returns for unknown
     * keys without a URL.
     */
    public void playEffect(ViewGroup layoutWrap, View bubble, BaseChatAnimation anim){
        if(anim == null){
            return;
        }

        if(anim instanceof DFaceAnimation){
            showImageEffect(layoutWrap, bubble, (DFaceAnimation) anim);
        }else{
            showAnimEffect(layoutWrap, bubble, anim);
        }
    }

    /**
     * notifyStart is signalled before any view lookup or creation.
     */
    private void showAnimEffect(ViewGroup layoutWrap, View bubble, BaseChatAnimation anim){
        if(anim != null){
            anim.notifyStart();
        }
        View animView = null;
        // Only tagged children count as overlays. If several exist, the last one in child order is
        // used.
        for(int i = 0; i < layoutWrap.getChildCount(); i++){
            View view = layoutWrap.getChildAt(i);
            if(view.getTag(R.id.tag_key) != null){
                animView = view;
            }
        }
        if(animView == null){
            addAnimView(layoutWrap, bubble, anim);
        }else{
            // An existing frame view is reused in place: it gets the new frames and restarts
            // without being re-added or repositioned.
            if(animView instanceof AnimGifImageView){
                ((AnimGifImageView) animView).setAnim(anim.getDurations(),
                        anim.getFrameIds(), anim, anim.getFrameDelays(), anim.getMode(), 1);
                try{
                    ((AnimGifImageView) animView).startAnim(false);
                }catch(IOException e){
                    e.printStackTrace();
                }
            }else{
                // A tagged view of another type, such as the ImageView from showImageEffect, is
                // swapped for a new frame view.
                layoutWrap.removeView(animView);
                addAnimView(layoutWrap, bubble, anim);
            }
        }
    }

    private void addAnimView(ViewGroup layoutWrap, View bubble, BaseChatAnimation anim){
        AnimGifImageView animView = new AnimGifImageView(bubble.getContext());
        animView.setEnableDrawBackground(false);
        // Only the tag's presence matters, since lookups test for non-null. The value 1 itself is
        // never read here.
        animView.setTag(R.id.tag_key, 1);
        // Uses measured size, so a bubble that has not been measured yet gives a 0x0 overlay.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                bubble.getMeasuredWidth(),
                bubble.getMeasuredHeight()
        );
        int paddingLeft = layoutWrap.getPaddingLeft();
        int paddingRight = layoutWrap.getPaddingRight();
        animView.setLayoutParams(lp);
        layoutWrap.addView(animView);
        animView.setX(bubble.getX() - paddingLeft);
        animView.setY(bubble.getY() - layoutWrap.getPaddingTop());
        animView.setAnim(anim.getDurations(),
                anim.getFrameIds(), anim, anim.getFrameDelays(), anim.getMode(), 1);
        try{
            animView.startAnim(false);
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    private void showImageEffect(ViewGroup layoutWrap, View bubble, DFaceAnimation imageAnim){
        // With an empty URL the method returns before touching the container, so any earlier
        // overlay stays visible.
        if(TextUtils.isEmpty(imageAnim.getMeta().getUrl())){
            return;
        }
        int paddingLeft = layoutWrap.getPaddingLeft();
        int paddingRight = layoutWrap.getPaddingRight();
        // Clears earlier overlays of either type before adding the new ImageView.
        for(int i = 0; i < layoutWrap.getChildCount(); i++){
            View view = layoutWrap.getChildAt(i);
            if(view.getTag(R.id.tag_key) != null){
                layoutWrap.removeView(view);
            }
        }
        ImageView animView = new ImageView(bubble.getContext());
        animView.setTag(R.id.tag_key, 1);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        animView.setLayoutParams(lp);
        layoutWrap.addView(animView);
        animView.setX(bubble.getX() - paddingLeft);
        animView.setY(bubble.getY() - layoutWrap.getPaddingTop());
        // The animation object owns loading into the view, so it must receive the view before
        // loadImage is called.
        imageAnim.setImageView(animView);
        imageAnim.loadImage();
    }

    /**
     * meta and its res must be non-null, because a string switch on null throws
     * NullPointerException. For dice, rock-paper-scissors, bubble, zhangyuji and chip keys, meta's
     * value is parsed as an int and passed to the animation as its result or frame.
     */
    public static BaseChatAnimation createEffect(AnimationController controller, DfaceMeta meta, boolean isOut, boolean canPlay){
        BaseChatAnimation anim = null;
        NumberParser intParser = NumberParser.getInstance();
        switch(meta.getRes()){
            case "saizi":
                anim = new DiceAnimation(controller, isOut, canPlay);
                ((DiceAnimation) anim).setResultIndex(intParser.parseInt(meta.getValue()));
                anim.setMeta(meta);
                break;
            case "caiquan":
                anim = new RockPaperScissorsAnimation(controller, isOut, canPlay);
                ((RockPaperScissorsAnimation) anim).setResultIndex(intParser.parseInt(meta.getValue()));
                anim.setMeta(meta);
                break;
            case "paoyingbi":
                anim = new BubbleAnimation(controller, isOut, canPlay);
                ((BubbleAnimation) anim).setResultIndex(intParser.parseInt(meta.getValue()));
                anim.setMeta(meta);
                break;
            case "qiuliwu":
                anim = new SeekGiftAnimation(controller, isOut, canPlay);
                anim.setMeta(meta);
                break;
            case "qiugouda":
                anim = new SeekHugAnimation(controller, isOut, canPlay);
                anim.setMeta(meta);
                break;
            case "zhangyuji":
                anim = new ZhangyujiAnimation(controller, isOut, canPlay);
                ((ZhangyujiAnimation) anim).setValue(intParser.parseInt(meta.getValue()));
                anim.setMeta(meta);
                break;
            case "choumaixu":
                anim = new ChipAnimation(controller, isOut, canPlay);
                ((ChipAnimation) anim).setFrameIndex(intParser.parseInt(meta.getValue()));
                anim.setMeta(meta);
                break;
            // An unrecognised key becomes a DFaceAnimation only when meta has a URL. Otherwise
            // null is returned.
            default:
                if (!TextUtils.isEmpty(meta.getUrl())) {
                    anim = new DFaceAnimation(controller, isOut, canPlay);
                    anim.setMeta(meta);
                }
                break;
        }
        return anim;
    }
}
