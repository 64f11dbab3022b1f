/*
 * Lists incoming matching requests, each showing avatar, nickname, start time, city and optional
 * charm and treasure badges. The adapter is itself the click listener for every row's button. On a
 * click it forwards the clicked view and the row position, which is taken from the button's tag,
 * to an optional ItemClickCallback. Avatar clicks open the requester's person page. The button is
 * hidden when the requester has the same sex as the signed-in user.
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
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickCallback;
import com.selvolio.needu.module.lover.model.RequestMatchingInfo;

import java.util.List;

public class RequestMatchingAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Optional; while it is null, button clicks are ignored in onClick.
     */
    private ItemClickCallback callback;
    private Context context;
    private List<RequestMatchingInfo> requests;

    public void setItemClickCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    /**
     * No inflater is cached here; getView builds one from this context each time it needs a new
     * row.
     */
    public RequestMatchingAdapter(Context context, List<RequestMatchingInfo> requests) {
        this.context = context;
        this.requests = requests;
    }

    @Override
    public int getCount() {
        return requests == null ? 0 : requests.size();
    }

    @Override
    public Object getItem(int position) {
        return requests == null ? null : requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous avatar listener below can capture this row's request.
        final RequestMatchingInfo request = requests.get(position);
        RequestMatchingViewHolder holder;
        if (convertView == null) {
            holder = new RequestMatchingViewHolder();
            // Passing the parent with attach set to false applies the parent's layout params
            // without adding the row to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_request_matching_item,
                    parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.request_matching_name);
            holder.time = (TextView) convertView.findViewById(R.id.request_matching_time);
            holder.area = (TextView) convertView
                    .findViewById(R.id.request_matching_area);
            holder.button = (TextView) convertView.findViewById(R.id.request_matching_btn);
            holder.avatar = (ImageView) convertView.findViewById(R.id.request_matching_img);
            holder.charmLayout = convertView.findViewById(R.id.charm_layout);
            holder.treasureLayout = convertView.findViewById(R.id.treasure_layout);
            holder.charmText = (TextView) convertView.findViewById(R.id.text_charm);
            holder.treasureText = (TextView) convertView.findViewById(R.id.text_treasure);
            convertView.setTag(holder);
        } else {
            holder = (RequestMatchingViewHolder) convertView.getTag();
        }
        // Every row shares this adapter as its listener, and onClick recovers the row from the
        // Integer position tag.
        holder.button.setOnClickListener(this);
        holder.button.setTag(position);
        // When no user is signed in, neither branch runs and the button's visibility is left as it
        // was.
        if (UserSession.currentUser != null
                && request.getSex() == UserSession.currentUser.getSex()) {
            holder.button.setVisibility(View.GONE);
        } else if (UserSession.currentUser != null) {
            holder.button.setVisibility(View.VISIBLE);
        }

        ImageLoader.displayImageWithScaleType(holder.avatar, request.getHeadImgIconUrl(),
                R.drawable.default_portrait);
        // A person-page listener is attached only when both uid and nickname are non-empty. The
        // uid string is converted with Integer.valueOf only at click time, so a non-numeric uid
        // throws NumberFormatException when the avatar is tapped.
        if (holder.avatar != null && !TextUtils.isEmpty(request.getUid())
                && !TextUtils.isEmpty(request.getNickname())) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.startPersonPage(context, Integer
                                    .valueOf(request.getUid()),
                            request.getNickname());
                }
            });
        } else if (holder.avatar != null) {
            // Cleared so that a recycled row does not open the previous request's person page.
            holder.avatar.setOnClickListener(null);
        }
        // start_time holds a numeric timestamp as text. Long.parseLong throws
        // NumberFormatException on a non-numeric value, and an empty value just blanks the time.
        if (!TextUtils.isEmpty(request.getStart_time())) {
            String time = request.getStart_time();
            holder.time.setText(CommonUtils.formatTimestamp(Long.parseLong(time)));
        } else {
            holder.time.setText("");
        }

        if (request.getNickname() != null && !TextUtils.isEmpty(request.getNickname())) {
            holder.name.setText(request.getNickname());
        } else {
            holder.name.setText("");
        }

        if (!TextUtils.isEmpty(request.getCity())) {
            holder.area.setText(request.getCity());
        } else {
            holder.area.setText("");
        }

        // Zero or negative charm hides the whole badge layout; a charm of 12 shows the layout with
        // the text "12".
        if (request.getCharm() > 0) {
            holder.charmLayout.setVisibility(View.VISIBLE);
            holder.charmText.setText(String.valueOf(request.getCharm()));
        } else {
            holder.charmLayout.setVisibility(View.GONE);
        }

        // Treasure follows the same rule as charm: the badge is shown only for values above zero.
        if (request.getTreasure() > 0) {
            holder.treasureLayout.setVisibility(View.VISIBLE);
            holder.treasureText.setText(String.valueOf(request.getTreasure()));
        } else {
            holder.treasureLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Replaces the list reference, which may be null so that getCount returns 0, and redraws every
     * row.
     */
    public void setData(List<RequestMatchingInfo> requests) {
        this.requests = requests;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Only the row buttons use this listener, and getView always tags them with an Integer
            // position, so the cast holds.
            callback.onItemClickCallback(v, (Integer) v.getTag());
        }
    }

    /**
     * Caches each row's child views, including the badge containers whose visibility is toggled on
     * every bind.
     */
    private class RequestMatchingViewHolder {
        TextView time;
        TextView name;
        TextView area;
        TextView button;
        ImageView avatar;
        View charmLayout;
        View treasureLayout;
        TextView charmText;
        TextView treasureText;
    }

}
