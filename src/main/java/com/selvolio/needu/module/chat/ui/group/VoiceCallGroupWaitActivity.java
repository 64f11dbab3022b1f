/*
 * Shows a waiting screen for a group voice room. It reads the member list, group id and room name
 * from the launching Intent and lays the members out as paged avatar grids. When the join button
 * is pressed, it asks the server for the group's voice room id and then starts VoiceChatService.
 * init runs loadExtras first and stops if the members or group id are missing, so the sizing and
 * adapter fields are only set once both exist. computeLayoutSizes must run before
 * MemberPagerAdapter is built, because the adapter copies itemWidth, itemHeight and avatarSize
 * into its layout params.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class VoiceCallGroupWaitActivity extends SmartBaseActivity {
    public static final String EXTRA_VOICE_ROOM_ID = "voiceRoomId";
    public static final String EXTRA_VOICE_ROOM_NAME = "voiceRoomName";
    public static final String EXTRA_GROUP_IDS = "groupIds";
    public static final String EXTRA_MEMBERS = "members";

    /**
     * fillPage and getCount slice the member list by this count, which matches the four columns
     * and two rows that computeLayoutSizes sizes the pager for.
     */
    public static final int MAX_MEMBERS_PER_PAGE = 8;
    /**
     * Upper bound on the avatar edge in dp, applied after the width-based size has been computed.
     */
    public static final int MAX_AVATAR_DP = 50;

    @BindView(R.id.voice_group_wait_back)
    TextView backView;
    @BindView(R.id.voice_group_wait_viewpager)
    ViewPager viewPager;
    @BindView(R.id.voice_group_wait_name)
    TextView nameView;
    @BindView(R.id.voice_group_wait_tips)
    TextView tipsView;
    @BindView(R.id.voice_group_wait_join)
    Button joinView;

    /**
     * Deserialized from the EXTRA_MEMBERS extra and read by the adapter every time a page is
     * built, so it must stay non-null once init passes its guard.
     */
    private List<User> members;
    /**
     * Read from EXTRA_GROUP_IDS; it is sent as circle_id and later parsed to a long for the
     * service request, so it has to be numeric by the time the user joins.
     */
    private String groupId;
    /**
     * Set only by a successful permission response and parsed with Integer.parseInt in
     * startVoiceService.
     */
    private String voiceRoomId;
    private String voiceRoomName;

    /**
     * Pixel sizes computed once in computeLayoutSizes and shared with MemberPagerAdapter.
     */
    private int pagerHeight;
    private int itemHeight;
    private int itemWidth;
    private int avatarSize;
    private MemberPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_group_wait;
    }

    @Override
    public void onCreate(Bundle argus) {
        // The flag is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        singleActivity = true;
        super.onCreate(argus);
    }

    /**
     * Window.setStatusBarColor exists only from API 21, so older devices skip the call; callers
     * pass a resolved color int, not a resource id.
     */
    private void setStatusBarColor(int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(statusColor);
        }
    }

    @Override
    protected void init() {
        loadExtras();
        // loadExtras may already have called onBack, but this method keeps running, so the same
        // check returns here before any view touches a null list.
        if (members == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(ContextCompat.getColor(this, R.color.black_tr_deep));
        }
        nameView.setText(voiceRoomName);
        // The string resource takes the member count as its format argument.
        tipsView.setText(getString(R.string.interactive_mic_members_, members.size()));
        computeLayoutSizes();
        // The height is written straight into the existing layout params before the adapter is
        // attached, so the pager is sized for two rows of cells.
        viewPager.getLayoutParams().height = pagerHeight;
        viewPager.invalidate();
        pagerAdapter = new MemberPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    private void computeLayoutSizes() {
        // Four columns share the screen width minus 40dp. With a 1080 px screen and dpToPx scaling
        // by 3: itemWidth = (1080 - 120) / 4 = 240, avatarSize = 240 - 60 = 180, which is capped
        // at 150 (50dp), itemHeight = 150 + 90 = 240, and pagerHeight = 240 * 2 + 120 = 600.
        itemWidth = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 40.0F)) / 4;
        avatarSize = itemWidth - CommonUtils.dpToPx(getContext(), 20.0F);
        if (avatarSize > CommonUtils.dpToPx(getContext(), MAX_AVATAR_DP)) {
            avatarSize = CommonUtils.dpToPx(getContext(), MAX_AVATAR_DP);
        }
        itemHeight = avatarSize + CommonUtils.dpToPx(getContext(), 30.0F);
        pagerHeight = itemHeight * 2 + CommonUtils.dpToPx(getContext(), 40.0F);
    }

    /**
     * Missing extras, a null member list or an empty group id each lead to onBack, but the method
     * still returns normally, so callers must recheck the fields. A null voiceRoomName just leaves
     * nameView empty.
     */
    public void loadExtras() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            onBack();
            return;
        }
        Bundle bundle = intent.getExtras();
        // Unchecked cast: the extra must have been stored as a Serializable List of User.
        members = (List<User>) bundle.getSerializable(EXTRA_MEMBERS);
        groupId = bundle.getString(EXTRA_GROUP_IDS);
        voiceRoomName = bundle.getString(EXTRA_VOICE_ROOM_NAME);
        if (members == null || TextUtils.isEmpty(groupId)) {
            onBack();
        }
    }

    @OnClick(R.id.voice_group_wait_back)
    public void clickBack(View v) {
        onBack();
    }

    /**
     * The join itself happens in the response callback of requestVoiceRoomId.
     */
    @OnClick(R.id.voice_group_wait_join)
    public void clickJoinRoom(View v) {
        v.setClickable(false);
        requestVoiceRoomId();
        v.setClickable(true);
    }

    /**
     * Queries user.circle.permission for this group's voice room. The handler is given this
     * activity through useDependContext and has useLoading enabled.
     */
    public void requestVoiceRoomId() {
        RequestParams params = new RequestParams();
        params.setPath("user.circle.permission").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", groupId);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject response, int errorCode, String errMsg) throws Exception {
                // A failure only shows the server's message; voiceRoomId keeps whatever value it
                // had before.
                CommonUtils.showToast(errMsg);
            }

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                JSONObject data = response.getJSONObject("data");
                voiceRoomId = data.getString("voice_room_id");
                data.getInteger("voice_user_cnt").intValue();
                // An empty or absent voice_room_id is reported with a fixed toast instead of
                // starting the service.
                if (!TextUtils.isEmpty(voiceRoomId)) {
                    startVoiceService();
                } else {
                    CommonUtils.showToast("数据解析有误，请稍后重试");
                }
            }
        }.useDependContext(true, this).useLoading(true));
    }

    /**
     * Builds a group ServiceRequest for the returned room and this group, with the current user as
     * its only member. On API 26+ it starts VoiceChatService as a foreground service, with the
     * Intent carrying foreground=true; below that it uses a plain startService.
     * Integer.parseInt(voiceRoomId) and Long.parseLong(groupId) throw NumberFormatException on
     * non-numeric values before any service is started.
     */
    @SuppressLint("WrongConstant")
    public void startVoiceService() {
        VoiceChatService.ServiceRequest request = new VoiceChatService.ServiceRequest();
        request.setGroup(true);
        request.setRoomId(Integer.parseInt(voiceRoomId));

        request.setAction(3);
        request.setUid(Long.parseLong(groupId));

        List<VoiceCallMemberInfo> members = new ArrayList<>();
        int id = UserSession.userUid;
        VoiceCallMemberInfo member = new VoiceCallMemberInfo();
        // The current user's avatar and nickname come from the local chat database, looked up by
        // uid.
        WEUserInfo userInfo = ChatDbManager.getInstance().findUserInfo(id);
        member.setAvatarUrl(userInfo.getHeadimgurl());
        member.setId(id);
        member.setName(userInfo.getNickname());
        member.setMuted(false);

        members.add(member);
        request.setMembers(members);
        request.setUid(Long.parseLong(groupId));
        Intent intent = new Intent(this, VoiceChatService.class);
        intent.setFlags(1);
        intent.putExtra("service_request", request);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("foreground", true);
            startForegroundService(intent);
            CcpLogHelper.verboseAlways("wx", "VoiceChatService startForegroundService 5");
        } else {
            startService(intent);
        }
        // Closes this waiting screen once the service has been asked to start.
        PageStack.finishByClass(this);
    }

    private boolean isActivityFinishing() {
        return this == null || isFinishing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one FlowLayout page per MAX_MEMBERS_PER_PAGE members. Every cell reuses the same two
     * LayoutParams objects, made from the sizes computed before the adapter was created.
     */
    public class MemberPagerAdapter extends PagerAdapter {
        private ViewGroup.LayoutParams pageItemParams;
        private LinearLayout.LayoutParams avatarParams;

        public MemberPagerAdapter() {
            pageItemParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        }

        @Override
        public int getCount() {
            // Rounds up: 17 members give ceil(17 / 8) = 3 pages, 16 members give 2, and an empty
            // list gives 0 pages.
            return (int) Math.ceil((float) members.size() / (float) MAX_MEMBERS_PER_PAGE);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FlowLayout layout = new FlowLayout(getContext());
            layout.setLayoutParams(new ViewPager.LayoutParams());
            // The position tag is how destroyItem later finds this page among the pager's
            // children.
            layout.setTag(position);
            container.addView(layout);
            fillPage(layout, position);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the first child whose Integer tag equals position; each page added by
            // instantiateItem carries such a tag.
            for (int i = 0; i < container.getChildCount(); i++) {
                if ((Integer) container.getChildAt(i).getTag() == position) {
                    container.removeView(container.getChildAt(i));
                    break;
                }
            }
        }

        private void fillPage(FlowLayout layout, int position) {
            // Slices members into [index, end). With 17 members, page 0 has index 0, and 17 - 0 is
            // not below 8, so end = 8. Page 2 has index 16, and 17 - 16 = 1 < 8, so end = 17 and
            // the page holds one member.
            int index = position * MAX_MEMBERS_PER_PAGE;
            int end = members.size() - index < MAX_MEMBERS_PER_PAGE
                    ? members.size() : (index + MAX_MEMBERS_PER_PAGE);
            for (int i = index; i < end; i++) {
                layout.addView(createMemberView(members.get(i)));
            }
        }

        /**
         * One vertical cell: the avatar on top, loaded from the small head image URL with
         * default_portrait as placeholder, and a single-line centered nickname below.
         */
        private View createMemberView(User user) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(pageItemParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView avatar = new ImageView(getContext());
            avatar.setLayoutParams(avatarParams);
            ImageLoader.displayImageWithScaleType(avatar, user.getHeadimgSmallurl(), R.drawable.default_portrait);

            TextView name = new TextView(getContext());
            name.setTextSize(14f);
            name.setSingleLine();
            name.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_qv));
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            name.setText(user.getNickname());

            linearLayout.addView(avatar);
            linearLayout.addView(name);
            return linearLayout;
        }
    }
}
