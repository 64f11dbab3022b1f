/*
 * A gift-sending dialog. It lets the user choose how many of a gift to send, and for the all-mic
 * send types also how many users receive them. It shows either the gift's total price or the
 * system gifts left, and decides whether the notice checkbox can be ticked. It then passes the
 * choice to a SendGiftDialogClick callback. setData and setRightButton or setSendGiftDialogClick
 * must be called before show(), because onCreate reads those fields once, in initView and then
 * initData. After that, a text watcher on the quantity field keeps totalPrices, the price text and
 * the checkbox state in step. The annce value sent with the callback is written only by the
 * checkbox listener and the close-notice confirm dialog.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.constant.BroadcastType;
import com.selvolio.needu.module.lover.model.SendVgiftDialogParams;

/**
 * One onClick switch, keyed on the view id, handles the cancel, send and four stepper buttons.
 */
public class SendGiftDialog extends Dialog implements View.OnClickListener {


    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 礼物图片
     */
    private ImageView mImgGift;

    /**
     * 礼物标题
     */
    private TextView mTvTitle;

    /**
     * 送出多少份礼物，多少人获得，麦上更新数字
     */
    private TextView tvTips;

    /**
     * 输入礼物数量
     */
    private EditText mEtNum;

    /**
     * 礼物增加数量图标
     */
    private TextView tvAdd;

    /**
     * 礼物减少数量图标
     */
    private TextView tvSubtract;

    /**
     * 礼物总价
     */
    private TextView mTvPrice;

    /**
     * 0 不发送公告  1 发送公告
     */
    private int annce;

    /**
     * 发送公告的图标
     */
    private CheckBox mCBNoticeBean;

    /**
     * 左边的按钮
     */
    private Button leftBtn;

    /**
     * 右边的按钮
     */
    private Button rightBtn;

    /**
     * 提示文字
     */
    private TextView mTvHint;

    /**
     * 表白文字输入框
     */
    private EditText etConfession;

    /**
     * 右边按钮的点击回调
     */
    private SendGiftDialogClick dialogClick = null;

    /**
     * 礼物单价
     */
    private int price;

    /**
     * 礼物总价
     */
    private int totalPrices;

    /**
     * 图片地址
     */
    private String imgurl;

    /**
     * 标题
     */
    private String title;

    /**
     * 消费类型
     */
    private int costType;

    /**
     * 系统礼物个数
     */
    private int sysGiftAmount;

    /**
     * 可发公告的金币临界值
     **/
    private int noticeBean;
    /**
     * 右边按钮的文字
     **/
    private String rightBtnStr;

    /**
     * vgfittype !=0 特殊礼物
     **/
    private int vgiftType;
    /**
     * 送礼类型
     **/
    private int sendVgiftType;
    /**
     * 是否显示礼物个数设置
     **/
    private boolean showGiftCount;
    /**
     * 是否显示特殊礼物公告
     **/
    private boolean showShowAnnce;
    /**
     * 礼物总数
     **/
    private int giftCount;
    /**
     * 是否允许勾选公告
     **/
    private boolean annceEnabled = true;

    /**
     * The recipient-count stepper edits etUserCount. Its row, viewUser, is shown only for the all
     * and roomAll send types. getNum chooses its source from the visibility of viewGift.
     */
    private TextView tvUserSubtract;
    private TextView tvUserAdd;
    private View viewUser;
    private View viewGift;
    private EditText etUserCount;
    /**
     * When this count is above zero, initData shows the tips line. For the voiceRoomMirco type,
     * setCheckState also divides totalPrices by it to get the share one user receives.
     */
    private int voiceMircoUserCount;
    /**
     * 关闭公告的确认弹窗
     **/
    private WeAlertDialog hintDialog;

    /**
     * Set when the object is built, at 80% of the screen width. For example, a 1080 px screen
     * gives 864.
     */
    private int rootWidth = (int) (AppInitializer.getInstance().screenWidth * 8f / 10);


    /**
     * Keeps the context for inflating the layout and reading string resources.
     */
    public SendGiftDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and the window resizes when a field takes focus, so the
        // buttons stay above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LinearLayout.inflate(mContext, R.layout.dialog_send_gift, null);

        // The content is a fixed rootWidth wide and centred, whatever width the layout itself
        // declares.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                rootWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        setContentView(contentView, layoutParams);
        // initView must come first, since initData writes to the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mImgGift = (ImageView) findViewById(R.id.dialog_gift_img);
        mTvTitle = (TextView) findViewById(R.id.dialog_gift_title);
        tvTips = (TextView) findViewById(R.id.dialog_gift_tips);
        mEtNum = (EditText) findViewById(R.id.dialog_gift_num);
        mTvPrice = (TextView) findViewById(R.id.dialog_gift_price);
        tvSubtract = (TextView) findViewById(R.id.tv_giftnum_subtract);
        tvAdd = (TextView) findViewById(R.id.tv_giftnum_add);

        etConfession = (EditText) findViewById(R.id.et_gift_confession);

        mCBNoticeBean = (CheckBox) findViewById(R.id.dialog_gift_noticebean);
        // Ticking the box sets annce to 1. Unticking it while the box is enabled and the total is
        // at or above noticeBean does not clear annce; it asks first through
        // showCloseNoticeHintDialog. setCheckState always disables the box before it sets the
        // checked state, so those programmatic changes take the else branch and update annce
        // without the prompt.
        mCBNoticeBean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //checkBox变为false，并且当前总价达到临界值，弹窗确认
                if (isChecked) {
                    annce = 1;
                } else {
                    if (buttonView.isEnabled() && totalPrices >= noticeBean) {
                        showCloseNoticeHintDialog();
                    } else {
                        annce = 0;
                    }

                }
            }
        });

        leftBtn = (Button) findViewById(R.id.dialog_gift_leftbtn);
        rightBtn = (Button) findViewById(R.id.dialog_gift_rightbtn);
        mTvHint = (TextView) findViewById(R.id.dialog_gift_hint);

        //全麦包，用户礼物数量设置
        viewUser = findViewById(R.id.ly_usernum);
        viewGift = findViewById(R.id.ly_gift_num);
        etUserCount = (EditText) findViewById(R.id.dialog_user_num);
        tvUserSubtract = (TextView) findViewById(R.id.tv_usernum_subtract);
        tvUserAdd = (TextView) findViewById(R.id.tv_usernum_add);

        // Before onCreate, rightBtn was null, so an earlier setRightButton call only stored the
        // text. This call applies that text and keeps the same callback.
        setRightButton(rightBtnStr, dialogClick);
        mEtNum.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        tvSubtract.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvUserSubtract.setOnClickListener(this);
        tvUserAdd.setOnClickListener(this);
    }

    //点击取消公告提示
    private void showCloseNoticeHintDialog() {
        if (hintDialog == null) {
            hintDialog = new WeAlertDialog(mContext, false);
        }
        hintDialog.hideTitleViews();
        hintDialog.setContent(mContext.getString(R.string.close_notice_hint));
        hintDialog.setLeftButton(mContext.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                hintDialog.dismiss();
                mCBNoticeBean.setChecked(true);
            }
        });
        hintDialog.setRightButton(mContext.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                hintDialog.dismiss();
                mCBNoticeBean.setChecked(false);
                annce = 0;
            }
        });

        hintDialog.show();

    }

    private void initData() {
        //设置图片
        if (!TextUtils.isEmpty(imgurl))
            ImageLoader.displayImage(mImgGift, imgurl);
        else {
            // With no image URL, both the image and the title are hidden. The title text is still
            // set below, but it stays invisible.
            mImgGift.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }
        //设置标题
        mTvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        //设置礼物价格或者礼物数量
        if (costType == 0 && sysGiftAmount > 0) {
            mTvPrice.setText("当前还剩下" + sysGiftAmount + "个礼物");
        } else {
            // A positive unit price replaces the total passed in through setData with one unit's
            // price. For example, a price of 20 shows "20金币". A total is shown only when it is
            // above zero.
            if (price > 0) {
                totalPrices = price;
            }
            if (totalPrices > 0) {
                mTvPrice.setVisibility(View.VISIBLE);
                mTvPrice.setText("总价值：" + totalPrices + "金币");
            } else {
                mTvPrice.setVisibility(View.GONE);
            }
        }

        //麦上全麦和房间全麦，更新数字
        if (voiceMircoUserCount > 0) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText("总送出" + giftCount + "份礼物，" + voiceMircoUserCount + "人获得");
        } else {
            tvTips.setVisibility(View.GONE);
        }
        //设置"总价值达到xxx金币及以上可发公告"
        if (vgiftType > 0) {//特殊礼物
            mCBNoticeBean.setText(mContext.getString(R.string.special_gift_annce_hint));
        } else if (sendVgiftType == GiftType.voiceRoomMirco.code) {//麦上全麦
            mCBNoticeBean.setText("单个用户收到价值超过" + noticeBean + "金币以上可发公告");
        } else {//其他情况
            mCBNoticeBean.setText("总价值达到" + noticeBean + "金币及以上可发公告");
        }
        //设置checkbox勾选状态
        setCheckState();
        // A trumpet or marquee gift shows the confession field. Marquee text is capped at 15
        // characters and all other text at 200.
        if (vgiftType == BroadcastType.trumpet.code || vgiftType == BroadcastType.marquee.code) {//喇叭显示表白，跑马灯显示改变表白长度
            etConfession.setVisibility(View.VISIBLE);
        }
        if (vgiftType == BroadcastType.marquee.code) {//跑马灯字数
            etConfession.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        } else {
            etConfession.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        }
        //设置光标位置
        Editable etable = mEtNum.getText();
        if (etable.length() > 0) {
            Selection.setSelection(etable, etable.length());
        }

        // Runs on every change to the quantity field, including setText calls made by this watcher
        // and by the steppers.
        mEtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The count is capped at the stock. For example, with 5 left and 8 typed, the
                // field is reset to 5. That setText runs the watcher again, which takes the else
                // branch and shows 5 − 5 = 0 left.
                if (costType == 0 && sysGiftAmount > 0) {
                    if (getNum() > sysGiftAmount) {
                        mEtNum.setText(String.valueOf(sysGiftAmount));
                        mTvPrice.setText("当前还剩下0个礼物");
                    } else {
                        mTvPrice.setText("当前还剩下" + (sysGiftAmount - getNum()) + "个礼物");
                    }
                } else if (price > 0) {

                    // The total is the unit price times the count. For example, 20 × 3 = 60. An
                    // empty field counts as 0. setCheckState then runs again so the checkbox
                    // follows the new total.
                    totalPrices = price * getNum();
                    mTvPrice.setText("总价值：" + totalPrices + "金币");
                    setCheckState();
                }
                // Keeps the cursor at the end, which matters after a setText reset that would
                // otherwise move it.
                Selection.setSelection(mEtNum.getText(), mEtNum.getText().length());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        //设置光标位置
        Editable etable2 = mEtNum.getText();
        Selection.setSelection(etable2, etable2.length());


        //当前是随机礼物，提示用户

        if (sendVgiftType == GiftType.all.code || sendVgiftType == GiftType.roomAll.code) {//房间全麦、麦上全麦
            viewUser.setVisibility(View.VISIBLE);
            mTvHint.setVisibility(View.VISIBLE);
            mTvHint.setText(mContext.getString(R.string.get_gift_random));
        } else {
            mTvHint.setVisibility(View.GONE);
        }
        // This visibility also decides where getNum reads the count from, so it must match whether
        // the user can edit the number.
        viewGift.setVisibility(showGiftCount ? View.VISIBLE : View.GONE);

        mCBNoticeBean.setVisibility(showShowAnnce ? View.VISIBLE : View.GONE);
    }

    /**
     * Special gifts (vgiftType > 0) are always ticked and locked, which sets annce to 1 through
     * the listener. For other gifts the box is locked unticked while the value is below
     * noticeBean. At or above it, both the enabled and the checked state follow annceEnabled.
     */
    private void setCheckState() {
        if (vgiftType > 0) {
            mCBNoticeBean.setEnabled(false);
            mCBNoticeBean.setChecked(true);
        } else {
            int price = totalPrices;
            // For voiceRoomMirco the check uses each user's share, with integer division. For
            // example, a total of 600 over 3 users gives 200 each, so a noticeBean of 300 locks
            // the box. The local price shadows the unit-price field.
            if (sendVgiftType == GiftType.voiceRoomMirco.code && totalPrices > 0 && voiceMircoUserCount > 0) {//麦上全麦单个用户收到礼物
                price = totalPrices / voiceMircoUserCount;
            }
            if (noticeBean > price) {
                mCBNoticeBean.setEnabled(false);
                mCBNoticeBean.setChecked(false);
            } else {
                mCBNoticeBean.setEnabled(annceEnabled);
                mCBNoticeBean.setChecked(annceEnabled);
            }

        }
    }

    /**
     * The typed quantity is used when the quantity row is visible, and an empty field counts as 0.
     * Otherwise the fixed giftCount from setData is used.
     */
    public int getNum() {
        int num;
        if (viewGift.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(mEtNum.getText().toString())) {
                num = Integer.parseInt(mEtNum.getText().toString());
            } else {
                num = 0;
            }
        } else {
            num = giftCount;
        }
        return num;
    }

    /**
     * Returns the trimmed confession text, or an empty string when the field is blank or holds
     * only whitespace.
     */
    public String getConfession() {
        String confession = "";
        if (etConfession != null) {
            if (!TextUtils.isEmpty(etConfession.getText().toString().trim())) {
                confession = etConfession.getText().toString().trim();
            }
        }

        return confession;
    }

    /**
     * 用户个数
     *
     * @return
     */
    public int getUserCount() {
        // An empty recipient field counts as 0, which the send check rejects.
        int num = 0;
        if (!TextUtils.isEmpty(etUserCount.getText().toString())) {
            num = Integer.parseInt(etUserCount.getText().toString());
        }
        return num;
    }

    /**
     * These values are read only in initData, which runs from onCreate on the first show, so call
     * this before showing. A later call changes the fields but not the views already filled in.
     */
    public void setData(SendVgiftDialogParams sendVgiftDialogParams) {
        this.imgurl = sendVgiftDialogParams.getImgUrl();
        this.title = sendVgiftDialogParams.getTitle();
        this.price = sendVgiftDialogParams.getPrice();
        this.sysGiftAmount = sendVgiftDialogParams.getSysGiftAmount();
        this.costType = sendVgiftDialogParams.getCostType();
        this.noticeBean = sendVgiftDialogParams.getNoticeBean();
        this.vgiftType = sendVgiftDialogParams.getVgiftType();
        this.sendVgiftType = sendVgiftDialogParams.getSendVgiftType();
        this.showGiftCount = sendVgiftDialogParams.getShowGiftCount();
        this.showShowAnnce = sendVgiftDialogParams.getShowAnnce();
        this.totalPrices = sendVgiftDialogParams.getTotalPrice();
        this.giftCount = sendVgiftDialogParams.getGiftCount();
        this.annceEnabled = sendVgiftDialogParams.isAnnceEnabled();
        this.voiceMircoUserCount = sendVgiftDialogParams.getVoiceMicroUserCount();
    }

    private int getVideoVgiftCount() {
        // The result is the config's bean limit divided by the unit price, rounded up. For
        // example, a limit of 100 and a price of 30 give 3.33, which rounds up to 4.
        return (int) Math.ceil((float) ConfigTable.config.getVideo_bean_limit() / (price * 1.0));
    }


    /**
     * 隐藏Keyboard
     */
    private void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // mEtNum's window token stands for the whole dialog window, so this closes the keyboard
        // whichever field has focus.
        manager.hideSoftInputFromWindow(mEtNum.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_gift_leftbtn:
                hideKeyboard();
                dismiss();
                break;
            // Sending is checked in order. A trumpet gift needs confession text. The all-mic types
            // need at least one recipient and no more recipients than gifts; for example, 4 users
            // with 3 gifts is refused. The dialog stays open, and the callback decides what
            // happens next.
            case R.id.dialog_gift_rightbtn://发送
                hideKeyboard();
                if (vgiftType == BroadcastType.trumpet.code && TextUtils.isEmpty(getConfession())) {
                    CommonUtils.showToast(mContext.getString(R.string.confession_no_hint));
                    return;
                }
                if (sendVgiftType == GiftType.roomAll.code || sendVgiftType == GiftType.all.code) {
                    if (getUserCount() < 1) {
                        CommonUtils.showToast(mContext.getString(R.string.min_gift_usercount));
                        return;
                    }
                    if (getUserCount() > getNum()) {
                        CommonUtils.showToast(mContext.getString(R.string.user_greater_than_gift_count_hint));
                        return;
                    }
                }
                if (dialogClick != null) {
                    dialogClick.onClick(view, getNum(), annce, getConfession(), getUserCount());
                }
                break;
            case R.id.tv_giftnum_add:

                // When system stock is set, the count stops at it. The setText below runs the
                // watcher, which updates the price or stock text.
                if (sysGiftAmount > 0 && getNum() == sysGiftAmount) {//已达到系统礼物剩余数量上限
                    return;
                }
                mEtNum.setText(String.valueOf(getNum() + 1));
                Selection.setSelection(mEtNum.getText(), mEtNum.getText().length());
                break;
            case R.id.tv_giftnum_subtract:

                // Does nothing when the result would be 0, so the stepper never takes the count
                // below 1.
                if (getNum() - 1 == 0) {
                    return;
                }
                mEtNum.setText(String.valueOf(getNum() - 1));
                Selection.setSelection(mEtNum.getText(), mEtNum.getText().length());
                break;
            case R.id.tv_usernum_add:
                // The recipient count may not exceed the gift count, so that each recipient gets
                // at least one gift.
                if (getUserCount() + 1 > getNum()) {
                    CommonUtils.showToast(mContext.getString(R.string.gift_under_user_count_hint));
                    return;
                }
                etUserCount.setText(String.valueOf(getUserCount() + 1));
                Selection.setSelection(etUserCount.getText(), etUserCount.getText().length());
                break;
            case R.id.tv_usernum_subtract:

                // As with the gift stepper, going down to 0 recipients is refused.
                if (getUserCount() - 1 == 0) {
                    return;
                }
                etUserCount.setText(String.valueOf(getUserCount() - 1));
                Selection.setSelection(etUserCount.getText(), etUserCount.getText().length());
                break;
        }
    }


    /**
     * Replaces only the callback. The button text is left as it was.
     */
    public void setSendGiftDialogClick(SendGiftDialogClick sendGiftDialogClick) {
        this.dialogClick = sendGiftDialogClick;
    }


    public interface SendGiftDialogClick {
        /**
         * @param view       点击的按钮
         * @param num        礼物数量
         * @param annce      是否发送公告
         * @param confession 表白文字
         * @param userCount  用户数量，全麦限定
         */
        void onClick(View view, int num, int annce, String confession, int userCount);
    }

    /**
     * Empty text falls back to the default send label. The text is stored either way, so initView
     * can apply it if the button does not exist yet.
     */
    public void setRightButton(String rightText, SendGiftDialogClick sendGiftDialogClick) {
        if (TextUtils.isEmpty(rightText)) {
            rightText = mContext.getString(R.string.send_gifts_dialog_btn);
        }
        if (rightBtn != null) {
            rightBtn.setText(rightText);
        }
        this.rightBtnStr = rightText;
        this.dialogClick = sendGiftDialogClick;
    }
}
