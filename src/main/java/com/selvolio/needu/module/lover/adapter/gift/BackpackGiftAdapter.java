/*
 * Shows backpack gifts through BaseSmartAdapter, with one row layout and one holder type that
 * fills in a SendVgiftsInfo. The base class supplies the item lookup and calls setItemData with
 * each row position.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

public class BackpackGiftAdapter extends BaseSmartAdapter<SendVgiftsInfo> {
	public BackpackGiftAdapter(Context context) {
		super(context);
	}

	@Override
	protected int[] getAllLayoutIds() {
		// Only one layout is listed, so every row uses the backpack gift layout.
		return new int[] { R.layout.item_backpack_gift };
	}

	@Override
	protected BaseSmartAdapter.ItemHolder getNewHolder(View itemView, int type) {
		// The type argument is ignored, since there is only one layout.
		return new BackpackHolder(itemView);
	}

	protected class BackpackHolder extends BaseSmartAdapter<SendVgiftsInfo>.BaseItemHolder {
		@BindView(R.id.item_sendgifts_img)
		ImageView ivGift;
		@BindView(R.id.item_sendgifts_name)
		TextView tvName;
		@BindView(R.id.item_sendgifts_num)
		TextView tvNum;
		@BindView(R.id.item_sendgifts_originalprice)
		TextView tvOriginalprice;
		@BindView(R.id.item_sendgifts_sepriceprice)
		TextView tvSepriceprice;

		public BackpackHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void setItemData(int pos) {
			// The item comes from the base adapter's data by position.
			SendVgiftsInfo info = getItem(pos);
			ImageLoader.displayImageWithPlaceholder(ivGift, info.getImg_url(), R.drawable.transparent);
			tvName.setText(info.getVg_name());
			// The count badge is hidden when the amount is 0 or less. Its text is still set, so it
			// is current once it becomes visible again.
			tvNum.setVisibility(info.getAmount() > 0 ? View.VISIBLE : View.GONE);
			tvNum.setText(String.valueOf(info.getAmount()));
			// Adding the empty string turns the numeric price into text.
			tvOriginalprice.setText(info.getPrice() + "");
			// The argument order is left, top, right, bottom, so the bean icon sits to the right
			// of the price.
			tvOriginalprice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.love_beans, 0);
		}
	}
}
