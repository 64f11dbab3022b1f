/*
 * Shows a dialog with one wheel picker over a caller-supplied list, where each item is shown by
 * its getItemString text, and hands the picked item to a listener. Callers set the list, an
 * optional title and a starting index, then call show, which rebuilds the wheel adapter from those
 * fields each time. As the wheel turns, current follows it, and rows whose text equals the
 * selected item's text are drawn at 20sp while all others are drawn at 14sp. Confirm passes the
 * item at current to the listener; confirm, cancel and a tap on the outer layout all close the
 * dialog.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.wheelview.AbstractWheelTextAdapter;
import com.selvolio.needu.module.common.widget.wheelview.OnWheelChangedListener;
import com.selvolio.needu.module.common.widget.wheelview.OnWheelScrollListener;
import com.selvolio.needu.module.common.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息单倍滚轮
 */
public class CompatibleWheelDialog<T extends CompatibleWheelDialog.IDialogContent> extends Dialog implements View.OnClickListener {
    private WheelView wvSingle;
    private View lyChangeAddress, lyChangeAddressChild;
    private TextView btnSure, btnCancel;
    private Context context;
    private TextAdapter textAdapter;
    private List<T> mTxtList;
    /**
     * Text sizes handed to the adapter; setTextviewSize uses its own fixed 20 and 14 rather than
     * these fields.
     */
    private int maxsize = 20;
    private int minsize = 14;
    /**
     * Index into mTxtList of the selected item, set by setCurrentItem before show and by the
     * wheel's change listener afterwards.
     */
    private int current;
    private TextView mTvTitle;
    private String title = "";

    public CompatibleWheelDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    /**
     * 生命周期
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_single);
        wvSingle = (WheelView) findViewById(R.id.wv_single);
        lyChangeAddress = findViewById(R.id.ly_wv_single);
        lyChangeAddressChild = findViewById(R.id.ly_single_child);
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);


        // The outer layout falls through to dismiss in onClick, while the inner child only
        // swallows the click, so taps on the panel itself keep the dialog open.
        lyChangeAddress.setOnClickListener(this);
        lyChangeAddressChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        wvSingle.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Keeps current in step with the wheel so that a confirm reads the item now
                // selected, then re-sizes the visible rows.
                current = newValue;
                setTextviewSize(getCurrentContent(), textAdapter);
            }
        });

        wvSingle.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                // Sizes are applied again when scrolling stops, because the row views on screen
                // may have changed during the scroll.
                setTextviewSize(getCurrentContent(), textAdapter);
            }
        });

    }

    /**
     * Returns the selected item's text, or an empty string when no list is set or the list is
     * empty, in which case setTextviewSize shrinks every row.
     */
    private String getCurrentContent() {
        if (mTxtList == null ||
                mTxtList.size() == 0
                ) {
            return "";
        }
        return mTxtList.get(current).getItemString();
    }

    public void show() {
        // super.show() runs onCreate on the first display, so the title view and the wheel exist
        // before they are used below.
        super.show();
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        // A new adapter is built on each show from the current list and index, so list or index
        // changes made between shows take effect.
        textAdapter = new TextAdapter(context, mTxtList, current, maxsize, minsize);
        wvSingle.setVisibleItems(5);
        wvSingle.setViewAdapter(textAdapter);
        wvSingle.setCurrentItem(current);

    }

    /**
     * 设置文字的大小
     */
    public void setTextviewSize(String curriteTextSize, TextAdapter adapter) {
        // Rows are matched by text, not by position, so if two items share the selected text, both
        // get the larger size.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteTextSize.equals(currentText)) {
                textvew.setTextSize(20);
            } else {
                textvew.setTextSize(14);
            }
        }
    }


    public void setClickSingleListener(OnClickSingleCListener<T> onClickDatingListener) {
        this.onClickSingleCListener = onClickDatingListener;
    }

    private OnClickSingleCListener<T> onClickSingleCListener;

    public interface OnClickSingleCListener<T> {
        public void onClick(T content);

    }

    public void onClick(View v) {
        // Confirm reads mTxtList at current, so a list must be set and current must be in range by
        // the time the user confirms.
        if (v == btnSure) {
            if (onClickSingleCListener != null) {
                onClickSingleCListener.onClick(mTxtList.get(current));
            }
        } else if (v == btnCancel) {
        } else if (v == lyChangeAddressChild) {
            // Clicks on the inner panel return early so the dialog stays open; every other handled
            // view falls through to dismiss.
            return;
        }
        dismiss();
    }


    public void setSingleList(List<T> contentText) {
        this.mTxtList = contentText;
    }

    public void setSingleTitle(String titleText) {
        this.title = titleText;
    }

    public void setCurrentItem(int item) {
        // Wraps the index into the list range; for example, item 7 with 5 items gives index 2. The
        // list must be set and non-empty before this call, or the modulo divides by zero.
        current = item % mTxtList.size();
    }

    /**
     * 滚轮适配器
     */
    private class TextAdapter extends AbstractWheelTextAdapter {
        List<T> list;

        protected TextAdapter(Context context, List<T> list, int currentItem,
                              int maxsize, int minsize) {
            super(context, R.layout.dialog_item_birth_year, 0, currentItem,
                    maxsize, minsize);
            this.list = list;
            // Row text is written into the view with this id inside the item layout.
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // A null list gives an empty wheel instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index).getItemString();
        }
    }

    /**
     * 获取当前单个滚轮的索引
     *
     * @param text
     * @return
     */
    public int getSingleItem(String text) {
        // Returns the index of the first item whose text equals text; an empty text and no match
        // both give 0, so the result cannot tell a miss from the first item.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int size = mTxtList.size();
        for (int i = 0; i < size; i++) {
            if (text.equals(mTxtList.get(i).getItemString())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Contract for list items: getItemString supplies the wheel label and the text used both to
     * find the selected row and to look up an index.
     */
    public interface IDialogContent {
        String getItemString();
    }
}
