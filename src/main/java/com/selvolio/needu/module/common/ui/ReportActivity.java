/*
 * Collects a content report. The user picks a reason, writes a description and attaches either up
 * to nine images or one short video, then submits. The submit button switches between two
 * background drawables as canSubmit changes. Submitting checks the input, compresses the images to
 * JPEG and uploads the files through QiNiuManager. It then stores the returned URLs and calls
 * presenter.submit. The InputView getters at the end give the presenter the source, ref id,
 * reason, text, uploaded URLs and media mode, so these must be set before submit is called.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.ui.VideoLocalActivity;
import com.selvolio.needu.module.common.contract.InputContract;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.presenter.ReportPresenter;
import com.selvolio.needu.module.common.widget.AddImageContainer;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.constant.ReportReason;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 举报页面
 */
public class ReportActivity extends SmartBaseActivity implements View.OnTouchListener, InputContract.InputView {

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to tell video
     * results from album results.
     */
    public static final int REQUEST_VIDEO = 10002;
    public static final int REQUEST_ALBUM = 10001;
    /**
     * Extra keys read in readIntentExtras; missing int extras default to 0, and a missing ref id
     * leaves refId null.
     */
    public static final String REPORT_SOURCE_EXTRA = "INTENT_REPORT_SOURCE";
    public static final String REPORT_REF_ID_EXTRA = "INTENT_REPORT_REF_ID";
    public static final String REPORT_CARD_CATE_ID_EXTRA = "INTENT_REPORT_CARD_CATE_ID";

    @BindView(R.id.tv_report_title)
    TextView tvTitle;
    @BindView(R.id.et_report_content)
    EditText etContent;
    @BindView(R.id.fl_report_images)
    ViewGroup flImages;
    @BindView(R.id.rb_report_1)
    RadioButton rbReport1;
    @BindView(R.id.rg_report_type)
    RadioGroup rgReportType;
    @BindView(R.id.tv_report_action)
    TextView tvReportAction;
    @BindView(R.id.tv_report_images_hint)
    TextView tvImagesHint;

    InputContract.InputPresenter presenter;
    int source;  //举报的内容类型
    /**
     * Stays 0 until a reason button is checked; canSubmit and submitReport both reject values
     * below 1.
     */
    int reasonId;//举报原因ID
    String refId; //举报的内容ID
    int cardCateId;

    private AddImageContainer imageContainer;
    private HeaderBar titleBar;
    private WeBottomDialog mediaDialog;
    /**
     * Upper limit on attachments in image mode; the album picker is asked for at most this number
     * minus the images already attached.
     */
    public final int maxImages = 9;
    /**
     * Null until an upload succeeds; set in uiThreadSuccess just before presenter.submit.
     */
    private String[] uploadedUrls;
    /**
     * Set true by the image option and false by the video option in the media dialog; reported
     * through isImageMode.
     */
    private boolean useImageMode = true;

    @Override
    public void setPresenter(InputContract.InputPresenter o) {
        bindPresenter(o);
    }

    @Override
    protected void init() {
        readIntentExtras();
        initViews();
        initContentWatcher();
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        if (i == null) {
            return;
        }
        this.source = i.getIntExtra(REPORT_SOURCE_EXTRA, 0);
        this.refId = i.getStringExtra(REPORT_REF_ID_EXTRA);
        this.cardCateId = i.getIntExtra(REPORT_CARD_CATE_ID_EXTRA, 0);
    }

    private void initViews() {
        // The presenter is built here with this activity as its view, before any submit can
        // happen.
        presenter = new ReportPresenter(this);

        titleBar = new HeaderBar(findViewById(R.id.report_head));
        titleBar.setTitle((CharSequence) getString(R.string.report));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        initImagePicker();
        rgReportType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to one ReportReason code; an id outside these six leaves
                // reasonId unchanged.
                if (checkedId == R.id.rb_report_1) {
                    reasonId = ReportReason.ad.code;
                } else if (checkedId == R.id.rb_report_2) {
                    reasonId = ReportReason.yellow.code;
                } else if (checkedId == R.id.rb_report_3) {
                    reasonId = ReportReason.abuse.code;
                } else if (checkedId == R.id.rb_report_4) {
                    reasonId = ReportReason.politics.code;
                } else if (checkedId == R.id.rb_report_5) {
                    reasonId = ReportReason.violence.code;
                } else if (checkedId == R.id.rb_report_6) {
                    reasonId = ReportReason.illegality.code;
                }
                // Re-checked on every choice so the button's look follows the newly chosen reason.
                updateSubmitButton();
            }
        });

        etContent.setOnTouchListener(this);
    }

    /**
     * All three conditions must hold: non-blank text, a chosen reason and at least one attachment.
     * The check calls collectImagePaths, which compresses each non-video attachment as it builds
     * the path list.
     */
    private boolean canSubmit() {
        return !TextUtils.isEmpty(getText())
                && reasonId > 0
                && collectImagePaths() != null
                && collectImagePaths().length > 0;
    }

    private void updateSubmitButton() {
        if (canSubmit()) {
            // The first drawable marks a complete form and the second an incomplete one; the
            // button stays clickable either way, and submitReport repeats the checks.
            tvReportAction.setBackgroundResource(R.drawable.corner_yellow_qv);
        } else {
            tvReportAction.setBackgroundResource(R.drawable.corner_yellow_tr_qv);
        }
    }

    private void initContentWatcher() {
        tvTitle.setText(R.string.report_hint);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updating on each text change keeps the button state in step with the
                // description.
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_report;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the text area has hidden content, the parent is told not to intercept touches, so
        // drags scroll the text instead of the page; ACTION_UP hands interception back.
        if (v.getId() == R.id.et_report_content) {
            if (isContentScrollable(etContent)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false lets the EditText still handle the event itself.
        return false;
    }

    private boolean isContentScrollable(EditText et) {
        int y = et.getScrollY();
        // diff is how far the laid-out text exceeds the visible area inside the compound padding.
        // For example, a 500 px layout in a 300 px view with 20 px top and bottom padding gives
        // 500 - 260 = 240.
        int diff = et.getLayout().getHeight() - (et.getHeight() - et.getCompoundPaddingTop() - et.getCompoundPaddingBottom());
        // With diff 240, a scrollY of 0 gives true because 0 < 239; text that fits exactly gives a
        // diff of 0 and false.
        return diff != 0 && (y > 0 || y < diff - 1);
    }

    @OnClick(R.id.tv_report_action)
    void clickReport() {
        // Blocks double taps while submitting; every failure path below re-enables the button.
        tvReportAction.setClickable(false);
        submitReport();
    }

    private void initImagePicker() {
        // Four thumbnails per row after subtracting 50 dp; on a 1080 px screen at 3x density that
        // is (1080 - 150) / 4 = 232 px.
        int itemWidth = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(this, 50.0F)) / 4;
        imageContainer = new AddImageContainer(flImages, itemWidth);
        mediaDialog = new WeBottomDialog(this);
        mediaDialog.setButtonTexts(new String[]{getString(R.string.album_image),
                        getString(R.string.album_video)},
                new View.OnClickListener[]{
                        new View.OnClickListener() { //选择图片
                            @Override
                            public void onClick(View v) {
                                imageContainer.MAX = maxImages;
                                useImageMode = true;
                                Intent i = new Intent(ReportActivity.this,
                                        AlbumListActivity.class);
                                // Limits the album pick to the remaining slots, for example 6 when
                                // 3 images are already attached.
                                i.putExtra("limit", maxImages - imageContainer.getImages().size());
                                ArrayList<String> denyImgTypes = new ArrayList<>();
                                denyImgTypes.add(".gif");
                                denyImgTypes.add(".webp");
                                i.putStringArrayListExtra("denyImgTypes", denyImgTypes);
                                startActivityForResult(i, REQUEST_ALBUM);
                            }
                        },
                        new View.OnClickListener() { //选择视频
                            @Override
                            public void onClick(View v) {
                                // A video may only be chosen while nothing is attached, so images
                                // and a video are never mixed in one report; choosing video then
                                // sets the container's MAX to 1.
                                if (imageContainer.getImages().size() > 0) {
                                    CommonUtils.showToast(getString(R.string.report_upload_hint));
                                    return;
                                }
                                useImageMode = false;
                                imageContainer.MAX = 1;
                                Intent i = new Intent(ReportActivity.this,
                                        VideoLocalActivity.class);
                                startActivityForResult(i, REQUEST_VIDEO);
                            }
                        }
                });

        mediaDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaDialog.dismiss();
            }
        });

        imageContainer.setAddImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaDialog.show();
            }
        });
    }

    private void submitReport() {
        // Checks run in order: text, attachments, then reason. Each failure shows a toast,
        // re-enables the button and returns before any upload.
        if (TextUtils.isEmpty(getText())) {
            CommonUtils.showToast(getString(R.string.tips_report_content_null));
            tvReportAction.setClickable(true);
            return;
        }
        if (collectImagePaths() == null || collectImagePaths().length == 0) {
            CommonUtils.showToast(getString(R.string.tips_report_images_null));
            tvReportAction.setClickable(true);
            return;
        }

        if (reasonId < 1) {
            CommonUtils.showToast(getString(R.string.choice_report_basis));
            tvReportAction.setClickable(true);
            return;
        }
        uploadImagesAndReport();
    }

    private void uploadImagesAndReport() {
        // Only the failure path below hides this dialog; success leaves it up when handing over to
        // the presenter.
        showLoadingDialog();
        QiNiuManager.getInstance().upload(collectImagePaths(), new MainThreadUploadListener() {
            @Override
            public void uiThreadProgress(String key, double percent) {
            }

            @Override
            public void uiThreadFailure(int index, String error) {
                // Skips all UI work when the page is already finishing.
                if (httpContextIsFinish()) return;
                hideLoadingDialog();
                // Re-enabling the button allows a retry; the error text itself is not shown.
                tvReportAction.setClickable(true);
            }

            @Override
            public void uiThreadSuccess(QiNiuResponse res) {
                if (httpContextIsFinish()) return;
                // Stored before submit because getUploadedUrls hands these URLs to the presenter.
                uploadedUrls = res.getSrcUrls();
                presenter.submit();
            }
        });
    }

    /**
     * Builds the list of files to upload, in attachment order. Items that handleVideoResult marked
     * with dateAdded 10001 pass through under their own path. Every other item is compressed to a
     * JPEG path from ImageUtil.buildFilePath, and that path is used. Returns null when the
     * container is gone or empty, so a non-null result always has at least one entry.
     */
    private String[] collectImagePaths() {
        String[] paths = null;
        if (imageContainer == null) {
            return null;
        }
        LinkedList<AlbumListActivity.AlbumImage> images = imageContainer.getImages();
        if (images == null || images.isEmpty()) {
            return null;
        }

        String path;
        paths = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            AlbumListActivity.AlbumImage uri = images.get(i);
            path = ImageUtil.buildFilePath(UserSession.getUidString(), "pub", "_jpg");
            if (uri.dateAdded == 10001) {
                paths[i] = uri.path;
                continue;
            }
            JpegCompressJni.compressFile(uri.path, path, true, 70);
            paths[i] = path;
        }
        return paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        LinkedList<AlbumListActivity.AlbumImage> temp;
        switch (requestCode) {
            case REQUEST_ALBUM:
                // The album page hands its selection back through TempDataStore under
                // "photos_return" rather than in the result Intent.
                temp = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                if (temp != null && !temp.isEmpty()) {
                    imageContainer.addImages(temp);
                }
                mediaDialog.dismiss();
                updateSubmitButton();
                break;
            case REQUEST_VIDEO:
                // Video details arrive as Intent extras and go to handleVideoResult for checking.
                String videoPath = data.getStringExtra("videoPath");
                int duration = data.getIntExtra("duration", 0);
                int w = data.getIntExtra("w", 0);
                int h = data.getIntExtra("h", 0);
                handleVideoResult(videoPath, duration, w, h);

                mediaDialog.dismiss();
                updateSubmitButton();
                break;
        }
    }

    /**
     * Rejects a missing file, a file over 52428800 bytes (50 × 1024 × 1024, the 50 in the toast),
     * or a duration outside 3 to 15. Only a video that passes every check is attached.
     */
    private void handleVideoResult(String selectPath, int duration, int w, int h) {
        File file = new File(selectPath);
        if (!file.exists() || !file.isFile()) {
            CommonUtils.showToast(getString(R.string.get_video_fail));
            return;
        }

        if (file.length() > 52428800L) {
            CommonUtils.showToast(getString(R.string.video_max_size, 50));
            return;
        }

        //过滤小于3秒的视频
        if (duration < 3) {
            CommonUtils.showToast(getString(R.string.video_min_time, 3));
            return;
        }

        //强制过滤长度超15秒的视频
        if (duration > 15) {
            CommonUtils.showToast(getString(R.string.video_max_time, 15));
            return;
        }

        AlbumListActivity.AlbumImage video = new AlbumListActivity.AlbumImage();
        video.path = selectPath;
        // 10001 is the marker collectImagePaths checks to upload this item as-is, without JPEG
        // compression.
        video.dateAdded = 10001;
        imageContainer.addImage(video);
    }

    @Override
    protected void onDestroy() {
        // Releases the container and the dialog after super.onDestroy and sets them to null, so
        // collectImagePaths returns null afterwards.
        super.onDestroy();
        if (imageContainer != null) {
            imageContainer.recycle();
            imageContainer = null;
        }
        if (mediaDialog != null) {
            mediaDialog.onDestroy();
            mediaDialog = null;
        }
    }

    public void bindPresenter(InputContract.InputPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public int getReasonId() {
        return reasonId;
    }

    @Override
    public int getCardCateId() {
        return cardCateId;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Exposes the submit button, which uiThreadSuccess leaves disabled.
     */
    @Override
    public TextView getReportActionView() {
        return tvReportAction;
    }

    @Override
    public String getText() {
        return etContent.getText().toString().trim();
    }

    @Override
    public String[] getUploadedUrls() {
        // Null before the first successful upload.
        return uploadedUrls;
    }

    @Override
    public boolean isImageMode() {
        return useImageMode;
    }
}
