/*
 * Adapts a list of virtual gifts to rows from a single layout, each row showing the gift's image
 * and name. The base adapter asks for the layout ids and for a holder per inflated row. GiftHolder
 * then fills its bound views from the item at the given position.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.lover.model.VGift;

public class SignGiftAdapter extends BaseSmartAdapter<VGift> {

	public SignGiftAdapter(Context context) {
		super(context);
	}

	@Override
	protected int[] getAllLayoutIds() {
		// Only one row layout exists, which is why getNewHolder ignores layoutId.
		return new int[] {R.layout.item_sign_gift};
	}

	@Override
	protected ItemHolder getNewHolder(View root, int layoutId) {
		return new GiftHolder(root);
	}

	protected class GiftHolder extends BaseItemHolder {

		@BindView(R.id.iv_sign_vgift_img)
		ImageView ivImg;

		@BindView(R.id.tv_sign_vgift_name)
		TextView tvName;

		public GiftHolder(View root) {
			super(root);
		}

		@Override
		public void setItemData(int position) {

			// Reads the item through the outer adapter's getItem, so position must fall within the
			// data.
			VGift g = getItem(position);
			ImageLoader.displayImage(ivImg, g.getVg_img_url());
			tvName.setText(g.getVg_name());

		}

	}

}
