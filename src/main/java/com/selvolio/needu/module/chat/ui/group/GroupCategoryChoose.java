/*
 * Lists group categories with their children in an expandable list, filled asynchronously by
 * GroupCategoryLoader into a list the adapter shares. Tapping a child opens GroupCreateInfo with
 * that child in the "categoryChild" extra. The header's left button closes the screen through this
 * activity's onClick.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupCategoryExpandableListViewAdapter;
import com.selvolio.needu.module.chat.helper.GroupCategoryLoader;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.common.helper.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class GroupCategoryChoose extends SmartBaseActivity implements View.OnClickListener {

    @BindView(R.id.group_cate_expand_list_view)
    ExpandableListView expandableListView;

    GroupCategoryExpandableListViewAdapter categoryAdapter;
    HeaderBar titleBar;

    List<GroupCategoryInfoNew> categories = new ArrayList<>();
    private GroupCategoryLoader categoryLoader;

    @Override
    protected void init() {
        titleBar = new HeaderBar(findViewById(R.id.head_main));
        titleBar.setLeftClickListener(this);
        // The screen title is shown in the header's left text.
        titleBar.leftText.setText(R.string.choose_group_category);

        // The adapter gets the same list instance that the load callback later refills.
        categoryAdapter = new GroupCategoryExpandableListViewAdapter(this, categories);
        expandableListView.setAdapter(categoryAdapter);

        // 设置默认不显示分组指示器
        expandableListView.setGroupIndicator(null);

        categoryLoader = new
                GroupCategoryLoader(
                new GroupCategoryLoader.CategoryCallback() {
                    @Override
                    public void onCategoriesLoaded(List<GroupCategoryInfoNew> cats) {
                        // The list is cleared and refilled in place, so a null result leaves it
                        // empty before setData is called.
                        categories.clear();
                        if (cats != null) {
                            categories.addAll(cats);
                        }
                        categoryAdapter.setData(categories);
                    }

                    @Override
                    public void onLoadFailed(int err, String msg) {
                        CommonUtils.showToast(msg);
                    }
                }
        );

        categoryLoader.loadCategories(-1);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index into categories, the list the adapter shows.
                // Returning false leaves the click unconsumed.
                GroupCategoryInfoNew.GroupCategoryChild category = categories.get(groupPosition).getChilds().get(childPosition);
                Intent intent = new Intent(getContext(), GroupCreateInfo.class);
                intent.putExtra("categoryChild", category);
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_category_choose;
    }

    @Override
    public void onClick(View v) {
        // Only the header's left button is handled; it is the listener registered in init.
        if (v.getId() == R.id.left_btn) {
            onBack();
        }
    }
}
