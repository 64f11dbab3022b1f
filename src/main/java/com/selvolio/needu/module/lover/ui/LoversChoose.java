/*
 * Lists the user's lovers and lets them pick one. In mode 0 the uid is returned as the activity
 * result; in other modes a ChooseUserEvent is posted on EventBus, and mode 2 is invite mode.
 * Candidates merge the in-memory lover list with sweet-relation lovers from the local database
 * that it does not already contain. Page and dialog texts come from intent extras, falling back to
 * defaults when no page title is given. In invite mode each row gets an invite button that posts
 * the event directly and the header offers a friend search; in other modes a row tap opens a
 * confirmation dialog.
 */
package com.selvolio.needu.module.lover.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvevan.libs.listener.OnViewItemClickListener;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.model.event.ChooseUserEvent;
import com.selvolio.needu.module.common.widget.SearchPopWindow;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.adapter.LoversChooseAdapter;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.constant.SearchType;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class LoversChoose extends BaseActivity {

    private HeaderBar titleBar;
    private String pageTitle;
    private ListView listView;
    /**
     * Holds the helper's lovers first, then database-only ones. The adapter and both click paths
     * index into this list.
     */
    private List<WELoversUserInfo> candidates;
    private LoversChooseAdapter adapter;
    /**
     * Created on the first row tap and reused afterwards; only its content is reset on each tap.
     */
    private WeAlertDialog confirmDialog;

    //选择类型，0为默认（返回结果），2为邀请
    private int userType = 0;
    //验证码
    private long verifyCode = 0;

    private String noContentTip;//空白提示语
    private String dialogTitle;//对话框标题
    private String dialogContent;//对话框内容

    //确认对话框当前对应的用户
    private int selectedUid;
    private String selectedNickname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loverschoose;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        readIntentExtras();
        initViews();
        initItemClick();

    }

    /**
     * Without an intent all defaults apply. A missing page_title also resets every other value to
     * its default, including any userType and verifyCode passed in.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {

            setDefaults();

        } else {
            pageTitle = intent.getStringExtra("page_title");
            noContentTip = intent.getStringExtra("page_tips_no_content");
            dialogTitle = intent.getStringExtra("dialog_title");
            dialogContent = intent.getStringExtra("dialog_content");
            userType = intent.getIntExtra("userType", 0);
            verifyCode = intent.getLongExtra("verfyCode", 0);


            if (TextUtils.isEmpty(pageTitle)) {
                setDefaults();
            }

        }
    }

    private void setDefaults() {
        pageTitle = this.getString(R.string.choose_lovers);
        noContentTip = this.getString(R.string.choose_find_no_lovers);
        dialogTitle = this.getString(R.string.choose_lovers);
        // A format string: "%s" is replaced with the chosen nickname when the dialog opens.
        dialogContent = getString(R.string.choose_confirm_content_format);
        userType = 0;
        verifyCode = 0;
    }

    private void initViews() {
        if (candidates == null) {
            candidates = new ArrayList<>();
        }
        candidates.addAll(AppInitializer.getInstance().loverMessageHelper.getLoverList());


        List<WELoversUserInfo> list = ChatDbManager.getInstance().listLovers(RelationType.SWEET.code);
        if (list == null) {
            list = new ArrayList<>();
        }
        // A database lover is added only when indexOfUid returns -1, so a uid already in the
        // helper's list is not listed twice.
        for (int i = 0; i < list.size(); i++) {
            WELoversUserInfo info = list.get(i);
            int position = AppInitializer.getInstance().loverMessageHelper.
                    indexOfUid(info.getUid());
            if (position == -1) {
                candidates.add(info);
            }
        }


        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.titleText.setText(pageTitle);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.goBack(LoversChoose.this);
            }
        });
        titleBar.hideRightButton();

        // The search icon appears only in invite mode and only when there is at least one
        // candidate.
        if (userType == 2 && !candidates.isEmpty()) {
            titleBar.setRightImage(R.drawable.mul_game_search);

            titleBar.setRightImageClickListener(new View.OnClickListener() {
                private SearchPopWindow searchPopup;

                @Override
                public void onClick(View v) {
                    searchPopup = new SearchPopWindow(LoversChoose.this);
                    searchPopup.setSearchType(SearchType.searchFriend.code);
                    searchPopup.setOnClickSearchUserItemListener(new SearchPopWindow.OnClickSearchUserItemListener() {
                        @Override
                        public void onItemClick(View v, User user) {

                            ChooseUserEvent event = new ChooseUserEvent();

                            // The search result's uid is a String and is converted to int for the
                            // event.
                            event.setChooseUid(Integer.valueOf(user.getUid()));
                            event.setNickname(user.getNickname());
                            event.setVerfyCode(verifyCode);
                            // Unlike the dialog path, this event carries the activity, and this
                            // page does not close itself here.
                            event.setActivity(LoversChoose.this);

                            EventBus.getDefault().post(event);
                        }
                    });
                    searchPopup.showPopupWindow(v);
                }
            });

        }

        listView = (ListView) findViewById(R.id.listview);
        adapter = new LoversChooseAdapter(this, candidates);
        // In invite mode rows act through the adapter's invite button, and initItemClick skips the
        // list's own item clicks.
        if (userType == 2) {
            adapter.setRightButton(true, getString(R.string.invate));
            adapter.setItemClickListener(new OnViewItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    WELoversUserInfo info = null;
                    try {
                        info = candidates.get(position);
                    } catch (Exception e) {
                    }

                    final int uid = info.getUid();
                    final String nickname = info.getNickname();
                    ChooseUserEvent event = new ChooseUserEvent();
                    event.setChooseUid(uid);
                    event.setNickname(nickname);
                    event.setVerfyCode(verifyCode);
                    event.setActivity(LoversChoose.this);

                    EventBus.getDefault().post(event);

                }
            });
        }
        listView.setAdapter(adapter);

        if (candidates.size() == 0) {
            CommonUtils.showToast(noContentTip);
        }
    }


    /**
     * Only for non-invite modes: a row tap asks for confirmation before anything is returned or
     * posted.
     */
    private void initItemClick() {
        if (userType == 2) {
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Negative ids are ignored. Otherwise the row id, not the position, is used as the
                // index into candidates.
                if (id < 0) {
                    return;
                }
                int index = (int) id;
                WELoversUserInfo info = null;
                try {
                    info = candidates.get(index);
                } catch (Exception e) {
                }

                // Kept in fields because the dialog's button listener is created once and reads
                // them when clicked.
                selectedUid = info.getUid();
                selectedNickname = info.getNickname();

                if (confirmDialog == null) {
                    confirmDialog = new WeAlertDialog(LoversChoose.this, false);
                    confirmDialog.setTitle(dialogTitle);

                    confirmDialog.setLeftButton(getString(R.string.cancel),
                            new WeAlertDialog.WeDialogClick() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.setRightButton(getString(R.string.sure),
                            new WeAlertDialog.WeDialogClick() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    // Mode 0 returns the uid with RESULT_OK and closes. Any other
                                    // mode posts the event, without the activity, and closes.
                                    if (userType == 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("uid", selectedUid);
                                        setResult(Activity.RESULT_OK, intent);
                                        PageStack.goBack(LoversChoose.this);
                                    } else {
                                        ChooseUserEvent event = new ChooseUserEvent();
                                        event.setChooseUid(selectedUid);
                                        event.setNickname(selectedNickname);
                                        event.setVerfyCode(verifyCode);

                                        EventBus.getDefault().post(event);
                                        PageStack.goBack(LoversChoose.this);
                                    }
                                }
                            });

                }


                // For example, content "Choose %s?" with nickname "Ann" becomes "Choose Ann?".
                // Content without "%s" is shown unchanged.
                int s = dialogContent.indexOf("%s");
                confirmDialog.setContent(s == -1 ? dialogContent
                        : String.format(dialogContent, info.getNickname()));

                confirmDialog.show();

            }
        });
    }

}
