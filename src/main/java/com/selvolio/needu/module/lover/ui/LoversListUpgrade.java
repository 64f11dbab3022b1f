/*
 * Shows the signed-in user and one partner side by side, with a heart-shaped divider between them
 * and an upgrade button. init reads a friend uid and a done flag from the Intent. It looks up the
 * partner record in the local chat database under the normal relation type, then fills the views.
 * If no record is found, the page shows a toast and closes before any view is touched. The click
 * handler reacts only to the header's left button id. onDestroy drops view and data references
 * before the superclass teardown runs.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.enums.UserCategory;

/**
 * 交往列表页-进阶升级交互页（恋人）
 */
@Deprecated
public class LoversListUpgrade extends BaseActivity implements View.OnClickListener {
    private HeaderBar headerBar;
    private WELoversUserInfo loversInfo;
    private String friendUid;
    private ImageView avatarOne;
    private ImageView avatarTwo;
    private View dividerView;
    private TextView nameView1;
    private TextView addrView1;
    private TextView schoolView1;
    private TextView nameView2;
    private TextView addrView2;
    private TextView schoolView2;
    /**
     * Index 0 holds the male icon and index 1 the female icon; bindViews fills both before any
     * name view uses them.
     */
    private Drawable[] genderIcons = new Drawable[2];
    /**
     * Index 0 is the school tag and index 1 the worker tag, chosen per user category in bindViews.
     */
    private Drawable[] tagIcons = new Drawable[2];
    private Button upgradeButton;
    /**
     * Comes from the Intent and defaults to false; when true the upgrade button shows a finished
     * label and is disabled.
     */
    private boolean isDone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lovers_upgrade;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        // Must run before bindViews, which relies on loversInfo and isDone being set here.
        loadIntentExtras();
        bindViews();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        // With no Intent nothing is loaded, so loversInfo stays null and bindViews closes the
        // page.
        if (intent == null) {
            return;
        }
        friendUid = intent.getStringExtra("friendUid");
        // An empty or missing uid skips the lookup; otherwise the string is parsed as an int to
        // query the record stored under the normal relation type.
        if (!TextUtils.isEmpty(friendUid)) {
            loversInfo = ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(friendUid).intValue(), RelationType.NORMAL.code.intValue());
        }
        isDone = intent.getBooleanExtra("isDone", false);
    }

    private void bindViews() {
        // This check comes first so that no resources or views are touched for a missing partner.
        if (loversInfo == null) {
            CommonUtils.showToast("数据有误，页面关闭");
            PageStack.finishActivity(this);
            return;
        }
        genderIcons[0] = getResources().getDrawable(R.drawable.icon_man);
        genderIcons[1] = getResources().getDrawable(R.drawable.icon_woman);
        tagIcons[0] = getResources().getDrawable(R.drawable.tag_school);
        tagIcons[1] = getResources().getDrawable(R.drawable.tag_worker);
        headerBar = new HeaderBar(findViewById(R.id.head));
        headerBar.setLeftClickListener(this);
        headerBar.setTitle(R.string.lovers_sweet);

        avatarOne = (ImageView) findViewById(R.id.user1);
        avatarTwo = (ImageView) findViewById(R.id.user2);
        dividerView = findViewById(R.id.user_divider_view);
        nameView1 = (TextView) findViewById(R.id.user1_name);
        addrView1 = (TextView) findViewById(R.id.user1_addr);
        schoolView1 = (TextView) findViewById(R.id.user1_school);
        nameView2 = (TextView) findViewById(R.id.user2_name);
        addrView2 = (TextView) findViewById(R.id.user2_addr);
        schoolView2 = (TextView) findViewById(R.id.user2_school);
        // The left column is the signed-in user. A missing nickname hides the name view instead of
        // showing blank text, and any sex value other than male gets the female icon.
        WEUserInfo user = UserSession.currentUser;
        if (TextUtils.isEmpty(user.getNickname())) {
            nameView1.setVisibility(View.GONE);
        } else {
            nameView1.setVisibility(View.VISIBLE);
            nameView1.setText(user.getNickname());
            if (user.getSex() == Gender.male.value.intValue()) {
                nameView1.setCompoundDrawablesWithIntrinsicBounds(null, null, genderIcons[0], null);
            } else {
                nameView1.setCompoundDrawablesWithIntrinsicBounds(null, null, genderIcons[1], null);
            }
        }
        // A null city is shown as empty text rather than passed to setText.
        addrView1.setText(user.getCity() != null ? user.getCity() : "");
        // Only the student category shows the school name; every other category, including null,
        // shows the job name.
        schoolView1.setText(UserCategory.student.value.equals(user.getCategory()) ? user.getSchool_name() : user.getJob_name());
        // A worker gets the worker tag, any other non-null category gets the school tag, and a
        // null category leaves no tag icon.
        if (UserSession.currentUser.getCategory() != null) {
            if (UserCategory.worker.value.equals(UserSession.currentUser.getCategory())) {
                schoolView1.setCompoundDrawablesWithIntrinsicBounds(null, null, tagIcons[1], null);
            } else {
                schoolView1.setCompoundDrawablesWithIntrinsicBounds(null, null, tagIcons[0], null);
            }
        }
        // The partner's column applies the same tag and name rules as the user's column above.
        if (loversInfo.getCategory() != null) {
            if (UserCategory.worker.value.equals(loversInfo.getCategory())) {
                schoolView2.setCompoundDrawablesWithIntrinsicBounds(null, null, tagIcons[1], null);
            } else {
                schoolView2.setCompoundDrawablesWithIntrinsicBounds(null, null, tagIcons[0], null);
            }
        }
        addrView2.setText(loversInfo.getCity() != null ? loversInfo.getCity() : "");
        if (TextUtils.isEmpty(loversInfo.getNickname())) {
            nameView2.setVisibility(View.GONE);
        } else {
            nameView2.setVisibility(View.VISIBLE);
            nameView2.setText(loversInfo.getNickname());
            if (loversInfo.getSex() == Gender.male.value.intValue()) {
                nameView2.setCompoundDrawablesWithIntrinsicBounds(null, null, genderIcons[0], null);
            } else {
                nameView2.setCompoundDrawablesWithIntrinsicBounds(null, null, genderIcons[1], null);
            }
        }
        schoolView2
                .setText(UserCategory.student.value.equals(loversInfo.getCategory()) ? loversInfo.getSchool_name() : loversInfo.getJob_name());

        /** 设置心形分隔线宽高*/
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds allocates no bitmap; outWidth and outHeight still receive the
        // image's pixel size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.lovers_upgrade_love, options);
        ViewGroup.LayoutParams layoutParams = dividerView.getLayoutParams();
        // The divider is the heart image's width minus the pixel value returned for 20dp, and its
        // full height; if that value is 40 for a 300px-wide image, the width becomes 260.
        layoutParams.width = options.outWidth - CommonUtils.dpToPx(this, 20.0F);
        layoutParams.height = options.outHeight;

        /** 更新头像*/
        ImageLoader.displayImageWithScaleType(avatarOne, UserSession.currentUser.getHeadimgSmallurl(), R.drawable.default_portrait);
        ImageLoader.displayImageWithScaleType(avatarTwo, loversInfo.getHeadimgSmallurl(), R.drawable.default_portrait);
        upgradeButton = (Button) findViewById(R.id.upgrade);
        // An already-finished upgrade keeps the button visible but disabled, with the finished
        // text.
        if (isDone) {
            upgradeButton.setText("已成为甜蜜情侣");
            upgradeButton.setEnabled(false);
        }
        upgradeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Only the header's left button id is handled here, and it closes the page.
        case R.id.left_btn:
            PageStack.finishActivity(this);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // References are cleared before super.onDestroy so the finished activity no longer holds
        // drawables, data or views.
        genderIcons = null;
        tagIcons = null;
        loversInfo = null;
        avatarOne = null;
        avatarTwo = null;
        upgradeButton = null;
        headerBar = null;
        dividerView = null;

        super.onDestroy();
    }
}
