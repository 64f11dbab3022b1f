/*
 * Shows an invitation card for a family whose details arrive as a JSON string under GROUP_INFO_KEY
 * in the intent. init parses that JSON into a GroupDetailInfo and closes the page at once if it
 * ends up null. Otherwise it fills the header, icon, name, id line and description. Tapping the
 * friend image opens GroupInvitationForInner with the family's id. Each share callback only shows
 * a toast.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.third.ShareListener;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;

public class GroupInvitation extends SmartBaseActivity implements View.OnClickListener, ShareListener {
    /**
     * Intent extra key. The value must be a JSON object string that maps onto GroupDetailInfo.
     */
    public static final String GROUP_INFO_KEY = "groupInfo";

    @BindView(R.id.group_inv_icon)
    ImageView groupIconView;
    @BindView(R.id.group_inv_title)
    TextView groupTitleView;
    @BindView(R.id.group_inv_id)
    TextView groupIdView;
    @BindView(R.id.group_inv_desc)
    TextView groupDescView;
    /**
     * Set only by readIntentData. Other methods read it without null checks, which is why init
     * stops before bindViews when it is null.
     */
    GroupDetailInfo groupDetail;
    HeaderBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_invitation;
    }

    @Override
    protected void init() {
        readIntentData();
        if (null == groupDetail) {
            PageStack.finishCurrent(this);
            return;
        }
        bindViews();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // A parse failure is printed and swallowed, which leaves groupDetail null so that init
        // closes the page.
        try {
            groupDetail = JSONObject.parseObject(intent.getStringExtra(GROUP_INFO_KEY), GroupDetailInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        titleBar = new HeaderBar(findViewById(R.id.group_inv_head));
        titleBar.setLeftClickListener(this);
        titleBar.setTitle(R.string.group_invitation);
        // Loads the family icon with rounded corners, using the default portrait as the
        // placeholder.
        ImageLoader.displayImageWithScaleTypeSize(groupIconView, groupDetail.getCircle_head_img_icon(), R.drawable.default_portrait_qv, ImageLoader.getDefaultCornerRadius());
        groupTitleView.setText(groupDetail.getCircle_name());
        // The id is shown after a fixed label string rather than a string resource.
        groupIdView.setText("家族ID：" + groupDetail.getCircle_id());
        groupDescView.setText(groupDetail.getDescript());
    }

    /**
     * Builds one vertical cell with the icon above the label and the listener on the whole cell.
     * Margins derive from 5 dp: with dp5 at 10 px, left and right are (int)(10 * 3.5) = 35 px, and
     * top and bottom are 10 px.
     */
    private LinearLayout createItemLayout(int iconId, int nameId, View.OnClickListener listener) {
        int dp5 = ViewUtils.dpToPx(this, 5.0F);
        LinearLayout itemLayout = new LinearLayout(this);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLp.setMargins((int) (dp5 * 3.5), dp5, (int) (dp5 * 3.5), dp5);
        itemLayout.setLayoutParams(itemLp);
        //Item image
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView itemImage = new ImageView(this);
        itemImage.setLayoutParams(imgLp);
        itemImage.setImageResource(iconId);
        //Item name
        TextView itemName = new TextView(this);
        itemName.setText(nameId);
        itemName.setTextSize(12);
        itemName.setTextColor(ContextCompat.getColor(this, R.color.text_content_gray));
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the label under the icon with 5 dp above and below it.
        nameLp.gravity = Gravity.CENTER_HORIZONTAL;
        nameLp.setMargins(0, dp5, 0, dp5);
        itemName.setLayoutParams(nameLp);
        //append views
        itemLayout.addView(itemImage);
        itemLayout.addView(itemName);
        itemLayout.setOnClickListener(listener);
        return itemLayout;
    }

    @OnClick(R.id.group_inv_friend_image)
    void clickInvImage() {
        Intent intent = new Intent(this, GroupInvitationForInner.class);
        // Concatenating with "" turns the id into the string that the next page reads as
        // "group_id".
        intent.putExtra("group_id", "" + groupDetail.getCircle_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                onBack();
                break;
            }
        }
    }

    @Override
    public void onComplete(int type, Object o) {
        CommonUtils.showToast("分享成功");
    }

    @Override
    public void onError(int type, Throwable throwable) {
        CommonUtils.showToast("分享失败");
    }

    @Override
    public void onStart(int type) {
        CommonUtils.showToast("已取消分享");
    }
}
