/*
 * Supplies a RecyclerView with post rows, choosing a view type and holder from each post's type
 * string. Shared settings (highlight, comment listener, single-post mode, max image width) stay on
 * the adapter, and holders read them back through it. Voice taps go through voiceClickListener,
 * which parses the tapped view's tag, queues voice URLs starting at the tapped clip and hands them
 * to PhoneticManager. Every queued URL carries userCode, which reset uses to cancel those
 * downloads. Holders read highlight only when created, so setHighlight must be called before rows
 * are built.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种 帖子 的适配器
 */
public class PersonPageRecyclerAdapter extends BaseRecyclerAdapter<Bbs> {

	public static final String PAGE_TAG = "personPage";


	/**
	 * 每一行的item个数
	 */
	public static final int COLUMN_COUNT = 3;
	/**
	 * 文本和图文的类型
	 */
	public static final int TYPE_TEXT = 0;
	/**
	 * 语音的item类型
	 */
	public static final int TYPE_VOICE = 1;
	/**
	 * 视频的类型
	 */
	public static final int TYPE_VIDEO = 2;

	private static final int TYPE_HEAD_TEXT = 0;
	private static final int TYPE_HEAD_VOICE = 1;
	private static final int TYPE_HEAD_VIDEO = 2;

	/**
	 * 操作
	 */
	private static final int TYPE_OPERATION = 3;
	/**
	 * 关注板块
	 */
	private static final int TYPE_FOLLOW_SUBJECT = 4;

	/**
	 * 新版图文帖子
	 */
	private static final int TYPE_HEAD_FIND = 5;

	/**
	 * 发现头部
	 */
	private static final int TYPE_HEAD_USER = 6;

	/**
	 * 用户头部
	 */
	private static final int TYPE_UNKNOWN = 7;

	/**
	 * 语音播放
	 */
	public MediaPlayNewHelper mediaPlayHelper;

	private int pageOffset = 0;

	/**
	 * 是否包含头部
	 * */
	private boolean hasHeader = true;

	/**
	 * 是否显示评论
	 * */
	private boolean showComments = true;

	private String pageUserId;

	/**
	 * 判断是否是 单个帖子 模式
	 */
	private boolean singleBbsMode = false;

	/**
	 * 语音播放的标识
	 */
	public String userCode = "";

	/**
	 * 是否高亮
	 */
	private boolean highlight = false;


	/**
	 * 点击评论的监听
	 */
	public View.OnClickListener commentClickListener;

	private BbsAdapter.ItemViewProvider itemViewProvider;

    public PersonPageRecyclerAdapter(Context context, List<Bbs> data) {
		super(context);
		setData(data);
		
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}
	
	@Override
	public void reset() {
		// Runs only when a voice code is set and a player helper exists: pending downloads tagged
		// with userCode are cancelled, playback is cleared, then the helper is released.
		if(!TextUtils.isEmpty(userCode) && mediaPlayHelper != null){
			// 停止下载
			PhoneticManager.getInstance().cancel(userCode);
			// 停止播放
			PhoneticManager.getInstance().clear();
			// 清除语音提示图标
			if (mediaPlayHelper != null) {
				mediaPlayHelper.release();
			}
		}
	}

	/**
	 * 暂停播放
	 */
	public void pauseVoice() {
		if (mediaPlayHelper != null) {
			mediaPlayHelper.start();
		}
	}

	/**
	 * 继续播放
	 */
	public void resumeVoice() {
		if (mediaPlayHelper != null) {
			mediaPlayHelper.stopAll();
		}
	}

	@Override
	protected int[] getLayoutIds() {
		// Eight layouts listed in the order of the view-type values 0 to 7; the video type (2) and
		// the newer text-image type (5) reuse the text layout.
		return new int[] {
				R.layout.layout_bbs_user_text,
				R.layout.layout_bbs_user_voice,
				R.layout.layout_bbs_user_text,
				R.layout.bbs_item_operation,
				R.layout.bbs_follow_subject,
				R.layout.layout_bbs_user_text,
				R.layout.head_bbs_find_new,
				R.layout.head_personpage

		};
	}

	/**
	 * True for the values 0, 1 and 2 only; the private TYPE_HEAD_* constants share those same
	 * values.
	 */
	protected boolean isPlayableType(int viewType) {
		return viewType == TYPE_TEXT || viewType == TYPE_VOICE || viewType == TYPE_VIDEO;
	}

	@Override
	public int getItemViewType(int position) {
		// A null list, a position beyond the data and an unmatched type string all fall through to
		// TYPE_TEXT. A text_image post whose version equals Bbs.BBS_VERSION_CP becomes type 5,
		// head_find maps to 6 and head_user to 7.
		if(getData() != null && position < getData().size()){
			Bbs model = getData().get(position);
			if (TextUtils.equals(model.getBbs_type(), BbsType.text_image.key)) {
				if(model.getBbs_version() == Bbs.BBS_VERSION_CP){
					return TYPE_HEAD_FIND;
				}
				return TYPE_TEXT;
			} else if (TextUtils.equals(model.getBbs_type(), BbsType.voice.key)) {
				return TYPE_VOICE;
			} else if (TextUtils.equals(model.getBbs_type(), BbsType.video.key)) {
				return TYPE_VIDEO;
			}else if (TextUtils.equals(model.getBbs_type(), BbsType.operation.key)) {
				return TYPE_OPERATION;
			}else if (TextUtils.equals(model.getBbs_type(), BbsType.follow_subject.key)) {
				return TYPE_FOLLOW_SUBJECT;
			}else if (TextUtils.equals(model.getBbs_type(), BbsType.head_find.key)) {
				return TYPE_HEAD_USER;
			}else if (TextUtils.equals(model.getBbs_type(), BbsType.head_user.key)) {
				return TYPE_UNKNOWN;
			}
		}
		return TYPE_TEXT;
	}

	@Override
	public Context getContext() {
		return super.getContext();
	}

	@Override
	protected BaseHolder newHolder(View itemView, int viewType) {
		BaseHolder holder = null;
		// Text, voice, video and type-5 holders get the current highlight as their clickable flag,
		// and follow-subject holders get it as their highlight flag. Operation rows reuse the
		// image holder without it, and the two header types get no flag. The default branch leaves
		// the holder null, though getItemViewType only returns 0 to 7.
		switch (viewType) {
		case TYPE_TEXT:
			holder = new PersonPageRecyclerImageHolder(this, itemView);
			((PersonPageRecyclerImageHolder) holder).setClickable(highlight);
			break;
		case TYPE_VOICE:
			holder = new BbsVoiceHolder(this, itemView);
			((BbsVoiceHolder) holder).setClickable(highlight);
			break;
		case TYPE_VIDEO:
			holder = new PersonPageRecyclerVideoHolder(this, itemView);
			((PersonPageRecyclerVideoHolder) holder).setClickable(highlight);
			break;
		case TYPE_OPERATION:
			holder = new PersonPageRecyclerImageHolder(this, itemView);
			break;
		case TYPE_FOLLOW_SUBJECT:
			holder = new PersonPageRecyclerFollowSubjectHolder(this, itemView);
			((PersonPageRecyclerFollowSubjectHolder) holder).setHighlight(highlight);
			break;
		case TYPE_HEAD_FIND:
			holder = new PersonPageRecyclerTextImageHolder(this, itemView);
			((PersonPageRecyclerTextImageHolder) holder).setClickable(highlight);
			break;
		case TYPE_HEAD_USER:
			holder = new PersonPageRecyclerHeadFindHolder(this, itemView);
			break;
		case TYPE_UNKNOWN:
			holder = new PersonPageRecyclerHeadUserHolder(this, itemView);
			break;
		default:
			break;
		}

		return holder;
	}

	public int getImageMaxWidth() {
		// Screen width less 30dp in pixels. On a 1080-pixel screen at 3 pixels per dp this is 1080
		// − 90 = 990, the base that the image and video holders divide.
		return AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 30);
	}

	public int getPageOffset() {
		return pageOffset;
	}

	public void setPageOffset(int pageOffset) {
		this.pageOffset = pageOffset;
	}

	public boolean isHasHeader() {
		return hasHeader;
	}
	
	public boolean isShowComments() {
		return showComments;
	}

	public void setShowComments(boolean showComments) {
		this.showComments = showComments;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public boolean isSingleBbsMode() {
		return singleBbsMode;
	}

	public void setSingleBbsMode(boolean singleBbsMode) {
		this.singleBbsMode = singleBbsMode;
	}

	public String getPageUserId() {
		return pageUserId;
	}

	public void setPageUserId(String pageUserId) {
		this.pageUserId = pageUserId;
	}

	public BbsAdapter.ItemViewProvider getItemViewProvider() {
		return itemViewProvider;
	}

	public void setItemViewProvider(BbsAdapter.ItemViewProvider itemViewProvider) {
		this.itemViewProvider = itemViewProvider;
	}

	public View getItemView(int position){
		// Null when no provider has been set.
		return itemViewProvider == null ? null : itemViewProvider.findItemView(position);
	}



	private void bindEmpty(View view, int position) {
	}


	/**
	 * 监听语音点击
	 */
	public View.OnClickListener voiceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tapped view's tag must be "post_index" for a post's own voice or a three-part
			// "post_index_x" for a comment voice. Any other shape, an empty tag or a missing
			// context ends the tap silently, and only the first two parts are read.
			if (getContext() == null) {
				return;
			}
			NumberParser numberParser = NumberParser.getInstance();
			String strTag = (String) view.getTag();
			if (TextUtils.isEmpty(strTag)) {
				return;
			}
			String arrInfo[] = strTag.split("_");
			if (arrInfo == null) {
				return;
			}
			if (arrInfo.length != 2 && arrInfo.length != 3) {
				return;
			}
			// For example, tag "4_1" gives post position 4 and clip index 1.
			int position = numberParser.parseInt(arrInfo[0]); // 第几条帖子
			int index = numberParser.parseInt(arrInfo[1]);
			// 埋点统计
			AnalyticsUtil.reportEvent("BBS_PLAY_VOICE_4016");

			// Two parts mean the post's own voice; a third part only marks the tap as a comment
			// voice.
			boolean isOriginalVoice = arrInfo.length == 2; // 是否是原声
			Bbs bbs = getData().get(position);
			List<Phonetic> originalVoiceList = bbs.getVoices(); // 原声
			List<Comment> commentList = bbs.getComments(); // 评论

			List<MUrl> mDatas = new ArrayList<>();

			/**
			 * 1、如果点击的是原声，后面可能只有原声，也可能有原声和评论，所以这里要循环两个数组
			 * 2、如果点击的是评论，后面只可能是评论，所以只需要接着循环评论的数组
			 */
			if (isOriginalVoice) { // 点击的是原声提示，后面可能是原声+评论，也可能是原声
				// 1、原声数据
				if (originalVoiceList == null || index >= originalVoiceList.size()) {
					return;
				}
				int voicesSize = originalVoiceList.size();
				// Queues the post's own voices from the tapped index to the end, then every
				// comment that has a voice, so playback runs on into the comments. Example: tag
				// "4_1" on a post with three voices and two comments, one of them voiced, queues
				// voices 1 and 2 plus that comment, three URLs in all.
				for (int j = index; j < voicesSize; j++) {
					Phonetic voice = originalVoiceList.get(j);
					MUrl mUrl = new MUrl();
					mUrl.setCode(userCode);
					mUrl.setUrl(voice.getVoice_url());
					// Ext joins the post position and clip index; comment entries add a "comment"
					// marker so the two kinds can be told apart.
					mUrl.setExt(CommonUtils.joinWithSeparator(new Object[]{position, j}));
					mDatas.add(mUrl);
				}

				// 2、评论数据
				int commentSize = commentList == null ? 0 : commentList.size();
				for (int j = 0; j < commentSize; j++) {
					Comment comment = commentList.get(j);
					if (comment.getVoice() != null) {
						MUrl mUrl = new MUrl();
						mUrl.setCode(userCode);
						mUrl.setUrl(comment.getVoice().getVoice_url());
						mUrl.setExt(CommonUtils.joinWithSeparator(new Object[]{position, j, "comment"}));
						mDatas.add(mUrl);
					}
				}
			} else { // 点击的是评论提示，后面只可能是评论
				// A comment tap queues only comments from the tapped index onward and skips those
				// without a voice. An index past the list ends the tap.
				if (commentList == null || index >= commentList.size()) {
					return;
				}
				int size = commentList.size();
				for (int j = index; j < size; j++) {
					Comment comment = commentList.get(j);
					if (comment.getVoice() != null) {
						MUrl mUrl = new MUrl();
						mUrl.setCode(userCode);
						mUrl.setUrl(comment.getVoice().getVoice_url());
						mUrl.setExt(CommonUtils.joinWithSeparator(new Object[]{position, j, "comment"}));
						mDatas.add(mUrl);
					}
				}
			}
			if (!mDatas.isEmpty()) {
				int size = mDatas.size();
				// Only the first queued URL keeps the start-of-download hint.
				for (int i = 0; i < size; i++) {
					MUrl mUrl = mDatas.get(i);
					// 只有第一条显示开始下载提示
					if (i != 0) {
						mUrl.setUseStartDownShow(false);
					}
				}
				// Nothing is handed over when no voiced items were found.
				PhoneticManager.getInstance().addUrls(mDatas);
			}
		}
	};

}
