/*
 * Fills a lottery grid from SendVgiftsInfo items through BaseItemAdapter, with each cell held by a
 * LotteryTypeHolder. An item whose vg_id is zero or less is the start button, and every other item
 * is a prize that shows its image and name. When the start item's lottery state is 1, the button
 * pulses. A tap stops the pulse, clears the adapter's enabled flag and posts a LotteryPlayEvent on
 * the default EventBus. The enabled flag lives on the adapter and is read through each holder's
 * weak reference. It decides whether the start cell stays clickable.
 */
package com.selvolio.needu.module.chat.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.event.LotteryPlayEvent;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class LotteryGridAdapter extends BaseItemAdapter<SendVgiftsInfo> {

    /**
     * Starts true. In this class it is only ever set to false (by a tap on the start cell or by an
     * inactive start state), so turning it back on is left to callers of setEnabled.
     */
    private boolean enabled = true;

    public LotteryGridAdapter(Context context, List<SendVgiftsInfo> dataList) {
        super(context, dataList);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_lottery};
    }

    @Override
    protected ItemViewHolder createViewHolder(int position, int layoutId, ViewGroup container) {
        // layoutId indexes getAllLayoutIds, which works because getItemViewType always returns 0.
        // The view is inflated without a parent, so layout params from the XML root are not
        // applied.
        return new LotteryTypeHolder(this, inflater.inflate(getAllLayoutIds()[layoutId], null));
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }



    public static class LotteryTypeHolder extends ItemViewHolder<SendVgiftsInfo> {



       @BindView(R.id.item_lottery_bg)
       ImageView bgView;
       @BindView(R.id.item_lottery_body_layout)
       View bodyLayout;
       @BindView(R.id.item_lottery_img)
       ImageView itemImgView;
       @BindView(R.id.item_lottery_txt)
       TextView itemTxtView;

       @BindView(R.id.item_lottery_cloud)
       ImageView cloudView;

        /**
         * The reference is weak so a holder does not keep the adapter alive. Once the adapter is
         * collected, getAdapter returns null and bindData and the click handler return early.
         */
        private WeakReference<LotteryGridAdapter> adapterRef;

        public LotteryTypeHolder(LotteryGridAdapter adapter,View itemView) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
        }

        private LotteryGridAdapter getAdapter(){
            LotteryGridAdapter adapter = null;
            if(adapterRef != null && adapterRef.get() != null){
                adapter = adapterRef.get();
            }
            return adapter;
        }

        /**
         * Each holder has one pulse animation, which is ended before a new one is built, so a
         * rebound cell never runs two at once.
         */
        private AnimatorSet animatorSet;

        @Override
        public void bindData(Context context, List<SendVgiftsInfo> list, int position) {

            LotteryGridAdapter adapter = getAdapter();
            if(adapter == null)
                return;

            SendVgiftsInfo vgiftsInfo = list.get(position);
            // A vg_id of 0 or -1, for example, marks the start cell. Such a cell hides the prize
            // body and shows the go background.
            if(vgiftsInfo.getVg_id() <= 0){
                //开始抽奖 背景图
                bgView.setBackgroundResource(R.drawable.lottery_go);
                bodyLayout.setVisibility(View.GONE);

                // Lottery state 1 makes the start cell active. Both animators scale the view to
                // 92% and back over 1000 ms and repeat forever, so the pulse runs until a tap, a
                // rebind or the prize branch ends it.
                if(vgiftsInfo.getLotteryState() == 1){
                    if(animatorSet != null){
                        animatorSet.end();
                    }
                    animatorSet = new AnimatorSet();
                    //设置动画
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(bgView, "scaleX", 1.0f,0.92f,1.0f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(bgView, "scaleY", 1.0f,0.92f,1.0f);
                    animatorX.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
                    animatorY.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
                    animatorSet.play(animatorX).with(animatorY);

                    animatorSet.start();

                    bgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(animatorSet != null && animatorSet.isRunning()){
                                animatorSet.end();
                                bgView.setScaleX(1.0f);
                                bgView.setScaleY(1.0f);
                            }

                            LotteryGridAdapter adapter = getAdapter();
                            if(adapter == null)
                                return;
                            // Clearing the flag and making the tapped view unclickable before
                            // posting keeps a second tap from posting another LotteryPlayEvent.
                            adapter.setEnabled(false);
                            view.setClickable(adapter.isEnabled());
                            LotteryPlayEvent event = new LotteryPlayEvent();

                            EventBus.getDefault().post(event);


                        }
                    });
                }else{
                    // Any other state stops the pulse, restores the scale to 1 and disables the
                    // adapter, which leaves the start cell unclickable.
                    if(animatorSet != null && animatorSet.isRunning()){
                        animatorSet.end();
                        bgView.setScaleX(1.0f);
                        bgView.setScaleY(1.0f);
                    }
                    adapter.setEnabled(false);
                }
                // This runs after setOnClickListener, which makes the view clickable, so the
                // enabled flag decides the final state. Once any cell has disabled the adapter, a
                // rebound start cell stays unclickable.
                bgView.setClickable(adapter.isEnabled());
            }else{
                //礼物背景图
                bgView.setBackgroundResource(R.drawable.lottery_item_bg);
                // A prize cell may be a recycled start cell, so its pulse, scale and click handler
                // are cleared before the prize is shown.
                if(animatorSet != null && animatorSet.isRunning()){
                    animatorSet.end();
                    bgView.setScaleX(1.0f);
                    bgView.setScaleY(1.0f);
                }
                bgView.setOnClickListener(null);
                bodyLayout.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(itemImgView, vgiftsInfo.getImg_url());
                itemTxtView.setText(vgiftsInfo.getVg_name());
            }

            // The cloud cover depends only on the lottery state, for start and prize cells alike:
            // it is hidden at state 1 and shown otherwise.
            if(vgiftsInfo.getLotteryState() == 1){
                cloudView.setVisibility(View.GONE);
            }else{
                cloudView.setVisibility(View.VISIBLE);
                cloudView.setBackgroundResource(R.drawable.lottery_cloud);
            }
        }
    }
}
