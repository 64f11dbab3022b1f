/*
 * Lists network music items with one extra search row, choosing the row layout from the item type
 * and sending every click through the adapter itself. The music holder fills in the name, singer,
 * size and uploader text, and tags its state view with the item. onClick reads the item back from
 * that tag and acts on its state, either through RoomMusicManager or through the action listener.
 * Before a holder binds a new item under the adapter's bindKey, it releases the item recorded in
 * boundItem.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.contract.MusicItemActions;
import com.selvolio.needu.module.chat.helper.RoomMusicManager;
import com.selvolio.needu.module.chat.model.RoomMusicNet;
import com.selvolio.needu.module.common.widget.MusicStateView;

import java.util.List;

public class MusicLibNetAdapter2 extends BaseItemAdapter<RoomMusicNet> implements View.OnClickListener {
    private View.OnClickListener searchListener;
    private MusicItemActions.MusicSearchSource actionListener;
    /**
     * Key that every holder passes to RoomMusicNet.bind and unbind; it is set once in the
     * constructor and shared by all holders.
     */
    private String bindKey;
    public MusicLibNetAdapter2(Context context, List<RoomMusicNet> arrays,String bindKey) {
        super(context, arrays);
        this.bindKey=bindKey;
    }

    public void setSearchListener(View.OnClickListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setActionListener(MusicItemActions.MusicSearchSource actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // an item with mid -1000 stands for the search bar row
        if (getItem(position).getMid()==-1000){
            // Type 1 is the index of item_search_view in getAllLayoutIds, so this value and that
            // array must stay in step.
            return 1;
        }
        return 0;
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_music_lib_net,R.layout.item_search_view};
    }

    @Override
    protected ItemViewHolder createViewHolder(int sectionIndex, int viewType, ViewGroup parent) {
        // viewType indexes the layout array, so 0 inflates item_music_lib_net and 1 inflates
        // item_search_view. With a null parent, the layout root's layout_* attributes are not
        // applied.
        View view = inflater.inflate(getAllLayoutIds()[viewType], null, false);
        // Any type other than 1 falls through to the music holder.
        if (viewType==1) {
            return new MySearchViewHolder(view);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {

    }
    /**
     * One listener serves the search view and every state view. The search view is recognised by
     * its id, and any other view is expected to carry a RoomMusicNet tag set in
     * MyViewHolder.bindData.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.search_view){
            if (searchListener!=null){
                searchListener.onClick(v);
            }
        }else {
            // Precondition: a clicked view other than search_view must have its item as its tag. A
            // null tag throws NullPointerException at getState.
            RoomMusicNet net = (RoomMusicNet) v.getTag();
            // State 1 uploads at once if the file at the item's URL is ready, otherwise queues it.
            // States 2 and 3 retry. 4 and 5 ask the source to play (1) or pause (-1) within this list. Any other
            // state does nothing.
            if (net.getState() == 1) {
                if (RoomMusicManager.getInstance().isFileReady(net.getUrl())) {
                    RoomMusicManager.uploadMusic(net);
                } else {
                    RoomMusicManager.getInstance().enqueue(net);
                }
            } else if (net.getState() == 3) {
                RoomMusicManager.getInstance().retry(net);
            } else if (net.getState() == 2) {
                RoomMusicManager.getInstance().retry(net);
            } else if (net.getState() == 4) {
                if (actionListener != null) {
                    // items is the adapter's whole list, passed along with the direction flag.
                    actionListener.playOrPause(net, 1, items);
                }
            } else if (net.getState() == 5) {
                if (actionListener != null) {
                    actionListener.playOrPause(net, -1, items);
                }
            }
        }
    }
    /**
     * Holder for the search row; it binds no item data and only routes the search view's clicks to
     * the adapter.
     */
    class MySearchViewHolder extends ItemViewHolder<RoomMusicNet> {
        @BindView(R.id.search_view)
        View searchView;
        public MySearchViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Context context, List<RoomMusicNet> list, int position) {
            searchView.setOnClickListener(MusicLibNetAdapter2.this);
        }
    }
    public class MyViewHolder extends ItemViewHolder<RoomMusicNet> {
        @BindView(R.id.music_net_name)
        TextView nameView;
        @BindView(R.id.music_net_desc)
        TextView descView;
        @BindView(R.id.music_net_state)
        MusicStateView musicStateView;
        @BindView(R.id.music_net_author)
        TextView musicNetAuthor;

        /**
         * Item this holder is currently registered with, which unbindItem reads to release that
         * registration. It changes only through setBoundItem and unbindItem, and bindData does not
         * call setBoundItem itself.
         */
        RoomMusicNet boundItem;

        public void setBoundItem(RoomMusicNet item) {
            boundItem = item;
        }

        public RoomMusicNet getBoundItem() {
            return boundItem;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void bindData(Context context, List<RoomMusicNet> list, int position) {
            RoomMusicNet net = getItem(position);
            // Releasing the previously recorded item first keeps a recycled holder from staying
            // registered with both its old and its new item under the same key.
            unbindItem();
            net.bind(getBindKey(), this);
            bindData(net);
        }

        public void unbindItem() {
            if (boundItem != null) {
                boundItem.unbind(getBindKey());
                boundItem = null;
            }
        }

        public String getBindKey() {
            return bindKey;
        }

        /**
         * Builds the description as singer, a space, the formatted size and four spaces. With
         * singer "Lee" it gives "Lee " followed by the size text; with an empty or null singer
         * only the size and spaces remain. The uploader line gets the 上传者： prefix plus the name,
         * or is set to "" so a recycled row does not keep old text.
         */
        public void bindData(RoomMusicNet net) {
            nameView.setText(net.getName());
            StringBuilder desc = new StringBuilder();

            if (!TextUtils.isEmpty(net.getSinger())) {
                desc.append(net.getSinger());
                desc.append(" ");
            }
            desc.append(NumberParser.getInstance().formatSize(net.getSize())).append("    ");
            if (!TextUtils.isEmpty(net.getUpName())) {
                musicNetAuthor.setText("上传者：" + net.getUpName());
            } else {
                musicNetAuthor.setText("");
            }
            descView.setText(desc.toString());
            musicStateView.setBackgroundColor(ContextCompat.getColor(MusicLibNetAdapter2.this.getContext(), R.color.transparent));
            // State and download progress are copied from the item on every bind, so the view
            // reflects the item's values at bind time.
            musicStateView.setState(net.getState());
            musicStateView.setDownloadProgress(net.getDownloadProgress());
            // onClick reads this tag back, so it has to be set on each bind; otherwise a recycled
            // row would act on the item it showed before.
            musicStateView.setTag(net);
            musicStateView.setOnClickListener(MusicLibNetAdapter2.this);
        }
    }
}
