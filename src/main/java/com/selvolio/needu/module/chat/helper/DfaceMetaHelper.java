/*
 * Turns a DfaceMeta into a chat animation object and puts that object on screen. createMeta picks
 * a BaseChatAnimation subclass from the meta's res string and attaches the meta to it. A
 * DFaceAnimation is shown as a still image that it loads itself into a plain ImageView. Every
 * other animation is played frame by frame in an AnimGifImageView. showMeta builds a new overlay
 * view over a touched view inside a container and first removes earlier overlays marked with
 * R.id.tag_key, while bindMeta drives an ImageView the caller already holds.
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
import com.selvolio.needu.module.chat.helper.anim.DiceActionAnimation;
import com.selvolio.needu.module.chat.helper.anim.RockPaperScissorsAnimation;
import com.selvolio.needu.module.chat.helper.anim.SeekGiftAnimation;
import com.selvolio.needu.module.chat.helper.anim.SeekHugAnimation;
import com.selvolio.needu.module.chat.helper.anim.ZhangyujiAnimation;
import com.selvolio.needu.module.common.widget.AnimGifImageView;

import java.io.IOException;

public class DfaceMetaHelper {

   public DfaceMetaHelper() {
   }

   /**
    * A null animation does nothing here. The instanceof check keeps a DFaceAnimation away from
    * AnimGifImageView, which it never receives on this path.
    */
   public void showMeta(ViewGroup container, View touchView, BaseChatAnimation animation) {
      if (animation == null) {
         return;
      }

      if (animation instanceof DFaceAnimation) {
         this.showImageMeta(container, touchView, (DFaceAnimation)animation);
      } else {
         this.showAnimMeta(container, touchView, animation);
      }

   }

   /**
    * The overlay takes touchView's measured size and its position shifted by the container's
    * padding. For example, touchView at x=120 in a container with left padding 16 puts the overlay
    * at x=104.
    */
   private void showAnimMeta(ViewGroup container, View touchView, BaseChatAnimation animation) {
      if (animation != null) {
         animation.notifyStart();
      }

      // Children carrying any non-null value under R.id.tag_key are taken as overlays from an
      // earlier call and removed, so repeated calls do not stack views.
      for (int i = 0; i < container.getChildCount(); ++i) {
         View child = container.getChildAt(i);
         Object tag = child.getTag(R.id.tag_key);

         if (tag != null) {
            container.removeView(child);
         }
      }

      AnimGifImageView imageView = new AnimGifImageView(touchView.getContext());
      // Only the presence of this tag matters, because the removal loop checks for non-null, so
      // the value 1 is just a marker.
      imageView.setTag(R.id.tag_key, 1);
      ViewGroup.LayoutParams imgViewLayoutParams = new ViewGroup.LayoutParams(touchView.getMeasuredWidth(), touchView.getMeasuredHeight());
      imageView.setLayoutParams(imgViewLayoutParams);
      // The loop duration is 0 here, whereas bindMeta passes the caller's loopDuration through.
      imageView.setAnim(animation.getDurations(), animation.getFrameIds(), animation, animation.getFrameDelays(), animation.getMode(), 0);
      int padLeft = container.getPaddingLeft();
      int padTop = container.getPaddingTop();
      container.addView(imageView);
      imageView.setX(touchView.getX() - padLeft);
      imageView.setY(touchView.getY() - padTop);

      try {
         // Playback starts with false here, unlike bindMeta, which forwards the caller's flag. An
         // IOException is only logged, and the overlay stays attached.
         imageView.startAnim(false);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   private void showImageMeta(ViewGroup container, View touchView, DFaceAnimation animation) {
      // When there is no URL the method returns before the removal loop, so old overlays stay on
      // screen.
      if (TextUtils.isEmpty(animation.getMeta().getUrl())) {
         return;
      }

      int padLeft = container.getPaddingLeft();
      int padTop = container.getPaddingTop();

      for (int i = 0; i < container.getChildCount(); ++i) {
         View child = container.getChildAt(i);
         Object tag = child.getTag(R.id.tag_key);

         if (tag != null) {
            container.removeView(child);
         }
      }

      ImageView imageView = new ImageView(touchView.getContext());
      imageView.setTag(R.id.tag_key, 1);
      ViewGroup.LayoutParams imgViewLayoutParams = new ViewGroup.LayoutParams(touchView.getMeasuredWidth(), touchView.getMeasuredHeight());
      imageView.setLayoutParams(imgViewLayoutParams);
      container.addView(imageView);
      imageView.setX(touchView.getX() - padLeft);
      imageView.setY(touchView.getY() - padTop);
      // The animation gets the view and performs the image loading itself, and the helper keeps no
      // reference to either.
      animation.setImageView(imageView);
      animation.loadImage();
   }

   /**
    * When the animation is not a DFaceAnimation, the given ImageView must actually be an
    * AnimGifImageView, otherwise the cast throws ClassCastException.
    */
   public void bindMeta(ImageView imageView, BaseChatAnimation animation, int loopDuration, boolean playAnimation) {
      if (animation instanceof DFaceAnimation) {
         this.playDfaceMeta(imageView, (DFaceAnimation)animation);
      } else {
         this.playAnimMeta((AnimGifImageView)imageView, animation, loopDuration, playAnimation);
      }

   }

   /**
    * loopDuration and playAnimation go straight to the view, so the caller controls looping and
    * autoplay, unlike the fixed values used by showAnimMeta.
    */
   private void playAnimMeta(AnimGifImageView imageView, BaseChatAnimation animation, int loopDuration, boolean playAnimation) {
      if (animation != null) {
         animation.notifyStart();
      }

      imageView.setAnim(animation.getDurations(), animation.getFrameIds(), animation, animation.getFrameDelays(), animation.getMode(), loopDuration);

      try {
         imageView.startAnim(playAnimation);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   private void playDfaceMeta(ImageView imageView, DFaceAnimation animation) {
      animation.setImageView(imageView);
      animation.loadImage();
   }

   /**
    * Returns null when res matches no case and the meta has no URL, and showMeta then does nothing
    * with it. The types that carry a value parse meta.getValue() with NumberParser.parseIndex into
    * a result, value or frame index.
    */
   public static BaseChatAnimation createMeta(AnimationController controller, DfaceMeta meta, boolean touchable, boolean riceGrain) {
      NumberParser numberParser = NumberParser.getInstance();
      BaseChatAnimation animation = null;

      // A switch on a String calls hashCode, so res must be non-null or a NullPointerException is
      // thrown.
      switch(meta.getRes()) {
      case "saizi":
         DiceActionAnimation diceAnimation = new DiceActionAnimation(controller, touchable, riceGrain);
         diceAnimation.setResultIndex(numberParser.parseIndex(meta.getValue()));
         animation = diceAnimation;
         diceAnimation.setMeta(meta);
         break;
      case "caiquan":
         RockPaperScissorsAnimation rockPaperScissorsAnimation = new RockPaperScissorsAnimation(controller, touchable, riceGrain);
         rockPaperScissorsAnimation.setResultIndex(numberParser.parseIndex(meta.getValue()));
         animation = rockPaperScissorsAnimation;
         rockPaperScissorsAnimation.setMeta(meta);
         break;
      case "paoyingbi":
         BubbleAnimation bubbleAnimation = new BubbleAnimation(controller, touchable, riceGrain);
         bubbleAnimation.setResultIndex(numberParser.parseIndex(meta.getValue()));
         animation = bubbleAnimation;
         bubbleAnimation.setMeta(meta);
         break;
      case "qiuliwu":
         // This type and the next parse no value and only receive the meta.
         SeekGiftAnimation seekGiftAnimation = new SeekGiftAnimation(controller, touchable, riceGrain);
         animation = seekGiftAnimation;
         seekGiftAnimation.setMeta(meta);
         break;
      case "qiugouda":
         SeekHugAnimation seekHugAnimation = new SeekHugAnimation(controller, touchable, riceGrain);
         animation = seekHugAnimation;
         seekHugAnimation.setMeta(meta);
         break;
      case "zhangyuji":
         ZhangyujiAnimation zhangyujiAnimation = new ZhangyujiAnimation(controller, touchable, riceGrain);
         // This type takes the parsed number through setValue rather than setResultIndex.
         zhangyujiAnimation.setValue(numberParser.parseIndex(meta.getValue()));
         animation = zhangyujiAnimation;
         zhangyujiAnimation.setMeta(meta);
         break;
      case "choumaixu":
         ChipAnimation chipAnimation = new ChipAnimation(controller, touchable, riceGrain);
         // Here the parsed number selects a frame through setFrameIndex.
         chipAnimation.setFrameIndex(numberParser.parseIndex(meta.getValue()));
         animation = chipAnimation;
         chipAnimation.setMeta(meta);
         break;
      default:
         // Any other resource is shown as a plain image when it has a URL
         if(!TextUtils.isEmpty(meta.getUrl())) {
            DFaceAnimation dFaceAnimation = new DFaceAnimation(controller, touchable, riceGrain);
            animation = dFaceAnimation;
            dFaceAnimation.setMeta(meta);
         }
      }

      return animation;
   }

}
