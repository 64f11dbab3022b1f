/*
 * Lets the user pick one room member to mention. start copies the members into the static list and
 * opens this page for a result. prepareMembers sorts the list by role from high to low and removes
 * the current user. When that user's role is 99, it adds an all-members entry with uid -1 at the
 * top. Tapping a row returns that AtUser under EXTRA_USER with RESULT_OK and finishes the page.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.melvevan.libs.model.AtUser;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.ChatMemberAdapter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Descr : 包房聊天@功能界面
 */

public class ChatAtActivity extends SmartBaseActivity implements View.OnClickListener {

    public static final String EXTRA_USER = "user";
    /**
     * Static hand-off list. start fills it, this activity reorders and reads it, and onDestroy
     * clears it once the page finishes, so one instance uses it at a time.
     */
    private static List<AtUser> selectedUsers = new ArrayList<>();
    /**
     * Assigned by ChatAtActivity_ViewBinding.
     */
    @BindView(R.id.at_member_layout)
    public RecyclerView memebersView;
    private HeaderBar headBar;
    private ChatMemberAdapter memberAdapter;

    @Override
    protected void init() {
        this.headBar = new HeaderBar(findViewById(R.id.at_head));
        this.headBar.setLeftClickListener(this);
        this.headBar.setTitle(R.string.at_members);
        prepareMembers();
        memberAdapter = new ChatMemberAdapter(this);
        memberAdapter.setData(selectedUsers);
        memberAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The row's tag holds its position in selectedUsers. A missing tag or an
                    // out-of-range position is caught and logged, and the page stays open.
                    int pos = (int) v.getTag();
                    AtUser user = selectedUsers.get(pos);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_USER, user);
                    setResult(RESULT_OK, intent);
                    PageStack.finishActivity(ChatAtActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        memebersView.setLayoutManager(new LinearLayoutCatchManager(this));
        WeDividerItemDecoration divider = new WeDividerItemDecoration(getResources(), R.color.div_line_qv,
                R.dimen.divider, LinearLayout.VERTICAL);
        memebersView.addItemDecoration(divider);
        memebersView.setAdapter(memberAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_at;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            onBack();
        }
    }

    private void prepareMembers() {
        Collections.sort(selectedUsers, new Comparator<AtUser>() {
            @Override
            public int compare(AtUser o1, AtUser o2) {
                // Sorts by role from high to low; roles 1, 99 and 5 come out as 99, 5, 1.
                return Integer.valueOf(o2.getRole()).compareTo(Integer.valueOf(o1.getRole()));
            }
        });
        int pos = -1;
        AtUser noUser = null, allUser = null;
        // The loop stops at the first entry with the current user's uid. If the user is not in the
        // list, nothing is removed and no all-members entry is added.
        for (int i = 0, l = selectedUsers.size(); i < l; i++) {
            noUser = selectedUsers.get(i);
            if (noUser.getUid() != UserSession.userUid) {
                continue;
            }
            // For example, [me with role 99, B with role 5] ends up as [all members (uid -1), B].
            if (noUser.getRole() == 99) {
                allUser = new AtUser();
                allUser.setUid(-1);
                allUser.setNickname(getString(R.string.all_members));
            }
            pos = i;
            break;
        }
        if (pos != -1)
            selectedUsers.remove(pos);//去除自己
        if (allUser != null)
            selectedUsers.add(0, allUser);//加入全体成员
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so stale members do not show up on the next open; kept when the page is only
        // recreated, as on rotation.
        if (isFinishing())
            selectedUsers.clear();
    }

    public static void start(BaseActivity activity, List<AtUser> atUsers, int requestCode) {
        setUsers(atUsers);
        // The list has to be filled before the page starts, because init reads it straight away.
        activity.startActivityForResult(new Intent(activity, ChatAtActivity.class), requestCode);
    }

    public static void setUsers(List<AtUser> atUsers) {
        // A null or empty argument leaves the list empty, so the page shows no members.
        if (atUsers != null && !atUsers.isEmpty()) {
            selectedUsers.clear();
            selectedUsers.addAll(atUsers);
        } else
            selectedUsers.clear();
    }
}
