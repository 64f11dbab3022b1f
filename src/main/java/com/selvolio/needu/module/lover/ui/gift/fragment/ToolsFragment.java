/*
 * Lists the props the user owns in a two-column grid, and lets each one be previewed as an
 * animation or given to the friend or group named in the fragment arguments. setupOnFirstCreate
 * builds the presenter, adapter and grid, then asks the presenter to load the props. The presenter
 * answers through showVgift, which stores the balance, notice fee and prop list and writes the
 * balance to the host activity via TimestampHolder. A tap with position 0 plays the prop's SVGA
 * preview over the page; any other position opens a SendGiftDialog, whose handler checks the cost
 * against the balance before sendTool calls VgiftSender.sendProp. On success the prop goes out
 * either as a direct IM message or as a SendToolsEvent, depending on the send source, and the page
 * is finished.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.contract2.TimestampHolder;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.SendToolsEvent;
import com.selvolio.needu.module.common.widget.SVGAPreview;
import com.selvolio.needu.module.common.widget.SendGiftDialog;
import com.selvolio.needu.module.common.widget.WeDividerGridItemDecoration;
import com.selvolio.needu.module.lover.adapter.gift.ToolsAdapter;
import com.selvolio.needu.module.lover.contract.VgiftContract;
import com.selvolio.needu.module.lover.helper.TopupDialogHelper;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.SendVgiftDialogParams;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.ToolsVgift;
import com.selvolio.needu.module.lover.presenter.ToolsVgiftPresenter;
import com.selvolio.needu.module.user.model.StoreTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具
 */
public class ToolsFragment extends SmartBaseFragment implements VgiftContract.VgiftPresenter {
    /**
     * Bound by ButterKnife. The tips view beside it is shown when the loaded list is null or
     * empty.
     */
    @BindView(R.id.rv_tools)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_tools_no_data_tips)
    TextView tvTips;
    private ToolsAdapter adapter;
    /**
     * Holds the ToolsVgiftPresenter created in setupOnFirstCreate, on which loadTools is called;
     * setPresenter can replace it.
     */
    private VgiftContract.VgiftView presenter;
    private TopupDialogHelper topupHelper;

    private SendGiftDialog sendGiftDialog;
    private List<StoreTools> toolsList = new ArrayList<StoreTools>();
    private int beans, sendGiftType;
    private String friendUid, groupId;
    private String friendNickname;
    private String friendHeadImgUrl;
    /**
     * Every tap writes this, including preview taps, and sendTool reads it.
     */
    private Drawable giftDrawable;
    /**
     * Created on the first preview tap and reused afterwards; onDestroyView releases it.
     */
    private SVGAPreview svgaPreview;
    private int sendFrom;
    private int noticeBean;//公告费

    /**
     * Missing int arguments read as 0 and missing strings as null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        friendUid = bundle.getString("friendUid");
        groupId = bundle.getString("group_id");
        sendGiftType = bundle.getInt("group_sendgift");
        friendNickname = bundle.getString("INTENT_FRIEND_NICKNAME");
        friendHeadImgUrl = bundle.getString("INTENT_FRIEND_HEADIMGURL");
        sendFrom = bundle.getInt("INTENT_SENDVGIFT_FROM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    protected void setupOnFirstCreate() {
        presenter = new ToolsVgiftPresenter(this);
        topupHelper = new TopupDialogHelper(mActivity);
        adapter = new ToolsAdapter(mActivity, 2, R.dimen.margin_big0_2);
        adapter.setListener(new ToolsAdapter.OnToolClickListener() {
            @Override
            public void onItemClick(View v, StoreTools info, int position) {
                // The image is captured before the branch, so it is recorded for previews as well
                // as for sends.
                giftDrawable = ((ImageView) v.findViewById(R.id.iv_tools_image)).getDrawable();
                if (position == 0) {//使用道具
                    // The preview is built only once and added over the whole content view, which
                    // is cast to ViewGroup for this.
                    if (svgaPreview == null) {
                        svgaPreview = new SVGAPreview(mActivity);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        svgaPreview.setLayoutParams(layoutParams);
                        ((ViewGroup) getContentView()).addView(svgaPreview);
                    }

                    // 昵称 坐着 钢铁侠 进入房间
                    String nickname = UserSession.getNickname();
                    // Nicknames longer than four characters are cut to four plus an ellipsis; for
                    // example, "Alexander" becomes "Alex…". The caption then joins the result with
                    // the prop name.
                    nickname = nickname.length() > 4 ? nickname.substring(0, 4) + "…" : nickname;
                    String text = nickname + " 坐着 " + info.getName() + " 进入房间";
                    // The rounding suffix is appended with "&" when the avatar URL already has a
                    // query string and with "?" otherwise. For example, "a.png" becomes
                    // "a.png?roundPic/radius/!50p", and "a.png?v=1" becomes
                    // "a.png?v=1&roundPic/radius/!50p".
                    String avatar = UserSession.getHeadIconUrl() + ((UserSession.getHeadIconUrl().contains("?") ? "&" : "?") + "roundPic/radius/!50p");
                    svgaPreview.loadAnimation(info.getSvga(), avatar, text);
                } else {//道具赠送
                    showSendDialog(info);
                }
            }
        });
        // Lays the props out in two columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        WeDividerGridItemDecoration decoration = new WeDividerGridItemDecoration(mActivity, R.color.div_line_qv, R.dimen.margin_big0_1);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
        presenter.loadTools();
    }

    private void showSendDialog(final StoreTools info) {
        // Each send tap creates a new dialog, and the field keeps only the latest one.
        sendGiftDialog = new SendGiftDialog(mActivity);
        SendVgiftDialogParams param = new SendVgiftDialogParams();
        param.setNoticeBean(noticeBean);
        param.setSendVgiftType(sendGiftType);
        param.setImgUrl(info.getImg());
        // The title shows the validity in days; for example, name "Car" with valid time 7 gives
        // "Car/7天".
        param.setTitle(info.getName() + "/" + info.getValidTime() + "天");
        param.setPrice(info.getPrice());

        sendGiftDialog.setData(param);
        sendGiftDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int gitNum, int annce, String message, int receiveUserNum) {
                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }

                // Every positive count is priced against the activity's balance. For example,
                // price 50 and count 2 gives 100, which opens top-up when the balance is below
                // 100. A cost of 0 or less sends nothing.
                if (gitNum > 0) {
                    int needKB = info.getPrice() * gitNum;
                    if (needKB > 0) {
                        if (needKB > ((TimestampHolder) getActivity()).getTimestamp()) {
                            topupHelper.show();
                        } else {
                            sendTool(info, gitNum, annce, receiveUserNum);
                        }
                    }
                } else {
                    CommonUtils.showToastRes(R.string.sendvgift_dialog_nonum);
                }
            }
        });
        sendGiftDialog.show();
    }

    /**
     * 发送道具
     */
    private void sendTool(final StoreTools info, final int count, final int annce, final int num) {
        // No gift info or buy type is set here; the prop is identified by its id, set below.
        SendVgiftParams params = new SendVgiftParams();
        params.setAnnce(annce);
        params.setCount(count);
        params.setFriendUid(friendUid);
        params.setSendGiftType(sendGiftType);
        params.setGroupId(groupId);
        params.setReceiveNum(num);
        params.setSendVGiftImage(giftDrawable);
        params.setNickName(friendNickname);
        params.setHeadImgUrl(friendHeadImgUrl);
        params.setSendGiftFrom(sendFrom);
        params.setPropId(info.getId());

        VgiftSender.sendProp(this, params, new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long uniqueId, SendVgiftParams params) {
                // Before delivery, the tapped StoreTools object is updated with the count and with
                // the current user as sender.
                info.setNum(count);

                info.setFromNickname(UserSession.getNickname());
                info.setFromUid(UserSession.getUid());

                // Source 100001 delivers the prop straight through the IM sender. Every other
                // source posts a SendToolsEvent carrying the source, the prop, the unique id and
                // the parameters.
                if (sendFrom == 100001) {
                    sendToolViaIm(info);
                } else {// other
                    SendToolsEvent event = new SendToolsEvent();
                    event.setSendGiftFrom(sendFrom);
                    event.setStoreTools(info);
                    event.setUniqueId(uniqueId);
                    event.setParams(params);
                    EventBus.getDefault().post(event);
                }

                // The page is finished in both branches, after delivery has been started.
                PageStack.finishPage(mActivity);
            }

            @Override
            public void onFailure(int code, String message) {
                // Code 650 opens the top-up dialog with the server message as its content; other
                // codes show the message as a toast.
                if (code == 650) {
                    topupHelper.showWithContent(message);
                } else {
                    CommonUtils.showToast(message);
                }
            }
        });
    }

    private void sendToolViaIm(StoreTools toolsVgift) {
        // The recipient is built from the friend fields loaded from the arguments, and the prop is
        // sent through IMMessageSender.sendPropSingle with a plain MessageSendCallback.
        IMTO imTo = new IMTO(friendUid, friendNickname, friendHeadImgUrl);
        IMMessageSender.sendPropSingle(new MessageSender(friendUid, 1), toolsVgift, new MessageSendCallback(), imTo);
    }

    @Override
    public void setPresenter(VgiftContract.VgiftView object) {
        bindPresenter(object);
    }

    @Override
    public void showVgift(ToolsVgift vgift) {
        // The presenter calls this with the loaded props. The balance is also written to the host
        // activity, where the send check reads it.
        beans = vgift.getBeans();
        noticeBean = vgift.getAnnce();
        ((TimestampHolder) getActivity()).setTimestamp(beans);
        toolsList = vgift.getOnProps();

        // A null or empty list shows the no-data tips; otherwise they are hidden.
        tvTips.setVisibility(toolsList == null || toolsList.isEmpty() ? View.VISIBLE : View.GONE);

        adapter.setData(toolsList);
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // A null activity is treated the same as one that is finishing.
        return mActivity == null || mActivity.isFinishing();
    }

    @Override
    public void showLoading() {
        // Loading is shown with the activity's dialog rather than with a view in this fragment.
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    /**
     * setPresenter also calls this, and it replaces the presenter created in setupOnFirstCreate.
     */
    public void bindPresenter(VgiftContract.VgiftView presenterView) {
        presenter = presenterView;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tools;
    }

    @Override
    public void onDestroyView() {
        // The preview exists only if a preview tap happened, and it is released before the base
        // view teardown.
        if (svgaPreview != null) {
            svgaPreview.onDestroy();
        }
        super.onDestroyView();
    }
}
