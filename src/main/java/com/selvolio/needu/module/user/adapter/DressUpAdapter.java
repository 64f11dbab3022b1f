/*
 * Shows a list of DressResource items in a RecyclerView, using one layout for every row. Each row
 * binds its item through DressUpHolder.bind, which sets the name, image and rank label. bind also
 * shows a check mark for the item in use and draws a highlight on the row at selectedPosition. A
 * click on a row goes to the OnItemClickListener given to the constructor, along with the item and
 * its position.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.user.model.DressResource;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Desc 皮肤
 * <p>
 */

public class DressUpAdapter extends RecyclerView.Adapter{
    /**
     * The adapter owns this list. getDressList hands out the same live list, so changes made
     * through it appear only after the adapter is notified.
     */
    private List<DressResource> dressList = new ArrayList<>();
    /**
     * -1 means no row is highlighted. The setter does not notify the adapter, so callers must
     * refresh the rows to see the change.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;
    private Context context;


    public DressUpAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<DressResource> getDressList() {
        return dressList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // type is ignored because there is only one row layout.
        return createHolder(parent, type);
    }

    @NonNull
    public DressUpHolder createHolder(@NonNull ViewGroup parent, final int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dress_up, parent, false);
        return new DressUpHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns DressUpHolder.
        bindHolder((DressUpHolder) holder, position);
    }

    public void bindHolder(@NonNull final DressUpHolder holder, final int position) {

        holder.bind(dressList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dressList.size();
    }

    public void addDressList(List<DressResource> dressList) {
        // Appends and then redraws the whole list, not just the new range.
        this.dressList.addAll(dressList);
        notifyDataSetChanged();
    }

    public void setDressList(List<DressResource> dressList) {
        // Clears first and then copies. Passing the list returned by getDressList therefore leaves
        // the adapter empty, because the source is emptied before it is copied.
        this.dressList.clear();
        addDressList(dressList);
    }

    class DressUpHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView mImage;
        @BindView(R.id.tv_name)
        TextView mName;
        @BindView(R.id.tv_source)
        TextView mSource;
        @BindView(R.id.ll_body)
        LinearLayout ll_body;
        @BindView(R.id.iv_checked)
        ImageView ivChecked;
        View itemView;

        DressUpHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(final DressResource dress, final int position) {
            mName.setText(dress.getAward_name());
            ImageLoader.displayImage(mImage, dress.getShow_img_url());
            // -1 gets the gray label background. Every other value, including 0 and 1, gets the
            // grade background.
            if (dress.getIs_use() == -1){
                mSource.setBackgroundResource(R.drawable.btn_common_gray_bg);
            }else {
                mSource.setBackgroundResource(R.drawable.dress_up_grade_bg);
            }
            mSource.setText(dress.getRank_desc());
            // Only 1 shows the check mark.
            if (dress.getIs_use() == 1){
                ivChecked.setVisibility(View.VISIBLE);
            }else {
                ivChecked.setVisibility(View.GONE);
            }
            //设置点击样式
            if (position == selectedPosition){
                ll_body.setBackgroundResource(R.drawable.dress_up_select_stroke);
            }else {
                ll_body.setBackgroundResource(R.drawable.item_store_tools_bg);
            }
            // A new listener is set on each bind so that it captures the current dress and
            // position. A recycled row therefore reports its newest item.
            this.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(view, dress, position);
                        }
                    }
            );
        }
    }

    /**
     * Receives the clicked row view, its item and its position at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, DressResource dressResource, int position);
    }
}
