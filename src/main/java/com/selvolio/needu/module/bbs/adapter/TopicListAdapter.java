/*
 * Shows circle or group topics in a RecyclerView, each item with icon, name, post count and an
 * optional "new" label image. setTopics replaces the whole list and redraws; onCreateViewHolder
 * and onBindViewHolder forward to createTopicViewHolder and bindTopicView. bindTopicView adjusts
 * the count line by topic type and tags each item with its position so the shared click listener
 * can report which topic was tapped.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.bbs.type.BbsChannel;
import com.selvolio.needu.module.bbs.model.TopicInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

/**
 * 说明：圈子/ 分组 Adapter
 */
public class TopicListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; a null list makes the adapter empty.
     */
    private List<TopicInfo> topics;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public TopicListAdapter(Context context, List<TopicInfo> topics) {
        this.context = context;
        this.topics = topics;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and redraws every item, with no per-item change notices.
     */
    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    /**
     * The view type is not used; every item inflates the same layout.
     */
    public TopicViewHolder createTopicViewHolder(ViewGroup parent, @SuppressWarnings("UnusedParameters") int viewType) {
        View view = inflater.inflate(R.layout.fragment_bbsmain_list_item, parent, false);
        return new TopicViewHolder(view);
    }

    public void bindTopicView(TopicViewHolder holder, int position) {
        final TopicInfo topic = topics.get(position);
        // A null entry leaves the recycled holder showing whatever it had before.
        if (topic == null) {
            return;
        }

        holder.titleView.setText(topic.getName());
        // The post count is set here and then replaced below for video profile topics.
        holder.countView.setText(topic.getPost_count());
        ImageLoader.displayImageWithScaleType(holder.iconView, topic
                .getTopic_icon(), R.drawable.default_portrait);
        // The label shows only when a new-icon URL exists, and is loaded only then.
        holder.labelView.setVisibility(TextUtils.isEmpty(topic.getTopic_new_icon()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(topic.getTopic_new_icon())) {
            ImageLoader.displayImageWithPlaceholder(holder.labelView, topic.getTopic_new_icon(), R.drawable.default_portrait);
        }
        // Topics of the jqqd type hide the count; video profile topics show a fixed video label
        // with no icon; all others show the count with a post icon.
        if (TextUtils.equals(topic.getType(), BbsChannel.jqqd.key)) {
            holder.countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.countView.setVisibility(View.GONE);
        } else if (TextUtils.equals(topic.getType(), BbsChannel.videoProfile.key)) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.countView.setText(context.getString(R.string.id_video));
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbsmain_post, 0, 0, 0);
        }

        // The position stored here is what the click handler passes on.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The listener is read when tapped, so one set after binding still receives
                    // clicks.
                    itemClickListener.onItemClickCallback(view, (Integer) view
                            .getTag());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a TopicViewHolder, since onCreateViewHolder only ever creates that type.
        bindTopicView((TopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when topics are replaced or reordered.
        return position;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        /**
         * The root layout is looked up and stored but not used in binding.
         */
        private View rootView;
        private ImageView iconView;
        private ImageView labelView;
        private TextView titleView;
        private TextView countView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_layout);
            iconView = (ImageView) itemView.findViewById(R.id.bbsmain_item_img);
            labelView = (ImageView) itemView.findViewById(R.id.bbs_label);
            titleView = (TextView) itemView.findViewById(R.id.bbsmain_item_title);
            countView = (TextView) itemView.findViewById(R.id.bbsmain_item_num);
        }
    }

}
