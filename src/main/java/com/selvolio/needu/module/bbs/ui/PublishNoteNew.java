/*
 * Composes and publishes a forum post of one of three kinds: text with images, voice, or video. On
 * creation the page reads a PostParam from the intent, then builds the header, the keyboard and
 * emoji-panel handling, and a media publisher chosen by post type. Depending on the initial
 * subject it switches to either the restricted HCP layout or the normal layout with topic and
 * privacy pickers. The state fields emojiState, keyboardHeight and screenHeight are shared by the
 * layout listener, touch dispatch, the back key and the toggle button, and together they decide
 * where the bottom action bar sits. Publishing first validates, then uploads any media, then sends
 * one request built in uploadCallback.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.DrawableUtils;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.helper.EmojiPanelHelper;
import com.selvolio.needu.module.bbs.helper.HelpCPRuleFilter;
import com.selvolio.needu.module.bbs.helper.MediaPublishHelper;
import com.selvolio.needu.module.bbs.helper.MediaPublisherFactory;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.PostMediaData;
import com.selvolio.needu.module.bbs.model.PostParam;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.common.helper.VideoHelper;
import com.selvolio.needu.module.common.widget.KeyboardDetectorRelativeLayout;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖页面。通过 MediaPublisherFactory 创建媒体处理实例，分别处理文字图片、语音、视频发帖；
 * 表情与键盘输入切换；话题与隐私设置；
 */
public class PublishNoteNew extends SmartBaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra key whose value must be a Serializable PostParam; without it, init shows an
     * error toast and closes the page.
     */
    public static final String EXTRA_POST_PARAM = "post_param";

    /**
     * Cap on the HCP text length, used both as an input LengthFilter and in validatePost after
     * blank lines have been collapsed.
     */
    private static final int MAX_HCP_TEXT_LENGTH = 150;

    @BindView(R.id.publish_menu_control_layout)
    View actionLayout;

    @BindView(R.id.publish_content)
    EditText contentView;

    /**
     * Not bound by annotation: initHeader creates it from the publish_head view.
     */
    HeaderBar headerHolder;

    @BindView(R.id.publish_emoji_soft_change)
    ImageView emojiSoftChangeView;

    @BindView(R.id.publish_privacy)
    TextView mPrivacyView;

    @BindView(R.id.publish_topic_close)
    ImageView mTopicClose;

    @BindView(R.id.publish_topic_icon)
    TextView mTopicIcon;

    @BindView(R.id.publish_media_layout)
    FrameLayout mediaLayout;

    @BindView(R.id.publish_body_layout)
    KeyboardDetectorRelativeLayout relativeLayout;

    @BindView(R.id.publish_topic)
    TextView topicView;

    /**
     * 选中的话题，未选择时为 null
     */
    private BbsSubject selectedSubject;

    /**
     * 选中的隐私设置
     */
    private BbsPrivacy selectedPrivacy;

    /**
     * Input-area modes. MODE_NONE hides the action bar. MODE_EMOJI is set while the soft keyboard
     * is up, and the toggle then shows the face icon. MODE_KEYBOARD is set while the emoji panel
     * is up, and the toggle then shows the keyboard icon.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_EMOJI = 1;

    public static final int MODE_KEYBOARD = 2;

    /**
     * Discard-confirmation dialog, created on first use and reused afterwards.
     */
    WeAlertDialog dialog;

    /**
     * Held in a field so that onDestroy can remove the same instance it registered.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    EmojiPanelHelper emojiHelper;

    /**
     * Built in initInputViews for the normalized post type. It supplies the media list, performs
     * the upload and receives any forwarded activity results.
     */
    MediaPublisherFactory.MediaPublisher mediaHelper;

    PostParam postParam;

    /**
     * Last observed keyboard visibility; onKeyboardToggled runs only when a layout pass changes
     * it.
     */
    boolean isKeyboardShown = false;

    /**
     * Screen height minus visible-frame height at the moment the keyboard appeared; it positions
     * the action bar in MODE_EMOJI.
     */
    int keyboardHeight = 0;

    int emojiState = MODE_NONE;

    /**
     * 底部操作栏距离底部偏移量 45dp
     */
    int actionLayoutOffset = 0;

    /**
     * Decor view height taken at the first layout pass where it is non-zero, then used as the
     * full-screen reference.
     */
    int screenHeight = 0;

    /**
     * Request codes for the subject and privacy pickers. A result with any other code is passed on
     * to the media helper.
     */
    private static final int REQUEST_SUBJECT = 10;
    private static final int REQUEST_PRIVACY = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already set while the base class runs its
        // creation.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // postParam stays null when there is no intent or extra. The page then closes before any
        // view setup, so every later method can rely on a non-null postParam.
        loadPostParam();

        if (postParam == null) {
            CommonUtils.showToast(getString(R.string.tips_error_params));
            PageStack.finishByClass(this);
            return;
        }
        initHeader();
        initInputViews();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_note_new;
    }

    private void loadPostParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        postParam = (PostParam) intent.getSerializableExtra(EXTRA_POST_PARAM);
        if (postParam == null) {
            return;
        }

        // Any other type, including null, becomes text_image, so all later branches only ever see
        // these three keys.
        if (!TextUtils.equals(postParam.getPostType(), BbsType.text_image.key)
                && !TextUtils.equals(postParam.getPostType(), BbsType.voice.key)
                && !TextUtils.equals(postParam.getPostType(), BbsType.video.key)) {
            // 未知类型时默认使用文字图片发帖模式
            postParam.setPostType(BbsType.text_image.key);
        }
    }

    private String resolveTitle() {
        // Voice and video get their own titles; everything else, which after normalization is
        // text_image, gets the text-image title.
        return getString(TextUtils.equals(postParam.getPostType(), BbsType.voice.key) ? R.string.bbs_publish_voice
                : TextUtils.equals(postParam.getPostType(), BbsType.video.key) ? R.string.bbs_publish_video
                : R.string.bbs_publish_text_image);
    }

    private void initHeader() {
        headerHolder = new HeaderBar(findViewById(R.id.publish_head));
        headerHolder.leftText.setText(resolveTitle());
        headerHolder.rightButton.setText(R.string.publish_note);
        DrawableUtils.setDrawable(this, headerHolder.rightButton, R.drawable.publish);

        headerHolder.setLeftClickListener(this);
        headerHolder.setRightClickListener(this);
    }

    private void initInputViews() {
        // For example, at a density of 3 the 45dp offset becomes 135px.
        actionLayoutOffset = ViewUtils.dpToPx(PublishNoteNew.this, 45.0F);
        emojiHelper = new EmojiPanelHelper(findViewById(R.id.ll_emoji_main), contentView);
        // As the emoji panel moves, the bar follows it so that it stays on top of the panel.
        emojiHelper.setHeightListener(new EmojiPanelHelper.PanelHeightListener() {
            @Override
            public void onPanelOffset(int height) {
                if (actionLayout != null)
                    actionLayout.setY(height - actionLayoutOffset);
            }
        });

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Keyboard detection: the keyboard counts as shown when the visible frame is less
                // than 80% of screenHeight. For example, with screenHeight 2000 and a visible
                // height of 1200 the ratio is 0.6, so the keyboard is shown and 800 is passed as
                // its height. A visible height of 1900 gives 0.95, which counts as hidden.
                Rect r = new Rect();
                View decorView = getWindow().getDecorView();
                decorView.getWindowVisibleDisplayFrame(r);
                int rectHeight = r.bottom - r.top;
                // If the decor view still reports 0 here, the capture is retried on the next
                // layout pass.
                if (screenHeight == 0) {
                    screenHeight = decorView.getHeight();
                }
                int distance = screenHeight - rectHeight;
                boolean isShown = (((double) rectHeight) / screenHeight) < 0.8;
                // Only changes of visibility are reported, not every layout pass.
                if (isShown != isKeyboardShown) {
                    isKeyboardShown = isShown;
                    onKeyboardToggled(isShown, distance);
                }
            }
        };

        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);

        // An HCP subject hands a HelpCPRuleFilter to the factory; otherwise the factory receives
        // null.
        HelpCPRuleFilter mediaRuleFilter = null;
        if (isHcpSubject()) {
            mediaRuleFilter = new HelpCPRuleFilter();
        }
        mediaHelper = MediaPublisherFactory.create(postParam.getPostType(), mediaRuleFilter);
        mediaHelper.attach(PublishNoteNew.this, mediaLayout);

        if (isHcpSubject()) {
            // 话题
            applyHcpMode();
        } else {
            applyNormalMode();
        }
    }

    private boolean isHcpSubject() {
        // HCP status depends only on the initial subject in postParam having id 50, not on any
        // subject chosen later.
        return postParam.getSubject() != null && postParam.getSubject().getSubject_id() == 50;
    }

    /**
     * HCP 话题规则：只显示内容和图片；内容不能超过 150 字
     */
    private void applyHcpMode() {
        // Hides every direct child of the body layout except the content field and the media area,
        // which removes the topic and privacy controls.
        if (relativeLayout != null) {
            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                View v = relativeLayout.getChildAt(i);
                if (v.getId() != R.id.publish_content && v.getId() != R.id.publish_media_layout) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }

        // The subject is fixed to the one passed in, since no picker is reachable in this mode.
        selectedSubject = postParam.getSubject();

        // setFilters replaces any filters set earlier with this single length cap.
        contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_HCP_TEXT_LENGTH)});
    }

    /**
     * 普通模式
     */
    private void applyNormalMode() {
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishNoteNew.this, BbsSubjectListActivity.class);
                // Passes the post type to the subject list under the "subject_type" extra; the
                // result arrives in onActivityResult with REQUEST_SUBJECT.
                intent.putExtra("subject_type", postParam.getPostType());
                startActivityForResult(intent, REQUEST_SUBJECT);
            }
        });

        mPrivacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A default BbsPrivacy is created on the first click, so the picker always
                // receives a non-null value.
                if (selectedPrivacy == null) {
                    selectedPrivacy = new BbsPrivacy();
                }
                Intent intent = new Intent(PublishNoteNew.this, BbsPrivacyActivity.class);
                intent.putExtra("bbs_privacy", selectedPrivacy);
                startActivityForResult(intent, REQUEST_PRIVACY);
            }
        });

        mTopicClose.setOnClickListener(this);

        // Resets the topic row to its "add topic" state before any initial subject from postParam
        // is applied.
        clearTopic();

        if (postParam.getSubject() != null) {
            applySubject(postParam.getSubject());
        }

        // Normal posts are limited to 10000 characters.
        contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initInputViews. Temp files from VideoHelper are deleted
        // every time the page is destroyed, whatever the post type.
        getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(layoutListener);
        if (emojiHelper != null)
            emojiHelper.unregisterLayoutListener();

        VideoHelper.getInstance().deleteTempFiles();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Header back button: with nothing entered it hides the keyboard and closes the
                // page; otherwise it asks for confirmation first.
                if (isInputEmpty()) {
                    // 没有输入内容
                    CommonUtils.hideKeyboardInActivity(PublishNoteNew.this);
                    PageStack.finishByClass(this);
                } else {
                    // 输入了内容或资源；弹出对话框
                    showDiscardDialog();
                }
                break;
            case R.id.right_btn:
                submitPost();
                break;
            case R.id.publish_topic_close:
                clearTopic();
                break;
        }
    }

    private boolean isInputEmpty() {
        // Empty means no text and either a null or an empty media list. Whitespace-only text is
        // not empty here, because isEmpty does not trim.
        return TextUtils.isEmpty(contentView.getText()) &&
                (mediaHelper.getMediaDatas() == null || mediaHelper.getMediaDatas().isEmpty());
    }

    private void showDiscardDialog() {
        // Both buttons are reassigned on each call. The show check stops repeated back presses
        // from stacking the same dialog.
        if (dialog == null) {
            dialog = new WeAlertDialog(PublishNoteNew.this, false);
        }
        dialog.setTitle(this.getString(R.string.tips_title));
        dialog.setContent(this.getString(R.string.publish_note_back));
        dialog.setLeftButton(
                this.getString(R.string.cancel),
                new WeAlertDialog.WeDialogClick() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        CommonUtils.hideKeyboardInActivity(PublishNoteNew.this);
                    }
                });
        dialog.setRightButton(this.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.hideKeyboardInActivity(PublishNoteNew.this);
                PageStack.finishByClass(PublishNoteNew.this);
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @OnClick({R.id.publish_emoji_soft_change})
    public void onClickEmojiSoftChange(View v) {

        // In MODE_EMOJI (keyboard up) this switches to MODE_KEYBOARD: it shows the panel and then
        // hides the keyboard. The resulting onKeyboardToggled(false) leaves MODE_KEYBOARD in
        // place. Any other mode switches to MODE_EMOJI: it hides the panel and shows the keyboard.
        if (emojiState == MODE_EMOJI) {
            emojiState = MODE_KEYBOARD;
            refreshEmojiHelper();
            CommonUtils.hideKeyboardInActivityView(PublishNoteNew.this, contentView);
        } else {
            emojiState = MODE_EMOJI;
            refreshEmojiHelper();
            CommonUtils.showKeyboardForView(PublishNoteNew.this, contentView);
        }

    }

    private void refreshEmojiState() {
        if (emojiState == MODE_NONE) {
            actionLayout.setVisibility(View.GONE);
            return;
        } else if (emojiState == MODE_EMOJI) {
            emojiSoftChangeView.setImageResource(R.drawable.chat_icon_face_normal_qv);
            // Places the bar above the keyboard. For example, 2000 - 800 - 135 = 1065.
            actionLayout.setY(screenHeight - keyboardHeight - actionLayoutOffset);
        } else if (emojiState == MODE_KEYBOARD) {
            emojiSoftChangeView.setImageResource(R.drawable.chat_icon_keyboard2_qv);
            // Places the bar on top of the emoji panel, using the panel's current offset.
            actionLayout.setY(emojiHelper.getPanelOffset() - actionLayoutOffset);
        }
        actionLayout.setVisibility(View.VISIBLE);
    }

    private void refreshEmojiHelper() {
        if (emojiHelper == null)
            return;

        // Only MODE_KEYBOARD displays the emoji panel.
        if (emojiState == MODE_NONE || emojiState == MODE_EMOJI) {
            emojiHelper.hide();
        } else {
            emojiHelper.show();
        }
    }

    /**
     * On show, the mode becomes MODE_EMOJI and the height is recorded. On hide, only MODE_EMOJI
     * drops to MODE_NONE, because in MODE_KEYBOARD the keyboard was hidden on purpose to make room
     * for the panel.
     */
    private void onKeyboardToggled(boolean show, int height) {
        if (show) {
            emojiState = MODE_EMOJI;
            keyboardHeight = height;
        } else if (emojiState == MODE_EMOJI) {
            emojiState = MODE_NONE;
        }
        refreshEmojiHelper();
        refreshEmojiState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 检查点击的位置是否为表情按钮或者弹出键盘的 EditText， 如果是，则不响应点击隐藏键盘操作
        if (TouchOutsideChecker.isTouchOutside(ev, getWindow(), new View[] {contentView, emojiSoftChangeView})) {
            CommonUtils.hideKeyboard(contentView);
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press above the bar closes the input area. In MODE_EMOJI only the keyboard hide is
            // requested, and the layout listener then refreshes the UI. MODE_KEYBOARD refreshes
            // directly, because no keyboard change will follow.
            if (emojiState == MODE_EMOJI && ev.getY() < actionLayout.getY()) {
                emojiState = MODE_NONE;
                CommonUtils.hideKeyboardInActivityView(PublishNoteNew.this,
                        contentView);
            } else if (emojiState == MODE_KEYBOARD && ev.getY() < actionLayout.getY()) {
                emojiState = MODE_NONE;
                refreshEmojiHelper();
                refreshEmojiState();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Subject and privacy are applied here, and every
        // other request code goes to the media helper.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 话题选择
                case REQUEST_SUBJECT:
                    BbsSubject subject = (BbsSubject) data.getSerializableExtra("select_bbs_subject");
                    applySubject(subject);
                    break;
                case REQUEST_PRIVACY:
                    BbsPrivacy privacy = (BbsPrivacy) data.getSerializableExtra("bbs_privacy");
                    applyPrivacy(privacy);
                    break;
                default:
                    if (mediaHelper != null) {
                        mediaHelper.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    private void applyPrivacy(BbsPrivacy privacy) {
        mPrivacyView.setText(privacy.getPri_name());
        mPrivacyView.setTextColor(ContextCompat.getColor(this, R.color.main_qv));
        // Stored so the next picker launch starts from it and so submission sends its value.
        selectedPrivacy = privacy;
    }

    private void applySubject(BbsSubject subject) {
        topicView.setText(subject.getName());
        int color = ContextCompat.getColor(this, R.color.main_qv);

        topicView.setTextColor(color);
        mTopicIcon.setTextColor(color);
        mTopicClose.setImageResource(R.drawable.icon_close);
        mTopicClose.setEnabled(true);
        mTopicClose.setClickable(true);
        // The close button stays clickable only while a subject is selected.
        selectedSubject = subject;
    }

    private void clearTopic() {
        topicView.setText(R.string.add_topic);
        topicView.setTextColor(ContextCompat.getColor(this, R.color.text_content_qv));
        mTopicIcon.setTextColor(ContextCompat.getColor(this, R.color.text_content_qv));
        mTopicClose.setImageResource(R.drawable.hall_icon_arrow_small);
        mTopicClose.setEnabled(false);
        mTopicClose.setClickable(false);

        // With no subject selected, the request is sent without subject_id.
        selectedSubject = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiState == MODE_KEYBOARD) {
                emojiState = MODE_NONE;
                refreshEmojiHelper();
                refreshEmojiState();
                return true;
            }
            // 如果输入了内容或者资源， 进行提醒
            if (!isInputEmpty()) {
                showDiscardDialog();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    private void submitPost() {
        // 校验返回 true 说明校验不通过
        if (validatePost()) {
            return;
        }
        // Voice and video posts must carry media; text-image posts may go out without any.
        boolean hasNoMedia = mediaHelper.getMediaDatas() == null || mediaHelper.getMediaDatas().isEmpty();

        if (TextUtils.equals(postParam.getPostType(), BbsType.voice.key) && hasNoMedia) {
            // 校验语音发帖时音频内容不能为空
            CommonUtils.showToastRes(R.string.voice_content_no_null);
            return;
        }
        if (TextUtils.equals(postParam.getPostType(), BbsType.video.key) && hasNoMedia) {
            CommonUtils.showToastRes(R.string.video_content_no_null);
            return;
        }

        // 显示加载对话框
        showLoadingDialog();
        // With media, the upload runs first and calls back with URLs. Without media, the callback
        // runs directly with null, so only text is sent.
        if (!hasNoMedia) {
            mediaHelper.upload(uploadCallback);
        } else {
            uploadCallback.onUploadSuccess(null);
        }
    }

    /**
     * @return true 校验失败
     */
    private boolean validatePost() {
        // The trimmed text must be non-empty and, after blank lines are collapsed, at least 5
        // characters long. For example, "ab\n\n\ncd" collapses to "ab\ncd", which has length 5 and
        // passes.
        String txt = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            hideLoadingDialog();
            CommonUtils.showToastRes(R.string.content_no_null);
            return true;
        }
        txt = txt.replaceAll("\n\\s*\n", "\n");
        if (txt.length() < 5) {
            // 输入的内容少于5个字
            hideLoadingDialog();
            CommonUtils.showToastRes(R.string.text_no_under_five);
            return true;
        }

        // HCP posts must also stay within 150 characters after collapsing and include at least one
        // media item.
        if (isHcpSubject()) {
            if (txt.length() > MAX_HCP_TEXT_LENGTH) {
                // 大于150个字
                hideLoadingDialog();
                CommonUtils.showToastRes(R.string.text_no_more_than_hcp_tips);
                return true;
            }

            if (mediaHelper.getMediaDatas() == null || mediaHelper.getMediaDatas().isEmpty()) {
                // 检查图片是否为空
                hideLoadingDialog();
                CommonUtils.showToastRes(R.string.publish_note_has_no_images_tips);
                return true;
            }
        }

        return false;
    }

    private MediaPublishHelper.UploadCallback uploadCallback = new MediaPublishHelper.UploadCallback() {
        // 获取上传的URL
        @Override
        public void onUploadSuccess(String[] urls) {
            // The result is ignored once the page is finishing. The publish button is made
            // unclickable so that a second request cannot start before the server answers.
            if (!isFinishing() && contentView != null) {
                headerHolder.rightButton.setClickable(false);
                // 上传成功，转换表情文本并拼装参数
                String txt = contentView.getText().toString();
                // Emoji text is converted and trimmed here; unlike in validation, blank lines are
                // not collapsed.
                txt = CommonUtils.parseFaceEmojiText(getContext(), txt, false).toString().trim();

                StringBuilder allUrls = new StringBuilder();
                // 设置上传的URL
                for (int i = 0; urls != null && i < urls.length; i++) {
                    if (mediaHelper.getMediaDatas() == null || mediaHelper.getMediaDatas().size() <= i) {
                        continue;
                    }
                    PostMediaData mediaData = mediaHelper.getMediaDatas().get(i);

                    if (TextUtils.equals(postParam.getPostType(), BbsType.text_image.key)) {

                        allUrls.append(urls[i]).append(",");

                    } else if (TextUtils.equals(postParam.getPostType(), BbsType.voice.key)) {
                        /**
                         * url@长度
                         */
                        allUrls.append(urls[i]).append("@").append(mediaData.duration).append(",");

                    } else if (TextUtils.equals(postParam.getPostType(), BbsType.video.key)) {
                        /**
                         * url@长度@宽度@高度
                         */
                        allUrls.append(urls[i]).append("@")
                                .append(mediaData.duration).append("@")
                                .append(mediaData.w).append("@")
                                .append(mediaData.h).append(",");
                    }


                }

                String albumstr = "";
                if (allUrls.length() > 0) {
                    // Drops the trailing comma, so "a,b," becomes "a,b"; with no entries the value
                    // stays an empty string.
                    albumstr = allUrls.substring(0, allUrls.length() - 1);
                }

                RequestParams params = new RequestParams();
                params.setApi("bbs.post.add").setHost(AppConstants.ApiConfig.CUSTOM_HOST_H);
                params.put("text", txt)
                        .put("bbs_type", postParam.getPostType())
                        .put("location", "")
                        .put("privacy", String.valueOf(selectedPrivacy != null ? selectedPrivacy.getPri_value() : 0))
                        .put("phone_type", "");
                if (selectedSubject != null) {
                    // In HCP mode this is always the subject passed in with postParam.
                    params.put("subject_id", selectedSubject.getSubject_id() + "");
                }
                if (TextUtils.equals(postParam.getPostType(), BbsType.text_image.key)) {
                    // 图片的地址
                    params.put("imgUrls", albumstr);

                } else if (TextUtils.equals(postParam.getPostType(), BbsType.voice.key)) {
                    // 语音为｛url@长度｝
                    params.put("voiceUrls", albumstr);

                } else if (TextUtils.equals(postParam.getPostType(), BbsType.video.key)) {
                    // 视频为｛url@长度@宽度@高度｝
                    params.put("videoUrls", albumstr);
                }

                // Marks the text and all three URL field names for encryption, although each post
                // sets only one URL field.
                List<String> encryptKeys = new ArrayList<>();
                encryptKeys.add("text");
                encryptKeys.add("imgUrls");
                encryptKeys.add("videoUrls");
                encryptKeys.add("voiceUrls");

                params.setEncryptKeys(encryptKeys);

                RequestManager.getInstance().send(
                        params, new JsonResponseHandler() {

                            @Override
                            public void onSuccess(JSONObject response, Object tag)
                                    throws Exception {
                                // On success the button becomes clickable again and the loading
                                // dialog closes. The toast shows the server's errMsg, or a fixed
                                // fallback text when errMsg is missing or empty, and then the page
                                // closes.
                                if (headerHolder.rightButton != null)
                                    headerHolder.rightButton.setClickable(true);

                                // 发帖成功后关闭当前页面
                                hideLoadingDialog();
                                String uMsg = response.containsKey("errMsg") ? response.getString("errMsg") : "";
                                uMsg = TextUtils.isEmpty(uMsg) ? "\u53d1\u5e16\u6210\u529f" : uMsg;
                                CommonUtils.showToast(uMsg);
                                PageStack.finishByClass(PublishNoteNew.this);
                            }

                            @Override
                            public void onFail(JSONObject response, int errCode, String msg)
                                    throws Exception {
                                // On failure the server message is shown and the page stays open
                                // for a retry.
                                hideLoadingDialog();
                                CommonUtils.showToast(msg);
                                if (headerHolder.rightButton != null)
                                    headerHolder.rightButton.setClickable(true);
                            }
                        }.useDependContext(true, PublishNoteNew.this));
            }
        }

        // 上传失败
        @Override
        public void onUploadFailed(String exception) {
            // The publish button was never disabled on this path, because disabling happens only
            // in onUploadSuccess.
            CcpLogHelper.error("upload", exception);
            hideLoadingDialog();
            CommonUtils.showToast(getString(R.string.post_files_upload_fail));
        }
    };
}
