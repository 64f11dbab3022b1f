/*
 * Shows lottery results in a full-screen popup, one card per won gift, laid out in a flow layout
 * no wider than three 80 dp cards. The popup and its views are created on the first showResult and
 * reused after that. Each later call clears the old cards, resizes the layout and shows the popup
 * again at the top of the parent. Only the done button closes it through onClick, while dismiss
 * and isShowing also work before the first show.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class LotteryNormalResultHelper implements  View.OnClickListener{
    private PopupWindow popup;
    private Context context;
    private FlowLayout resultLayout;
    private ImageView giftImage;
    private TextView countText;
    private TextView nameText;
    private TextView priceText;
    private TextView doneText;


    public LotteryNormalResultHelper(Context context){
        this.context = context;
    }


    public void showResult(View parent, List<SendVgiftsInfo> lotteryList){
        if(popup == null){
            // Created once and kept, so repeated results reuse the same popup and listeners.
            popup = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.view_lottery_normal_result,null), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setBackgroundDrawable(context.getResources().getDrawable(R.color.color_pop_bg));
            // Outside touches do not dismiss it; closing goes through the done button or dismiss.
            popup.setOutsideTouchable(false);
            resultLayout = (FlowLayout) popup.getContentView().findViewById(R.id.lottery_result_flowLayout);
            giftImage = (ImageView) popup.getContentView().findViewById(R.id.iv_gift);
            countText = (TextView) popup.getContentView().findViewById(R.id.tv_count);
            nameText = (TextView) popup.getContentView().findViewById(R.id.tv_gift_name);
            priceText = (TextView) popup.getContentView().findViewById(R.id.tv_price);
            doneText = (TextView) popup.getContentView().findViewById(R.id.tv_done);
            doneText.setOnClickListener(this);
        }

        // Giving the content view a click listener makes it consume taps on the background; those
        // reach onClick but fall to the default branch and leave the popup open.
        popup.getContentView().setOnClickListener(this);

        // Clears the cards of the previous result before adding the new ones.
        resultLayout.removeAllViews();
        resultLayout.setGravity(Gravity.CENTER);

        ViewGroup.LayoutParams params = resultLayout.getLayoutParams();
        // Width is 80 dp per gift, capped at three: two gifts give 160 dp, five give 240 dp so the
        // flow layout wraps them into rows, and an empty list gives width 0 and no cards.
        if(lotteryList.size()==1){   // 如果只有一个礼物
            params.width = ViewUtils.dpToPx(context,80f);
            resultLayout.setLayoutParams(params);
            addGiftView(lotteryList.get(0));
        }else{
            int width = ViewUtils.dpToPx(context,80f);
            if(lotteryList.size()>=3){
                params.width =width *3;
            }else{
                params.width =width *lotteryList.size();
            }
            resultLayout.setLayoutParams(params);
            for(SendVgiftsInfo lotteryGiftInfo:lotteryList){
                addGiftView(lotteryGiftInfo);
            }
        }

        popup.showAtLocation(parent, Gravity.TOP,0,0);
    }


    /**
     * Inflates a fresh card for each gift; the amount is shown as x followed by the count, and the
     * price is followed by the gold unit string.
     */
    private void addGiftView(SendVgiftsInfo info){
        View view = View.inflate(context,R.layout.view_lottery_gift_common_info,null);
        ImageView giftImage = (ImageView) view.findViewById(R.id.iv_gift);
        TextView countText = (TextView) view.findViewById(R.id.tv_count);
        TextView nameText = (TextView) view.findViewById(R.id.tv_gift_name);
        TextView priceText = (TextView) view.findViewById(R.id.tv_price);
        ImageLoader.displayImage(giftImage,info.getImg_url());
        countText.setText("x"+info.getAmount());
        nameText.setText(info.getVg_name());
        priceText.setText(info.getPrice()+context.getString(R.string.gold));

        resultLayout.addView(view);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_done:
                popup.dismiss();
                break;
            default:
                break;
        }
    }

    public void dismiss(){
        if(popup!=null&&popup.isShowing()){
            popup.dismiss();
        }
    }


    public boolean isShowing(){
        return popup!=null&&popup.isShowing();
    }



}
