/*
 * Shows the signed-in user's own profile page, with avatar, name, ID, fan and follow counts,
 * treasure grade, charm, coin balances and verification state, plus entry points that open other
 * screens. Most values come from the cached UserSession.currentUser, which is fetched again from
 * the server each time the page becomes visible. Coin balances come from a presenter that calls
 * back into showCoin. EventBus events for user or verification changes redraw the matching views,
 * and a red-point listener marks unread items on the settings entry. setupOnFirstCreate registers
 * the listener and the EventBus subscription, and onDestroy removes both.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.GradeIconMap;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.lib.redpoint.RedPointView;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.event.UpdateUserAuthEvent;
import com.selvolio.needu.module.common.ui.AppSetting;
import com.selvolio.needu.module.common.ui.Browser;
import com.selvolio.needu.module.lover.contract.CoinContract;
import com.selvolio.needu.module.lover.model.MyCoin;
import com.selvolio.needu.module.lover.presenter.MyCoinPresenter;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;
import com.selvolio.needu.module.user.enums.UserUpdateType;
import com.selvolio.needu.module.user.model.UserCid;
import com.selvolio.needu.module.user.model.UserEvent;
import com.selvolio.needu.module.user.ui.DressUpCenterActivity;
import com.selvolio.needu.module.user.ui.Feedback;
import com.selvolio.needu.module.user.ui.InputInviteCodeActivity;
import com.selvolio.needu.module.user.ui.InviteIncomeActivity;
import com.selvolio.needu.module.user.ui.MyFollowActivity;
import com.selvolio.needu.module.user.ui.SignActivity;
import com.selvolio.needu.module.user.ui.ToolsStoreActivity;
import com.selvolio.needu.module.user.ui.UserAuthDataActivity;
import com.selvolio.needu.module.user.ui.UserAuthEditActivity;

import de.greenrobot.event.EventBus;

public class MineFragment extends SmartBaseFragment implements CoinContract.CoinView {

    public static boolean sFirstShow = true;

    @BindView(R.id.tv_invite_giving_gifts_badge)
    TextView inviteGivingGiftsBadge;

    @BindView(R.id.tv_input_invitecode)
    TextView tvInputInviteCode;

    @BindView(R.id.tv_user_auth_state)
    TextView userAuthStateView;

    @BindView(R.id.portrait)
    ImageView porView;

    @BindView(R.id.persondata_fans_txt)
    TextView tvFans;

    @BindView(R.id.persondata_follower_txt)
    TextView tvFollower;

    @BindView(R.id.name)
    TextView nameView;

    @BindView(R.id.tv_mood)
    TextView tvMood;

    @BindView(R.id.tv_mine_setting_unread)
    TextView tvSettingUnread;

    @BindView(R.id.tools_new)
    TextView tvToolsNew;

    @BindView(R.id.tv_gold)
    TextView tv_gold;
    @BindView(R.id.tv_diamond)
    TextView tv_diamond;
    @BindView(R.id.tv_treasure)
    TextView tv_treasure;
    @BindView(R.id.tv_charm)
    TextView tv_charm;
    @BindView(R.id.tv_treasure_grade)
    TextView tv_treasure_grade;
    @BindView(R.id.signin)
    TextView tvSignin;
    private CoinContract.CoinPresenter presenter;

    /**
     * Shared red-point tree. The node and listener fields are kept so that onDestroy can detach
     * exactly the listener that initUnreadListener attached.
     */
    private RedPointCache unreadTreeManager = RedPointCache.getInstance();
    private RedPointNode unreadNode;
    private RedPointListener unreadListener;


    /**
     * Runs once for the fragment. The presenter must exist before loadCoin is called.
     * EventBus registration is paired with the unregister in onDestroy.
     */
    @Override
    protected void setupOnFirstCreate() {
        // Besides the sign-in and new-item labels, updateConfigViews also calls refreshAuthState,
        // so the verification label is filled from the cached user here.
        updateConfigViews();
        presenter = new MyCoinPresenter(this);
        presenter.loadCoin();
        // Draws the cached user at once. Fresher data arrives only through fetchUserDetail, when
        // the page becomes visible.
        refreshUserInfo();

        initUnreadListener();

        EventBus.getDefault().register(this);
    }

    private void updateConfigViews() {
        // An is_sign value of 0 hides the sign-in entry. Any other value shows it, not only 1.
        if (ConfigTable.config.getIs_sign() == 0) {
            tvSignin.setVisibility(View.GONE);
        } else {
            tvSignin.setVisibility(View.VISIBLE);
        }

        String prop_new_item = ConfigTable.config.getProp_new_item();
        // A null or empty prop_new_item leaves the label with the text it already has.
        if (!TextUtils.isEmpty(prop_new_item)) {
            tvToolsNew.setText(prop_new_item);
        }

        refreshAuthState();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.setStatusBarView(MineFragment.this, contentView.findViewById(R.id.status_bar));
    }

    @Override
    protected void initViews() {
    }

    private void refreshUserInfo() {
        // A null porView means the views are not bound, so nothing is drawn. With no signed-in
        // user, the views keep whatever they last showed.
        if (UserSession.currentUser == null || porView == null) {
            return;
        }

        WEUserInfo user = UserSession.currentUser;
        // The avatar URL is passed through ImageUtil.replaceImageSize with the segment
        // "/w/250/h/250". default_portrait shows until the image loads.
        String headUrl = ImageUtil.replaceImageSize(user.getHeadimgurl(), "/w/250/h/250");

        ImageLoader.displayImageWithPlaceholder(porView, headUrl, R.drawable.default_portrait);
        // Falls back to the mobile number when the nickname is null or empty. For example, an
        // account with no nickname shows its phone number as its name.
        nameView.setText(TextUtils.isEmpty(user.getNickname()) ? user.getMobile_phone() : user.getNickname());
        // Despite its name, tvMood shows the user ID, prefixed with "ID" and a full-width colon.
        tvMood.setText("ID：" + user.getUserId());
        tvFans.setText(String.valueOf(user.getFans_cnt()));
        tvFollower.setText(String.valueOf(user.getFollow_cnt()));
        // The same treasure_desc value selects the badge background through GradeIconMap and also
        // supplies the badge text.
        tv_treasure_grade.setBackgroundResource(GradeIconMap.getGradeImage(user.getTreasure_desc()));
        tv_treasure_grade.setText(user.getTreasure_desc());
        tv_treasure.setText(String.valueOf(user.getTreasure()));
        tv_charm.setText(String.valueOf(user.getCharm()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /** add listener to unread change listener */
    private void initUnreadListener() {
        // The node key must equal the key passed to addCount below, or the count change would not
        // reach this listener.
        unreadNode = unreadTreeManager.getNode("MINE_SETTING_MAIN");
        unreadListener = new RedPointView(tvSettingUnread);

        unreadNode.addListener(unreadListener);
        // This runs after the listener is attached and uses the same key, so any change it makes
        // to the node can reach tvSettingUnread.
        RedPointManager.getInstance().addCount("MINE_SETTING_MAIN", null);
    }

    private void removeUnreadListener() {
        // unreadNode stays null if setupOnFirstCreate never ran, so there is nothing to detach.
        if (unreadNode != null) {
            unreadNode.removeListener(unreadListener);
        }
    }

    @OnClick(R.id.ll_fans)
    void clickFans() {
        Intent intent = new Intent(getContext(), MyFollowActivity.class);
        // Follow type 0 opens the fans list and type 1 (see clickFollowers) opens the follow list.
        // Both pass the current user's uid as a string.
        intent.putExtra("INTENT_FOLLOW_TYPE", 0);
        intent.putExtra("INTENT_UID", String.valueOf(UserSession.currentUser.getUid()));
        startActivity(intent);
    }

    @OnClick(R.id.ll_followers)
    void clickFollowers() {
        Intent intent = new Intent(getContext(), MyFollowActivity.class);
        intent.putExtra("INTENT_FOLLOW_TYPE", 1);
        intent.putExtra("INTENT_UID", String.valueOf(UserSession.currentUser.getUid()));
        startActivity(intent);
    }

    @OnClick(R.id.see_person_page)
    void clickPersonPage() {
        BaseActivity.startPersonPage(mActivity);
    }

    @OnClick(R.id.fl_user_auth)
    void clickUserAuth(View view) {
        // This request goes to the CUSTOM_HOST_M group, while fetchUserDetail sets no group.
        RequestParams ra = new RequestParams().setGroup(AppConstants.ApiConfig.CUSTOM_HOST_M);
        ra.setApi("user.identity.info");
        RequestManager.getInstance().send(ra,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        // Because of setConvertClass(UserCid.class) below, obj arrives as a
                        // UserCid. It may be null, which the handler treats as having no identity
                        // record.
                        final UserCid userCid = (UserCid) obj;

                        handleUserCid(response, userCid);
                    }

                    public void handleUserCid(JSONObject response, UserCid userCid) throws Exception {
                        // Brings the cached verification state in line with the server. With no
                        // record the state must be VERIFY_STATE_NORMAL; otherwise it must equal
                        // the record's verify_state. Only when they differ is the user saved and
                        // an UpdateUserAuthEvent posted, which redraws the label through
                        // refreshAuthState. Example: the cache says VERIFY_STATE_ING but no record
                        // comes back, so the state becomes VERIFY_STATE_NORMAL and is saved.
                        if ((userCid == null && UserSession.currentUser.getVerifyState() != WEUserInfo.VERIFY_STATE_NORMAL) ||
                                (userCid != null && userCid.getVerify_state() != UserSession.currentUser.getVerifyState())) {
                            UserSession.currentUser.setVerifyState((userCid == null) ? WEUserInfo.VERIFY_STATE_NORMAL : userCid.getVerify_state());
                            UserSession.saveUser(UserSession.currentUser);
                            EventBus.getDefault().post(new UpdateUserAuthEvent());
                        }

                        // With no record, the edit screen opens as a fresh submission with
                        // verifyType VERIFY_STATE_NORMAL.
                        if (userCid == null) {
                            Intent intent = new Intent(mActivity, UserAuthEditActivity.class);
                            intent.putExtra("verifyType", WEUserInfo.VERIFY_STATE_NORMAL);
                            startActivity(intent);
                        } else {
                            // The state was synced just above, so it now equals the record's
                            // verify_state.
                            switch (UserSession.currentUser.getVerifyState()) {
                                case WEUserInfo.VERIFY_STATE_NORMAL:
                                // In the normal and failed states the edit screen opens and
                                // receives the state. The ING, YOUNG and ADULT states instead open
                                // the data screen with the record. Any other value opens nothing.
                                case WEUserInfo.VERIFY_STATE_FAIL:
                                    Intent intent = new Intent(mActivity, UserAuthEditActivity.class);
                                    intent.putExtra("verifyType", UserSession.currentUser.getVerifyState());
                                    startActivity(intent);
                                    break;
                                case WEUserInfo.VERIFY_STATE_ING:
                                case WEUserInfo.VERIFY_STATE_YOUNG:
                                case WEUserInfo.VERIFY_STATE_ADULT:
                                    Intent intent2 = new Intent(mActivity, UserAuthDataActivity.class);
                                    intent2.putExtra("userCid", userCid);
                                    startActivity(intent2);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(JSONObject response, int errno, String errmsg) throws Exception {
                        // On failure, the server's error message is shown as a toast and no screen
                        // opens.
                        CommonUtils.showToast(errmsg);
                    }

                }.setConvertClass(UserCid.class).useLoading(true).useDependContext(true, this));
    }

    @OnClick(R.id.ll_account)
    void clickAidouAccount() {
        startActivity(new Intent(getActivity(), VoucherCenter.class));
    }

    @OnClick(R.id.tv_mine_vip_center)
    void clickVipCenter() {
        Intent intent = new Intent(getActivity(), Browser.class);
        // Opens the grade page in Browser, at WEB_HOST followed by a fixed path.
        intent.putExtra("url", AppConstants.ApiConfig.WEB_HOST + "/index/user/grade");
        startActivity(intent);
    }

    @OnClick(R.id.fl_mine_setting)
    void clickSetting() {
        startActivity(new Intent(getActivity(), AppSetting.class));
    }

    @OnClick(R.id.signin)
    void clickSignin() {
        startActivity(new Intent(getActivity(), SignActivity.class));
    }

    @OnClick(R.id.dressup)
    void clickDressup() {
        startActivity(new Intent(getActivity(), DressUpCenterActivity.class));
    }

    @OnClick(R.id.tools_store)
    void clickToolsStore() {
        startActivity(new Intent(getActivity(), ToolsStoreActivity.class));
    }

    @OnClick(R.id.tv_feedback)
    void clickFeedback() {
        startActivity(new Intent(getActivity(), Feedback.class));
    }

    @OnClick(R.id.tv_input_invitecode)
    void clickInputInviteCode() {
        startActivity(new Intent(getActivity(), InputInviteCodeActivity.class));
    }

    @OnClick(R.id.tv_invite_giving_gifts)
    void clickInviteGivingGifts() {
        startActivity(new Intent(getActivity(), InviteIncomeActivity.class));
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }

    public void onEventMainThread(UserEvent event) {
        // Ignores null events, and also events that arrive once httpContextIsFinish reports true,
        // so that views are not touched after the host has finished.
        if (event == null || httpContextIsFinish()) {
            return;
        }

        // Only the headimg and userinfo update types redraw the profile. Other UserEvent types are
        // ignored.
        if ((event.getUpdateType() == UserUpdateType.headimg.value.intValue()) ||
                (event.getUpdateType() == UserUpdateType.userinfo.value.intValue())) {
            refreshUserInfo();
        }
    }

    /**
     * This event is posted by clickUserAuth when the verification state changes, so the label
     * follows the saved state.
     */
    public void onEventMainThread(UpdateUserAuthEvent event) {
        refreshAuthState();
    }

    private void refreshAuthState() {
        if (userAuthStateView == null || UserSession.currentUser == null) {
            return;
        }

        WEUserInfo user = UserSession.currentUser;
        userAuthStateView.setText(user.getVerifyStateStr(mActivity));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleanup happens here rather than in onDestroyView, to match setupOnFirstCreate, which
        // runs once per fragment and not once per view.
        removeUnreadListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void initListeners() {
    }


    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public void showCoin(MyCoin coin) {
        // The available bean count always replaces tv_gold. tv_diamond changes only when the
        // exchange bean count is above zero, so a value of 0 keeps the previous text.
        tv_gold.setText("" + coin.getAvailable_bean());
        if (coin.getExchange_bean().doubleValue() > 0.0) {
            tv_diamond.setText("" + coin.getExchange_bean());
        }

    }

    @Override
    public void setPresenter(CoinContract.CoinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fetchUserDetail();

            if (presenter != null) {
                presenter.loadCoin();
            }
        }
    }

    private void fetchUserDetail() {
        if (UserSession.currentUser == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.setApi("userinfo.get.detail");
        // Along with the uid, the request carries the parameter v set to "2.0".
        params.put("uid", String.valueOf(UserSession.currentUser.getUid())).
                put("v", "2.0");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                JSONObject object = response.getJSONObject("data");
                // The response is merged over the cached user, so fields missing from "data" keep
                // their cached values. Unlike the verification flow, it is not saved with saveUser.
                JSONObject merged = (JSONObject) JSONObject.toJSON(UserSession.currentUser);
                merged.putAll(object);
                // toJavaObject builds a new WEUserInfo, so the session user is replaced rather
                // than changed in place. Code that still holds the old reference keeps the old
                // values.
                UserSession.currentUser = JSONObject.toJavaObject(merged, WEUserInfo.class);
                refreshUserInfo();
            }

            @Override
            public void onFail(JSONObject response, int errno, String errmsg) throws Exception {
                CommonUtils.showToast(errmsg);
            }

        }.useLoading(true).useDependContext(true, this));
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }
}
