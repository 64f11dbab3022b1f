/*
 * Edits a group name card. The old card from the intent is prefilled with the cursor at its end,
 * and a clear button is shown while the field has text. The confirm button posts the trimmed text
 * to circle.nameCard.update. On success the card is written into the locally stored group record
 * if one exists, returned to the caller as INTENT_CIRCLE_NAME_CARD with RESULT_OK, and the page
 * closes. On failure the server message is shown and the page stays open.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;

/**
 * 设置群名片
 */

public class SetGroupNameCardActivity extends SmartBaseActivity {
    /**
     * Extra key for the group id sent as circle_id.
     */
    public static final String EXTRA_CIRCLE_ID = "INTENT_CIRCLE_ID";

    /**
     * Extra key for the card text that prefills the field.
     */
    public static final String EXTRA_CIRCLE_OLD_NAME_CARD = "INTENT_CIRCLE_OLD_NAME_CARD";

    @BindView(R.id.et_set_name_card)
    EditText etNameCard;

    @BindView(R.id.ibtn_set_name_card_del)
    ImageButton iBtnDel;

    HeaderBar headBar;

    String circleId;

    String oldNameCard;

    @Override
    protected void init() {
        // Without an intent neither the header nor the field is set up.
        if (getIntent() == null) {
            return;
        }
        circleId = getIntent().getStringExtra(EXTRA_CIRCLE_ID);
        oldNameCard = getIntent().getStringExtra(EXTRA_CIRCLE_OLD_NAME_CARD);

        initHeader();
        initViews();
    }

    private void initViews() {
        // The text is set before the cursor is moved, so the cursor lands after the old text; a
        // 5-character card puts it at 5.
        etNameCard.setText(oldNameCard);
        etNameCard.requestFocus();
        etNameCard.setFocusable(true);
        etNameCard.setFocusableInTouchMode(true);
        Editable editable = etNameCard.getText();
        Selection.setSelection(editable, editable.length());

        // Only the initial visibility is decided here; afterTextChanged keeps the button in step
        // with later edits.
        if (editable.length() > 0) {
            iBtnDel.setVisibility(View.VISIBLE);
        }

        etNameCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < 1) {
                    iBtnDel.setVisibility(View.GONE);
                } else {
                    iBtnDel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initHeader() {
        headBar = new HeaderBar(findViewById(R.id.set_name_card_head));
        headBar.leftText.setText(R.string.my_circle_nickname);
        headBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before going back.
                CommonUtils.hideKeyboard(v);
                onBack();

            }
        });

        headBar.setRightButtonText(getString(R.string.confirm_do2));
        headBar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitNameCard();

            }
        });
    }

    private void submitNameCard() {
        RequestParams params = new RequestParams();
        // The trimmed text is sent, so "  Tom " is posted as "Tom", and a cleared field posts an
        // empty string.
        params.putParam("circle_id", circleId).putParam("name_card", getNameCard());
        params.setPath("circle.nameCard.update").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonResult, Object responseObject) throws Exception {
                CommonUtils.showToast(getString(R.string.set_name_card_succ));
                // 成功就记录一下群名片
                GroupDetailInfo groupDetailInfo = ChatDbManager.getInstance().findGroup(circleId);
                if (groupDetailInfo != null) {
                    groupDetailInfo.setName_card(getNameCard());
                    ChatDbManager.getInstance().saveGroup(groupDetailInfo);
                }

                Intent intent = new Intent();
                intent.putExtra("INTENT_CIRCLE_NAME_CARD", getNameCard());
                // The caller receives the new card under INTENT_CIRCLE_NAME_CARD with RESULT_OK
                // before the page closes.
                setResult(RESULT_OK, intent);
                // 成功就finish
                onBack();
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String desc) throws Exception {
                CommonUtils.showToast(desc);
            }
        }.useDependContext(true, this).useLoading(true));
    }

    @OnClick(R.id.ibtn_set_name_card_del)
    void clickDel() {
        // Clearing the text fires the watcher, which hides the clear button; the keyboard is then
        // shown on the field.
        etNameCard.setText("");
        CommonUtils.showKeyboardOnActivity(this, etNameCard);
    }

    public String getNameCard() {
        // Leading and trailing whitespace is removed both for the request and for the stored
        // value.
        return etNameCard.getText().toString().trim();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_name_card;
    }
}
