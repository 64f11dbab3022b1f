/*
 * Pages through a list of love horn announcements, using currentPage to remember the last page
 * loaded. A "down" request always asks for page 1 and resets the counter when it succeeds. Any
 * other type asks for the next page, but only "up" advances the counter, and only when that page
 * returned items.
 */
package com.selvolio.needu.module.lover.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.lover.contract.GiftAnnouncementContract;
import com.selvolio.needu.module.lover.model.announcement.GiftAnnouncement;

import java.util.List;

public class LoveHornPresenter implements GiftAnnouncementContract.GiftAnnouncementView {

	private final static int FIRST_PAGE = 1;
	GiftAnnouncementContract.GiftAnnouncementPresenter view;
	/**
	 * Starts at 1, the same as after a successful "down" load.
	 */
	private int currentPage = FIRST_PAGE;

	public LoveHornPresenter(GiftAnnouncementContract.GiftAnnouncementPresenter view) {
		this.view = view;
		start();
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void loadAnnouncements(final String type, boolean showLoading) {
		RequestParams params = new RequestParams();
		params.setPath("virgift.lovehorn.list");
		if (TextUtils.equals(type, "down")) {
			params.putParam("page", String.valueOf(FIRST_PAGE));
		} else {
			// Example: with currentPage 1, "up" requests page 2. If page 2 has items the counter
			// becomes 2; if not it stays 1, so the next "up" asks for page 2 again.
			params.putParam("page", String.valueOf(currentPage + 1));
		}
		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {

				JSONObject object = response.getJSONObject("data");
				List<GiftAnnouncement> giftAnnouncements = JSONObject.parseObject(object.getString("love_horn_list"), new TypeReference<List<GiftAnnouncement>>() {
				});
				if (TextUtils.equals("down", type)) {
					// The reset happens only on success. A failed "down" leaves currentPage as it
					// was.
					currentPage = FIRST_PAGE;
				} else if (TextUtils.equals("up", type)) {
					if (null != giftAnnouncements && !giftAnnouncements.isEmpty()) {
						currentPage++;
					}
				}
				// The list is passed on even when it is empty or null.
				view.showAnnouncements(giftAnnouncements);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				// Failures show a toast and also inform the view.
				CommonUtils.showToast(errMsg);
				view.onAnnouncementsFailed(errCode, errMsg);
			}
		}.useLoading(showLoading).useDependContext(true, view.getMContext()));
	}
}
