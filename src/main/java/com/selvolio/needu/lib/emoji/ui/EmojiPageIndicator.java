/*
 * Page-dot indicator. It adds one inflated layout holding a horizontal RecyclerView, and the inner
 * adapter draws one dot per page. A dot shows its selected image only when its position equals
 * currentPage. Callers push both values through setPageState, which rebinds every dot. Until then
 * there are zero dots.
 */
package com.selvolio.needu.lib.emoji.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

/**
 * 类似小圆点一页一页伴随移动
 */

public class EmojiPageIndicator extends FrameLayout {
    private Context context;

    private View indicatorView;
    private RecyclerView recyclerView;

    private IndicatorAdapter adapter;

    /**
     * pageCount is the adapter's item count. currentPage -1 matches no position, so no dot is
     * selected.
     */
    int pageCount = 0;
    int currentPage = -1;

    public EmojiPageIndicator(Context context) {
        super(context);
        init(context);
    }

    public EmojiPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiPageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
        // addView gives it the FrameLayout's default parameters.
        indicatorView = LayoutInflater.from(context).inflate(R.layout.emoji_indicator_dots, null);
        addView(indicatorView);

        recyclerView = (RecyclerView) indicatorView.findViewById(R.id.emoji_indicator_recyclerview);
        LinearLayoutCatchManager layoutManager = new LinearLayoutCatchManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        WeDividerItemDecoration decoration = new WeDividerItemDecoration(
                getContext().getResources(), R.color.transparent,R.dimen.paint_size_1,0);
        recyclerView.addItemDecoration(decoration);
        adapter = new IndicatorAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Values are not range-checked. setPageState(4, 2) draws four dots with the third selected,
     * while a page of 4 or -1 leaves every dot unselected.
     */
    public void setPageState(int pageCount, int currentPage) {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        adapter.notifyDataSetChanged();
    }

    class IndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutInflater inflater;

        public IndicatorAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each dot view is looked up once here and kept in the holder for reuse.
            View view = inflater.inflate(R.layout.item_emoji_indicator,parent,false);
            DotViewHolder holder = new DotViewHolder(view);

            holder.selectedView = view.findViewById(R.id.iv_selected);
            holder.unselectedView = view.findViewById(R.id.iv_unselected);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DotViewHolder dotViewHolder = (DotViewHolder) holder;

            // Both states are reset on every bind because holders are recycled. Without the reset,
            // a recycled dot could keep its selected look.
            dotViewHolder.unselectedView.setVisibility(View.VISIBLE);
            dotViewHolder.selectedView.setVisibility(View.GONE);

            if (position==currentPage) {
                dotViewHolder.selectedView.setVisibility(View.VISIBLE);
                dotViewHolder.unselectedView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }

        class DotViewHolder extends RecyclerView.ViewHolder {
            View selectedView;
            View unselectedView;
            public DotViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
