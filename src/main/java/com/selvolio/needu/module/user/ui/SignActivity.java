/*
 * Shows the sign-in page as a ListView whose header holds the total and continuous day counts, the
 * sign button and a flow of award tiles, with the model's virtual gift list as the list rows. init
 * builds the views, creates the presenter and asks it for the record, and the answer arrives in
 * showSignIn, which stores the model and fills the header. The sign button opens a SignInHelper
 * whose completion reloads the record. Award buttons and the preview popup ask the presenter to
 * toggle an award, and the result comes back through onAwardUseChanged. The awards list taken from
 * the model is the state that the tile builder and that callback share.
 */
package com.selvolio.needu.module.user.ui;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NotchUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.SignInHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.SignAward;
import com.selvolio.needu.module.user.adapter.SignInVGiftAdapter;
import com.selvolio.needu.module.user.contract.SignInContract;
import com.selvolio.needu.module.user.model.SignInModel;
import com.selvolio.needu.module.user.presenter.SignInPresenterImpl;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 签到模块
 */
public class SignActivity extends SmartBaseActivity implements SignInContract.SignInPresenter {
    /**
     * Last record passed to showSignIn; it is null until the presenter answers, and refreshAwards
     * reads its continuous day count.
     */
    private SignInModel signInModel;
    private SignInVGiftAdapter listAdapter;

    private HeaderBar headBar;
    /**
     * 主界面ListView
     */
    private ListView listView;
    private FlowLayout awardsLayout;
    /**
     * 头部View，用于展示签到天数和签到奖品状态等内容
     */
    private View headerView;
    /**
     * 显示总签到天数的TextView
     */
    private TextView totalDaysText;
    /**
     * 显示连续签到天数总和的TextView
     */
    private TextView continuityDaysText;
    /**
     * 签到按钮
     */
    private TextView signButton;

    /**
     * Created on the first sign tap and reused for later taps.
     */
    private SignInHelper signDialog;
    /**
     * Assigned in initViews and replaceable through setPresenter; loads and toggles go to
     * whichever instance it holds at the time.
     */
    private SignInContract.SignInView presenter;
    /**
     * Holds the most recent preview so its click handlers can dismiss it; each preview creates a
     * new popup.
     */
    private PopupWindow previewPopup;
    /**
     * Same list object as the model's sign awards; onAwardUseChanged edits its entries in place,
     * and refreshAwards redraws the tiles from it.
     */
    private List<SignAward> awards;

    /**
     * 设置Presenter
     */
    @Override
    public void setPresenter(SignInContract.SignInView presenter) {
        bindPresenter(presenter);
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    protected void init() {
        // initViews must run first, because it creates the presenter and the header views that the
        // loaded record fills.
        setUmPageInfo(this.getClass().getName());
        initViews();
        loadSignData();
    }

    private void initHeader() {
        headBar = new HeaderBar(findViewById(R.id.head));
        headBar.leftText.setText(R.string.signin);
        headBar.leftText.setVisibility(View.VISIBLE);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishActivity(SignActivity.this);
            }
        });
    }

    private void initViews() {
        initHeader();
        presenter = new SignInPresenterImpl(this);
        //主界面部件
        listView = (ListView) findViewById(R.id.listview);
        // The header is inflated only when none exists yet.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.view_sign_head, null);
        }

        //头部
        totalDaysText = (TextView) headerView.findViewById(R.id.tv_sign_head_total_days);
        continuityDaysText = (TextView) headerView.findViewById(R.id.tv_sign_head_continuity_days);
        signButton = (TextView) headerView.findViewById(R.id.tv_sign_head_sign);
        awardsLayout = (FlowLayout) headerView.findViewById(R.id.fl_sign_head_awards);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        listView.addHeaderView(headerView);
        // Starts with no rows; showContent later supplies the model's virtual gift list.
        listAdapter = new SignInVGiftAdapter(this, null);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
        // Stays hidden until showContent receives a non-null model.
        listView.setVisibility(View.GONE);
    }

    private void loadSignData() {
        presenter.loadSignRecord(true);
    }

    public void bindPresenter(SignInContract.SignInView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSignIn(SignInModel signInModel) {
        this.signInModel = signInModel;
        showContent();
    }

    @Override
    public void onAwardUseChanged(int useOrNot, int status, final int award_id){
        // Only status 0 is acted on; any other status leaves the awards and the session user
        // unchanged. A useOrNot of 0 selects the cancel toast and the removal branch.
        if(status == 0){
            CommonUtils.showToast(getString(useOrNot == 0?R.string.cancel_use_succ :R.string.use_succ));
            int size = awards.size();
            int awardType = 0;
            String ext = "";
            // Every award with a matching id gets the new use flag. Type and ext come from the
            // last match, and they stay 0 and empty when no award matches.
            for(int i = 0;i<size;i++){
                SignAward award = awards.get(i);
                if(award != null && award_id == award.getAward_id()){
                    awardType = award.getAward_type();
                    ext = award.getAward_ext();
                    award.setUse(useOrNot);
                }
            }
            // Rebuilds the tiles so their buttons switch between the use and cancel text.
            refreshAwards();
            // Cancelling removes the award by type, while using adds or updates it by id together
            // with its type and ext.
            if(useOrNot == 0){//取消使用 移除模型
                UserSession.currentUser.removeAward(awardType);
            }else{//使用 添加模型
                UserSession.currentUser.addOrUpdateAward(award_id, awardType, ext);
            }
            // A failed save is only printed, and the in-memory user keeps the change.
            try {
                UserSession.saveUser(UserSession.currentUser);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示主界面内容
     */
    private void showContent() {
        // With no model, a toast is shown and the list stays hidden.
        if(signInModel == null){
            CommonUtils.showToast(getString(R.string.tips_no_data));
            return;
        }
        listView.setVisibility(View.VISIBLE);
        listAdapter.setModels(signInModel.getVirgift_list());
        bindSignData();
    }

    /**
     * 绑定签到信息数据
     */
    private void bindSignData() {
        // awards must be set before refreshAwards, which reads this field instead of taking a
        // parameter.
        awards = signInModel.getSign_awards();
        updateSignButton(signInModel.getStatus());
        showTotalDays(signInModel.getTotal_sign_day());
        showContinuousDays(signInModel.getC_sign_day());
        refreshAwards();
    }

    /**
     * 显示连续签到天数
     */
    private void showContinuousDays(int day) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String days = getString(R.string.continuous_sign);
        builder.append(days);
        builder.append(" " + day +" ");
        builder.append(getString(R.string.day));
        // The colour span starts right after the label, so the label keeps its default colour
        // while the count after it is highlighted.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_744aff)), days.length(), builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ratio of 1 leaves the text size unchanged.
        builder.setSpan(new RelativeSizeSpan(1), days.length(), builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        continuityDaysText.setText(builder);
    }

    /**
     * 显示总签到天数
     */
    private void showTotalDays(int day) {
        // For day 12 the text is "12 " followed by the unit, and both spans cover [0, 2), which
        // colours the digits and doubles their size while the unit keeps the default style.
        SpannableStringBuilder builder = new SpannableStringBuilder(day + " ");
        builder.append(getString(R.string.day));

        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_content_qv)), 0,
                String.valueOf(day).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(2), 0, String.valueOf(day).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalDaysText.setText(builder);
    }

    /**
     * 刷新奖品列表
     */
    private void refreshAwards() {
        // A null or empty list returns without clearing the layout, so any tiles already shown
        // remain.
        if (null != awards && !awards.isEmpty()) {
            awardsLayout.removeAllViews();
            // Three tiles share the width left after 135 dp. For example, on a 1080 px screen
            // where 135 dp is 405 px, each tile is (1080 - 405) / 3 = 225 px, and the image is a
            // 225 - 45 = 180 px square when 15 dp is 45 px.
            int frameWidth = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(this, 135)) / 3;
            // This one params object is shared by every tile, and imgLp is likewise shared by
            // every image.
            FlowLayout.LayoutParams frameLp = new FlowLayout.LayoutParams(frameWidth, FlowLayout.LayoutParams.WRAP_CONTENT);
            frameLp.setGravity(Gravity.CENTER_VERTICAL);
            int margin = ViewUtils.dpToPx(this, 20);
            frameLp.setMargins(margin, 0, margin, 0);
            int imageWidth = frameWidth - ViewUtils.dpToPx(this, 15);
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            imgLp.gravity = Gravity.CENTER;
            int size = awards.size();
            for (int i = 0; i < size; i++) {
                final SignAward award = awards.get(i);
                if (null != award) {
                    // Copies the model's continuous day count into each award so the preview can
                    // work out how many days remain.
                    award.setC_sign_day(signInModel.getC_sign_day());
                    View frameView = LayoutInflater.from(this).inflate(R.layout.item_sign_award, null);
                    frameView.setLayoutParams(frameLp);
                    ImageView imageView = (ImageView) frameView.findViewById(R.id.iv_item_sign_award_img);
                    TextView dayTv = (TextView) frameView.findViewById(R.id.tv_item_sign_day);
                    TextView signNameTv = (TextView) frameView.findViewById(R.id.tv_item_sign_award_name);
                    TextView goWearTv = (TextView) frameView.findViewById(R.id.tv_item_sign_award_use);
                    imageView.setLayoutParams(imgLp);
                    ImageLoader.displayImage(imageView, award.getAwardDemoImgUrl());
                    dayTv.setText(award.getDays() + "天");
                    signNameTv.setText(award.getAward_name());
                    //0未领取 1已领取

                    goWearTv.setVisibility(View.VISIBLE);
                    // An unreceived award gets a grey label with no listener. A received award
                    // gets a yellow button whose text follows its use flag and whose tag carries
                    // the award for the click handler.
                    if (award.getGet() == 0) {
                        goWearTv.setText(getString(R.string.unreceived));
                        goWearTv.setBackgroundResource(R.drawable.bg_corner_gray_ll);
                        goWearTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        goWearTv.setClickable(false);
                    } else {
                        goWearTv.setText(getString(award.getUse() == 0 ? R.string.goto_use : R.string.cancel_use));
                        goWearTv.setBackgroundResource(R.drawable.btn_corner_yellow_qv);
                        goWearTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        goWearTv.setClickable(true);
                        goWearTv.setTag(award);
                        goWearTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The award is read from the tag, and its current use flag is sent
                                // so the presenter can toggle it.
                                SignAward award = (SignAward)v.getTag();
                                if(award == null){
                                    return;
                                }
                                presenter.toggleAwardUse(award.getUse(), award.getAward_id());
                            }
                        });
                    }
                    // Tapping the image opens the preview for any award, received or not.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAwardPreview(award);
                        }
                    });
                    awardsLayout.addView(frameView);
                }
            }
        }
    }

    /**
     * 初始化签到按钮
     *
     * @param status 签到状态
     */
    private void updateSignButton(int status) {
        // Only status 0 counts as signable and gets the sign text, the yellow background and a
        // listener that opens the dialog. Any other status shows the signed text in grey and has
        // its listener removed.
        signButton.setText(getString(status == 0 ? R.string.sign : R.string.signed));
        signButton.setClickable(status == 0);
        signButton.setBackgroundResource(status == 0 ? R.drawable.btn_corner_yellow_qv : R.drawable.bg_corner_gray_qv);
        signButton.setTextColor(ContextCompat.getColor(this, status == 0 ? R.color.white : R.color.person_page_content_title_color));
        if (status == 0) {
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSignDialog();
                }
            });
        } else {
            signButton.setOnClickListener(null);
        }
    }

    /**
     * 显示签到对话框
     */
    private void showSignDialog() {
        if (null == signDialog) {
            signDialog = new SignInHelper(this);
        }
        // The done listener is set again on every tap, and on completion the record is reloaded
        // with false, unlike the true passed at startup.
        signDialog.requestSign();
        signDialog.setDoneListener(new SignInHelper.SignDoneListener() {
            @Override
            public void onDone() {
                presenter.loadSignRecord(false);
            }
        });
    }

    /**
     * 签到礼品预览
     */
    private void showAwardPreview(SignAward award) {
        if(award == null){
            return;
        }
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_award_preview, null);
        // The popup spans the screen width and the screen height plus the notch height. With
        // clipping disabled below, it can reach past the normal window bounds over the notch area.
        previewPopup = new PopupWindow(popView, AppInitializer.getInstance().screenWidth, AppInitializer.getInstance().screenHeight + NotchUtils.getNotchHeight(this));
        //礼品名
        TextView awardNameText = (TextView) popView.findViewById(R.id.tv_pop_award_preview_name);
        //距离签到天数
        TextView getStateText = (TextView) popView.findViewById(R.id.tv_pop_award_preview_getstate);
        //礼品图片
        ImageView awardImage = (ImageView) popView.findViewById(R.id.iv_pop_award_preview_img);
        //去使用 同签到使用
        TextView getOrGoWearText = (TextView) popView.findViewById(R.id.tv_pop_award_preview_action);
        awardNameText.setText(award.getAward_name());
        getStateText.setTextColor(ContextCompat.getColor(this, R.color.text_content_qv));
        ImageLoader.displayImage(awardImage, award.getAwardDemoBigImgUrl());
        if(award.getGet() == 0){//不可以领取
            // Remaining days are clamped at zero: an award at 7 days with 3 continuous days shows
            // 4, and with 9 continuous days it shows 0.
            getStateText.setText(getString(R.string.to_sign_days_get_, award.getDays() - award.getC_sign_day() < 0?0:award.getDays() - award.getC_sign_day()));
            getOrGoWearText.setText(getString(R.string.i_know));
            // A null tag makes the action button only dismiss the popup.
            getOrGoWearText.setTag(null);
        }else{//可领取
            getStateText.setText(getString(R.string.received_to_try));
            getOrGoWearText.setText(getString(award.getUse() == 0 ?R.string.goto_use : R.string.cancel_use));
            // With the award in the tag, the action button toggles it before dismissing, like the
            // tile button does.
            getOrGoWearText.setTag(award);
        }
        getOrGoWearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignAward award = (SignAward)v.getTag();
                if(award != null){
                    presenter.toggleAwardUse(award.getUse(), award.getAward_id());
                }
                previewPopup.dismiss();
            }
        });
        // Tapping the backdrop closes the popup.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPopup.dismiss();
            }
        });
        // Being focusable lets the popup take input such as the back key while it is shown.
        previewPopup.setFocusable(true);
        previewPopup.setClippingEnabled(false);
        // The awards layout only supplies the window token; CENTER gravity places the popup in the
        // middle of the screen.
        previewPopup.showAtLocation(awardsLayout, Gravity.CENTER, 0, -1);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
