/*
 * Collects QQ, phone and a description for a dating-host application and submits it through the
 * presenter, or shows only a success hint when opened with INTENT_STATE_EXTRA set to
 * STATE_SUCCESS. In form mode the user ID and nickname come from UserSession, and the commit
 * button is enabled only while all three inputs are non-empty. The presenter reads the inputs back
 * through getQqText, getPhoneText and getDescText. On showSuccess the form is swapped for the hint
 * and DatingApplyActivity is finished via PageStack.
 */
package com.selvolio.needu.module.chat.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.module.chat.contract.ChatInfoContract;
import com.selvolio.needu.module.chat.presenter.DatingMasterApplyPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.common.helper.UserSession;

public class DatingInputDataActivity extends BaseActivity implements ChatInfoContract.View2 {
    /**
     * Intent extra key: the value STATE_SUCCESS opens straight into the success hint, while any
     * other value, or no extra (read as 0), shows the form.
     */
    public static final String INTENT_STATE_EXTRA = "INTENT_BLIND_DATE_INPUT_STATE";
    public static final int STATE_SUCCESS = 1;
    @BindView(R.id.tv_blind_date_input_id)
    TextView tvId;
    @BindView(R.id.tv_blind_date_input_user_name)
    TextView tvName;
    @BindView(R.id.et_blind_date_input_qq)
    EditText etQQ;
    @BindView(R.id.et_blind_date_input_phone)
    EditText etPhone;
    @BindView(R.id.et_blind_date_input_desc)
    EditText etDesc;
    @BindView(R.id.sv_blind_date_input)
    ScrollView scrollView;
    @BindView(R.id.tv_blind_date_input_succ)
    TextView tvSuccHint;
    @BindView(R.id.tv_blind_date_input_commit)
    TextView tvCommit;
    HeaderBar headBar;
    /**
     * Read once in init before initViews, which branches on it.
     */
    int inputState;
    ChatInfoContract.Presenter presenter;
    @Override
    public void setPresenter(Object o) {
        attachPresenter((ChatInfoContract.Presenter) o);
    }
    @Override
    protected void init() {
        if(getIntent() != null){
            inputState = getIntent().getIntExtra(INTENT_STATE_EXTRA, 0);
        }
        initViews();
    }
    private void initViews() {
        // Created before the view branch, so it exists in success mode as well.
        presenter = new DatingMasterApplyPresenter(this);
        this.headBar = new HeaderBar(findViewById(R.id.head_blind_date_input));
        headBar.setTitle(R.string.input_apply_data);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        //显示数据或成功提示  ID 与 用户昵称
        if(inputState == STATE_SUCCESS){
            scrollView.setVisibility(View.GONE);
            tvSuccHint.setVisibility(View.VISIBLE);
        }else{
            scrollView.setVisibility(View.VISIBLE);
            tvSuccHint.setVisibility(View.GONE);
            tvId.setText(UserSession.currentUser.getUserId());
            tvName.setText(UserSession.getNickname());
            etQQ.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The field being edited is checked by its raw length, the other two by their
                    // trimmed, space-free text. For example, QQ "123", phone "138 0000" and an
                    // empty description keep commit disabled until a description character is
                    // typed.
                    tvCommit.setEnabled(s.length() > 0 && !TextUtils.isEmpty(getPhoneText()) && !TextUtils.isEmpty(getDescText()));
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    tvCommit.setEnabled(s.length() > 0 && !TextUtils.isEmpty(getQqText()) && !TextUtils.isEmpty(getDescText()));
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    tvCommit.setEnabled(s.length() > 0 && !TextUtils.isEmpty(getPhoneText()) && !TextUtils.isEmpty(getQqText()));
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etDesc.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Enter key events in the description are consumed, so they trigger no further
                    // editor action; other actions return false and keep the default handling.
                    if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When TouchOutsideChecker reports the touch outside all three fields, the keyboard is
        // hidden and true is returned, so that touch is not dispatched to any view.
        if (TouchOutsideChecker.isTouchOutside(ev, getWindow(),etQQ,etPhone,etDesc))
        {
            CommonUtils.hideKeyboard(etQQ);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    @OnClick(R.id.tv_blind_date_input_commit)
    void clickCommit(){
        presenter.applyDatingMaster();
    }
    @Override
    public String getQqText() {
        // Trims and then removes every remaining space, so "12 34 " becomes "1234"; the phone
        // getter does the same, while the description getter only trims.
        return etQQ.getText().toString().trim().replace(" ","");
    }
    @Override
    public String getPhoneText() {
        return etPhone.getText().toString().trim().replace(" ","");
    }
    @Override
    public String getDescText() {
        return etDesc.getText().toString().trim();
    }

    @Override
    public void showSuccess() {
        scrollView.setVisibility(View.GONE);
        tvSuccHint.setVisibility(View.VISIBLE);
        // Also finishes DatingApplyActivity through PageStack, leaving this page showing the hint.
        PageStack.finishByClass(DatingApplyActivity.class);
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
    public void attachPresenter(ChatInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public BaseActivity getMContext() {
        return this;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.acivity_blind_date_input;
    }
}
