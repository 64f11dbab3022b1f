package com.selvolio.needu.module.chat.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.emoji.model.events.EmojiCancelSearchEvent;
import com.selvolio.needu.lib.emoji.model.events.EmojiSearchKeywordEvent;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.helper.VoiceRecordHelper;
import com.selvolio.needu.module.chat.model.InputViewModel;
import com.selvolio.needu.module.chat.pk.PkStateListener;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MUCChatFragment;
import com.selvolio.needu.module.common.helper.KeyboardHeightWatcher;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.LinearVisibleListenerLayout;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.helper.ChatInputPanel;
import com.melvevan.libs.constant.work.Gender;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedList;

public class ChatInputBar {

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_SEND_BUTTON = 1;
	public static final int MODE_SEND_WITH_VOICE = 2;
	public static final int MODE_EMOJI = 3;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_SEARCH = 1;
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
	public static final int FLAG_CLEAR = 0;
	public static final int FLAG_SET = 1;
	public BaseFragment fragment;
	public View rootView;
	public TextView voiceButton;
	public ImageButton faceButton;
	public ImageView voiceToggle;
	public ImageButton imageButton;
	public TextView sendButton;
	public View inputBar;
	public View wrapperView;
	public TextView cancelEmojiButton;
	public FrameLayout messageLayout;
	public EditText messageInput;
	public boolean voiceMode;
	public BaseActivity activity;
	public VoiceRecordHelper voiceRecorder;
	public ChangePortraitDialog portraitDialog;
	public TextView emojiRedPoint;
	public boolean flashMode;
	private Context context;
	private CheckCloseValueHelper closeValueHelper;
	private PkStateListener emojiPanel;
	private InputMethodManager inputMethodManager;
	private InputCallback inputCallback;
	private OnTextSendListener sendListener;
	private MessageSender imSender;
	private KeyboardHeightWatcher.KeyboardListener keyboardListener;
	private KeyboardHeightWatcher keyboardHeightTracker;
	private InputViewModel voiceModel;
	private InputViewModel imageModel;
	private InputViewModel primaryButtonModel;
	private InputViewModel secondaryButtonModel;
	private int primaryMode;
	private int secondaryMode;
	private int inputMode;
	private int chatType;
	private IMTO chatTarget;
	private boolean keyboardSyncEnabled;

	private File photoFile;

	/**
	 * 初始化聊天输入栏。
	 *
	 * @param activity 宿主 Activity
	 * @param rootView 输入栏所在的根视图
	 * @param sender 消息发送器
	 * @param callback 输入事件回调
	 * @param chatType 聊天类型
	 */
	public ChatInputBar(BaseActivity activity, View rootView, MessageSender sender, InputCallback callback, int chatType) {
		// Same listeners as in the fragment constructor. A change to one should be made in the
		// other.
		this.voiceModel = new InputViewModel(R.drawable.input_icon_voice_qv, new View.OnClickListener() {
			public void onClick(View view) {
				if (ChatInputBar.this.voiceMode) {
					ChatInputBar.this.voiceButton.setVisibility(View.GONE);
					ChatInputBar.this.messageLayout.setVisibility(View.VISIBLE);
					ChatInputBar.this.voiceToggle.setImageResource(R.drawable.input_icon_voice_qv);
					ChatInputBar.this.showKeyboard();
					ChatInputBar.this.messageInput.requestFocus();
					ChatInputBar.this.updateSendButtonVisibility();
				} else {
					ChatInputBar.this.voiceButton.setVisibility(View.VISIBLE);
					ChatInputBar.this.sendButton.setVisibility(View.GONE);
					ChatInputBar.this.messageLayout.setVisibility(View.GONE);
					ChatInputBar.this.voiceToggle.setImageResource(R.drawable.chat_icon_keyboard2_qv);
					view.requestFocus();
					ChatInputBar.this.closePanels();
					ChatInputBar.this.closeFacePanelIfShown();
				}

				// Toggled after the branch, so the branch above reads the state from before the
				// tap.
				ChatInputBar.this.voiceMode = !ChatInputBar.this.voiceMode;
			}
		});
		// The primary button falls back to the voice model until setPrimaryButtonModel is called
		// with mode 1.
		this.primaryMode = 0;
		this.imageModel = new InputViewModel(R.drawable.chat_icon_image_normal_qv, new OnClickListener() {
			public void onClick(View view) {
				// chatTarget is read without a null check, so setChatTarget must run before the
				// image button can be tapped. The hint helper is created on first use and then
				// reused.
				if (chatTarget.isCheckCloseValue() && isLoverIntimacyLow()) {
					if (ChatInputBar.this.closeValueHelper == null) {
						ChatInputBar.this.closeValueHelper = new CheckCloseValueHelper(ChatInputBar.this.context);
					}

					ChatInputBar.this.closeValueHelper.showCloseValueHint();
				} else {
					ChatInputBar.this.showImagePicker();
				}

			}
		});
		this.secondaryMode = 0;
		this.photoFile = null;
		this.flashMode = false;
		this.keyboardSyncEnabled = false;
		this.activity = activity;
		this.rootView = rootView;
		this.context = activity.getBaseContext();
		this.imSender = sender;
		this.inputCallback = callback;
		this.chatType = chatType;
		this.initViews();
	}

	/**
	 * 设置消息发送回调，在文本发送后触发。
	 */
	public void setSendListener(OnTextSendListener listener) {
		this.sendListener = listener;
	}

	/**
	 * 设置整个输入栏的父包裹视图，用于键盘弹出时调整布局高度。
	 */
	public void setWrapperView(View wrapperView) {
		this.wrapperView = wrapperView;
	}

	/**
	 * 初始化聊天输入栏（默认聊天类型）。
	 *
	 * @param fragment 宿主 Fragment
	 * @param rootView 输入栏所在的根视图
	 * @param sender 消息发送器
	 * @param callback 输入事件回调
	 */
	public ChatInputBar(BaseFragment fragment, final View rootView, MessageSender sender, InputCallback callback) {
		// Uses MODE_DEFAULT (0) as the chat type, which selects the default layout with voice
		// recording.
		this(fragment, rootView, sender, callback, ChatInputBar.MODE_DEFAULT);
	}

	/**
	 * 初始化聊天输入栏。
	 *
	 * @param fragment 宿主 Fragment
	 * @param rootView 输入栏所在的根视图
	 * @param sender 消息发送器
	 * @param callback 输入事件回调
	 * @param chatType 聊天类型
	 */
	public ChatInputBar(BaseFragment fragment, final View rootView, MessageSender sender, InputCallback callback, int chatType) {
		this.voiceModel = new InputViewModel(R.drawable.input_icon_voice_qv, new View.OnClickListener() {
			public void onClick(View view) {
				if (ChatInputBar.this.voiceMode) {
					ChatInputBar.this.voiceButton.setVisibility(View.GONE);
					ChatInputBar.this.messageLayout.setVisibility(View.VISIBLE);
					ChatInputBar.this.voiceToggle.setImageResource(R.drawable.input_icon_voice_qv);
					ChatInputBar.this.showKeyboard();
					ChatInputBar.this.messageInput.requestFocus();
					ChatInputBar.this.updateSendButtonVisibility();
				} else {
					ChatInputBar.this.voiceButton.setVisibility(View.VISIBLE);
					ChatInputBar.this.sendButton.setVisibility(View.GONE);
					ChatInputBar.this.messageLayout.setVisibility(View.GONE);
					ChatInputBar.this.voiceToggle.setImageResource(R.drawable.chat_icon_keyboard2_qv);
					view.requestFocus();
					ChatInputBar.this.closePanels();
					ChatInputBar.this.closeFacePanelIfShown();
				}

				ChatInputBar.this.voiceMode = !ChatInputBar.this.voiceMode;
			}
		});
		this.primaryMode = 0;
		this.imageModel = new InputViewModel(R.drawable.chat_icon_image_normal_qv, new OnClickListener() {
			public void onClick(View view) {
				if (chatTarget.isCheckCloseValue() && isLoverIntimacyLow()) {
					if (ChatInputBar.this.closeValueHelper == null) {
						ChatInputBar.this.closeValueHelper = new CheckCloseValueHelper(ChatInputBar.this.context);
					}

					ChatInputBar.this.closeValueHelper.showCloseValueHint();
				} else {
					ChatInputBar.this.showImagePicker();
				}

			}
		});
		this.secondaryMode = 0;
		this.photoFile = null;
		this.flashMode = false;
		this.keyboardSyncEnabled = false;
		this.fragment = fragment;
		this.rootView = rootView;
		this.context = fragment.getContext();
		this.imSender = sender;
		this.inputCallback = callback;
		this.chatType = chatType;
		this.initViews();
	}

	private boolean isSendMode() {
		return chatType == ChatInputBar.MODE_SEND_BUTTON || chatType == ChatInputBar.MODE_EMOJI;
	}

	/**
	 * 设置键盘高度变化监听器。
	 */
	public void setKeyboardListener(KeyboardHeightWatcher.KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/**
	 * 获取保存的键盘高度。
	 */
	public static int getSavedKeyboardHeight() {
		// Falls back to 264 dp, converted to pixels, when no height has been stored.
		return MmkvUtils.getInt3("keyboard", ViewUtils.dpToPx(AppInitializer.getInstance().getApplication(), 264F));
	}

	/**
	 * 保存键盘高度。
	 */
	public static void saveKeyboardHeight(int height) {
		MmkvUtils.putInt3("keyboard", height);
	}

	private void initViews() {
		this.keyboardHeightTracker = new KeyboardHeightWatcher(getHostActivity());
		this.keyboardHeightTracker.attach(new KeyboardHeightWatcher.KeyboardListener() {

			@Override
			public void onKeyboardShown(int height) {
				// Every observed keyboard height is stored so later layout can reuse it before the
				// keyboard appears.
				ChatInputBar.saveKeyboardHeight(height);
				if (keyboardListener != null) {
					keyboardListener.onKeyboardShown(height);
				}

				// When the keyboard reappears over unsent text, typing is announced again. Hiding
				// it always ends the typing notice and any emoji search.
				if (keyboardSyncEnabled && !TextUtils.isEmpty(getInputText()))
					notifyTyping(true);
			}

			@Override
			public void onKeyboardHidden() {
				if (keyboardListener != null) {
					keyboardListener.onKeyboardHidden();
				}

				if (keyboardSyncEnabled)
					notifyTyping(false);

				postCancelEmojiSearch();
			}

		});
		// "input_method" is Context.INPUT_METHOD_SERVICE.
		this.inputMethodManager = (InputMethodManager) this.rootView.getContext().getSystemService("input_method");
		this.messageInput = (EditText) this.rootView.findViewById(R.id.txtMessage);
		this.inputBar = this.rootView.findViewById(R.id.inputBar);
		this.cancelEmojiButton = (TextView) this.inputBar.findViewById(R.id.tv_cancel_emoji);
		this.sendButton = (TextView) this.inputBar.findViewById(R.id.btnSendMessage);
		this.messageLayout = (FrameLayout) this.inputBar.findViewById(R.id.layoutMessage);
		this.faceButton = (ImageButton) this.inputBar.findViewById(R.id.btnFace);
		this.imageButton = (ImageButton) this.inputBar.findViewById(R.id.btnImage);
		this.voiceButton = (TextView) this.inputBar.findViewById(R.id.btnVoice);
		this.voiceToggle = (ImageView) this.inputBar.findViewById(R.id.voice);
		this.voiceToggle.setImageResource(R.drawable.input_icon_voice_qv);
		this.emojiRedPoint = (TextView) this.rootView.findViewById(R.id.tv_emoji_new_redpoint);
		this.updateEmojiRedPoint();
		LinearVisibleListenerLayout layoutFace = (LinearVisibleListenerLayout) this.rootView.findViewById(R.id.main_layoutFace);
		this.emojiPanel = new ChatInputPanel(layoutFace, this.imSender, this.messageInput, this.cancelEmojiButton, this.isEmojiMode());
		((ChatInputPanel) this.emojiPanel).setSearchClickListener(new OnClickListener() {
			public void onClick(View view) {
				// inputMode 1 marks emoji search. The send button is relabelled and text is routed
				// to the search event until cancel resets it to 0.
				ChatInputBar.this.inputMode = 1;
				ChatInputBar.this.messageInput.setHint(ChatInputBar.this.context.getString(R.string.input_search_emoji_hint));
				ChatInputBar.this.messageInput.requestFocus();
				ChatInputBar.this.sendButton.setText(ChatInputBar.this.context.getString(R.string.search));
				ChatInputBar.this.cancelEmojiButton.setVisibility(View.VISIBLE);
				ChatInputBar.this.resetPanels(false);
			}
		});
		this.cancelEmojiButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ChatInputBar.this.inputMode = 0;
				ChatInputBar.this.messageInput.setHint("");
				// Clearing the text also triggers afterTextChanged, which disables send and stops
				// the typing notice.
				ChatInputBar.this.messageInput.setText("");
				ChatInputBar.this.sendButton.setText(ChatInputBar.this.context.getString(R.string.send));
				ChatInputBar.this.cancelEmojiButton.setVisibility(View.GONE);
				ChatInputBar.this.postCancelEmojiSearch();
			}

		});
		this.messageInput.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// If the window's soft input mode is SOFT_INPUT_STATE_VISIBLE or the face panel is
				// open, Back is consumed to close the panel instead of reaching the host.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					Window window = ChatInputBar.this.fragment == null ? ChatInputBar.this.activity.getWindow()
							: ChatInputBar.this.fragment.getActivity().getWindow();
					if (window.getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || ChatInputBar.this.isFacePanelShown()) {
						ChatInputBar.this.hideFacePanel(true);
						return true;
					}
				}

				return false;
			}

		});
		NumberParser.getInstance().bind(this.messageInput);
		this.messageInput.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false lets the EditText still handle the touch, such as cursor
				// placement.
				if (event.getAction() == MotionEvent.ACTION_UP && ChatInputBar.this.isFacePanelShown()) {
					ChatInputBar.this.resetPanels(false);
				} else if (event.getAction() == MotionEvent.ACTION_UP && !ChatInputBar.this.isFacePanelShown()) {
					ChatInputBar.this.showKeyboard();
				}

				return false;
			}

		});
		this.messageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (sendButton == null) {
					return;
				}
				// Send is enabled only while there is text. A typing notice goes out only when
				// sync is on and the keyboard is up.
				if (s.length() > 0) {
					sendButton.setEnabled(true);
					CcpLogHelper.error("xx", "isSoftInputShown()==" + isSoftInputShown());
					if (keyboardSyncEnabled && isSoftInputShown()) {
						ChatInputBar.this.notifyTyping(true);
					}
				} else {
					sendButton.setEnabled(false);
					if (keyboardSyncEnabled) {
						notifyTyping(false);
					}
					// Emptying the box while a search is active ends that search.
					if (cancelEmojiButton != null && cancelEmojiButton.isShown()) {
						ChatInputBar.this.postCancelEmojiSearch();
					}
				}
				updateSendButtonVisibility();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A count of 1 means exactly one character was inserted at start. So onAtTyped
				// fires for a typed "@" but not for pasted text that contains one.
				if (count == 1 && TextUtils.equals(s.subSequence(start, count + start).toString(), "@") && inputCallback != null) {
					ChatInputBar.this.inputCallback.onAtTyped();
				}
			}

		});
		this.faceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatInputBar.this.hideEmojiRedPoint();

				// Picking the face panel leaves voice mode first, flipping voiceMode so the flag
				// still matches what is shown.
				if (voiceButton.isShown()) {
					voiceButton.setVisibility(View.GONE);
					messageLayout.setVisibility(View.VISIBLE);
					voiceToggle.setImageResource(R.drawable.input_icon_voice_qv);
					voiceMode = !voiceMode;
				}
				// The wrapper height is frozen before the keyboard and face panel swap and
				// released afterwards. This keeps the message list from jumping while one input
				// surface replaces the other.
				if (isFacePanelShown()) {
					ChatInputBar.this.lockContentHeight();
					ChatInputBar.this.hideFacePanel(false);
					ChatInputBar.this.showKeyboard();
					ChatInputBar.this.unlockContentHeight();
				} else if (ChatInputBar.this.isSoftInputShown()) {
					ChatInputBar.this.lockContentHeight();
					ChatInputBar.this.hideSoftInput();
					ChatInputBar.this.toggleFacePanel(false);
					ChatInputBar.this.unlockContentHeight();
				} else {
					ChatInputBar.this.toggleFacePanel(true);
				}

			}

		});
		this.sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Editable text = messageInput.getText();
				// Mentions are read from the Editable as typed, before the text is stripped to
				// plain content.
				String[][] mentions = AtMentionHelper.parseMentions(text);
				final CharSequence msgText = HtmlUtils.stripHtml(text);
				String content = msgText.toString().trim();
				// Input that is empty after trimming sends nothing and stays in the box.
				if (TextUtils.isEmpty(content)) {
					return;
				}
				// In search mode (inputMode 1) the text becomes a search keyword. It is not sent
				// as a message and the box is not cleared.
				if (ChatInputBar.this.inputMode == 1) {
					EventBus.getDefault().post(new EmojiSearchKeywordEvent(String.valueOf(content)));
				} else {
					if (mentions != null) {
						IMMessageSender.sendAt(imSender, String.valueOf(content), AtMentionHelper.encodeMentions
								(mentions), new MessageSendCallback(), chatTarget);
					} else {
						IMMessageSender.sendText(imSender, String.valueOf(content), new MessageSendCallback(), chatTarget);
					}

					// The box is cleared only after a real send, and the listener receives the
					// trimmed text.
					messageInput.setText("");
					if (sendListener != null) {
						sendListener.onTextSend(String.valueOf(content));
					}
				}

			}

		});
		// MODE_SEND_BUTTON and MODE_EMOJI never create a voice recorder, so voiceRecorder stays
		// null in those modes.
		if (this.isSendMode()) {
			this.setupSendOnlyLayout();
		} else if (this.chatType == ChatInputBar.MODE_SEND_WITH_VOICE) {
			this.setupSendWithVoiceLayout();
		} else {
			this.setupDefaultLayout();
		}

	}

	private void notifyTyping(boolean typing) {
		IMMessageSender.sendMatchInputState(this.imSender, typing, new MessageSendCallback(), this.chatTarget);
	}

	private void postCancelEmojiSearch() {
		EventBus.getDefault().post(new EmojiCancelSearchEvent());
	}

	/**
	 * Order matters: lock the height, hide the panel, show the keyboard, then release the height
	 * after a delay.
	 */
	private void resetPanels(boolean notifyCallback) {
		this.lockContentHeight();
		this.hideFacePanel(notifyCallback);
		this.showKeyboard();
		this.unlockContentHeight();
	}

	private void updateEmojiRedPoint() {
		boolean showRedPoint = MmkvUtils.getBoolean3("PREF_EMOJI_ENTRANCE_CHECK", true);
		// Shown only while the stored flag is still true (the default) and not in emoji mode.
		// INVISIBLE keeps the space reserved.
		emojiRedPoint.setVisibility(showRedPoint && !this.isEmojiMode() ? View.VISIBLE : View.INVISIBLE);
	}

	private void hideEmojiRedPoint() {
		// The flag is written only when the dot was visible. Once cleared it stays off across
		// sessions.
		if (this.emojiRedPoint.getVisibility() != View.VISIBLE) {
			return;
		} else {
			MmkvUtils.putBoolean3("PREF_EMOJI_ENTRANCE_CHECK", false);
			this.emojiRedPoint.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isEmojiMode() {
		return this.chatType == MODE_EMOJI;
	}

	private void setupDefaultLayout() {
		initVoiceRecorder();
	}

	private void setupSendOnlyLayout() {
		this.voiceToggle.setVisibility(View.GONE);
		this.sendButton.setVisibility(View.VISIBLE);
	}

	private void setupSendWithVoiceLayout() {
		this.sendButton.setVisibility(View.VISIBLE);
		initVoiceRecorder();
	}

	private void initVoiceRecorder() {
		this.voiceToggle.setVisibility(View.VISIBLE);
		this.refreshRightButton();
		this.voiceRecorder = new VoiceRecordHelper((ViewGroup) this.rootView);
		this.voiceRecorder.setListener(new VoiceRecordHelper.RecordListener() {

			@Override
			public String getFilePath() {
				// With no chat target the path is built with an empty peer uid.
				return ImageUtil.getAudioFilePath(UserSession.getUidString(), ChatInputBar.this.chatTarget != null ? ChatInputBar
						.this.chatTarget.getUid() : "");
			}

			@Override
			public void recordDone(String audioFilePath) {
				ChatInputBar.this.uploadVoiceFile(audioFilePath);
			}

			@Override
			public boolean intercepteStart() {
				// Recording is refused in a voice room by returning true. Otherwise onVoiceStart
				// is sent before recording begins.
				if (ChatInputBar.this.fragment != null && ChatInputBar.this.fragment instanceof MUCChatFragment) {
					if (((MUCChatFragment) ChatInputBar.this.fragment).isVoiceRoom()) {
						CommonUtils.showToast("不能进行此操作");
						return true;
					}

					if (ChatInputBar.this.inputCallback != null)
						ChatInputBar.this.inputCallback.onVoiceStart();
				} else {
					if (ChatInputBar.this.inputCallback != null)
						ChatInputBar.this.inputCallback.onVoiceStart();
				}

				return false;
			}

		});
		this.voiceRecorder.bindTouch(this.voiceButton, this.voiceButton, null);
	}

	public void setPrimaryButtonModel(int mode, InputViewModel model) {
		this.primaryMode = mode;
		// The model is stored only for mode 1. Any other mode keeps the old model, and
		// refreshRightButton ignores it.
		if (this.primaryMode == 1)
			this.primaryButtonModel = model;
		this.refreshRightButton();
	}

	private void refreshRightButton() {
		if (this.primaryMode == 1 && this.primaryButtonModel != null) {
			this.voiceToggle.setImageResource(this.primaryButtonModel.resId);
			this.voiceToggle.setOnClickListener(this.primaryButtonModel.onClickListener);
		} else {

			// In voice mode the keyboard icon is kept, and only the listener is restored.
			if (!this.voiceMode)
				this.voiceToggle.setImageResource(this.voiceModel.resId);

			this.voiceToggle.setOnClickListener(this.voiceModel.onClickListener);
		}

	}

	public void setSecondaryButtonModel(int mode, InputViewModel model) {
		this.secondaryMode = mode;
		if (this.secondaryMode == 1)
			this.secondaryButtonModel = model;
	}

	private boolean isLoverIntimacyLow() {
		// The uid is parsed with Integer.valueOf, so a non-numeric uid throws
		// NumberFormatException. The result is true only for a stored lover with intimacy below
		// 10, a male current user and a female target.
		WELoversUserInfo lover = ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(chatTarget.getUid()).intValue(),
				RelationType.NORMAL.code.intValue());
		return lover != null && lover.getIntimacy() < 10 && UserSession.currentUser.getSex() == Gender.male.value.intValue() &&
				chatTarget != null && chatTarget.getFriendSex() == Gender.female.value.intValue();
	}

	public View getInputBar() {
		return this.inputBar;
	}

	public void showKeyboard() {
		this.messageInput.setFocusable(true);
		this.messageInput.requestFocus();
		// Posted so the soft input request runs after the focus change is processed. The list is
		// scrolled with a 120 ms delay.
		this.messageInput.post(new Runnable() {

			@Override
			public void run() {
				if (ChatInputBar.this.inputMethodManager != null && ChatInputBar.this.messageInput != null) {
					ChatInputBar.this.inputMethodManager.showSoftInput(ChatInputBar.this.messageInput, 0);
				}

			}
		});
		if (this.inputCallback != null) {
			this.inputCallback.scrollToBottom(120L, true);
		}

	}

	public void hideKeyboard() {
		this.inputMethodManager.hideSoftInputFromWindow(this.messageInput.getWindowToken(), 0);
		if (this.cancelEmojiButton != null && this.cancelEmojiButton.isShown()) {
			this.cancelEmojiButton.performClick();
		}

	}

	public boolean closePanels() {
		this.hideSoftInput();
		this.hideFacePanel(true);
		return true;
	}

	/**
	 * Pins the wrapper to its current pixel height with weight 0 so a keyboard show or hide cannot
	 * resize it. This is a no-op without a wrapper or when its parent is not a LinearLayout.
	 */
	private void lockContentHeight() {
		if (this.wrapperView == null) {
			return;
		}

		if (this.wrapperView.getParent() != null && this.wrapperView.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.wrapperView.getLayoutParams();
			params.height = this.wrapperView.getHeight();
			params.weight = 0;
			this.wrapperView.requestLayout();
		}

	}

	public void unlockContentHeight() {
		if (this.wrapperView == null) {
			return;
		}
		// Weight 1 is restored only after 350 ms, giving the keyboard or panel time to settle.
		// Calling unlock without a prior lock still sets the weight to 1.
		this.messageInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ChatInputBar.this.wrapperView.getParent() != null && ChatInputBar.this.wrapperView.getParent()
						instanceof LinearLayout) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ChatInputBar.this.wrapperView
							.getLayoutParams();
					params.weight = 1;
					ChatInputBar.this.wrapperView.requestLayout();
				}
			}
		}, 350L);
	}

	/**
	 * The keyboard counts as shown whenever the tracked height is nonzero.
	 */
	public boolean isSoftInputShown() {
		return this.getKeyboardHeight() != 0;
	}

	public Activity getHostActivity() {
		// Prefers the activity given to the constructor, then the fragment's activity, and is null
		// if neither exists.
		return this.activity != null ? this.activity : (this.fragment == null ? null : this.fragment.getActivity());
	}

	private int getKeyboardHeight() {
		return this.keyboardHeightTracker.getKeyboardHeight();
	}

	public boolean hideSoftInput() {
		this.inputMethodManager.hideSoftInputFromWindow(this.messageInput.getWindowToken(), 0);
		if (this.cancelEmojiButton != null && this.cancelEmojiButton.isShown()) {
			// Hiding the keyboard also cancels an active emoji search through its cancel button.
			this.cancelEmojiButton.performClick();
		}

		return true;
	}

	public boolean isAnyPanelShown() {
		return this.isSoftInputShown() || this.isFacePanelShown();
	}

	private void toggleFacePanel(boolean notifyCallback) {
		// Returns early when the panel already counts as shown (isPkActive), so the open callback
		// and scroll fire once per opening.
		if (this.emojiPanel.isPkActive()) {
			return;
		}

		if (this.inputCallback != null && notifyCallback) {
			this.inputCallback.onFacePanelOpened();
		}

		this.emojiPanel.onCountdownEnd();
		if (this.inputCallback != null) {
			this.inputCallback.scrollToBottom(120L, true);
		}

		this.faceButton.setImageResource(R.drawable.chat_icon_keyboard2_qv);
	}

	public boolean isInputBarVisible() {
		return this.inputBar.getVisibility() == View.VISIBLE;
	}

	public void hideInputBar() {
		this.inputBar.setVisibility(View.GONE);
	}

	public void showInputBar() {
		this.inputBar.setVisibility(View.VISIBLE);
	}

	public void toggleInputBar() {
		this.inputBar.setVisibility(this.inputBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Returns whether the panel was shown. The face icon is reset and the close callback fires
	 * either way.
	 */
	public boolean hideFacePanel(boolean notifyCallback) {
		this.faceButton.setImageResource(R.drawable.chat_icon_face_normal_qv);
		boolean panelWasVisible = false;
		if (this.emojiPanel.isPkActive()) {
			this.emojiPanel.onPkStarted();
			panelWasVisible = true;
		}

		if (this.inputCallback != null && notifyCallback) {
			this.inputCallback.onFacePanelClosed();
		}

		return panelWasVisible;
	}

	public boolean isFacePanelShown() {
		return this.emojiPanel.isPkActive();
	}

	public void showImagePicker() {
		if (this.portraitDialog == null) {
			this.portraitDialog = new ChangePortraitDialog(this.activity, this.fragment);
		}

		// GIFs are refused in the picker and refused again by file extension in handleImageResult.
		this.portraitDialog.setDenyImageType(".gif");
		this.portraitDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				ChatInputBar.this.portraitDialog.dismiss();
			}

		});
		this.portraitDialog.show();
	}

	/**
	 * Send is hidden in voice mode. With an empty box it shows only in the send modes. Any text
	 * shows it.
	 */
	private void updateSendButtonVisibility() {
		if (voiceButton == null) {
			return;
		}
		if (voiceButton.getVisibility() == View.VISIBLE) {
			if (this.chatType == MODE_SEND_WITH_VOICE) {
				sendButton.setVisibility(View.GONE);
			} else {
				sendButton.setVisibility(View.GONE);
			}
		} else if (TextUtils.isEmpty(this.getInputText())) {
			if (this.isSendMode() || this.chatType == MODE_SEND_WITH_VOICE) {
				sendButton.setVisibility(View.VISIBLE);
			} else {
				sendButton.setVisibility(View.GONE);
			}
		} else {
			sendButton.setVisibility(View.VISIBLE);
		}

	}

	private void closeFacePanelIfShown() {
		if (this.isFacePanelShown()) {
			faceButton.setImageResource(R.drawable.chat_icon_face_normal_qv);
			this.emojiPanel.onPkStarted();
			this.updateSendButtonVisibility();
		}

	}

	private void showLoading() {
		if (this.activity != null) {
			this.activity.showLoadingDialog();
		} else {
			FragmentActivity fragmentActivity = this.fragment.getActivity();
			// A fragment host whose activity is not a BaseActivity gets no loading dialog.
			if (fragmentActivity instanceof BaseActivity) {
				((BaseActivity) fragmentActivity).showLoadingDialog();
			}
		}

	}

	private void hideLoading() {
		if (this.activity != null) {
			this.activity.hideLoadingDialog();
		} else {
			FragmentActivity fragmentActivity = this.fragment.getActivity();
			if (fragmentActivity instanceof BaseActivity) {
				((BaseActivity) fragmentActivity).hideLoadingDialog();
			}
		}

	}

	private void uploadVoiceFile(String audioFilePath) {
		// The recorder duration is divided by 1000 and rounded up to whole seconds, so 2300 gives
		// 3 and 1 gives 1. A zero duration gives 0, which the send call below raises to 1.
		int duration = (int) Math.ceil(this.voiceRecorder.getDuration() / 1000.0F);
		this.showLoading();
		QiNiuManager.getInstance().upload(new String[]{audioFilePath}, new MainThreadUploadListener() {
			@Override
			public void uiThreadProgress(String s, double v) {

			}

			@Override
			public void uiThreadSuccess(QiNiuResponse qiNiuResponse) {
				ChatInputBar.this.hideLoading();
				// An empty upload result hides the loading dialog and sends nothing, with no
				// message to the user.
				if (qiNiuResponse == null || qiNiuResponse.getSrcUrls() == null || qiNiuResponse.getSrcUrls().length <= 0) {
					return;
				}

				String uploadedUrl = qiNiuResponse.getSrcUrls()[0];
				// At least 1 second is always reported.
				IMMessageSender.sendVoice(imSender, duration > 0 ? duration : 1, audioFilePath, uploadedUrl, new
						MessageSendCallback(), chatTarget);
			}

			@Override
			public void uiThreadFailure(int i, String s) {
				ChatInputBar.this.hideLoading();
				CommonUtils.showToast(ChatInputBar.this.context.getString(R.string.voice_upload_fail));
			}
		});
	}

	public void handleImageResult(int requestCode) {
		try {
			// REQUEST_CAMERA takes the file from the portrait dialog. Any other code takes the
			// first album pick stored under "photos_return".
			if (requestCode == ChangePortraitDialog.REQUEST_CAMERA) {
				this.photoFile = this.portraitDialog.getPhotoFile();
			} else {
				this.photoFile = null;
				LinkedList albumImages = (LinkedList) TempDataStore.get("photos_return");
				if (albumImages != null && !albumImages.isEmpty()) {
					this.photoFile = new File(((AlbumListActivity.AlbumImage) albumImages.get(0)).path);
				}
			}

			if (this.photoFile != null) {
				if (this.photoFile.getAbsolutePath().toLowerCase().endsWith(".gif")) {
					this.dismissPortraitDialog();
					if (this.flashMode) {
						CommonUtils.showToast(this.context.getString(R.string.flash_no_support_gif));
					} else {
						CommonUtils.showToast(this.context.getString(R.string.image_no_support_gif));
					}
				} else {
					(new ImageCompressTask()).execute(this.photoFile, this.flashMode, true);
				}
			} else {
				// Having no file to send is reported with the same low-memory message as the
				// failure paths below.
				CommonUtils.showToast(this.context.getString(R.string.memory_not_enough));
			}
		} catch (OutOfMemoryError e) {
			Analytics.getInstance().track("error", "img_send", e.getMessage(), 3);
			CommonUtils.showToast(this.context.getString(R.string.memory_not_enough));
			System.gc();
		} catch (Exception e) {
			Analytics.getInstance().track("error", "img_send", e.getMessage(), 3);
			CommonUtils.showToast(this.context.getString(R.string.memory_not_enough));
		}

	}

	private void dismissPortraitDialog() {
		if (this.portraitDialog != null) {
			this.portraitDialog.onDestroy();
			this.portraitDialog = null;
		}

	}

	public void resetInputState() {
		this.closePanels();
		this.closeFacePanelIfShown();
		this.updateSendButtonVisibility();
	}

	/**
	 * Call on teardown: it stops the panel, detaches the keyboard tracker and ends a pending
	 * typing notice.
	 */
	public void releaseResources() {
		if (this.emojiPanel != null) {
			this.emojiPanel.onPkStopped();
		}

		if (this.keyboardHeightTracker != null) {
			this.keyboardHeightTracker.detach();
		}

		if (this.keyboardSyncEnabled) {
			this.notifyTyping(false);
		}

	}

	public String getInputText() {
		// Returns "" when there is no input view.
		return this.messageInput != null ? this.messageInput.getText().toString() : "";
	}

	public void setChatTarget(IMTO imto) {
		this.chatTarget = imto;
		((ChatInputPanel) this.emojiPanel).setChatTo(imto);
	}

	public void setKeyboardSyncEnabled(boolean keyboardSyncEnabled) {
		this.keyboardSyncEnabled = keyboardSyncEnabled;
	}

	public interface OnTextSendListener {

		/**
		 * 文本消息发送后回调。
		 */
		void onTextSend(String text);
	}

	public interface InputCallback {

		/**
		 * 表情面板打开。
		 */
		void onFacePanelOpened();

		/**
		 * 表情面板关闭。
		 */
		void onFacePanelClosed();

		/**
		 * 语音录制开始。
		 */
		void onVoiceStart();

		/**
		 * 输入 @ 字符时回调。
		 */
		void onAtTyped();

		/**
		 * 滚动消息列表到底部。
		 */
		void scrollToBottom(long l, boolean b);

	}

	/**
	 * Takes (File, Boolean flash, Boolean compress) and yields (String path, Boolean flash), or
	 * null on failure.
	 */
	private class ImageCompressTask extends AsyncTask<Object, Integer, Object[]> {

		protected Object[] doInBackground(Object... params) {
			return this.compressInBackground(params);
		}

		protected void onPostExecute(Object[] result) {
			this.sendImage(result);
		}

		protected void onPreExecute() {
			// Runs on the UI thread, so the dialog is gone before compression starts.
			ChatInputBar.this.dismissPortraitDialog();
		}

		protected Object[] compressInBackground(Object... params) {
			Object[] result = new Object[2];

			try {
				File file = (File) params[0];
				boolean flashMode = false;
				boolean compress = true;

				try {
					// A missing or non-Boolean extra keeps the defaults: no flash, compress on.
					flashMode = (Boolean) params[1];
					compress = (Boolean) params[2];
				} catch (Exception ignored) {
					;
				}

				if (compress) {
					String path = ImageUtil.buildTimestampedFilePath(UserSession.getUidString(), ChatInputBar.this.chatTarget
							!= null ? ChatInputBar.this.chatTarget.getUid() : "", "_jpg");
					// Re-encodes to a new timestamped path at quality 80, and the compressed file
					// replaces the source for sending.
					JpegCompressJni.compressFile(file.getAbsolutePath(), path, true, 80);
					file = new File(path);
				}
				result[0] = file.getAbsolutePath();

				result[1] = flashMode;
			} catch (Exception e) {
				// Any failure yields null, so sendImage sends nothing.
				result = null;
			}

			return result;
		}

		protected void sendImage(Object[] objects) {
			// The flash flag is reset after every attempt, including failed ones, so the next pick
			// starts as a normal image.
			ChatInputBar.this.flashMode = false;
			if (objects == null) {
				CommonUtils.showToast(ChatInputBar.this.context.getString(R.string.memory_not_enough));
				return;
			}

			String path = "";
			boolean flashMode = false;

			try {
				path = (String) objects[0];
				flashMode = (Boolean) objects[1];
			} catch (Exception ex) {
				;
			}

			if (flashMode) {
				IMMessageSender.sendFlashPhoto(ChatInputBar.this.imSender, path, new MessageSendCallback(), ChatInputBar
						.this.chatTarget);
			} else {
				IMMessageSender.sendImage(ChatInputBar.this.imSender, path, new MessageSendCallback(), ChatInputBar.this
						.chatTarget);
			}

		}
	}
}
