/*
 * Lists room music tracks in one row layout and fills each row from the RoomMusicInfo at its
 * position. setItemData limits the name's width, builds a one-line description from singer, size
 * and uploader, shows a tag for local tracks, and picks the state icon from the playing flag.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RoomMusicAdapter extends BaseSmartAdapter<RoomMusicInfo> {

	public RoomMusicAdapter(Context context) {
		super(context);
	}

	@Override
	protected int[] getAllLayoutIds() {
		return new int[] { R.layout.item_room_music };
	}

	@Override
	protected ItemHolder getNewHolder(View view, int layoutId) {
		return new RoomMusicHolder(view);
	}

	protected class RoomMusicHolder extends BaseItemHolder {

		@BindView(R.id.tv_item_room_music_name)
		TextView tvName;

		@BindView(R.id.iv_item_room_music_state)
		GifImageView ivState;

		@BindView(R.id.tv_item_room_music_desc)
		TextView tvDesc;

		@BindView(R.id.tv_item_room_music_tag)
		TextView tvTag;

		public RoomMusicHolder(View view) {
			super(view);
		}

		@Override
		public void setItemData(int position) {

			RoomMusicInfo musicInfo = getItem(position);

			tvName.setText(musicInfo.getName());
			// Limits the name to the screen width minus 130 dp. For example, if dpToPx returns 390
			// on a 1080 px wide screen, the name may take 690 px.
			int maxWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 130.0F);
			tvName.setMaxWidth(maxWidth);

			// Parts are separated by padding spaces. With singer S, a zero size and uploader U on
			// a non-local track, desc becomes S, then four spaces, then the uploader_ string
			// filled with U.
			StringBuilder desc = new StringBuilder();
			if (!TextUtils.isEmpty(musicInfo.getSinger())) {
				desc.append(musicInfo.getSinger()).append(" ");
			}
			if (musicInfo.getSize()>0){
				desc.append(NumberParser.getInstance().formatSize(musicInfo.getSize())).append("    ");
			}else {
				desc.append("   ");
			}

			// Local tracks show tvTag and never list an uploader.
			if (musicInfo.getIsLocal()>0){
				tvTag.setVisibility(View.VISIBLE);
			}else {
				tvTag.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(musicInfo.getUpName())){
					desc.append(getContext().getString(R.string.uploader_,musicInfo.getUpName()));
				}
			}

			tvDesc.setText(desc.toString());

			try {
				// A value of 1 shows the animated GIF, 2 shows a still icon, and any other value
				// clears the image.
				if (musicInfo.getIsPlaying() == 1) {
					GifDrawable gifDrawable = new GifDrawable(getContext().getResources(), R.drawable.music_icon_play_ani);
					ivState.setImageDrawable(gifDrawable);
				} else if (musicInfo.getIsPlaying() == 2) {
					ivState.setImageDrawable(getContext().getResources().getDrawable(R.drawable.music_icon_play));
				} else {
					ivState.setImageDrawable(null);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}

	}

}
