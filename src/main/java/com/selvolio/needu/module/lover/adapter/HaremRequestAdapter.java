/*
 * Feeds a ListView with harem request rows held in the list field named context, recycling one row
 * layout per item with a holder cached in the view's tag. Each bind shows nickname, portrait and
 * hint, styles the action button from the request's state, and wires the portrait to open that
 * user's person page. The adapter itself listens to every row's button and passes the row position
 * stored in the button's tag, with the view, to the ItemClickListener set by setItemClickListener.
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
import com.selvolio.needu.module.lover.constant.AcceptStatus;
import com.selvolio.needu.module.lover.model.HaremRequestInfo;

import java.util.List;

/**
 * 后宫申请列表adapter
 */
public class HaremRequestAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used for inflating, resources and starting the person page; the requests themselves live in
     * the field named context below.
     */
    private Context context2;
    private List<HaremRequestInfo> context;


    public Object getItem(int i) {
        return getRequest(i);
    }


    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HaremRequestAdapter(Context context, List<HaremRequestInfo> loversRequestInfos) {
        this.context2 = context;
        this.context = loversRequestInfos;
    }

    /**
     * Replaces the backing list reference and asks the ListView to redraw; a null list gives zero
     * rows through getCount.
     */
    public void setRequests(List<HaremRequestInfo> loversRequestInfos) {
        this.context = loversRequestInfos;
        notifyDataSetChanged();
    }

    public int getCount() {
        return context == null ? 0 : context.size();
    }

    public HaremRequestInfo getRequest(int i) {
        return context == null ? null : context.get(i);
    }


    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        HaremRequestHolder holder;

        HaremRequestInfo loversRequestInfo=context.get(i);
        if (convertView == null) {
            holder = new HaremRequestHolder();
            view = LayoutInflater.from(context2).inflate(R.layout.activity_lovers_request_item, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.lovers_request_name);
            holder.button = (TextView) view.findViewById(R.id.lovers_request_btn);
            holder.button.setOnClickListener(this);
            holder.portrait = (ImageView) view.findViewById(R.id.lovers_request_img);
            holder.hint = (TextView) view.findViewById(R.id.item_hint);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HaremRequestHolder) convertView.getTag();
        }
        // The button listener is attached only once, at inflation, so the position must be
        // rewritten on every bind; otherwise a recycled row would report the index it was first
        // built for.
        holder.button.setTag(i);
        holder.name.setText(loversRequestInfo.getNickname());
        ImageLoader.displayImageWithScaleType(holder.portrait, loversRequestInfo.getHeadImgIconUrl(), R.drawable.default_portrait);
        // A new listener per bind captures this row's request, so a recycled portrait opens the
        // current user's page rather than an earlier one.
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseActivity.startPersonPage(context2,loversRequestInfo.getUid(),loversRequestInfo.getNickname());
            }
        });
        // Only the two known states restyle the button: unaccepted is clickable with an orange
        // outline, accepted is grey, unclickable and has no background. A state matching neither
        // code leaves whatever styling the view already had.
        if (loversRequestInfo.getState() == AcceptStatus.unaccept.code) {
            holder.button.setText(AcceptStatus.unaccept.label);
            holder.button.setTextColor(context2.getResources().getColor(R.color.main_qv));
            holder.button.setClickable(true);
            holder.button.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.common_layout_stroke_corner_orange_body_tr));
        } else if (loversRequestInfo.getState() == AcceptStatus.accept.code) {
            holder.button.setText(AcceptStatus.accept.label);
            holder.button.setTextColor(context2.getResources().getColor(R.color.text_desc_qv));
            holder.button.setClickable(false);
            holder.button.setBackgroundDrawable(null);
        }
        // Type 0 falls back to the designation hint and any other type to the make-up hint; a
        // non-empty reason from the request always wins over either default.
        if(getRequest(i).getType()==0){
            holder.hint.setText(TextUtils.isEmpty(loversRequestInfo.getReason()) ? context2.getString(R.string.designation_request_item_hint) : loversRequestInfo.getReason());
        }else{
            holder.hint.setText(TextUtils.isEmpty(loversRequestInfo.getReason()) ? context2.getString(R.string.make_up_request) : loversRequestInfo.getReason());
        }
        return view;
    }

    /**
     * The row position comes from the Integer tag set in getView and is unboxed for the callback;
     * with no listener set the click is ignored.
     */
    public void onClick(View view) {
        if (itemClickListener != null)
            itemClickListener.onItemClickCallback(view, (int) view.getTag());
    }

    public long getItemId(int i) {
        return (long) i;
    }

    private class HaremRequestHolder {
        ImageView portrait;
        TextView button;
        TextView name;
        TextView hint;
    }
}
