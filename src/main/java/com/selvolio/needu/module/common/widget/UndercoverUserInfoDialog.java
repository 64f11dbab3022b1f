/*
 * Shows a centred dialog, 80% of the screen wide, with a game member's portrait, name, sex icon,
 * city and win/loss record, and routes taps on its controls. The caller must call setGameUCMember
 * before the dialog is first shown, because the views are filled only from onCreate through
 * setDialogView; later calls do not refresh a dialog that is already created. Gift, harem and kick
 * taps dismiss the dialog and then pass the tapped view to the OnClickUserInfoListener. The user
 * area opens the person page and the report icon goes to ReportHelper. The activity is held only
 * through a soft reference.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.model.GameUCMember;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.lang.ref.SoftReference;

public class UndercoverUserInfoDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Content width is 80% of the screen width, so a 1080 px screen gives 864 px; onCreate uses it
	 * as the fixed width of the content view.
	 */
	private int rootWidth = (int) (AppInitializer.getInstance().screenWidth * 8.0f / 10.0f);
	/**
	 * When false, the dialog ignores both outside taps and the back key; see the key listener in
	 * onCreate.
	 */
	private boolean outsideCancel = false;
	private SoftReference<BaseActivity> mContextRef;
	private View viewUser;
	private ImageView ivHeadImg, ivSex, ivReport;
	private TextView tvName, tvArea, tvWin, tvLose, tvWinRate, tvKickOut;
	private View viewSendVgift, viewAddHarem;
	private GameUCMember mGameUCMember;
	private OnClickUserInfoListener mOnClickUserInfoListener;
	/**
	 * Whether the viewer is the room master; together with the member's own master flag it decides
	 * whether the kick button shows.
	 */
	private boolean isMaster;
	/**
	 * Passed to the person page as INTENT_GROUP_ID when the user area is tapped.
	 */
	private String roomId;

	public UndercoverUserInfoDialog(BaseActivity context, boolean outsideCancel) {
		super(context, R.style.DialogStyle);
		mContextRef = new SoftReference<BaseActivity>(context);
		this.outsideCancel = outsideCancel;
	}

	public void setOnClickUserInfoListener(
			OnClickUserInfoListener onClickUserInfoListener) {
		mOnClickUserInfoListener = onClickUserInfoListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LinearLayout.inflate(mContextRef.get(),
				R.layout.dialog_undercover_userinfo, null);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				rootWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		setContentView(contentView, params);
		setCanceledOnTouchOutside(outsideCancel);

		viewUser = findViewById(R.id.undercover_userinfodialog_user);
		ivHeadImg = (ImageView) findViewById(R.id.undercover_userinfodialog_headimg);
		tvName = (TextView) findViewById(R.id.undercover_userinfodialog_name);
		ivSex = (ImageView) findViewById(R.id.undercover_userinfodialog_sex);
		ivReport = (ImageView) findViewById(R.id.undercover_userinfodialog_report);
		tvArea = (TextView) findViewById(R.id.undercover_userinfodialog_area);
		tvWin = (TextView) findViewById(R.id.undercover_userinfodialog_win);
		tvLose = (TextView) findViewById(R.id.undercover_userinfodialog_lose);
		tvWinRate = (TextView) findViewById(R.id.undercover_userinfodialog_winrate);
		viewSendVgift = findViewById(R.id.undercover_userinfodialog_leftbtn);
		viewAddHarem = findViewById(R.id.undercover_userinfodialog_rightbtn);
		tvKickOut = (TextView) findViewById(R.id.undercover_userinfodialog_kickoutbtn);

		ivReport.setOnClickListener(this);
		viewUser.setOnClickListener(this);
		viewSendVgift.setOnClickListener(this);
		viewAddHarem.setOnClickListener(this);
		tvKickOut.setOnClickListener(this);

		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the back key, so the dialog stays open; with
				// outsideCancel true it returns false and the default back handling cancels the
				// dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return !outsideCancel;
				}
				return false;
			}
		});

		setDialogView();
	}

	public void setGameUCMember(GameUCMember member, boolean isMaster,
			String roomId) {
		mGameUCMember = member;
		this.isMaster = isMaster;
		this.roomId = roomId;
	}

	private void setDialogView() {
		// With no member set, the views keep what the layout gives them and no button visibility
		// is changed.
		if (mGameUCMember == null) {
			return;
		}
		ImageLoader.displayImageWithScaleType(ivHeadImg,
				mGameUCMember.getUserHeadImg(), R.drawable.default_portrait);
		tvName.setText(mGameUCMember.getNickName());
		ivSex.setImageResource((mGameUCMember.getSex() == 1) ? R.drawable.icon_man
				: R.drawable.icon_woman);
		tvArea.setText(mGameUCMember.getCity());
		setWinRateView(tvWin, "胜 ", mGameUCMember.getWinTimes() + "");
		setWinRateView(tvLose, "败 ", mGameUCMember.getLoseTimes() + "");

		// 胜率百分比
		float winRate = (float) mGameUCMember.getWinTimes()
				/ (mGameUCMember.getWinTimes() + mGameUCMember
						.getLoseTimes()) * 100f;
		// For 3 wins and 1 loss this gives 3/4*100 = 75, shown as 75%. The cast truncates, so 2 of
		// 3 shows 66%. With no games the float division is 0/0, which is NaN, and (int) turns NaN
		// into 0, so the view shows 0%.
		setWinRateView(tvWinRate, "胜率 ", (int) winRate + "%");

		// On the viewer's own card all actions are hidden. The report icon is INVISIBLE rather
		// than GONE, so it still takes up its space.
		if (mGameUCMember.getUid() == UserSession.userUid) {
			viewSendVgift.setVisibility(View.GONE);
			viewAddHarem.setVisibility(View.GONE);
			tvKickOut.setVisibility(View.GONE);
			ivReport.setVisibility(View.INVISIBLE);
		} else {
			viewSendVgift.setVisibility(View.VISIBLE);
			viewAddHarem.setVisibility(View.VISIBLE);
			// 判断是否是群主，群主显示踢出群，且可踢出非群主群成员
			if (isMaster && mGameUCMember.getIsMaster() == 0) {
				tvKickOut.setVisibility(View.VISIBLE);
			} else {
				tvKickOut.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds head plus value and styles only the value part, from head.length() to the end, in
	 * white at 1.2 times the size; with head "胜 " and value "5", only the "5" is styled.
	 */
	private void setWinRateView(TextView view, String head, String rate) {
		SpannableStringBuilder style = new SpannableStringBuilder();
		// 设置文字
		SpannableString span = new SpannableString(head + rate);
		// 设置颜色
		span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.white)),
				head.length(), span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置字本大小
		span.setSpan(new RelativeSizeSpan(1.2f), head.length(), span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.append(span);
		view.setText(style);
	}

	@Override
	public void onClick(View v) {
		// Only the three action buttons dismiss the dialog; opening the person page and reporting
		// leave it open.
		switch (v.getId()) {
		case R.id.undercover_userinfodialog_user:
			Intent intent = new Intent(mContextRef.get(),
					PersonPageActivity.class);
			intent.putExtra("INTENT_UID", mGameUCMember.getUid());
			intent.putExtra("INTENT_NICKNAME", mGameUCMember.getNickName());
			intent.putExtra("INTENT_GROUP_ID", roomId);
			mContextRef.get().startActivity(intent);
			break;
		case R.id.undercover_userinfodialog_leftbtn:
			// The dialog is dismissed before the callback runs, so the listener acts with the
			// dialog already closed.
			dismiss();
			if (mOnClickUserInfoListener != null) {
				mOnClickUserInfoListener.sendVgift(v);
			}
			break;
		case R.id.undercover_userinfodialog_rightbtn:
			dismiss();
			if (mOnClickUserInfoListener != null) {
				mOnClickUserInfoListener.addHarem(v);
			}
			break;
		case R.id.undercover_userinfodialog_kickoutbtn:
			dismiss();
			if (mOnClickUserInfoListener != null) {
				mOnClickUserInfoListener.kickOutRoom(v);
			}
			break;
		case R.id.undercover_userinfodialog_report:
			ReportHelper.reportUser(mContextRef.get(), mGameUCMember.getUid());
			break;

		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Implemented by the host screen; each method receives the button view that was tapped.
	 */
	public interface OnClickUserInfoListener {
		void sendVgift(View v);// 赠送虚拟礼物

		void addHarem(View v);// 纳入后宫

		void kickOutRoom(View v);// 踢人
	}

}
