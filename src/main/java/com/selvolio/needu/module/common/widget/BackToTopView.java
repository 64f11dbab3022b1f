package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.gallarel.cos.pullableview.PullableListView;
import com.gallarel.cos.pullableview.PullableRecyclerView;

/**
 * 回到顶部按钮: shows once its list has scrolled more than a screen of rows, and on a click
 * scrolls the list back to the given position.
 */
public class BackToTopView extends AppCompatImageView {

    public BackToTopView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public BackToTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
    }

    public void setListViewToTop(final PullableListView listView, final int position) {
        listView.addExtOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                setVisibility(visibleItemCount > 0 && firstVisibleItem > visibleItemCount ? View.VISIBLE : View.GONE);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(position);
                setVisibility(View.GONE);
            }
        });
    }

    public void setRecyclerViewToTop(final PullableRecyclerView recyclerView, final int position) {
        recyclerView.addExtOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int first = firstVisiblePosition(view);
                int visibleCount = view.getChildCount();
                setVisibility(visibleCount > 0 && first > visibleCount ? View.VISIBLE : View.GONE);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(position);
                setVisibility(View.GONE);
            }
        });
    }

    private static int firstVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
            return positions.length > 0 ? positions[0] : 0;
        }
        return 0;
    }
}
