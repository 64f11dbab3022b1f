/*
 * Shows emoji search results in a RecyclerView and turns a tap into a selection callback once the
 * emoji's file exists locally. Binding picks the first non-empty of four image URLs and stores the
 * EmojiInfo as the item view's tag. The click handler reads that tag and resolves a local path
 * from the emoji's URL. If the file already exists it dispatches at once; otherwise it downloads
 * the file first. A sending flag on each holder blocks further taps until the check or download
 * has finished.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.emoji.callback.EmojiCallback;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.emoji.ui.LocalImageView;
import com.selvolio.needu.module.lover.helper.NetImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmojiSearchAdapter extends RecyclerView.Adapter<EmojiSearchAdapter.SearchViewHolder> {

	private List<EmojiInfo> emojis = new ArrayList<EmojiInfo>();
	private EmojiCallback listener;
	private Context context;

	public EmojiSearchAdapter(Context context, List<EmojiInfo> emojis) {
		this.context = context;
		this.emojis = emojis;
	}

	@Override
	public EmojiSearchAdapter.SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(EmojiSearchAdapter.SearchViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public void setEmojis(List<EmojiInfo> emojis) {
		this.emojis = emojis;
		notifyDataSetChanged();
	}

	public SearchViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_emoji_search, parent, false);
		return new SearchViewHolder(view);
	}

	/**
	 * Falls back from WebP thumb to GIF thumb to WebP still to GIF still; e.g. when only the GIF
	 * still is set, the first three checks find empty strings and the URL becomes the GIF still. A
	 * null entry is not bound.
	 */
	public void bindHolder(SearchViewHolder holder, int position) {
		EmojiInfo emoji = emojis.get(position);
		if (emoji != null) {
			String url = emoji.getWs_webp_thumb();
			if (TextUtils.isEmpty(url)) {
				url = emoji.getWs_gif_thumb();
			}
			if (TextUtils.isEmpty(url)) {
				url = emoji.getWs_webp_still();
			}
			if (TextUtils.isEmpty(url)) {
				url = emoji.getWs_gif_still();
			}
			// 4 dp is converted to pixels for the device's density before it is used as the corner
			// radius.
			holder.image.setRoundSize(ViewUtils.dpToPx(context, 4.0f));
			holder.image.loadImage(url);
			// The click handler in SearchViewHolder reads the emoji from this tag, so the tag must
			// be set on every bind.
			holder.itemView.setTag(emoji);
		}
	}

	@Override
	public int getItemCount() {
		return emojis == null ? 0 : emojis.size();
	}

	class SearchViewHolder extends RecyclerView.ViewHolder {
		public LocalImageView image;
		/**
		 * Set while a tap on this holder is being handled; every exit path below sets it back to
		 * false, whether it returns early, finds a cached file or gets a download result.
		 */
		public boolean sending = false;

		public SearchViewHolder(View view) {
			super(view);
			image = (LocalImageView) view.findViewById(R.id.iv_emoji_search_item);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sending) {
						CommonUtils.showToast(context.getString(R.string.emoji_sending));
						return;
					} else {
						sending = true;
					}
					// The emoji comes from the tag rather than from a position, so it is always
					// the one most recently bound to this view.
					final EmojiInfo tag = (EmojiInfo) v.getTag();
					final String url = tag == null ? null : tag.getWsUrl();
					if (TextUtils.isEmpty(url)) {
						sending = false;
						return;
					}
					// The same path is used to check for an existing file and as the download
					// target, so a completed download is found directly on the next tap.
					final String filePath = ImageUtil.getEmojiPath(url);
					File file = new File(filePath);
					if (file.exists() && file.isFile()) {
						sending = false;
						dispatchSelect(tag);
						return;
					}
					NetImageDownloader downloader = new NetImageDownloader(image.getContext(), new NetImageDownloader.DownloadCallback() {

						@Override
						public void postExecute(File result) {
							// The flag is cleared before either outcome is handled, so both
							// success and failure allow new taps.
							sending = false;
							if (result == null) {
								CommonUtils.showToast("发送失败");
							} else {
								dispatchSelect(tag);
							}
						}
					});
					downloader.download(url, filePath);

				}
			});
		}
	}

	/**
	 * Does nothing when no listener is set.
	 */
	private void dispatchSelect(EmojiInfo emojiInfo) {
		if (listener != null) {
			listener.onEmojiSelected(emojiInfo);
		}
	}

	public void setListener(EmojiCallback listener) {
		this.listener = listener;
	}

}
