/*
 * Shows the lottery gift pool as a 378 dp tall popup dropped below the anchor view, listing gifts
 * in a vertical RecyclerView. The popup, list and adapter are built on the first showPool and
 * reused after that. Every call refreshes the data, replaces the dismiss listener and shows the
 * popup again. The close image dismisses it, and dismiss and isShowing also work before any show.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.adapter.LotteryPoolAdapter;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

public class LotteryPoolHelper implements View.OnClickListener {
    private PopupWindow popup;
    private Context context;

    private RecyclerView recyclerView;
    private LotteryPoolAdapter adapter;

    private ImageView closeImage;

    public LotteryPoolHelper(Context context) {
        this.context = context;
    }

    public void showPool(View parent, List<SendVgiftsInfo> gameList, PopupWindow.OnDismissListener listener) {
        if (popup == null) {
            popup = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.view_lottery_pool, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 378f));
            popup.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
            // Outside touches do not dismiss it, so closing relies on the close image or dismiss.
            popup.setOutsideTouchable(false);


            closeImage = (ImageView) popup.getContentView().findViewById(R.id.iv_close);
            recyclerView = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerView);

            LinearLayoutManager arrayLayoutManager = new LinearLayoutCatchManager(context);
            arrayLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


            adapter = new LotteryPoolAdapter(context);
            recyclerView.setLayoutManager(arrayLayoutManager);
            recyclerView.setAdapter(adapter);
        }

        closeImage.setOnClickListener(this);
        // A click on the content view closes the popup only if its id is one of the two ids
        // handled in onClick.
        popup.getContentView().setOnClickListener(this);
        // The dismiss listener is set on each call, so only the one passed most recently is
        // notified.
        popup.setOnDismissListener(listener);
        adapter.setData(gameList);

        popup.showAsDropDown(parent, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
            case R.id.iv_close:
                popup.dismiss();
                break;
            default:
                break;
        }
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }


    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }


}
