/*
 * Lets the user pick whom to ask for a store item, either from an embedded friend list or from a
 * search popup. Picking a searched user opens EditAskInfoActivity with that user's details and the
 * parcelable passed in under STORE_TOOLS_KEY, started for a result. When the editor returns
 * RESULT_OK, this screen reports RESULT_OK to its own caller and closes, so a successful ask
 * closes both screens at once.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.ui.fragment.MyFriendFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.SearchPopWindow;
import com.selvolio.needu.module.lover.constant.SearchType;

/**
 * @道具
 */
public class AskForToolsActivity extends SmartBaseActivity {

    private HeaderBar titleBar;

    /**
     * Intent extra key that openEditAskInfo reads and forwards unchanged under the same name, so
     * callers must put the item's parcelable here.
     */
    public final static String STORE_TOOLS_KEY = "store_tools";
    /**
     * Matched in onActivityResult so that only the editor's result closes this screen.
     */
    private final static int REQUEST_CODE_EDIT_ASK = 10;
    /**
     * Recreated on each search-icon tap and kept only so that onDestroy can dismiss the latest
     * one.
     */
    private SearchPopWindow searchPopWindow;

    @Override
    protected void init() {
        initTitleBar();
        MyFriendFragment friendFragment = new MyFriendFragment();
        // The invite option is turned off before the fragment is added, so it is already in place
        // when the list first shows.
        friendFragment.setShowInvite(false);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of losing it on restore.
        transaction.add(R.id.rl_ask_for_container, friendFragment).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_for_tools;
    }

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.ask_for_head));
        titleBar.leftText.setText(R.string.ask_for);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.setRightImage(R.drawable.icon_music_search);
        titleBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap assigns a new popup to the field; a popup opened earlier is not
                // dismissed here.
                searchPopWindow = new SearchPopWindow(AskForToolsActivity.this);
                searchPopWindow.setSearchType(SearchType.askForTools.code);
                searchPopWindow.setOnClickSearchUserItemListener(new SearchPopWindow.OnClickSearchUserItemListener() {
                    @Override
                    public void onItemClick(View view, User user) {
                        // The uid is concatenated with an empty string so that it is sent as a
                        // String extra.
                        openEditAskInfo(user.getUid() + "", user.getNickname(), user.getSex(), user.getHeadImgIconUrl(), user.getCity());
                    }
                });
                searchPopWindow.showPopupWindow(v);
            }
        });
    }

    public void openEditAskInfo(String uid, String user_name, int sex, String avatar, String city) {
        CcpLogHelper.debug("AskForToolsActivity:onItemClick");
        Intent in = new Intent(this, EditAskInfoActivity.class);
        in.putExtra("user_uid", uid);
        in.putExtra("user_name", user_name);
        in.putExtra("user_sex", sex);
        in.putExtra("user_avatar", avatar);
        in.putExtra("user_city", city);
        // The cast selects the putExtra(String, Parcelable) overload; if the caller passed no
        // item, null is forwarded.
        in.putExtra("store_tools", (Parcelable) getIntent().getParcelableExtra(STORE_TOOLS_KEY));
        startActivityForResult(in, REQUEST_CODE_EDIT_ASK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are required, so a cancelled editor or another request code leaves this
        // screen open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_ASK) {
            setResult(RESULT_OK);
            onBack();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is null if search was never tapped.
        if (searchPopWindow != null) {
            searchPopWindow.dismiss();
        }
        super.onDestroy();
    }
}
