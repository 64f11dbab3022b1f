/*
 * Presents a user's eligibility to apply as a dating host: whether real-name verification is done,
 * three accumulated times, and whether the apply button is enabled. The presenter loads this data
 * on every resume and calls back showApplyData. Tapping the verification label asks the presenter
 * for the identity record, which comes back through showUserAuth; that method syncs the locally
 * saved verify state and opens either the edit page or the data page for verification. Tapping
 * apply opens DatingInputDataActivity.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.BlindDateContract;
import com.selvolio.needu.module.chat.model.BlindDateApplyData;
import com.selvolio.needu.module.chat.presenter.BlindDatePresenter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.UpdateUserAuthEvent;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.user.model.UserCid;
import com.selvolio.needu.module.user.ui.UserAuthDataActivity;
import com.selvolio.needu.module.user.ui.UserAuthEditActivity;

import de.greenrobot.event.EventBus;

public class DatingApplyActivity extends BaseActivity implements BlindDateContract.View2{
    @BindView(R.id.tv_apply_user_unauth_state)
    TextView tvUnauthState;
    @BindView(R.id.tv_apply_current_cumulative_time1)
    TextView tvCumulativeTime1;
    @BindView(R.id.tv_apply_current_cumulative_time2)
    TextView tvCumulativeTime2;
    @BindView(R.id.tv_apply_current_cumulative_time3)
    TextView tvCumulativeTime3;
    @BindView(R.id.tv_apply_host)
    TextView tvApply;
    @BindView(R.id.tv_apply_desc)
    TextView tvDesc;
    /**
     * Assigned in init; setPresenter can replace it through attachPresenter.
     */
    BlindDateContract.Presenter presenter;
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((BlindDateContract.Presenter) presenter);
    }
    @Override
    protected void init() {
        presenter=new BlindDatePresenter(this);
    }
    @OnClick(R.id.iv_apply_close)
    void clickClose(){
        onBack();
    }
    @OnClick(R.id.tv_apply_user_unauth_state)
    void clickUnaulath(){
        presenter.loadIdentity();
    }
    @OnClick(R.id.tv_apply_host)
    void clickApply(){
        startActivity(new Intent(this,DatingInputDataActivity.class));
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Fetched on every resume, not only at start, so the state shown is refreshed after
        // returning from the verification or input pages; this relies on init having assigned the
        // presenter first.
        presenter.fetchExplain();
    }

    @Override
    public void showApplyData(BlindDateApplyData data) {
        // A null result leaves the current views unchanged.
        if(data == null){
            return;
        }
        //是否实名认证
        if(data.isRealNameCert()){
            tvUnauthState.setText(getString(R.string.unauthed));
            tvUnauthState.setTextColor(ContextCompat.getColor(getMContext(), R.color.main_qv));
            tvUnauthState.setBackgroundResource(0);
        }else{
            tvUnauthState.setText(getString(R.string.go_unauth));
            tvUnauthState.setTextColor(ContextCompat.getColor(getMContext(), R.color.text_content_qv));
            tvUnauthState.setBackgroundResource(R.drawable.bg_gradient_pink);
        }
        //显示三个时长
        setCumulativeText(tvCumulativeTime1,data.getRegisterTotalDays()+"天");
        setCumulativeText(tvCumulativeTime2,getString(R.string.total_time_mil_,data.getRoomActiveTotalTime()));
        setCumulativeText(tvCumulativeTime3,getString(R.string.total_time_mil_,data.getdRoomUpMicTotalTime()));
        tvApply.setEnabled(data.isCanClick());
        if(TextUtils.isEmpty(data.getMustWaitStr())){
            // INVISIBLE rather than GONE keeps the description's space in the layout, so the views
            // around it do not shift.
            tvDesc.setVisibility(View.INVISIBLE);
        }else{
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(data.getMustWaitStr());
        }
    }

    @Override
    public void showUserAuth(UserCid userCid) {
        //刷新 实名认证状态
        if(userCid == null && UserSession.currentUser.getVerifyState() != -1 ||
             userCid != null && userCid.getVerify_state() != UserSession.currentUser.getVerifyState() ){
            try {
                UserSession.currentUser.setVerifyState(userCid == null?-1:userCid.getVerify_state());
                UserSession.saveUser(UserSession.currentUser);
                EventBus.getDefault().post(new UpdateUserAuthEvent());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(userCid == null) {
            // 去实名认证的提交页面

            Intent intent = new Intent(this, UserAuthEditActivity.class);
            intent.putExtra("verifyType", -1);
            startActivity(intent);

        }else{
            // Switches on the state just synced: -1 and 0 open the edit page with that state as
            // verifyType, 1 to 3 open the data page with the record, and any other value opens
            // nothing.
            switch (UserSession.currentUser.getVerifyState()){
                case -1:case 0:{
                    Intent intent = new Intent(this, UserAuthEditActivity.class);
                    intent.putExtra("verifyType", UserSession.currentUser.getVerifyState());
                    startActivity(intent);
                }
                break;
                case 1:case 2:case 3:{
                    Intent intent = new Intent(this, UserAuthDataActivity.class);
                    intent.putExtra("userCid", userCid);
                    startActivity(intent);
                }break;
            }
        }
    }

    /**
     * Builds "当前累计：" plus the value and colors only the value span; SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * the color from spreading to text inserted at either edge.
     */
    private void setCumulativeText(TextView tv,String str){
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("当前累计：");
        SpannableString spannableString = new SpannableString(str);
        int color = ContextCompat.getColor(getContext(), R.color.main_qv);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(spannableString);
        tv.setText(ssb);
        tv.setMovementMethod(WeLinkMovementMethod.getInstance());
    }



    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }
    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void attachPresenter(BlindDateContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_blind_date;
    }
}
