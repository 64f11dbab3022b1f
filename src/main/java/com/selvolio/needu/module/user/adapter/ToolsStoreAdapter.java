/*
 * Lists store tools in a RecyclerView, one row per item, and reports taps on a row's image,
 * preview, ask and buy controls to a single listener along with the tapped item and an action
 * code. Data enters only through addTools, which appends and refreshes the whole list, or
 * replaceTools, which empties the list first. Each row reads the adapter's context and listener,
 * so rows belong to the adapter that created them.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.ArrayList;
import java.util.List;

public class ToolsStoreAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until data is added.
     */
    private List<StoreTools> tools = new ArrayList<>();
    private ItemClickListener listener;
    /**
     * Action codes passed to onToolAction; the image and the preview label both send TYPE_PREVIEW.
     */
    public static final int TYPE_PREVIEW = 0;
    public static final int TYPE_ASK = 1;
    public static final int TYPE_BUY = 2;

    public interface ItemClickListener {
        void onToolAction(View view, StoreTools data, int type);
    }

    public ToolsStoreAdapter(Context context, ItemClickListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, and every row uses the same layout.
        return onCreateToolsViewHolder(parent, viewType);
    }

    @NonNull
    public ToolsViewHolder onCreateToolsViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_store_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ToolsViewHolder.
        onBindToolsViewHolder((ToolsViewHolder)holder, position);
    }

    public void onBindToolsViewHolder(@NonNull ToolsViewHolder holder, int position) {
        holder.bindData(tools.get(position));
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public void addTools(List<StoreTools> tools) {
        // Appends without removing duplicates; notifyDataSetChanged makes the list rebind every
        // visible row.
        this.tools.addAll(tools);
        this.notifyDataSetChanged();
    }

    public void replaceTools(List<StoreTools> tools) {
        // clear does not notify, so the single refresh comes from addTools after both steps.
        this.tools.clear();
        this.addTools(tools);
    }

    /**
     * An inner, non-static class so that rows can reach the adapter's context and listener.
     */
    class ToolsViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_tools_type) TextView mType;
        @BindView(R.id.iv_tools_image) ImageView mImage;
        @BindView(R.id.tv_tools_preview) TextView mPreview;
        @BindView(R.id.tv_tools_name) TextView mName;
        @BindView(R.id.tv_tools_price) TextView mPrice;
        @BindView(R.id.tv_tools_ask) TextView mAsk;
        @BindView(R.id.tv_tools_buy) TextView mBuy;
        private CharSequence mDefaultType;

        ToolsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Saves the layout's initial type text so that a recycled row that showed the type-1
            // label can be reset to it for other types.
            mDefaultType = mType.getText();
        }

        public void bindData(final StoreTools data) {
            if(data.getType() == 1){
                mType.setText("座驾");
            } else {
                mType.setText(mDefaultType);
            }
            // The row shows the name, a slash, the valid time, and a fixed unit suffix.
            mName.setText(data.getName() + "/" + data.getValidTime() + "天" );
            // The price is followed by the gold string resource, read from the adapter's context.
            mPrice.setText(data.getPrice() + context.getString(R.string.gold));
            ImageLoader.displayImage(mImage, data.getImg());
            // Each listener captures this bind's data and is replaced on the next bind, so a
            // recycled row reports its current item. A null listener makes the tap do nothing.
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onToolAction(v,data,TYPE_PREVIEW);
                    }
                }
            });
            mPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onToolAction(v,data,TYPE_PREVIEW);
                    }
                }
            });
            mAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onToolAction(v,data,TYPE_ASK);
                    }
                }
            });
            mBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onToolAction(v,data,TYPE_BUY);
                    }
                }
            });
        }
    }

}
