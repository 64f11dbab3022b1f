/*
 * Shows a custom sticker message. bindItem reads the row from the adapter and parses its meta into
 * a DefineBiaoQing. It then sizes the image view with resizeGifImage and loads the sticker from
 * the content path. A long press builds an action list from three things: the message direction,
 * whether the sticker has an id that is not yet collected, and whether the recall window has
 * passed. The list then goes to the adapter. bindExtra ignores the color it is given.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.emoji.manager.EmojiDataManager;
import com.selvolio.needu.lib.emoji.ui.LocalImageView;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.DefineBiaoQing;

import java.util.List;

public class MessageCustomBiaoqingHolder extends ChatItemHolder {

	@BindView(R.id.item_chat_gifimg)
	LocalImageView gifImageContent;

	public MessageCustomBiaoqingHolder(ChatMessageAdapter adapter, View view, int viewType) {
		super(adapter, view, viewType);
	}

	@Override
	public void bindItem(Context context, List<BaseHistory> datas, final int position) {
		// The adapter reference is dereferenced just below, so a released adapter ends the bind
		// here.
		if(isAdapterReleased()) {
			return;
		}
		final BaseHistory history = adapterRef.get().getItem(position);
		String meta = history.getMeta();
		DefineBiaoQing defineBiaoQing = null;
		try {
			defineBiaoQing = JSONObject.parseObject(meta, DefineBiaoQing.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A row whose meta cannot be parsed or has no content path shows no sticker and no menu.
		if (defineBiaoQing == null || TextUtils.isEmpty(defineBiaoQing.getContent())) {
			gifImageContent.setOnLongClickListener(null);
			gifImageContent.setVisibility(View.GONE);
			return;
		}
		// Visibility is restored on every bind because this holder may earlier have been hidden
		// for a row without a sticker.
		gifImageContent.setVisibility(View.VISIBLE);
		final DefineBiaoQing finaldefineBiaoQing = defineBiaoQing;
		resizeGifImage(defineBiaoQing);
		gifImageContent.loadImage(defineBiaoQing.getContent());
		gifImageContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(isAdapterReleased()) {
					return false;
				}
				String[] itemsStr = null;
				// ADD appears only when a wsId exists and is not yet collected, and REVOCATION
				// only for outgoing messages still inside the time gap. For example, an outgoing,
				// uncollected sticker inside the gap gets ADD, DEL, REVOCATION, while an incoming
				// one gets ADD, DEL.
				if (history.getIsOut() == MessageDirection.isOut.code) {
					if(TextUtils.isEmpty(finaldefineBiaoQing.getWsId()) || EmojiDataManager.getInstance().isCollected(finaldefineBiaoQing.getWsId())){//表情已经被收藏不能再收藏
						if(isTimeGapOver(history)){
							itemsStr = new String[]{"DEL"};
						}else{
							itemsStr = new String[]{"DEL","REVOCATION"};
						}
					}else{
						if(isTimeGapOver(history)){
							itemsStr = new String[]{"ADD","DEL"};
						}else{
							itemsStr = new String[]{"ADD","DEL","REVOCATION"};
						}
					}
				} else {
					if(TextUtils.isEmpty(finaldefineBiaoQing.getWsId()) || EmojiDataManager.getInstance().isCollected(finaldefineBiaoQing.getWsId())){//表情已经被收藏不能再收藏
						itemsStr = new String[]{"DEL"};
					}else {
						itemsStr = new String[]{"ADD","DEL"};
					}
				}
				// Returning true consumes the long press, so no click follows it.
				adapterRef.get().bindImageTexts(v, position, itemsStr);
				return true;
			}
		});
	}

	@Override
	protected void bindExtra(int ecodingMsg) {

	}

	@Override
	protected boolean getAllLayoutIds() {
		return false;
	}

	/**
	 * Sets the image view's layout size and returns it as {width, height}. A local file with a
	 * zero width or height is bounds-decoded first, which writes the measured size back into the
	 * item. The width is raised to at least CUR_STATE_AN and capped at CUR_STATE_AO, and the
	 * height follows the width-to-height ratio. For example, a 200x100 sticker whose width of 200
	 * lies between the two limits gets a 200x100 view.
	 */
	public int[] resizeGifImage(DefineBiaoQing item) {
		int newWidth = AppConstants.MiscConstants.CUR_STATE_AN;
		//加载该表情GIF和WEBP图片仅仅是为了取得GIF或者WEBP图片的宽和高尺寸，以便确定气泡view的宽和高尺寸
		if (!CommonUtils.isHttpUrl(item.getContent()) && (item.getWidth() == 0 || item.getHeight() == 0)) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(item.getContent(), options);
				item.setWidth(options.outWidth);
				item.setHeight(options.outHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		float ratio = item.getHeight() != 0 ? (float) item.getWidth() / (float) item.getHeight() : 1.0f;
		int picWidth = (int) (item.getWidth() < AppConstants.MiscConstants.CUR_STATE_AN ? AppConstants.MiscConstants.CUR_STATE_AN : item.getWidth());
		newWidth = picWidth > AppConstants.MiscConstants.CUR_STATE_AO ? AppConstants.MiscConstants.CUR_STATE_AO : picWidth;
		// A zero width with a non-zero height gives a ratio of 0, and the height then equals the
		// width instead of dividing by that ratio.
		int newHeight = ratio != 0 ? (int) (newWidth / ratio) : newWidth;

        ViewGroup.LayoutParams params = gifImageContent.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        gifImageContent.setLayoutParams(params);
		return new int[]{newWidth, newHeight};
	}
}
