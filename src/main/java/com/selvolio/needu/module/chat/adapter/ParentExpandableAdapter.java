package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import butterknife.ButterKnife;

import com.selvolio.needu.module.chat.model.ParentBean;

import java.util.List;

/**
 * ExpandableListView adapter over parent beans; each parent's getChilds are its child rows. Rows
 * keep their holder in the view's tag.
 */
public abstract class ParentExpandableAdapter<T extends ParentBean> extends BaseExpandableListAdapter {

    protected Context context;
    protected List<T> data;
    protected LayoutInflater inflater;

    public ParentExpandableAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List childs = data.get(groupPosition).getChilds();
        return childs == null ? 0 : childs.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof GroupViewHolder)) {
            holder = createGroupViewHolder(groupPosition, getGroupType(groupPosition));
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bindData(context, data, groupPosition, getChildrenCount(groupPosition) > 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
            holder = createChildViewHolder(groupPosition, childPosition, getChildType(groupPosition, childPosition));
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bindData(context, data.get(groupPosition), childPosition);
        return convertView;
    }

    protected abstract GroupViewHolder createGroupViewHolder(int groupPosition, int groupType);

    protected abstract ChildViewHolder createChildViewHolder(int groupPosition, int childPosition, int childType);

    public static abstract class GroupViewHolder<T> {
        private View itemView;

        public GroupViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public View getItemView() {
            return itemView;
        }

        public abstract void bindData(Context context, List<T> data, int groupPosition, boolean hasChild);
    }

    public static abstract class ChildViewHolder<T> {
        private View itemView;

        public ChildViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public View getItemView() {
            return itemView;
        }

        public abstract void bindData(Context context, T data, int childPosition);
    }
}
