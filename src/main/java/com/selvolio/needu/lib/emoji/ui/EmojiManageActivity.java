/*
 * Screen for managing collected emojis. It loads the collection tab, shows it in a grid through
 * CollectionManageAdapter, and switches between mode 0 (default) and mode 1 (edit) from the
 * header's right button. Edit mode is read from the first item, so setModeForAll must keep all
 * items in step. In edit mode, taps check items into selectedList. Move-to-first and delete send
 * the selected ids to the server. On success they change collectList, hand it back to the adapter,
 * clear the selection, write the list to cache and notify the tab manager.
 */
package com.selvolio.needu.lib.emoji.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.emoji.callback.ItemClickListener;
import com.selvolio.needu.lib.emoji.adapter.CollectionManageAdapter;
import com.selvolio.needu.lib.emoji.manager.EmojiDataManager;
import com.selvolio.needu.lib.emoji.manager.EmojiTabManager;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.emoji.model.EmojiTabInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理收藏的表情
 */
public class EmojiManageActivity extends SmartBaseActivity implements View.OnClickListener {
    /**
     * Filled by EmojiManageActivity_ViewBinding. The fields are package-private so that binder can
     * assign them directly.
     */
    @BindView(R.id.grid_emoji_manage)
    GridView mGridView;
    @BindView(R.id.fl_emoji_manage_bottom)
    View bottomLayout;
    @BindView(R.id.tv_emoji_manage_move_first)
    TextView tvMove;
    @BindView(R.id.tv_emoji_manage_remove)
    TextView tvDelete;
    @BindView(R.id.left_btn)
    View headLeftView;
    @BindView(R.id.title)
    TextView headTxtView;
    @BindView(R.id.right_btn)
    TextView headRightTxtView;
    @BindView(R.id.tv_emoji_manamge_no_data_hint)
    TextView tvHint;

    /**
     * Created on first delete and reused after that.
     */
    WeAlertDialog dialog;
    //当前选中的列表
    List<EmojiInfo> selectedList = new ArrayList<>();
    /**
     * Replaced in init by whatever the adapter returns from getEmojis. Every later edit goes
     * through this list and is pushed back with setEmojis.
     */
    List<EmojiInfo> collectList = new ArrayList<>();

    CollectionManageAdapter adapter;
    EmojiTabInfo tabInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_emoji_manage;
    }

    @Override
    protected void init() {

        // May be null. The adapter then gets a null list.
        tabInfo = EmojiTabManager.getInstance().getTab(EmojiTabInfo.TAB_COLLECTION_ID);

        // Strips null entries and entries without an id from the tab's own list before it is
        // shown.
        adapter = new CollectionManageAdapter(this, tabInfo == null ? null : tabInfo.getRealCollectEmojiList());
        // 模式 0：默认状态，1：编辑状态
        adapter.setModeForAll(0, false);

        collectList = adapter.getEmojis();

        mGridView.setAdapter(adapter);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EmojiInfo info = adapter.getEmoji(position);
                // In default mode a tap does nothing. Only edit mode toggles the check.
                if (info.getMode() == 0) {
                    //默认状态什么都不需要做
                    return;
                } else if (info.getMode() == 1) {
                    info.setChecked(!info.isChecked());
                    //往列表里面添加一个item
                    if (info.isChecked()) {
                        // Checking A then B gives [B, A].
                        selectedList.add(0, info);
                    } else {
                        selectedList.remove(info);
                    }
                    adapter.notifyDataSetChanged();
                    updateBottomBar();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        refreshHeader();
        updateBottomBar();

        // Only ever shown here. Nothing in init hides it again.
        if (collectList == null || collectList.isEmpty()) {
            tvHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first item's mode stands for the whole grid. An empty adapter counts as default mode,
     * which keeps the bottom bar hidden.
     */
    private int getEditMode() {
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        return adapter.getEmoji(0).getMode();
    }

    private void refreshHeader() {
        updateTitle();
        updateRightButton();
    }

    /**
     * Shows "tidy" in default mode and "complete" in edit mode. It is disabled when there is
     * nothing to manage, so edit mode cannot be entered on an empty grid.
     */
    private void updateRightButton() {
        if (getEditMode() == 0) {
            headRightTxtView.setText(R.string.tidy);
        } else {
            headRightTxtView.setText(R.string.complete);
        }
        headRightTxtView.setOnClickListener(this);

        if (adapter == null || adapter.getCount() <= 0) {
            headRightTxtView.setEnabled(false);
        } else {
            headRightTxtView.setEnabled(true);
        }
    }

    /**
     * Appends the count when there are items, e.g. 12 items gives the title plus "(12)".
     */
    private void updateTitle() {
        if (getCount() == 0) {
            headTxtView.setText(R.string.my_favor_emoji);
        } else {
            headTxtView.setText(getString(R.string.my_favor_emoji) + "(" + getCount() + ")");
        }
    }

    @OnClick(R.id.left_btn)
    public void clickBackView() {
        onBack();
    }

    /**
     * 更新底部bar
     */
    private void updateBottomBar() {
        // Default mode hides the bar and drops the grid's bottom padding. Edit mode adds 50dp of
        // bottom padding so the last row is not covered by the bar.
        if (getEditMode() == 0) {
            bottomLayout.setVisibility(View.GONE);
            mGridView.setPadding(mGridView.getPaddingLeft(), mGridView.getPaddingTop(),
                    mGridView.getPaddingRight(), 0);
        } else {
            //编辑状态下显示底部bar
            mGridView.setPadding(mGridView.getPaddingLeft(), mGridView.getPaddingTop(),
                    mGridView.getPaddingRight(), ViewUtils.dpToPx(this, 50.0F));
            bottomLayout.setVisibility(View.VISIBLE);
            // Scans the adapter's checked flags rather than selectedList. The buttons are enabled
            // if any item is checked.
            boolean hasCheckItem = hasCheckedItem();
            tvMove.setEnabled(hasCheckItem);
            tvDelete.setEnabled(hasCheckItem);
            if (selectedList == null || selectedList.isEmpty()) {
                tvDelete.setText(getString(R.string.delete));
            } else {
                // With a selection the label carries the count, e.g. 3 selected gives delete_emoji
                // formatted with 3.
                tvDelete.setText(getString(R.string.delete_emoji, selectedList.size()));
            }
        }
    }

    private boolean hasCheckedItem() {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            EmojiInfo info = adapter.getEmoji(i);
            if (info.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @OnClick(R.id.tv_emoji_manage_move_first)
    void clickMoveFirst() {
        moveToFirst();
    }

    @OnClick(R.id.tv_emoji_manage_remove)
    void clickReMove() {
        // Returns silently when there is nothing collected or nothing selected. The dialog opens
        // only with a non-empty id string.
        if (collectList == null || collectList.isEmpty()) {
            return;
        }
        String ids = getSelectedIds();
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        showDeleteDialog(ids);
    }

    /**
     * The dialog is reused, but both buttons are set again each time, so the delete callback
     * always carries the ids from this call.
     */
    private void showDeleteDialog(final String ids) {
        if (dialog == null) {
            dialog = new WeAlertDialog(this, false);
        }
        dialog.hideTitleViews();
        dialog.setContent(getString(R.string.delete_collect_emoji_hint));
        dialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.delete), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteEmojis(ids);
            }
        });
        dialog.show();
    }

    private void moveToFirst() {
        if (collectList == null || collectList.isEmpty()) {
            return;
        }
        String ids = getSelectedIds();
        if (TextUtils.isEmpty(ids)) {
            return;
        }

        // Sends the selected ids as one comma-joined parameter. The local list changes only in
        // onSuccess.
        RequestParams params = new RequestParams();
        params.setPath("weshine.collect.top");
        params.putParam("ws_id_list", ids);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                //移动列表到第一位
                for (EmojiInfo info : selectedList) {
                    collectList.remove(info);
                    collectList.add(0, info);
                }
                // The grid stays in edit mode after the move. The selection is cleared so the
                // bottom bar's buttons disable again.
                adapter.setModeForAll(1, false);
                adapter.setEmojis(collectList);
                selectedList.clear();
                updateBottomBar();
                // false means no placeholder handling in persistCollect.
                persistCollect(false);
            }

            @Override
            public void onFail(JSONObject response, int code, String warn) throws Exception {
                CommonUtils.showToast(warn);
            }
        }.useDependContext(true, this)
                .useLoading(true));
    }

    private void deleteEmojis(final String ids) {
        RequestParams params = new RequestParams();
        params.setPath("weshine.collect.delete");
        params.putParam("ws_id_list", ids);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // Removes the selected items locally only after the server confirms.
                for (EmojiInfo info : selectedList) {
                    collectList.remove(info);
                }
                // An emptied list returns to default mode, shows the hint and refreshes the whole
                // header, which disables the right button. Otherwise only the title count changes.
                if (collectList.isEmpty()) {
                    adapter.setModeForAll(0, false);
                    tvHint.setVisibility(View.VISIBLE);
                    refreshHeader();
                } else {
                    adapter.setModeForAll(1, false);
                    updateTitle();
                }
                adapter.setEmojis(collectList);
                selectedList.clear();
                updateBottomBar();
                // true lets persistCollect refill an emptied tab list.
                persistCollect(true);
            }

            @Override
            public void onFail(JSONObject response, int code, String warn) throws Exception {
                CommonUtils.showToast(warn);
            }
        }.useDependContext(true, this).useLoading(true));
    }

    /**
     * 持久化收藏的变化
     */
    private void persistCollect(boolean isDelete) {
        // Writes the whole current collectList as JSON, asynchronously, under the key supplied by
        // EmojiDataManager.
        int collectKey = EmojiDataManager.getInstance().getCollectKey();
        CacheHelper.getInstance().saveCacheAsync(collectKey, JSONObject.toJSONString(collectList));

        // After a delete, if the tab's list is empty, one blank EmojiInfo is added, so the list is
        // never left empty. That happens before the tab manager is notified.
        if (isDelete) {
            List<EmojiInfo> li = tabInfo.getEmojiList();
            if (li.isEmpty()) {
                li.add(new EmojiInfo());
            }
        }
        EmojiTabManager.getInstance().notifyTabsChanged();
    }

    @Override
    public void onClick(View v) {
        // Switching modes in either direction clears the selection first. The header button and
        // bottom bar then redraw for the new mode; the title is left as it is.
        if (v.getId() == R.id.right_btn) {
            selectedList.clear();
            if (getEditMode() == 0) {
                adapter.setModeForAll(1, true);
            } else {
                adapter.setModeForAll(0, true);
            }
            updateRightButton();
            updateBottomBar();
        }
    }

    /**
     * Joins the ws_ids in selectedList order and drops the trailing comma, e.g. "a", "b" gives
     * "a,b". An empty selection gives "", which both callers treat as nothing to do.
     */
    private String getSelectedIds() {
        if (selectedList == null || selectedList.isEmpty()) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (EmojiInfo info : selectedList) {
            buffer.append(info.getWs_id());
            buffer.append(",");
        }
        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }
}
