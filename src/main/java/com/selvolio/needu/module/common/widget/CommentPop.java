/*
 * A full-screen popup for posting a comment on a post, either as text (with an emoji panel and a
 * 100-character limit) or as a recorded voice clip. The type is chosen by setBbsCommentParams,
 * which also inflates and installs the content, so it is called before the popup is shown. A
 * layout listener on the activity's decor view judges whether the soft keyboard is up from the
 * visible-frame height, lifts text popups by the measured keyboard height, and saves that height
 * for later instances. Sending passes a phone-binding check first. Text goes straight to the
 * bbs.comment.add request, while voice is uploaded first and the returned URL is sent with the
 * same request. On success a Comment is built locally and handed to the listener before dismiss
 * clears the input and releases playback.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.callback.PhoneticViewProvider;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.EmojiAdapter;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.helper.VoiceRecordHelper;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 发表评论
 */
public class CommentPop extends FixedPopupWindow implements View.OnClickListener, PhoneticViewProvider {

    /** 文本评论 */
    public static final int TYPE_TEXT = 1;

    /** 语音评论 */
    public static final int TYPE_VOICE = 2;

    /** 表情隐藏状态 */
    public static final int EMOJI_TYPE_HIDE = 0;
    /** 表情显示状态 */
    public static final int EMOJI_TYPE_SHOW = 1;

    /** 留言最多输入字数 */
    private final static int LIMIT_COMMENT_LEN = 100;

    /** UI界面 */
    private BaseActivity mActivity;
    /** 添加语音 */
    private ImageView mBtnVoice;
    /** 语音说明 按着说话 */
    private TextView mTvVoice;
    /** 发送语音 */
    private TextView mBtnVoiceSend;
    /** 重新录音 */
    private TextView mBtnVoiceReset;

    /** 录制语音的时长（单位s） */
    private int recordTime;
    /** 文本评论 异步获取发送结果 发送UI界面 */
    private Button btnSend;
    /** 是否选中表情 */
    private CheckBox emojiCheck;
    /** 文本评论输入框 */
    private EditText replyEdit;
    /** 表情方式显示状态 */
    private int showEmojiType = EMOJI_TYPE_HIDE;


    /** 表情列表 */
    private ViewPager emojiContainer;
    /** 删除表情按钮 */
    private View backSpaceView;
    /** 发布评论的时候的传递参数 */
    private BbsCommentParams mBbsCommentParams;

    /** 评论类型 */
    private int commentType;


    /** 要评论的内容 语音地址 需要服务器访问此地址才能评论 */
    private String voiceUrl;

    /**
     * 语音播放注册码
     */
    private String mediaPhoneticRegisterCode;
    /** 语音 */
    private MediaPlayNewHelper mediaPlayHelper;
    /** 录制语音，编辑状态，添加显示或发送时显示的语音layout */
    private FrameLayout voiceContainer;

    /** view */
    private View rootView;
    /** main view的父容器 */
    private View mViewBody;
    /** 表情父容器 */
    private View emojiView;
    private LayoutInflater inflater;
    /** 按住录取相关操作 */
    private VoiceRecordHelper recordHelper;
    /** 回复父容器 */
    private View replyLayout;
    /** main view的viewgroup */
    private View viewVoiceMain;
    /** 要评论的内容 语音文件地址 还不能访问此地址来评论 */
    private String voiceFilePath;
    /** 键盘是否显示 */
    boolean isKBVisiable = false;
    /** 评论弹出框全局监听 */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /** 全屏的view */
    private View decorView;
    /** 键盘高度 */
    private int keyboardHeight = 0;
    /** 是否勾选，决定请求的版本号 */
    private boolean mIsCheck = false;

    /** 成功发表评论回调 */
    private OnCommentListener mOnCommentListener;

    /**
     * Receives the outcome of the bbs.comment.add request: success gets a Comment built by
     * getComment from the sent values, and fail gets the server message after it has already been
     * shown as a toast.
     */
    public interface OnCommentListener {
        /** 发表成功回调 */
        public void success(Comment comment);
        /** 发表失败 */
        public void fail(String failDesc);
    }

    /**
     * Optional; both response handlers check for null before calling it.
     */
    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.mOnCommentListener = onCommentListener;
    }

    /**
     * @param isCheck true 时以版本2.0发表
     */
    public CommentPop(BaseActivity context, boolean isCheck) {
        // Runs the one-argument constructor first, so the layout listener is registered before the
        // flag is stored. Text sends pass the flag through sendComment, while the voice upload
        // callback reads it directly.
        this(context);
        mIsCheck = isCheck;
    }

    /**
     * Sets up only the window and keyboard tracking; no content view exists until
     * setBbsCommentParams runs.
     */
    public CommentPop(BaseActivity context) {
        super(context);

        this.mActivity = context;

        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Seeds keyboardHeight with the value last saved by the layout listener under the same
        // key. A text popup shown before this instance has measured the keyboard can then already
        // be offset; on first use it stays 0.
        keyboardHeight = MmkvUtils.getInt3("keyboard", 0);

        initDecorObserver();
    }

    /**
     * Stores the post or reply parameters and the comment type, then inflates the matching layout.
     * The type also decides keyboard handling, because the layout listener and showCommentPop
     * offset the window only for TYPE_TEXT.
     */
    public void setBbsCommentParams(BbsCommentParams bbsCommentParams, int type) {
        this.mBbsCommentParams = bbsCommentParams;
        this.commentType = type;
        initView();
    }

    /**
     * The listener is built only once. decorViewHeight lives inside it, so the first measured
     * decor height is remembered across callbacks.
     */
    private void initDecorObserver() {
        if (onGlobalLayoutListener == null) {
            onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                int decorViewHeight = 0;

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    int visibleHeight = 0, heightDiff = 0;
                    // The visible frame shrinks by the area the soft keyboard covers, so comparing
                    // it with the decor height reveals the keyboard.
                    decorView.getWindowVisibleDisplayFrame(r);
                    visibleHeight = (r.bottom - r.top);
                    // The decor height is captured on the first callback only and serves as the
                    // fixed baseline for every later comparison.
                    if (decorViewHeight == 0) {
                        decorViewHeight = decorView.getHeight();
                    }
                    heightDiff = decorViewHeight - visibleHeight;
                    // The keyboard counts as shown when less than 80% of the baseline is visible.
                    // For example, a 2000 px decor with 1200 px visible gives 0.6, which means
                    // shown; 1900 px visible gives 0.95, which means hidden.
                    double rate = (double) visibleHeight / decorViewHeight;
                    boolean isShowKeyBoard = false;
                    if (rate < 0.8) {
                        isShowKeyBoard = true;
                    }
                    if (isShowKeyBoard) {
                        // 当键盘显示的时候heightDiff包含了导航键的高度，需减去
                        keyboardHeight = heightDiff - ViewUtils.getNavigationBarHeight(mActivity);
                        MmkvUtils.putInt3("keyboard", keyboardHeight);
                    }

                    // Acts only when the state changes, so repeated layout passes while the
                    // keyboard stays up don't move the window again.
                    if (isShowKeyBoard != isKBVisiable) {
                        isKBVisiable = isShowKeyBoard;
                        if (!isKBVisiable) {
                            // When the keyboard closes, a text popup drops back to y 0. An emoji
                            // panel that was requested is made visible here so it takes the
                            // keyboard's place.
                            if (isShowing() && commentType == TYPE_TEXT) {
                                update(0, 0, getWidth(), getHeight(), true);

                                if (showEmojiType == EMOJI_TYPE_SHOW) {
                                    showEmoji(false);
                                }
                            }
                        } else {
                            // When the keyboard opens, a text popup is lifted by the keyboard
                            // height so the input row sits above it; voice popups are never moved.
                            if (isShowing() && commentType == TYPE_TEXT) {
                                update(0, keyboardHeight, getWidth(), getHeight(), true);
                            }
                        }
                    }
                }
            };
        }
        // Assigned before the listener is registered, because onGlobalLayout reads decorView. It
        // is also the anchor view used in showCommentPop.
        decorView = mActivity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void showAtLocation(View decorView, int gravity, int x, int y) {
        super.showAtLocation(decorView, gravity, x, y);
    }

    /**
     * Detaches and nulls the listener, so a second call does nothing; after this the popup no
     * longer follows the keyboard.
     */
    private void removeDecorObserver() {
        if (onGlobalLayoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        onGlobalLayoutListener = null;
    }

    /**
     * Any commentType other than TYPE_TEXT gets the voice layout. The window then fills the screen
     * with a transparent background, so taps above the dialog body reach rootView.
     */
    private void initView(){

        if (commentType == TYPE_TEXT) {
            initTxtView();
        } else {
            initVoiceView();
        }

        // The visible dialog part: its top decides outside-tap dismissal, and it carries the show
        // and hide animations.
        mViewBody = rootView.findViewById(R.id.dialog_layout);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable so the EditText in the text layout can receive keyboard input.
        this.setFocusable(true);
        // 设置弹出窗体的透明背景
        this.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        // Every touch reaching the root is consumed. An ACTION_UP above the body's top dismisses
        // the popup (for example y 300 with the body top at 1200), while touches at or below the
        // top do nothing here.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = mViewBody.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        CommentPop.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Routes every clickable control of the text layout to onClick, and gives the emoji pager an
     * adapter built on the input field.
     */
    private void initTxtView() {
        rootView = inflater.inflate(R.layout.dialog_text_comment, null);

        btnSend = (Button) rootView.findViewById(R.id.send);
        emojiCheck = (CheckBox) rootView.findViewById(R.id.emoji);
        replyLayout = rootView.findViewById(R.id.reply_root_layout);
        replyEdit = (EditText) rootView.findViewById(R.id.reply_edit);
        emojiContainer = (ViewPager) rootView.findViewById(R.id.emoji_container);
        backSpaceView = rootView.findViewById(R.id.backspace);
        emojiView = rootView.findViewById(R.id.emoji_ly);

        EmojiAdapter emojiAdapter = new EmojiAdapter(replyEdit);
        emojiContainer.setAdapter(emojiAdapter);

        emojiContainer.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        replyEdit.setOnClickListener(this);
        emojiCheck.setOnClickListener(this);
        backSpaceView.setOnClickListener(this);

        NumberParser.getInstance().bind(replyEdit);

        // 保留已有的InputFilter
        List<InputFilter> filters = Arrays.asList(replyEdit.getFilters());
        // Keeps the filters the field already has, including any added by the bind call above, and
        // appends the length cap instead of replacing them. requestComment checks the processed
        // text length again.
        List<InputFilter> list = new ArrayList<InputFilter>(filters);
        // 添加最大字数过滤器
        list.add(new InputFilter.LengthFilter(LIMIT_COMMENT_LEN));
        replyEdit.setFilters(list.toArray(new InputFilter[list.size()]));

    }

    /**
     * Runs each time a text popup is shown and returns early when the text views were never
     * inflated, as in a voice popup.
     */
    private void showTextCommentView(boolean showEmojiPanel) {

        if (replyEdit == null || emojiCheck == null) {
            return;
        }

        // Without a reply name, the layout's own hint is left in place.
        if (!TextUtils.isEmpty(mBbsCommentParams.getReplayName())) {
            replyEdit.setHint("回复" + mBbsCommentParams.getReplayName() + ":");
        }

        // The emoji path checks the box so later clicks on it toggle from the right state. The
        // keyboard path hides the panel without moving the window, because showCommentPop has just
        // placed it at the keyboard offset.
        if (showEmojiPanel) {
            emojiCheck.setChecked(true);
            showEmoji(false);
        } else {
            showKeybroad();
            hideEmoji(false);
        }
    }

    /**
     * A press-and-hold control records into a file and reports to recordDone. The player helper is
     * registered with PhoneticManager, with this popup as the view provider for the recorded item.
     */
    private void initVoiceView() {
        rootView = inflater.inflate(R.layout.dialog_comment_voice, null);

        mBtnVoiceSend = (TextView) rootView.findViewById(R.id.send_voice);
        mBtnVoiceReset = (TextView) rootView.findViewById(R.id.reset_voice);

        voiceContainer = (FrameLayout) rootView.findViewById(R.id.voice_ly);
        viewVoiceMain = rootView.findViewById(R.id.comment_voice_ly);
        mBtnVoice = (ImageView) rootView.findViewById(R.id.comment_voice_img);
        mTvVoice = (TextView) rootView.findViewById(R.id.comment_voice_text);
        mBtnVoiceSend.setOnClickListener(this);
        mBtnVoiceReset.setOnClickListener(this);

        mediaPlayHelper = new MediaPlayNewHelper(mActivity);
        // The registration code is used both when queueing playback and when cancelling it in
        // stopSomeTask.
        mediaPhoneticRegisterCode = PhoneticManager.getInstance().submit(mediaPlayHelper, new PlayStateProgressListener(this));

        recordHelper = new VoiceRecordHelper((ViewGroup) rootView);
        recordHelper.bindTouch(mBtnVoice, mTvVoice, null);
        recordHelper.setListener(new VoiceRecordHelper.RecordListener() {
            // A per-popup counter that gives each recording a fresh file name ("0.mp3", then
            // "1.mp3", and so on); it advances only after a recording completes.
            int voiceFileExt = 0;

            @Override
            public boolean intercepteStart() {
                return false;
            }

            @Override
            public String getFilePath() {
                return ImageUtil.getVoicePath(voiceFileExt + ".mp3");
            }

            @Override
            public void recordDone(String voicePath) {
                voiceFileExt++;
                voiceFilePath = voicePath;
                // The duration is divided by 1000 and rounded up to whole seconds; for example,
                // 2300 gives 3 and 2000 stays 2.
                recordTime = (int) Math.ceil(recordHelper.getDuration() / 1000f);
                addVoiceContainerViews();
            }
        });

        rootView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the preview with one item for voiceFilePath. When the path is empty, or names a
     * local file that does not exist, the container is left empty. HTTP URLs are accepted without
     * a check.
     */
    private void addVoiceContainerViews() {

        voiceContainer.removeAllViews();
        voiceContainer.setTag(null);
        if (TextUtils.isEmpty(voiceFilePath)) {
            return;
        }
        if (!CommonUtils.isHttpUrl(voiceFilePath)) {
            File file = new File(voiceFilePath);
            if (!file.exists()) {
                return;
            }
        }
        // Switches from record mode to preview mode, showing the send and reset buttons.
        resetVoiceViews(false);
        View view;
        view = LayoutInflater.from(mActivity).inflate(R.layout.view_media_item_pop, null);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the RecordResult set below; after deleteVoice it is null, and a tap
                // does nothing.
                if (voiceContainer.getTag() == null) {
                    return;
                }
                VoiceRecordHelper.RecordResult voice = (VoiceRecordHelper.RecordResult) voiceContainer.getTag();
                MUrl mUrl = new MUrl();
                mUrl.setCode(mediaPhoneticRegisterCode);
                mUrl.setUrl(voice.filePath);
                mUrl.setExt("0");
                // 正在播放该语音则清除播放列表，否则加入播放
                if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
                    PhoneticManager.getInstance().clear();
                } else {
                    PhoneticManager.getInstance().addUrl(mUrl);
                }
            }
        });
        // Stored as the container tag, so the click handler reads the path and duration at tap
        // time.
        VoiceRecordHelper.RecordResult voiceFile = new VoiceRecordHelper.RecordResult();
        voiceFile.filePath = voiceFilePath;
        voiceFile.duration = recordTime;
        voiceContainer.addView(view);
        // The bubble width scales with recordTime; the label below reads, for example, 3" for
        // three seconds.
        int viewWidth = ViewUtils.getRecommendedSize(mActivity, recordTime);
        TextView txt = (TextView) view.findViewById(R.id.msg_text);
        voiceContainer.setTag(voiceFile);

        view.findViewById(R.id.msg_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteVoice();
            }
        });
        txt.setWidth(viewWidth);
        txt.setText(recordTime + "\"");
    }

    /**
     * Passing true returns to the record control and discards the current recording; passing false
     * shows the preview with send and reset.
     */
    private void resetVoiceViews(boolean isShowVoiceMain) {
        viewVoiceMain.setVisibility(isShowVoiceMain ? View.VISIBLE : View.GONE);
        mBtnVoiceSend.setVisibility(isShowVoiceMain ? View.GONE : View.VISIBLE);
        mBtnVoiceReset.setVisibility(isShowVoiceMain ? View.GONE : View.VISIBLE);
        voiceContainer.setVisibility(isShowVoiceMain ? View.GONE : View.VISIBLE);
        if (isShowVoiceMain) {
            deleteVoice();
        }
    }

    /**
     * A single handler for both layouts, since each init method registers this as the listener for
     * its own controls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emoji:
                // The checkbox has already toggled on click, so "checked" means the panel was
                // asked for. With the keyboard still up, showEmoji only marks the panel as wanted,
                // and the layout listener shows it once the keyboard closes.
                boolean isShow = emojiCheck.isChecked();
                if (isShow) {
                    // 隐藏键盘
                    CommonUtils.hideKeyboardInActivityView(mActivity, replyEdit);
                    // 显示伪表情键盘
                    showEmoji(isKBVisiable);
                } else {
                    // Leaving the emoji panel puts the window back at the keyboard offset before
                    // the keyboard is raised.
                    hideEmoji(true);
                    showKeybroad();
                }
                break;
            case R.id.backspace:
                // 删除光标前一个字符（如果是表情则删除整个表情）
                deleteInputEdit();
                break;
            case R.id.reply_edit:
                // 编辑文本时，隐藏伪键盘
                hideEmoji(true);
                showKeybroad();
                break;
            case R.id.reset_voice:
                resetVoiceViews(true);
                break;


            case R.id.send:
                // Text comments use the version flag given at construction.
                sendComment(TYPE_TEXT, mIsCheck);

                break;
            case R.id.send_voice:
                sendComment(TYPE_VOICE, false);
                break;
        }
    }

    /**
     * The real send is handed to BindPhoneHelper.checkBindPhone as an action, and that helper
     * decides when action() runs. Text goes to requestComment; any other type goes to the upload
     * path.
     */
    private void sendComment(final int type, final boolean isCheck) {
        BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(mActivity) {
            @Override
            public void action() {
                if (type == TYPE_TEXT) {
                    requestComment(isCheck);
                } else {
                    sendVoiceComment();
                }
            }
        };
        action.setUmEventType("BIND_PHONE_FROM_BBS_3026");
        BindPhoneHelper.checkBindPhone(mActivity, action);
    }

    /**
     * A text comment must be 1 to 100 characters after getTxtContent processing. A voice comment
     * needs the URL returned by the upload.
     */
    private void requestComment( boolean isCheck) {
        String dataParams = "";
        if (commentType == TYPE_VOICE) {
            if (TextUtils.isEmpty(voiceUrl)) {
                CommonUtils.showToast("语音评论发表失败，请重新录制");
                return;
            }
        } else {
            dataParams = getTxtContent();
            if (TextUtils.isEmpty(dataParams) || dataParams.length() > LIMIT_COMMENT_LEN) {
                CommonUtils.showToast("评论字数范围是1-" + LIMIT_COMMENT_LEN + "字");
                return;
            }
            // The button is disabled and relabelled while the request is in flight, which blocks a
            // second send; both handlers restore it.
            btnSend.setEnabled(false);
            btnSend.setText(R.string.msg_chat_send_message_ing);
        }
        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.add").setGroup(ApiConfig.CUSTOM_HOST_H);
        params.addSignKey("text");
        // In a voice popup replyEdit was never inflated, so getTxtContent yields an empty string
        // here.
        params.putParam("text", getTxtContent());
        params.putParam("bbs_uid", mBbsCommentParams.getBbsUid());
        params.putParam("bbs_id", mBbsCommentParams.getBbsId());
        // The version sent is "2.0" when the flag is set and "1.0" otherwise.
        String v = "2.0";
        if (!isCheck) {
            v = "1.0";
        }
        params.putParam("v", v);
        params.putParam("bbs_type", mBbsCommentParams.getBbsType());
        // Reply fields are added only when non-empty, so a top-level comment omits them.
        if (!TextUtils.isEmpty(mBbsCommentParams.getReplayUid())) {
            params.putParam("replay_uid", mBbsCommentParams.getReplayUid());
        }
        if (!TextUtils.isEmpty(mBbsCommentParams.getReplayCommentId())) {
            params.putParam("replay_comment_id", mBbsCommentParams.getReplayCommentId());
        }
        if (!TextUtils.isEmpty(voiceUrl)) {
            params.putParam("voice_url", voiceUrl);
        }

        // recordTime is set only by recordDone, so text comments leave it at 0 and omit the time
        // field.
        if (recordTime > 0) {
            params.putParam("time", String.valueOf(recordTime));
        }

        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object ta) throws Exception {
                if (commentType == TYPE_VOICE) {
                    // This re-enables the voice send button that sendVoiceComment disabled before
                    // uploading.
                    mBtnVoiceSend.setEnabled(true);
                } else if (commentType == TYPE_TEXT) {
                    btnSend.setEnabled(true);
                    btnSend.setText(R.string.msg_chat_send_message);
                }
                // Only fromType 1 and 2 report an analytics event; any other value reports
                // nothing.
                if (mBbsCommentParams.getFromType() == 1) {
                    AnalyticsUtil.reportEvent("BBS_DETAIL_COMMENT_FROM_INPUT_SUCC_4039");
                } else if (mBbsCommentParams.getFromType() == 2) {
                    AnalyticsUtil.reportEvent("BBS_DETAIL_COMMENT_FROM_ITEM_SUCC_4041");
                }
                if (mOnCommentListener != null) {
                    // The listener runs before dismiss, because dismiss calls resetData, which
                    // clears the text and voice fields that getComment reads.
                    mOnCommentListener.success(getComment(response));
                }
                dismiss();
            }

            @Override
            public void onFail(JSONObject response, int error, String msg) throws Exception {
                CommonUtils.showToast(msg);
                if (mOnCommentListener != null) {
                    mOnCommentListener.fail(msg);
                }
                if (commentType == TYPE_VOICE) {
                    mBtnVoiceSend.setEnabled(true);
                } else if (commentType == TYPE_TEXT) {
                    btnSend.setEnabled(true);
                    btnSend.setText(R.string.msg_chat_send_message);
                }

                // Only error 53 closes the popup; any other failure keeps it open with the input
                // intact for a retry.
                if (error == 53) {
                    dismiss();
                }
            }
        };
        handler.useDependContext(true, mActivity);
        RequestManager.getInstance().send(params, handler);
    }


    /**
     * Does nothing when there is no local recording. Otherwise it uploads the file and, on the
     * main thread, sends the comment with the first returned URL.
     */
    private void sendVoiceComment() {
        if (TextUtils.isEmpty(voiceFilePath)) {
            return;
        }
        mBtnVoiceSend.setEnabled(false);
        QiNiuManager.getInstance().upload(new String[] { voiceFilePath }, new MainThreadUploadListener() {

            @Override
            public void uiThreadSuccess(QiNiuResponse qiNuistatusResponse) {
                // Skips sending when the activity is gone or finishing.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                voiceUrl = qiNuistatusResponse.getSrcUrls()[0];
                requestComment( mIsCheck);
            }

            @Override
            public void uiThreadProgress(String key, double percent) {
            }

            @Override
            public void uiThreadFailure(int errorCode, String msg) {
                // On upload failure the send button is re-enabled with no message, and the
                // recording stays so the user can retry.
                mBtnVoiceSend.setEnabled(true);
            }
        });
    }

    /**
     * Builds the Comment from the values that were sent and the current user. Only the new id
     * comes from the response's data field, and it is 0 when that field is absent.
     */
    private Comment getComment(JSONObject json) {
        int commentId = 0;
        if (json.containsKey("data")) {
            commentId = json.getIntValue("data");
        }
        WEUserInfo info = UserSession.currentUser;
        Comment comment = new Comment();
        // A top-level comment uses its own id as parent: parent 0 with a new id of 57 gives 57,
        // while a reply under parent 12 keeps 12.
        comment.setParentCommentId(mBbsCommentParams.getParentCommentId() == 0 ? commentId : mBbsCommentParams.getParentCommentId());
        comment.setComment_id(commentId);
        comment.setReplay_comment_id(NumberParser.getInstance().parseInt(mBbsCommentParams.getReplayCommentId()));
        comment.setReplay_uid(mBbsCommentParams.getReplayUid());
        comment.setReplay_nickname(mBbsCommentParams.getReplayName());
        comment.setReplay_text(mBbsCommentParams.getReplayText());
        comment.setBbs_id(NumberParser.getInstance().parseInt(mBbsCommentParams.getBbsId()));
        comment.setUid(UserSession.userUid);
        comment.setState(Integer.valueOf(1));
        comment.setIs_anonymity(Integer.valueOf(0));
        comment.setNickName(info.getNickname());
        comment.setCreated_at(DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeFormat(), System.currentTimeMillis()));
        // The comment is marked as a reply only when the parsed reply id is above 0.
        if (comment.getReplay_comment_id() > 0) {
            comment.setReply(true);
        }

        User user = new User();
        user.setUid(UserSession.userUid);
        user.setHeadimgurl(info.getHeadImgIconUrl());
        user.setHeadImgIconUrl(info.getHeadImgIconUrl());
        user.setNickname(info.getNickname());
        user.setSex(info.getSex());
        user.setTreasure(info.getTreasure());
        user.setCharm(info.getCharm());
        user.setCategory(info.getCategory());
        user.setSchool_name(info.getSchool_name());
        user.setCity(info.getCity());
        comment.setUser(user);

        // Voice comments carry the uploaded URL and rounded seconds; text comments re-read the
        // input, which still holds the text because dismiss has not run yet.
        if (commentType == TYPE_VOICE) {
            comment.setBbs_type(BbsType.voice.key);
            Phonetic phonetic = new Phonetic();
            phonetic.setState(Integer.valueOf(1));
            phonetic.setTime(recordTime);
            phonetic.setVoice_url(voiceUrl);
            comment.setVoice(phonetic);
        } else {
            comment.setBbs_type(BbsType.text.key);
            String content = getTxtContent();
            comment.setText(content);
        }

        return comment;
    }

    /**
     * Returns "" when the field is absent or empty. Otherwise HTML is stripped, emoji are
     * converted by parseFaceEmojiText, the text is trimmed, and runs of blank lines collapse to
     * one newline, so "a\n\n\nb" and "a\n  \nb" both become "a\nb".
     */
    private String getTxtContent() {
        String text = "";
        if (replyEdit != null) {
            text = CommonUtils.parseFaceEmojiText(mActivity, HtmlUtils.stripHtml(replyEdit.getText().toString()), false).toString();
        }
        if (text == null) {
            text = "";
        }
        text = text.trim();
        return text.replaceAll("\n\\s*\n", "\n");
    }

    /**
     * Acts as backspace for the emoji panel. With the cursor at 0 nothing happens. If the 10
     * characters before the cursor are a backslash plus nine non-space characters, all of them go;
     * otherwise only one character is removed. For example, with the cursor at 15, characters 5 to
     * 15 are tested.
     */
    private void deleteInputEdit() {
        int selectionEnd = replyEdit.getSelectionEnd();
        if (selectionEnd > 0) {
            Editable editable = replyEdit.getText();
            int start;
            if (selectionEnd > 9) {
                // 表情编码为反斜杠加9个字符，匹配时整体删除
                start = selectionEnd - 10;
                if (!Pattern.matches("\\\\(\\S+?){9}", editable.subSequence(start, selectionEnd))) {
                    start = selectionEnd - 1;
                }
            } else {
                start = selectionEnd - 1;
            }
            editable.delete(start, selectionEnd);
        }
    }

    /**
     * 隐藏伪表情键盘
     *
     * @param forceRefreshPopView
     *            是否重新刷新popview
     */
    private void hideEmoji(boolean forceRefreshPopView) {

        // Returns early when the text views were never inflated, as in a voice popup.
        if (emojiCheck == null || emojiView == null) {
            return;
        }
        showEmojiType = EMOJI_TYPE_HIDE;

        emojiCheck.setChecked(false);
        emojiView.setVisibility(View.GONE);
        // Moves the window back to the keyboard offset only when asked and showing, for the case
        // where the keyboard is about to replace the panel.
        if (forceRefreshPopView && isShowing()) {
            update(0, keyboardHeight, getWidth(), getHeight(), true);
        }
    }

    /**
     * 显示伪表情键盘
     *
     * @param isKeyboardShow
     *            键盘是否已经显示
     */
    private void showEmoji(boolean isKeyboardShow) {
        // Marks the panel as wanted even when it is not made visible yet; the layout listener
        // reads this mark when the keyboard closes.
        showEmojiType = EMOJI_TYPE_SHOW;
        if (!isKeyboardShow) {
            emojiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeybroad() {
        // Focus comes first so the keyboard targets this field; showing the keyboard is posted
        // with a 10 ms delay instead of running at once.
        replyEdit.requestFocus();
        replyEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboardOnActivity(mActivity, replyEdit);
            }
        }, 10);
    }

    /**
     * 隐藏文本评论
     */
    private void hideTxtCommentView() {
        // 重置输入状态
        hideEmoji(false);
        // Clearing the text makes the next show start empty.
        if (replyEdit != null) {
            replyEdit.setText("");
            CommonUtils.hideKeyboardInActivityView(mActivity, replyEdit);
        }
    }


    /**
     * Clears both the local path and the uploaded URL, so sendVoiceComment returns early and
     * requestComment rejects a voice send until a new recording exists. Text popups have no
     * container and return at once.
     */
    private void deleteVoice() {
        if (voiceContainer == null) {
            return;
        }
        voiceFilePath = "";
        voiceUrl = "";
        voiceContainer.removeAllViews();
        voiceContainer.setTag(null);
    }

    /**
     * 弹出自定义的发表评论对话框
     */
    public void showCommentPop(String uid, boolean isShowEmoji) {
        // 弹起，隐藏
        if (!isShowing()) {

            // A text popup opened for typing starts lifted by the stored keyboard height; one
            // opened with the emoji panel, and any voice popup, starts at y 0.
            int y = 0;
            if (!isShowEmoji && commentType == TYPE_TEXT) {
                y = keyboardHeight;
            }
            showAtLocation(decorView, 88, 0, y);

            if (mViewBody != null) {
                Animation push = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
                mViewBody.setAnimation(push);
            }
            // Prepares the hint and the keyboard or emoji panel after the window is on screen.
            if (commentType == TYPE_TEXT) {
                showTextCommentView(isShowEmoji);
            }
        } else {
            // Calling this while the popup is showing closes it instead.
            dismiss();
        }
    }

    /**
     * 弹出自定义的发表评论对话框
     */
    public void showCommentPop(boolean isShowEmoji) {
        showCommentPop("", isShowEmoji);
    }

    public void showCommentPop() {
        showCommentPop("", false);
    }

    /**
     * Order: the input or recording is cleared, the exit animation is set, playback is cancelled
     * and the helper released, and then the window closes.
     */
    @Override
    public void dismiss() {
        resetData();
        if (mViewBody != null) {
            Animation pop = AnimationUtils.loadAnimation(mActivity, R.anim.pop_bottom_out);
            mViewBody.setAnimation(pop);
        }
        stopSomeTask();
        super.dismiss();
    }

    private void resetData() {
        if (commentType == TYPE_TEXT) {
            hideTxtCommentView();
        } else {
            deleteVoice();
        }
    }

    /**
     * Gives PhoneticManager the single preview item whatever URL it asks about, or null when no
     * recording is shown.
     */
    @Override
    public View getPhoneticChildViews(MUrl murl) {
        if (voiceContainer.getChildCount() < 1) {
            return null;
        }
        return voiceContainer.getChildAt(0);
    }

    /**
     * 清除语音播放列表及注册
     */
    private void stopSomeTask() {
        // Cancels this popup's player registration and clears the shared playback queue.
        PhoneticManager.getInstance().cancel(mediaPhoneticRegisterCode);
        PhoneticManager.getInstance().clear();

        if (mediaPlayHelper != null) {
            mediaPlayHelper.release();
        }
    }

    /**
     * For the owner to call when finished. It repeats dismiss's playback cleanup and removes the
     * layout listener, which otherwise stays attached to the activity's decor view.
     */
    public void onDestroy() {
        stopSomeTask();
        removeDecorObserver();
    }
}
