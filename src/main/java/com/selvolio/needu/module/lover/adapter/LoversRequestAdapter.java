/*
 * Feeds a ListView with cp requests, binding nickname, gender icon, portrait, reason hint and an
 * accept button styled from the request's accept state into recycled rows that cache their views
 * in a holder. The portrait opens the requester's person page. The adapter itself listens to every
 * row's button; it reads the row position from the button's tag and passes it with the view to the
 * ItemClickListener set by setItemClickListener.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.lover.constant.AcceptState;
import com.selvolio.needu.module.lover.model.LoversRequestInfo;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

/**
 * 情侣申请列表adapter
 */
public class LoversRequestAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<LoversRequestInfo> requests;
    private ItemClickListener itemClickListener;

    public LoversRequestAdapter(Context context, List<LoversRequestInfo> requests) {
        this.context = context;
        this.requests = requests;
    }

    /**
     * Swaps the list reference and redraws; null yields an empty list through getCount.
     */
    public void setRequests(List<LoversRequestInfo> requests) {
        this.requests = requests;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getCount() {
        return requests == null ? 0 : requests.size();
    }

    public Object getItem(int i) {
        return requests == null ? null : requests.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        LoversRequestHolder holder;
        final LoversRequestInfo loversRequestInfo = requests.get(i);
        if (convertView == null) {
            holder = new LoversRequestHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_lovers_request_item, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.lovers_request_name);
            holder.button = (TextView) view.findViewById(R.id.lovers_request_btn);
            // Attached once per inflated row; the position it reports comes from the tag that is
            // rewritten on each bind below.
            holder.button.setOnClickListener(this);
            holder.portrait = (ImageView) view.findViewById(R.id.lovers_request_img);
            holder.sex = (ImageView) view.findViewById(R.id.lovers_request_sex);
            holder.hint = (TextView) view.findViewById(R.id.item_hint);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LoversRequestHolder) convertView.getTag();
        }
        // Must be refreshed on every bind because recycled buttons keep their listener but move to
        // new positions.
        holder.button.setTag(i);
        holder.name.setText(loversRequestInfo.getNickname());
        holder.sex.setVisibility(View.VISIBLE);
        // Sex equal to the male value gets the man icon; any other value shows the woman icon.
        holder.sex.setImageResource(loversRequestInfo.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman);
        ImageLoader.displayImageWithScaleType(holder.portrait, loversRequestInfo.getHeadimgSmallurl(), R.drawable.default_portrait);
        // Rebuilt on each bind so the captured request matches the row now shown.
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseActivity.startPersonPage(context, loversRequestInfo.getUid(), loversRequestInfo.getNickname());
            }
        });
        // Unaccepted requests get a clickable white-on-yellow button; accepted ones get a grey,
        // unclickable label without background. Any other state leaves the button as the recycled
        // view had it.
        if (loversRequestInfo.getAccept_state() == AcceptState.unaccept_state.code) {
            holder.button.setText(AcceptState.unaccept_state.label);
            holder.button.setTextColor(context.getResources().getColor(R.color.white));
            holder.button.setClickable(true);
            holder.button.setBackgroundResource(R.drawable.btn_corner_yellow_qv);
        } else if (loversRequestInfo.getAccept_state() == AcceptState.accept_state.code) {
            holder.button.setText(AcceptState.accept_state.label);
            holder.button.setTextColor(context.getResources().getColor(R.color.text_desc_qv));
            holder.button.setClickable(false);
            holder.button.setBackgroundDrawable(null);
        }
        // A non-empty reason is shown; otherwise the default request hint is used.
        holder.hint.setText(TextUtils.isEmpty(loversRequestInfo.getReason()) ? context.getString(R.string.lovers_request_itemhint) : loversRequestInfo.getReason());
        return view;
    }

    /**
     * Unboxes the Integer position tag; clicks are dropped when no listener is set.
     */
    public void onClick(View view) {
        if (itemClickListener != null)
            itemClickListener.onItemClickCallback(view, (int) view.getTag());
    }

    private class LoversRequestHolder {
        ImageView portrait;
        TextView button;
        TextView name;
        TextView hint;
        ImageView sex;
    }
}
