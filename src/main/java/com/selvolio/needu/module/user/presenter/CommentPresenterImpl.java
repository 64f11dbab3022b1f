/*
 * Loads game-card comments for the card owner shown by the object in view and returns them
 * together with the card's like and rubbish counts. The constructor registers itself through
 * setPresenter, so the view can call loadComments once it is built. Each request carries a
 * comment_id cursor, the comment type and the owner's uid.
 */
package com.selvolio.needu.module.user.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.user.contract.GameCardContract;

import java.util.List;

public class CommentPresenterImpl implements GameCardContract.GameCardView {
	private GameCardContract.GameCardPresenter view;

	public CommentPresenterImpl(GameCardContract.GameCardPresenter view) {
		this.view = view;
		this.view.setPresenter(this);
	}

	@Override
	public void loadComments(boolean isLoading, final String refreshType) {
		// With no card info or no user there is no uid to send, so the call returns silently and
		// neither showComments nor onLoadFail is called.
		if (view.getCardInfo() == null || view.getCardInfo().getUser() == null) {
			return;
		}
		RequestParams params = new RequestParams()
				.setPath("bbs.gamecard.comment.list")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);

		// loading more continues after the last loaded comment
		if (TextUtils.equals("up", refreshType) && view.getComments() != null && !view.getComments().isEmpty()) {
			// With loaded ids 9, 7, 4 and refreshType "up", comment_id is "4". Any other
			// refreshType, including null or "down", sends an empty comment_id instead.
			params.putParam("comment_id", String.valueOf(view.getComments().get(view.getComments().size() - 1).getComment_id()));
		} else {
			params.putParam("comment_id", "");
		}
		params.putParam("comment_type", String.valueOf(view.getCommentType()));
		params.putParam("uid", "" + view.getCardInfo().getUser().getUid());

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// No convert reference is set on this handler, so the list is parsed directly from
				// the response's "list" key rather than taken from data.
				List<Comment> comments = JSONObject.parseObject(
						response.getString("list"), new TypeReference<List<Comment>>() {
						});
				// A missing like_count or rubbish_count is reported as 0 rather than failing the
				// load.
				int likeCount = response.containsKey("like_count") ? response.getIntValue("like_count") : 0;
				int rubbishCount = response.containsKey("rubbish_count") ? response.getIntValue("rubbish_count") : 0;
				view.showComments(comments,likeCount, rubbishCount);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
				// After the toast, a failure triggers view.onLoadFail().
				view.onLoadFail();
			}
		}.useLoading(isLoading).useDependContext(true, view.getMContext()));
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}
}
