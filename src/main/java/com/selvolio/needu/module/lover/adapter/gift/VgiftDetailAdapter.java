/*
 * Renders virtual gift records as list rows: the other party's name, the gift name with its count,
 * the time, and either a charm value or a coin price depending on the record type. The type is set
 * through setType and applies to every row. It decides whether tapping the name opens that user's
 * person page and which of the charm and price fields show. Rows are recycled through a view
 * holder kept in the view's tag.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.lover.constant.VirtualGiftRecordType;
import com.selvolio.needu.module.lover.model.VgiftsDetailInfo;

import java.util.List;

public class VgiftDetailAdapter extends BaseAdapter {

    private Context context;
    private List<VgiftsDetailInfo> items;
    private LayoutInflater inflater;
    /**
     * Record type code compared with VirtualGiftRecordType codes; until setType is called it is 0.
     */
    private int type;

    public VgiftDetailAdapter(Context context, List<VgiftsDetailInfo> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final VgiftsDetailInfo info = items.get(position);

        VgiftDetailViewHolder vgiftDetailViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vgiftdetail, parent, false);
            vgiftDetailViewHolder = new VgiftDetailViewHolder();
            vgiftDetailViewHolder.nameView = (TextView) convertView.findViewById(R.id.item_vigftdetail_name);
            vgiftDetailViewHolder.vgiftNameView = (TextView) convertView.findViewById(R.id.item_vigftdetail_vgiftname);
            vgiftDetailViewHolder.timeView = (TextView) convertView.findViewById(R.id.item_vigftdetail_time);
            vgiftDetailViewHolder.priceView = (TextView) convertView.findViewById(R.id.item_vigftdetail_price);
            vgiftDetailViewHolder.descView = (TextView) convertView.findViewById(R.id.item_vigftdetail_desc);
            vgiftDetailViewHolder.charmView = (TextView) convertView.findViewById(R.id.item_vigftdetail_charm);
            convertView.setTag(vgiftDetailViewHolder);
        } else {
            vgiftDetailViewHolder = (VgiftDetailViewHolder) convertView.getTag();
        }
        // 系统礼物，不跳转
        if (type == VirtualGiftRecordType.systemvgift.code) {
            // The listener is cleared explicitly because a recycled row may still carry one set
            // for an earlier record.
            vgiftDetailViewHolder.nameView.setOnClickListener(null);
        } else {
            vgiftDetailViewHolder.nameView.setTag(position);
            vgiftDetailViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid is parsed as an integer here, so a non-numeric uid throws
                    // NumberFormatException when the name is tapped.
                    BaseActivity.startPersonPage(context, Integer.valueOf(info.getUid()),
                            info.getNickname());
                }
            });
        }

        // Records flagged as system-sent show the sign_everyday string in place of a nickname.
        if (info.getIsSysSend() == 1) {
            vgiftDetailViewHolder.nameView.setText(context.getResources().getString(R.string.sign_everyday));
        } else {
            vgiftDetailViewHolder.nameView.setText(info.getNickname());
        }
        // A gift named Rose with amount 3 shows as "Rosex3".
        vgiftDetailViewHolder.vgiftNameView.setText(info.getVg_name() + "x" + info.getGift_amt());

        // The creation date is a numeric timestamp string; a non-numeric value makes
        // Long.parseLong throw.
        vgiftDetailViewHolder.timeView.setText(CommonUtils.formatTimestamp(Long.parseLong(info.getCreate_date())));
        // Each branch sets the visibility of both charm and price fields, since a recycled row may
        // carry the previous row's state.
        if (type == VirtualGiftRecordType.getvgift.code) {

            vgiftDetailViewHolder.charmView.setVisibility(View.VISIBLE);
            vgiftDetailViewHolder.charmView.setText(context.getString(R.string.charm_value, info.getCharm()));
            vgiftDetailViewHolder.priceView.setVisibility(View.GONE);

        } else if (type == VirtualGiftRecordType.sendvgift.code) {

            vgiftDetailViewHolder.charmView.setVisibility(View.GONE);
            // An amount of 0 or less hides the price field, so no price is shown.
            if (info.getBean_amt() > 0) {
                vgiftDetailViewHolder.priceView.setVisibility(View.VISIBLE);
                vgiftDetailViewHolder.priceView.setText(info.getBean_amt() + context.getString(R.string.gold));
            } else {
                vgiftDetailViewHolder.priceView.setVisibility(View.GONE);
            }

        } else {

            vgiftDetailViewHolder.charmView.setVisibility(View.GONE);
            vgiftDetailViewHolder.priceView.setVisibility(View.GONE);
            // Other types also remove any compound drawables from the price field.
            vgiftDetailViewHolder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        return convertView;
    }

    /**
     * 刷新adapter
     *
     * @param items
     */
    public void setItems(List<VgiftsDetailInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static final class VgiftDetailViewHolder {
        private TextView nameView;
        private TextView vgiftNameView;
        private TextView descView;
        private TextView timeView;
        private TextView priceView;
        private TextView charmView;
    }

}
