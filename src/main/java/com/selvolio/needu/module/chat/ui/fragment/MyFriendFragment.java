/*
 * Builds one friend list from the in-memory lover list plus the sweet-relation lovers in the chat
 * database that are not already in it, then sorts it by newest last timestamp first. Tapping a row
 * sends the friend's uid and details to the host activity, and only InviteActivity or
 * AskForToolsActivity act on it. setShowInvite must be called before setupOnFirstCreate, because
 * its value is read only when the adapter is built.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.melvevan.libs.listener.OnViewItemClickListener;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.ui.room.InviteActivity;
import com.selvolio.needu.module.lover.adapter.LoversChooseAdapter;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.user.ui.AskForToolsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyFriendFragment extends SmartBaseFragment {


    @BindView(R.id.my_friend_listview)
    ListView listView;


    private LoversChooseAdapter adapter;
    /**
     * The adapter is built on this same list, and click positions index into it.
     */
    private List<WELoversUserInfo> friends;

    private boolean showInvite = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_friend;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupOnFirstCreate() {
        if (friends == null)
            friends = new ArrayList<>();

        List<WELoversUserInfo> list = AppInitializer.getInstance().loverMessageHelper.getLoverList();
        for (int i = 0, size = list == null ? 0 : list.size(); i < size; i++) {
            WELoversUserInfo loversUserInfo = list.get(i);
            // Uids of 1 or less are left out.
            if (loversUserInfo.getUid() > 1) {
                friends.add(loversUserInfo);
            }
        }
        List<WELoversUserInfo> sweetLoversList = ChatDbManager.getInstance().listLovers(RelationType.SWEET.code);
        for (int i = 0, size = sweetLoversList == null ? 0 : sweetLoversList.size(); i < size; i++) {
            WELoversUserInfo loversUserInfo = sweetLoversList.get(i);
            // Only sweet lovers for which indexOfLover gives -1 are added, so those already taken
            // from the in-memory list do not appear twice.
            int loversPosition = AppInitializer.getInstance().loverMessageHelper.indexOfLover(loversUserInfo.getUid());
            if (loversPosition == -1) {
                friends.add(loversUserInfo);
            }
        }
        Collections.sort(friends, new Comparator<WELoversUserInfo>() {
            @Override
            public int compare(WELoversUserInfo o1, WELoversUserInfo o2) {
                return compareByLastTimestamp(o1, o2);
            }

            int compareByLastTimestamp(WELoversUserInfo o1, WELoversUserInfo o2) {
                // Sorts in descending order by the sign of the difference instead of casting it to
                // int, which would lose the sign on large gaps. For example, timestamps 200 and
                // 100 give a difference of 100, so compare returns -1 and the entry with 200 comes
                // first.
                long targetStamp = o1.getLastTimestamp() - o2.getLastTimestamp();
                return targetStamp == 0 ? 0 : (targetStamp < 0 ? 1 : -1);
            }
        });
        initAdapter();
    }


    private void initAdapter() {
        adapter = new LoversChooseAdapter(mActivity, friends);
        adapter.setItemClickListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Clicks are ignored once the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (position >= friends.size() || position < 0) return;
                WELoversUserInfo loversUserInfo = friends.get(position);
                // Any other host activity takes no action.
                if (getActivity() instanceof InviteActivity) {
                    ((InviteActivity) getActivity()).sendInvite("" + loversUserInfo.getUid(), loversUserInfo.getNickname());
                } else if (getActivity() instanceof AskForToolsActivity) {
                    ((AskForToolsActivity) getActivity()).openEditAskInfo("" + loversUserInfo.getUid(), loversUserInfo.getNickname(),
                            loversUserInfo.getSex(), loversUserInfo.getHeadimgSmallurl(), loversUserInfo.getCity());
                }
            }
        });
        // showInvite is read only here, once, when the adapter is built.
        adapter.setRightButton(showInvite, "邀请");
        listView.setAdapter(adapter);
        // An empty list still gets its adapter, plus a no-friend toast.
        if (friends.isEmpty()) {
            CommonUtils.showToast(getString(R.string.tips_no_friend));
        }
    }

    public void setShowInvite(boolean showInvite) {
        this.showInvite = showInvite;
    }
}
