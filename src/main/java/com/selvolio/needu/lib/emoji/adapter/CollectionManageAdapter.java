/*
 * Displays a grid of collected emojis. Each cell shows a still image and, in selection mode, a
 * checkbox that reflects the emoji's checked flag. The adapter keeps the list by reference:
 * setEmojis swaps the list and redraws, and setModeForAll changes each EmojiInfo in place to
 * switch between mode 0 (checkbox hidden) and mode 1 (checkbox shown). Clicks and long clicks are
 * passed, with the row position, to the ItemClickListener given through setListener.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.lib.emoji.callback.ItemClickListener;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;

import java.util.List;

public class CollectionManageAdapter extends BaseAdapter {

	private List<EmojiInfo> emojis;
	private Context context;
	private ItemClickListener listener;

	public CollectionManageAdapter(Context context, List<EmojiInfo> emojis) {
		this.emojis = emojis;
		this.context = context;
	}

	public void setEmojis(List<EmojiInfo> emojis) {
		this.emojis = emojis;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return getEmoji(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no rows instead of failing.
		return emojis == null ? 0 : emojis.size();
	}

	public EmojiInfo getEmoji(int position) {
		// Returns null only when the list is null; a position outside the list still throws from
		// List.get.
		return emojis == null ? null : emojis.get(position);
	}

	public List<EmojiInfo> getEmojis() {
		return emojis;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row uses the same layout, so a single view type is enough.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectionViewHolder holder = null;
		// A new row is inflated and its child views are cached in a holder stored as the view's
		// tag; a recycled row reuses that holder and skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_manage, null, false);
			holder = new CollectionViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.emoji_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.emoji_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (CollectionViewHolder) convertView.getTag();
		}
		EmojiInfo emoji = getEmoji(position);
		// Prefers the GIF still and falls back to the WebP still, e.g. an empty GIF still with a
		// non-empty WebP still gives the WebP URL.
		String url = !TextUtils.isEmpty(emoji.getWs_gif_still()) ? emoji.getWs_gif_still() : emoji.getWs_webp_still();
		ImageLoader.displayImageWithPlaceholder(holder.image, url, R.drawable.transparent);
		// The listeners are attached again on every bind so that a recycled row reports its
		// current position, not the position it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v, position);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onItemLongClick(v, position);
				}
				// Returning true consumes the long press, so a normal click does not also fire.
				return true;
			}
		});
		// A mode other than 0 or 1 leaves the checkbox's visibility and checked state as they are.
		if (emoji.getMode() == 0) {
			holder.checkBox.setVisibility(View.GONE);
		} else if (emoji.getMode() == 1) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(emoji.isChecked());
		}
		return convertView;
	}

	private class CollectionViewHolder {
		ImageView image;
		CheckBox checkBox;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Each emoji's checked flag is cleared together with its mode, so switching modes always
	 * starts with nothing checked; passing notify as false lets the caller delay the redraw.
	 */
	public void setModeForAll(int mode, boolean notify) {
		if (isEmpty()) {
			return;
		}
		for (int i = 0; i < getCount(); i++) {
			EmojiInfo emio = getEmoji(i);
			emio.setMode(mode);
			emio.setChecked(false);
		}
		if (notify) {
			notifyDataSetChanged();
		}
	}
}
