/*
 * Shows a lottery ranking in a ListView through a BaseAdapter. Callers add pages of
 * LotteryRankInfo with appendRanks, which extends the one list and refreshes the view. getView
 * reuses row views through a ViewHolder kept in the view's tag. For each row it writes the rank
 * number, the user's avatar, nickname and id, and the total.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.LotteryRankInfo;

import java.util.ArrayList;
import java.util.List;

public class LotteryRankAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created empty in the constructor and only appended to here. getRankList returns this same
     * list, so callers that change it must notify the adapter themselves.
     */
    private List<LotteryRankInfo> rankList;

    public LotteryRankAdapter(Context context) {
        this.rankList = new ArrayList<>();
        this.context = context;
    }

    public List<LotteryRankInfo> getRankList() {
        return rankList;
    }

    public void appendRanks(List<LotteryRankInfo> ranks) {
        // New entries go after the existing ones, so rank numbers continue from the current count.
        // A null argument makes addAll throw.
        rankList.addAll(ranks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the entries are reachable through getRankList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The five child views are found once per new row and kept in the tag, so recycled rows
        // skip findViewById.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_lottery_rank, null);
            holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LotteryRankInfo rankInfo = rankList.get(position);
        // The rank shown is the position plus one, so position 0 is formatted with 1.
        holder.tvRank.setText(context.getString(R.string.no, position + 1));
        // With no user, the avatar falls back to the default portrait and the nick and id are
        // cleared.
        if (rankInfo.getUser() != null) {
            ImageLoader.displayImageWithScaleType(holder.ivAvatar, rankInfo.getUser().getHeadimgurl(), R.drawable.default_portrait);
            holder.tvNick.setText(rankInfo.getUser().getNickname());
            // The uid comes from the rank entry, not from the user object, and is turned into text
            // to fill the format.
            holder.tvId.setText(context.getString(R.string.user_id_, rankInfo.getUid() + ""));
        } else {
            holder.ivAvatar.setImageResource(R.drawable.default_portrait);
            holder.tvNick.setText("");
            holder.tvId.setText("");
        }
        // The total is set on every row, with or without a user.
        holder.tvTotal.setText(rankInfo.getTotal() + "");
        return convertView;
    }

    class ViewHolder {
        TextView tvRank;
        ImageView ivAvatar;
        TextView tvNick;
        TextView tvId;
        TextView tvTotal;
    }
}
