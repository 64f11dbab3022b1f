/*
 * Shows MusicInfo entries as selectable rows and tracks which of them are selected. Rows come from
 * one layout through createViewHolder and are filled by MyHolder.bindData. bindData reads each
 * item and the item before it to decide whether to show a group tag. The checked flag is stored on
 * each MusicInfo, and hasChecked, setAllChecked, setCheckedByFilter and getCheckedItems all read
 * or write that shared flag across getItems().
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.melvevan.libs.model.MusicInfo;
import com.selvolio.needu.R;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.common.helper.MusicScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的音乐库适配器
 */
public class MyMusicLibAdapter extends BaseItemAdapter<MusicInfo> {

    public MyMusicLibAdapter(Context context, List<MusicInfo> items) {
        super(context, items);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{
                R.layout.item_my_music_lib,
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single layout, so view type 0 matches the only entry returned by
        // getAllLayoutIds.
        return 0;
    }

    @Override
    protected ItemViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        // Inflating with a null parent means the layout_* attributes of the XML root are not
        // resolved against a parent.
        View view = LayoutInflater.from(getContext()).inflate(getAllLayoutIds()[0], null);
        return new MyHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {

    }



    public class MyHolder extends ItemViewHolder {
        @BindView(R.id.music_item_index)
        TextView indexTagView;
        @BindView(R.id.music_item_check)
        CheckBox checkView;
        @BindView(R.id.music_item_name)
        TextView nameView;
        @BindView(R.id.music_item_desc)
        TextView descView;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Context context, List list, int position) {
            MusicInfo item = (MusicInfo) list.get(position);
            // Row 0 has no predecessor, so its tag is always shown.
            MusicInfo preItem = position <= 0 ? null : (MusicInfo) list.get(position - 1);

            // The tag shows only where the ext value differs from the previous row. For example,
            // exts "A", "A", "B" show the tag on rows 0 and 2 and hide it on row 1.
            // TextUtils.equals counts two null values as equal.
            if (preItem != null && TextUtils.equals(item.getExt(), preItem.getExt())) {
                indexTagView.setVisibility(View.GONE);
            } else {
                indexTagView.setVisibility(View.VISIBLE);
                indexTagView.setText(item.getExt());
            }
            checkView.setChecked(item.isChecked());
            nameView.setText(item.getMusicName());
            descView.setText(item.getSinger());
        }
    }


    /**
     * Returns true at the first checked item it finds. A null list or an empty list gives false.
     */
    public boolean hasChecked() {
        if (getItems() == null) {
            return false;
        }
        for (MusicInfo info : getItems()) {
            if (info.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public void setAllChecked(boolean check) {
        if (getItems() == null) {
            return;
        }
        for (MusicInfo info : getItems()) {
            info.setChecked(check);
        }
    }


    /**
     * 只对存在的文件且采样率、声道数都在给定范围内的数据项设置选中状态
     */
    public void setCheckedByFilter(boolean check, int[] validSampleRate, int[] validChannelCnt) {
        if (getItems() == null) {
            return;
        }
        for (MusicInfo info : getItems()) {
            if (TextUtils.isEmpty(info.getPath())) {
                continue;
            }
            File file = new File(info.getPath());
            if (file != null && file.exists() && file.isFile()) {
                if (MusicScanner.containsInt(validSampleRate, info.getSampleRate()) && MusicScanner.containsInt(validChannelCnt, info.getChannelCnt())) {
                    info.setChecked(check);
                }
            }
        }
    }

    /**
     * 获取选择的数据项
     */
    public List<MusicInfo> getCheckedItems() {
        // Returns null rather than an empty list when there are no items, so callers must check
        // for null. A non-null result keeps list order and holds the same MusicInfo objects as the
        // adapter.
        if (getItems() == null) {
            return null;
        }
        List<MusicInfo> list = new ArrayList<>();
        for (MusicInfo info : getItems()) {
            if (info.isChecked()) {
                list.add(info);
            }
        }
        return list;
    }

}
