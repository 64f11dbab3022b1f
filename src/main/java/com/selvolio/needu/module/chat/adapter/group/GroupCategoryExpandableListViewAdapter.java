/*
 * Expandable list adapter for group categories. Each group row shows a category's icon, its name
 * and an open or closed state icon, and each child row shows the name of one of that category's
 * child entries. It plugs into ParentExpandableAdapter by supplying layout-backed holders through
 * the two create methods. The holders' @BindView fields are filled by the matching ViewBinding
 * classes. There is one group layout and one child layout, so both type methods report type 0.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.adapter.ParentExpandableAdapter;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;

import java.util.List;

/**
 * 群分类 Exp
 */
public class GroupCategoryExpandableListViewAdapter extends ParentExpandableAdapter<GroupCategoryInfoNew> {


    public GroupCategoryExpandableListViewAdapter(Context context, List<GroupCategoryInfoNew> data) {
        super(context, data);
    }

    @Override
    public int getGroupType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    protected GroupViewHolder createGroupViewHolder(int groupPosition, int groupType) {
        // Inflated with no root, so the XML root layout params are not resolved against a parent
        // at this point.
        return new GroupCategoryGroupViewHolder(inflater.inflate(R.layout.item_group_category, null, false));
    }

    @Override
    protected ChildViewHolder createChildViewHolder(int groupPosition, int childPosition, int childType) {
        return new ChildCategoryGroupViewHolder(inflater.inflate(R.layout.item_group_category_child, null, false));
    }

    public class GroupCategoryGroupViewHolder extends GroupViewHolder<GroupCategoryInfoNew> {

        // 图标
        @BindView(R.id.item_group_cate_icon)
        ImageView iconView;

        // 状态
        @BindView(R.id.item_group_cate_state)
        ImageView stateView;

        // 标题
        @BindView(R.id.item_group_cate_name)
        TextView nameView;


        public GroupCategoryGroupViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Context context, List<GroupCategoryInfoNew> data, int groupPosition, boolean hasChild) {
            GroupCategoryInfoNew gcin = data.get(groupPosition);
            ImageLoader.displayImage(this.iconView, gcin.getIcon_url());
            this.nameView.setText(gcin.getName());
            // The hasChild flag passed in chooses between the open and close circle icons; nothing
            // else about expansion is read here.
            if (hasChild) {
                stateView.setImageResource(R.drawable.icon_circle_open);
            } else {
                stateView.setImageResource(R.drawable.icon_circle_close);
            }
        }
    }

    public class ChildCategoryGroupViewHolder extends ChildViewHolder<GroupCategoryInfoNew> {
        // 标题
        @BindView(R.id.item_group_child_cate_name)
        TextView childNameView;

        public ChildCategoryGroupViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Context context, GroupCategoryInfoNew data, int childPosition) {
            // childPosition indexes the category's own getChilds() list, not the outer data list,
            // so it must be below that list's size.
            GroupCategoryInfoNew.GroupCategoryChild child = data.getChilds().get(childPosition);
            childNameView.setText(child.getName());
        }
    }
}
