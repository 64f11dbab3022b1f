/*
 * Shows a dialog with one wheel of strings, lets the user scroll to one and hands the chosen
 * string to a listener on confirm. Callers set the list, an optional title and a starting text
 * before show(). show() builds the adapter and turns the starting text into a wheel position
 * through getSingleItem. The field txt holds the selection: the setters seed it, the wheel-change
 * listener overwrites it as the wheel turns, and the confirm button passes it out.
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

public class ChangeSingleDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView mTvTitle;
	private View lyChangeAddress, lyChangeAddressChild;
	private WheelView wvSingle;
	private TextView btnSure, btnCancel;
	private OnClickSingleCListener onClickSingleCListener;
	private int maxsize = 20;
	private int minsize = 14;
	private String title = "";
	private List<String> mTxtList;
	/**
	 * Current selection, seeded by setSingleList, setSingleText or setCurrentItem, overwritten by
	 * the wheel listener and handed to the listener on confirm.
	 */
	private String txt;
	/**
	 * Created anew on each show(); both wheel listeners read it and rely on show() having set it.
	 */
	private TextAdapter textAdapter;

	public interface OnClickSingleCListener {
		void onClick(String txt);

	}

	public ChangeSingleDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_single);
		wvSingle = (WheelView) this.findViewById(R.id.wv_single);
		lyChangeAddress = this.findViewById(R.id.ly_wv_single);
		lyChangeAddressChild = this.findViewById(R.id.ly_single_child);
		mTvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
		btnSure = (TextView) this.findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) this.findViewById(R.id.btn_myinfo_cancel);

		lyChangeAddress.setOnClickListener(this);
		lyChangeAddressChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Keeps txt in step with the wheel's current item as it moves, so confirm returns the item
		// last reached.
		wvSingle.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(final WheelView wheel, int oldValue, int newValue) {
				// 把结果显示出来行
				txt = textAdapter.getItemText(wheel.getCurrentItem()).toString();
				setTextviewSize(txt, textAdapter);
			}
		});
		// When scrolling ends, the sizes are refreshed once more from the wheel's final item,
		// without touching txt.
		wvSingle.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) textAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, textAdapter);
			}
		});
	}

	@Override
	public void show() {
		// super.show() must come first because on the first show it triggers onCreate, which looks
		// up mTvTitle and wvSingle used below.
		super.show();
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		}else {
			// An empty or null title hides the title view instead of showing blank text.
			mTvTitle.setVisibility(View.GONE);
		}
		// Built here rather than in onCreate, so a list or text changed between shows is picked
		// up; with txt "B" in [A, B, C] the start index is 1.
		textAdapter = new TextAdapter(context, mTxtList,
				getSingleItem(txt), maxsize, minsize);
		wvSingle.setVisibleItems(5);
		wvSingle.setViewAdapter(textAdapter);
		wvSingle.setCurrentItem(getSingleItem(txt));
	}
	//选中项放大字号，其余项恢复默认字号
	public void setTextviewSize(String curriteItemText,
			TextAdapter adapter) {
		// Matches the adapter views by their text, so if two list entries are equal both get the
		// large size.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(20);
			} else {
				textvew.setTextSize(14);
			}
		}
	}
	/**
	 * 选项点击事件
	 * @param onClickSingleCListener
	 */
	public void setClickSingleListener(OnClickSingleCListener onClickSingleCListener) {
		this.onClickSingleCListener = onClickSingleCListener;
	}
	@Override
	public void onClick(View v) {
		// Confirm reports txt and falls through to dismiss; cancel only dismisses; a tap on the
		// inner panel returns early and keeps the dialog open; any other click, the outer layout,
		// dismisses.
		if (v == btnSure) {
			if (onClickSingleCListener != null) {
				onClickSingleCListener.onClick(txt);
			}
		} else if (v == btnCancel) {

		} else if (v == lyChangeAddressChild) {
			return;
		} else {
			dismiss();
		}
		dismiss();
	}
	/**
	 * 设置数据源
	 * @param mTxtList
	 */
	public void setSingleList(List<String> mTxtList) {
		this.mTxtList = mTxtList;
		// Keeps text already set by setSingleText, otherwise takes the first entry, so the list
		// must be non-empty while no text is set.
		txt = TextUtils.isEmpty(txt) ? this.mTxtList.get(0) : txt;
	}
	public void setSingleTitle(String title){
		this.title = title;
	}

	public void setSingleText(String txt) {
		// Null or empty text is ignored and the previous selection stays.
		if (!TextUtils.isEmpty(txt)) {
			this.txt = txt;
		}
	}

	public void setCurrentItem(int item){
		// Wraps the index with modulo, so item 7 in a five-entry list selects index 2; needs the
		// list set first and a non-negative item.
		int count = mTxtList.size();
		txt = mTxtList.get(item % count);
	}
	/**
	 * Linear search for the first equal entry; null, empty or unmatched text gives 0, the first
	 * item.
	 */
	public int getSingleItem(String txt) {
		if (TextUtils.isEmpty(txt)) {
			return 0;
		}
		int count = mTxtList.size();
		for (int i = 0; i < count; i++) {
			if (txt.equals(mTxtList.get(i))) {
				return i;
			}
		}
		return 0;
	}
	private class TextAdapter extends AbstractWheelTextAdapter {
		List<String> list;
		protected TextAdapter(Context context, List<String> list,
                              int currentItem, int maxsize, int minsize) {
			// Each entry's text goes into the tempValue view of the item layout; currentItem and
			// the two sizes go to the base adapter.
			super(context, R.layout.dialog_item_birth_year, 0,
					currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		@Override
		public int getItemsCount() {
			return list.size();
		}
		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating with an empty string turns a null entry into the text "null" rather
			// than returning null.
			return "" + list.get(index);
		}
	}
}
