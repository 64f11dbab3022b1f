/*
 * Feedback form with required content and contact fields and up to nine attached images, picked
 * from an album screen or taken with the camera through ChangePortraitDialog. On submit,
 * checkAndSubmit checks both fields. uploadImagesThenSubmit then uploads any images with
 * QiNiuManager and puts the returned URLs, joined by commas, into "imgUrls". submitFeedback sends
 * the "feed.back.add" request. When there are no images the request goes out directly. A
 * successful send closes the page, and a failure clears the loading state so the user can try
 * again.
 */
package com.selvolio.needu.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.widget.AddImageContainer;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 * 
 */
public class Feedback extends BaseActivity implements View.OnClickListener,
		ChangePortraitDialog.OnOpenCustomAlbumListener {
	/**
	 * When the EXTRA_FROM_FEEDBACK extra equals this value, the request also carries a "device"
	 * parameter with the user agent.
	 */
	public static final int TYPE_WITH_DEVICE = 1; // 请求接口时带上机型信息的类型
	public static final String EXTRA_FROM_FEEDBACK = "INTENT_FROM_FEEDBACK";

	/**
	 * Image cap, copied into the container's MAX and used in onOpen to work out how many more
	 * images the album screen may return.
	 */
	public final int MAX_IMAGES = 9;

	/**
	 * Side length of an image thumbnail in pixels, converted from 80dp in init.
	 */
	private int imageSize;
	/**
	 * Stays 0 when the extra is missing, which means no device parameter.
	 */
	private int fromType;
	private HeaderBar titleBar;
	private EditText contentEdit, contactEdit;
	private TextView faqView;
	private Button submitButton;
	private AddImageContainer imageContainer;
	private ViewGroup imagesFrame;
	private ChangePortraitDialog portraitDialog;

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());

		if (getIntent() != null) {
			fromType = getIntent().getIntExtra(EXTRA_FROM_FEEDBACK, 0);
		}
		imageSize = ViewUtils.dpToPx(this, 80.0F);
		initViews();

		portraitDialog = new ChangePortraitDialog(this, null);
		portraitDialog.setOnOpenCustomAlbumListener(this);
	}

	private void initViews() {
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.leftText.setText(R.string.feedback);
		titleBar.setLeftClickListener(this);

		contactEdit = (EditText) findViewById(R.id.contact);
		contactEdit.requestFocus();
		contentEdit = (EditText) findViewById(R.id.content); 
		imagesFrame = (ViewGroup) findViewById(R.id.images_frame);
		imageContainer = new AddImageContainer(imagesFrame, imageSize);
		imageContainer.setAddImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboardInActivity(Feedback.this);
				// GIF images are kept out here for the dialog and again in onOpen for the album
				// screen.
				portraitDialog.setDenyImageType(".gif");
				portraitDialog.show();
			}
		});
		imageContainer.MAX = MAX_IMAGES;
		faqView = (TextView) findViewById(R.id.feedback_faq);
		faqView.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the checker reports a touch outside the two edit fields, the keyboard is hidden and
		// the event is consumed, so it is not passed on to other views.
		if (TouchOutsideChecker.isTouchOutside(ev, getWindow(), contactEdit, contentEdit)) {
			CommonUtils.hideKeyboard(contactEdit);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ChangePortraitDialog.REQUEST_ALBUM:
				// Album picks come back through TempDataStore under "photos_return", not in the
				// result Intent.
				LinkedList newImages = (LinkedList) TempDataStore
						.get("photos_return");
				if (newImages != null && !newImages.isEmpty()) {
					imageContainer.addImages(newImages);
				}
				portraitDialog.dismiss();
				break;
			case ChangePortraitDialog.REQUEST_CAMERA:
				File image = portraitDialog.getPhotoFile();
				// With no photo file the method returns with a toast and leaves the dialog open,
				// unlike the other paths.
				if (image == null) {
					CommonUtils.showToast(getString(R.string.memory_not_enough));
					return;
				}
				AlbumListActivity.AlbumImage albumImage = new AlbumListActivity.AlbumImage();
				albumImage.path = image.getAbsolutePath();
				imageContainer.addImage(albumImage);
				portraitDialog.dismiss();
				break;
			}
		}
	}

	/**
	 * Content is checked before contact, so when both are blank only the content toast shows.
	 * Input of only spaces counts as blank.
	 */
	private void checkAndSubmit() {
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			CommonUtils.showToast("内容不能为空");
			return;
		}

		if (TextUtils.isEmpty(contactEdit.getText().toString().trim())){
			CommonUtils.showToast("联系方式不能为空");
			return;
		}
		
		showLoadingState();
		uploadImagesThenSubmit();
	}

	private void uploadImagesThenSubmit() {
		// Keys that submitFeedback registers with addSignKey. "imgUrls" is only present in params
		// when images were uploaded.
		final List<String> simpleSignKeys = new ArrayList<String>();
		simpleSignKeys.add("imgUrls");
		simpleSignKeys.add("text");
		final Map<String, String> params = new HashMap<String, String>();
		params.put("contact", contactEdit.getText().toString());
		params.put("text", contentEdit.getText().toString());
		if (fromType == TYPE_WITH_DEVICE) {
			params.put("device", CommonUtils.getUserAgent());
		}
		showLoadingDialog();
		if (imageContainer.getImages().size() > 0) {
			// Copies the image paths in the container's order, which is the order they are
			// uploaded.
			String[] images = new String[imageContainer.getImages().size()];
			for (int i = 0; i < imageContainer.getImages().size(); i++) {
				images[i] = imageContainer.getImages().get(i).path;
			}
			QiNiuManager.getInstance().upload(images,
					new MainThreadUploadListener() {
						@Override
						public void uiThreadSuccess(QiNiuResponse response) {
							// Does nothing when httpContextIsFinish reports true, so a closed page
							// is not updated.
							if (Feedback.this.httpContextIsFinish()) {
								return;
							}
							// The URLs are joined with a comma only between items, so two URLs a
							// and b give "a,b".
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < response.getSrcUrls().length; i++) {
								if(i != 0){
									sb.append(",");
								}
								sb.append(response.getSrcUrls()[i]);
							}
							params.put("imgUrls", sb.toString());
							submitFeedback(params, simpleSignKeys);
						}

						@Override
						public void uiThreadProgress(String key, double percent) {

						}

						@Override
						public void uiThreadFailure(int code, String message) {
							if (Feedback.this.httpContextIsFinish()) {
								return;
							}
							// On upload failure the feedback is not sent at all, and the loading
							// state is cleared.
							CommonUtils.showToastRes(R.string.upload_files_failed);
							hideLoadingState();
						}
					}, "system.get.qiniu.upload.token", null, "");
		} else {
			submitFeedback(params, simpleSignKeys);
		}
	}

	private void submitFeedback(Map<String, String> params,
			List<String> simpleSignKeys) {
		RequestParams requestParams = new RequestParams();
		requestParams.setPath("feed.back.add")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST);
		requestParams.putAllParams(params);
		if (simpleSignKeys != null && !simpleSignKeys.isEmpty()) {
			for (String key : simpleSignKeys) {
				requestParams.addSignKey(key);
			}
		}
		// useDependContext(true, this) ties the response handler to this activity; on success the
		// page is closed through PageStack.
		RequestManager.getInstance().send(requestParams,
				new JsonResponseHandler() {
					@Override
					public void onSuccess(JSONObject root, Object organ)
							throws Exception {
						hideLoadingState();
						CommonUtils.showToastRes(R.string.submit_succeed);
						PageStack.finishPage(Feedback.this);
					}

					@Override
					public void onFail(JSONObject root, int code, String msg)
							throws Exception {
						hideLoadingState();
						CommonUtils.showToast(msg);
					}
				}.useDependContext(true, this));
	}

	/**
	 * Opens the album screen with the remaining capacity as its limit, so with 3 images attached
	 * the limit is 9 - 3 = 6.
	 */
	@Override
	public void onOpen() {
		Intent intent = new Intent(getApplicationContext(),
				AlbumListActivity.class);
		intent.putExtra("limit", MAX_IMAGES
				- imageContainer.getImages().size());
		ArrayList<String> forbiddenImgTypes = new ArrayList<String>();
		forbiddenImgTypes.add(".gif");
		intent.putStringArrayListExtra("denyImgTypes",
				forbiddenImgTypes);
		startActivityForResult(intent, ChangePortraitDialog.REQUEST_ALBUM);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			checkAndSubmit();
			break;
		case R.id.feedback_faq:
			PageStack
					.openBrowser(this, "");
			break;
		// The title bar's left button uses this activity as its listener, so its clicks arrive
		// here.
		case R.id.left_btn :
			CommonUtils.hideKeyboardInActivity(this);
			PageStack.finishPage(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The container and the dialog are released and set to null before super.onDestroy.
		if (imageContainer != null) {
			imageContainer.recycle();
			imageContainer = null;
		}
		if (portraitDialog != null) {
			portraitDialog.onDestroy();
			portraitDialog = null;
		}
		imagesFrame = null;
		super.onDestroy();
	}

	/**
	 * Besides the dialog, the title bar's right button is disabled while a submit is running, and
	 * hideLoadingState enables it again.
	 */
	private void showLoadingState() {
		showLoadingDialog();
		titleBar.rightButton.setClickable(false);
	}

	private void hideLoadingState() {
		hideLoadingDialog();
		titleBar.rightButton.setClickable(true);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}
}
