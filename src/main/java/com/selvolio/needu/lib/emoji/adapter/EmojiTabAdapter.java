/*
 * Renders the row of emoji tab icons and tracks which tab is selected, giving the selected tab a
 * different background colour. Tabs are matched by tab id when binding. The selection is changed
 * either from outside through setSelected or by tapping a tab; a tap reports the tapped position
 * through IndexCallback before the row redraws. When nothing is selected yet, the first tab in the
 * list becomes the selection.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.emoji.callback.IndexCallback;
import com.selvolio.needu.lib.emoji.model.EmojiTabInfo;

import java.util.List;

public class EmojiTabAdapter extends RecyclerView.Adapter<EmojiTabAdapter.TabViewHolder> {

	private Context context;
	private IndexCallback listener;
	private List<EmojiTabInfo> tabs;
	private EmojiTabInfo selected;

	public EmojiTabAdapter(Context context, List<EmojiTabInfo> tabs) {
		this.context = context;
		this.tabs = tabs;
		// selected is always null at construction, so a non-empty list starts with its first tab
		// selected and an empty list leaves the selection null.
		if (selected == null && !tabs.isEmpty()) {
			selected = tabs.get(0);
		}
	}

	@Override
	public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(TabViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public void setTabs(List<EmojiTabInfo> tabs) {
		this.tabs = tabs;
		// An existing selection is kept when the list is replaced, even if that tab is not in the
		// new list; the first tab is used only when nothing was selected.
		if (selected == null && !tabs.isEmpty()) {
			selected = tabs.get(0);
		}
		notifyDataSetChanged();
	}

	public EmojiTabInfo getSelected() {
		return selected;
	}

	public void setSelected(EmojiTabInfo selected) {
		// A tab with the same id returns without a redraw; a current selection must already exist,
		// because this.selected is dereferenced.
		if (this.selected.getEmjTabId() == selected.getEmjTabId()) {
			return;
		}
		this.selected = selected;
		notifyDataSetChanged();
	}

	public TabViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_emoji_tab, parent, false);
		return new TabViewHolder(view);
	}

	public void bindHolder(TabViewHolder holder, int position) {
		EmojiTabInfo tab = tabs.get(position);
		holder.tab = tab;
		holder.image.setImageResource(tab.getEmjResId());
		// The position is stored as the tag so the click listener can pass it to onIndex.
		holder.itemView.setTag(position);
		// Matching by id means a different EmojiTabInfo object with the same id, e.g. one from a
		// reloaded list, is still highlighted.
		if (selected != null && selected.getEmjTabId() == tab.getEmjTabId()) {
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.emoji_tab_pr));
		} else {
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.emoji_bottom_bg));
		}
	}

	@Override
	public int getItemCount() {
		return tabs == null ? 0 : tabs.size();
	}

	class TabViewHolder extends RecyclerView.ViewHolder {
		public EmojiTabInfo tab;
		public ImageView image;

		public TabViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.iv_emoji_item_tab);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is a reference comparison, so a tap on the currently selected object is
					// ignored; the listener is told about the tap before the selection changes.
					if (tab == selected) {
						return;
					}
					if (listener != null) {
						listener.onIndex((Integer) (v.getTag()));
					}
					selected = tab;
					notifyDataSetChanged();
				}
			});
		}
	}

	public void setListener(IndexCallback listener) {
		this.listener = listener;
	}
}
