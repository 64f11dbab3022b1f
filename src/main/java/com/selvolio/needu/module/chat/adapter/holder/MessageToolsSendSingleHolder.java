/*
 * Renders a chat item that carries a tool payload. bindItem parses the message meta JSON into a
 * StoreTools. It then sets the title, the hint and the button visibility from whether the current
 * user sent the tools and from their send type, and fills in the image, name and total price. Taps
 * on the image, the preview label and the send button all go to the adapter's toolsSendListener,
 * together with the parsed StoreTools and an action code, so the hosting screen decides what
 * viewing or requesting does.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.NoUnderLineSpan;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

/**
 * 道具的 viewholder（区分发送和消息）
 * 
 */
public class MessageToolsSendSingleHolder extends ChatItemHolder {

	@BindView(R.id.tv_item_msg_tools_title)
	TextView tvTitle;
	@BindView(R.id.iv_item_msg_tools_image)
	ImageView ivTools;
	@BindView(R.id.tv_item_msg_tools_preview)
	TextView tvPreview;
	@BindView(R.id.tv_item_msg_tools_name)
	TextView tvName;
	@BindView(R.id.tv_item_msg_tools_price)
	TextView tvPrice;
	@BindView(R.id.tv_item_msg_tools_msg)
	TextView tvMsg;
	@BindView(R.id.tv_item_msg_tools_send)
	TextView tvSend;

	/**
	 * Action codes passed as intAction: image and preview taps both send ACTION_VIEW, and only the
	 * send button sends ACTION_SEND.
	 */
	public static  final int ACTION_VIEW = 1;//查看预览
	public static final  int ACTION_SEND = 2;//申请相同道具

	/**
	 * Callback the adapter exposes as toolsSendListener; it receives the tapped view, the tools
	 * parsed for that row and one of the ACTION_ constants.
	 */
	public interface OnToolsClickListener{
		public void onClick(View view, StoreTools storeTools,int intAction);
	}

	public MessageToolsSendSingleHolder(ChatMessageAdapter adapter, View itemView, int viewType) {
		super(adapter, itemView, viewType);
	}

	/**
	 * Left empty because this row has no bubble text whose colour must follow the bubble.
	 */
	@Override
	protected void bindExtra(int textColor) {

	}

	@Override
	public void bindItem(Context context,final List<BaseHistory> data, int position) {

		final BaseHistory message = data.get(position);
		//提取发送数据
		final StoreTools storeTools;
		// If the meta fails to parse, or parses to null, the bind ends early and leaves every view
		// as it is.
		try {
			storeTools = JSONObject.parseObject(message.getMeta(), StoreTools.class);
		}catch (Exception e){
			return;
		}
		//不显示空数据
		if(storeTools == null){
			return;
		}

		//当前消息是自己发送，则对方已经发送道具给自己了
		if(storeTools.getFromUid()==UserSession.getUid()){
			tvTitle.setText(getAdapterContext().getString(R.string.send_tools_to_you));
			tvMsg.setVisibility(View.GONE);
			tvSend.setVisibility(View.GONE);

		}else{
			tvMsg.setVisibility(View.VISIBLE);
			//自己作为收件方，则需要提示对方已经给了自己道具，以及是否申请相同道具

			if(storeTools.getSendType()==2){//发道具请求
				tvTitle.setText(getAdapterContext().getString(R.string.ask_tools_to_you));
				tvMsg.setText(storeTools.getMsg());
				tvSend.setVisibility(View.VISIBLE);

			}else{
				//当前收件，已经发送道具给你了
				tvTitle.setText(getAdapterContext().getString(R.string.send_tools_to_you));
				int replaceColor = ContextCompat.getColor(context,R.color.main_bg_color);
				SpannableStringBuilder spannableString = new SpannableStringBuilder();
				String hintText = getAdapterContext().getString(R.string.hint_receive_tools);
				spannableString.append(hintText);

				// The phrase is located inside the localized hint, and its own length bounds all
				// three spans, so they cover exactly that phrase.
				String targetStr = "我的道具";
				int target = hintText.indexOf(targetStr);
				// The same variable is reused to hold the in-app link target handed to MyUrlSpan.
				targetStr = "we://my_tools";
				MyUrlSpan myUrlSpan  = new MyUrlSpan(targetStr);

				// The link, colour and no-underline spans share one range; EXCLUSIVE_EXCLUSIVE
				// keeps text inserted at either edge outside that range.
				spannableString.setSpan(myUrlSpan, target, target + "我的道具".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(replaceColor), target, target +"我的道具".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new NoUnderLineSpan(),
						target, target + "我的道具".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvMsg.setText(spannableString);
				// Without a link movement method the clickable span would be drawn but would never
				// receive taps.
				tvMsg.setMovementMethod(WeLinkMovementMethod.getInstance());
				tvSend.setVisibility(View.GONE);
			}

		}

		ImageLoader.displayImage(ivTools,storeTools.getImg());
		// For example, name "Rose", validTime 7 and num 3 give "Rose/7天*3".
		tvName.setText(storeTools.getName() + "/"+storeTools.getValidTime()+"天" + "*" + storeTools.getNum());
		// Total cost is unit price times count: price 10 with num 3 shows "30金币".
		tvPrice.setText(storeTools.getPrice() * storeTools.getNum()+"金币");

		// The listener is looked up on the adapter at tap time, so one set after binding still
		// applies, and a null listener makes the tap do nothing.
		ivTools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapterRef.get().toolsSendListener!=null){
					adapterRef.get().toolsSendListener.onClick(v,storeTools,ACTION_VIEW);
				}
			}
		});
		tvPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapterRef.get().toolsSendListener!=null){
					adapterRef.get().toolsSendListener.onClick(v,storeTools,ACTION_VIEW);
				}
			}
		});

		//申请道具
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapterRef.get().toolsSendListener!=null){
					adapterRef.get().toolsSendListener.onClick(v,storeTools,ACTION_SEND);
				}
			}
		});
	}

	@Override
	protected boolean getAllLayoutIds() {
		return false;
	}
}
