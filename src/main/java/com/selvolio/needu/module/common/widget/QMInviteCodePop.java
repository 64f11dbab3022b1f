/*
 * Full-screen popup for entering an invite code: the send icon passes the trimmed text to an
 * OnClickQMInviteCodeListener. The caller answers a bad code with showCodeErrorHintView, which
 * reveals and shakes an error label. showPopupWindow toggles between showing at the bottom with
 * the keyboard and dismissing. Each dismiss clears the field and hides the error. A touch listener
 * on the root closes the popup on taps above the content panel, and a keyboard listener on the
 * host activity adds bottom padding while the keyboard is open.
 */
package com.selvolio.needu.module.common.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class QMInviteCodePop extends PopupWindow {
	private View view;
	private EditText etCode;
	private BaseActivity context;
	private ImageView ivPost;
	private TextView tvError;
	public void setOnClickQMInviteCodeListener(OnClickQMInviteCodeListener mOnClickQMInviteCodeListener) {
		this.mOnClickQMInviteCodeListener = mOnClickQMInviteCodeListener;
	}
	/**
	 * Null until set; taps on the send icon are then ignored.
	 */
	private OnClickQMInviteCodeListener mOnClickQMInviteCodeListener;
	
	public interface OnClickQMInviteCodeListener {
		void requestInviteCode(View view,String code);
	}
	
	public QMInviteCodePop(BaseActivity context) {
		super(context);
		this.context = context;
		initView();
	}
	
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		view = inflater.inflate(R.layout.dialog_qm_invitecode, null);
		ivPost = (ImageView) view.findViewById(R.id.iv_dialog_qm_invitecode_send);
		etCode = (EditText) view.findViewById(R.id.et_dialog_qm_invitecode);
		tvError = (TextView) view
				.findViewById(R.id.tv_dialog_qm_code_error);
		etCode.setFocusableInTouchMode(true);
		etCode.requestFocus();
		ivPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnClickQMInviteCodeListener != null){
					// Only whitespace at the ends is trimmed; an empty string is still passed on,
					// so checking the code is left to the listener.
					mOnClickQMInviteCodeListener.requestInviteCode(v,etCode.getText().toString().trim());
				}
			}
		});

		setContentView(view);
		// 设置弹出窗体的宽度和高度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// A focusable popup can take keyboard input for the EditText.
		setFocusable(true);
		
		final Drawable bgDrawable = context.getResources().getDrawable(R.drawable.default_black_bg);
		setBackgroundDrawable(bgDrawable);
		
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Coordinates are relative to the root view, so any release above the top of the
				// popwin_ly panel counts as outside and closes the popup; returning true consumes
				// every touch on the root.
				int height = view.findViewById(R.id.popwin_ly).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		final KeyboardVisibilityEventListener keyboardEventListener = new KeyboardVisibilityEventListener() {
			  Rect r = new Rect();
			  @Override
			  public void onVisibilityChanged(final boolean isOpen) {
			    view.getWindowVisibleDisplayFrame(r);
			    int screenHeight = context.getRootView().getHeight();
			    int heightDiff = screenHeight - (r.height());
			    // The padding changes 100 ms later on the main handler: 15 dp at the bottom while
			    // the keyboard is open, 0 once it closes.
			    AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(isOpen){
			        		view.setPadding(0, 0, 0, ViewUtils.dpToPx(context, 15.0F));
			    	    }else{
			        		view.setPadding(0, 0, 0, 0);
			    	    }
					}
				}, 100);
			  }
		};
		KeyboardVisibilityEvent.setEventListener(context, keyboardEventListener);
	}


    public void showCodeErrorHintView() {
		// Does nothing unless the popup is showing.
		if(isShowing()&&tvError!=null){
			tvError.setVisibility(View.VISIBLE);
			final ObjectAnimator nopeAnimator = getAnimator(tvError);
			// The animator repeats without end, and the delayed end() after 500 ms, one cycle,
			// stops it; end() leaves the translation at its final keyframe value, 0.
			nopeAnimator.setRepeatCount(ValueAnimator.INFINITE);
			nopeAnimator.start();
			
			AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					nopeAnimator.end();
				}
			}, 500);
		}
	}

	public void showPopupWindow(View parent) {
		// A second call while showing closes the popup, so the same trigger opens and closes it.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL, 0, 0);
			CommonUtils.toggleKeyboard((Context) context);
		} else {
			this.dismiss();
		}
	}


    public ObjectAnimator getAnimator(View view) {
        Resources resources = view.getResources();
        // With an offset of 16 px, the label moves to -16 at 10 percent, then swings to +16 and
        // back in 16 percent steps of 80 ms each across the 500 ms run, ending at 0.
        float offset = resources.getDimensionPixelOffset(R.dimen.spacing_medium);

        PropertyValuesHolder pvhTranslate = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.10f, -offset),
                Keyframe.ofFloat(.26f, offset),
                Keyframe.ofFloat(.42f, -offset),
                Keyframe.ofFloat(.58f, offset),
                Keyframe.ofFloat(.74f, -offset),
                Keyframe.ofFloat(.90f, offset),
                Keyframe.ofFloat(1f, 0f)
        );
        return  ObjectAnimator.ofPropertyValuesHolder(view, 
        		pvhTranslate).setDuration(500);
    }

	@Override
	public void dismiss(){
		super.dismiss();
		// Runs on every close through dismiss, including the outside tap, so the next opening
		// starts empty with no error shown.
		etCode.setText("");
		tvError.setVisibility(View.GONE);
		CommonUtils.setGridItemSize(context, etCode);//隐藏键盘
	}
}
