/*
 * Lets a user edit a room's notice. It reads the current notice and room id from the launching
 * Intent, pre-fills the editor and enables the confirm button only while the text differs from the
 * original. Tapping confirm trims the text, passes it through CommonUtils.parseFaceEmojiText and
 * hands the resulting string to the presenter's updateNotice. The presenter gets the room id
 * through getRoomId and can end the page through closePage. Opening the page also sets the
 * "show_room_notice_dot" flag to false in MmkvUtils storage.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.contract.RoomSettingContract;
import com.selvolio.needu.module.chat.presenter.RoomNoticePresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;

/**
 * 房间编辑公告
 */
public class RoomNoticeActivity extends SmartBaseActivity implements RoomSettingContract.View2 {

    /**
     * Intent extra keys that callers use to pass the current notice and the room id;
     * readIntentExtras reads both.
     */
    public static final String EXTRA_ROOM_NOTICE = "room_notice";
    public static final String EXTRA_ROOM_ID = "room_id";
    private static final int REQUEST_CODE = 2;
    private RoomSettingContract.Presenter presenter;

    @BindView(R.id.et_room_notice_edit)
    EditText mEditText;
    @BindView(R.id.tv_room_notice_ok)
    TextView mOk;

    private HeaderBar titleBar;

    /**
     * Original notice from the Intent, null if the extra was absent; the text watcher and the
     * initial button check compare the editor against it.
     */
    private String notice;
    private String roomId;
    private static final int MAX_LINES = 4;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RoomSettingContract.Presenter) presenter);
    }

    @Override
    protected void init() {
        // The presenter is given this view; it can only get a non-null room id through getRoomId
        // after readIntentExtras runs below.
        presenter = new RoomNoticePresenter(this);
        initTitleBar();
        // Extras must be read before setText so the editor starts with the original notice.
        readIntentExtras();
        mEditText.setText(notice);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String describeStr = mEditText.getText().toString().trim();
                // The string form of the parsed result, not the raw trimmed input, is what the
                // presenter receives.
                describeStr = CommonUtils.parseFaceEmojiText(AppInitializer.getApplication(), describeStr, false).toString();
                presenter.updateNotice(describeStr);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the text differs from the original and the two
                // are not both empty. TextUtils.equals counts a null notice and "" as different,
                // so the isEmpty check keeps the button off in that case: with notice null and an
                // empty box, equals is false but both are empty, so the button is disabled.
                if (!TextUtils.equals(notice, s.toString()) && (!TextUtils.isEmpty(s) || !TextUtils.isEmpty(notice))) {
                    mOk.setEnabled(true);
                    mOk.setClickable(true);
                    mOk.setTextColor(ContextCompat.getColor(RoomNoticeActivity.this, R.color.text_black_qv));
                } else {
                    mOk.setEnabled(false);
                    mOk.setClickable(false);
                    mOk.setTextColor(ContextCompat.getColor(RoomNoticeActivity.this, R.color.text_desc_qv));
                    mOk.setBackgroundResource(R.drawable.corner_yellow_tr_qv);
                }
            }
        });
        // Puts the cursor after the pre-filled notice.
        mEditText.setSelection(mEditText.getText().length());

        // The watcher was added after setText and only reacts to later edits, so the starting
        // button state is set here.
        if (TextUtils.equals(notice, mEditText.getText().toString()) || (TextUtils.isEmpty(mEditText.getText()) && TextUtils.isEmpty(notice))) {
            mOk.setEnabled(false);
            mOk.setClickable(false);
            mOk.setTextColor(ContextCompat.getColor(this, R.color.text_desc_qv));
        }
        // Sets the room-notice dot flag to false once this page opens.
        MmkvUtils.putBoolean("show_room_notice_dot", false);
    }

    private void readIntentExtras() {
        notice = getIntent().getStringExtra(EXTRA_ROOM_NOTICE);
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
    }

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.head_layout));
        titleBar.setTitle(R.string.room_notice);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_notice;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    /**
     * Replaces whatever presenter init created.
     */
    public void attachPresenter(RoomSettingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void closePage() {
        onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for REQUEST_CODE that came back with RESULT_OK closes this page.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            onBack();
        }
    }

    @Override
    protected void onBack() {
        // Hides the keyboard before the base class handles going back.
        CommonUtils.hideKeyboardInActivityView(this, mEditText);
        super.onBack();
    }
}
