/*
 * Lets the user invite someone into a chat room by sending a share card over IM. init reads a
 * SimpleRoomInfo from the intent extras, builds the ShareMedia card from it, and sets up the
 * header and the radio listener. It then fills a two-page pager with the friends and groups
 * fragments. The radio group and the pager mirror each other, and the search icon shows only on
 * the friends page. sendInvite sends the card, used here by the search popup and public for other
 * callers; on success it marks the message sent in history, shows a toast and posts a
 * RoomShareEvent.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.model.ShareMedia;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.chat.model.SimpleRoomInfo;
import com.selvolio.needu.module.chat.model.event.RoomShareEvent;
import com.selvolio.needu.module.chat.ui.fragment.MyFriendFragment;
import com.selvolio.needu.module.chat.ui.fragment.MyGroupsFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.SearchPopWindow;
import com.selvolio.needu.module.lover.constant.SearchType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends SmartBaseActivity implements ViewPager.OnPageChangeListener{

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    @BindView(R.id.invite_pager)
    ViewPager viewPager;

    /**
     * Order matters: index 0 is friends and 1 is groups, matching the radio mapping in
     * initTabListener and onPageSelected.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    HeaderBar headHelper;
    SearchPopWindow searchPopup;

    public static final String EXTRA_ROOM_INFO = "INTENT_ROOM_INFO";

    /**
     * Built once in init; while it is null, sendInvite returns without sending.
     */
    ShareMedia shareMedia;
    SimpleRoomInfo roomInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_invite;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    protected void init() {
        // init expects EXTRA_ROOM_INFO to hold a SimpleRoomInfo, since prepareShareMedia reads its
        // fields right after.
        if (getIntent() != null && getIntent().getExtras() != null) {
            roomInfo = (SimpleRoomInfo) getIntent().getExtras().getSerializable(EXTRA_ROOM_INFO);
        }

        // The card is built before the header so an invite sent from the header's search already
        // has content.
        prepareShareMedia();
        initHeader();
        initTabListener();

        fragments.add(new MyFriendFragment());
        fragments.add(new MyGroupsFragment());

        viewPager.setAdapter(new InvitePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
    }

    private void prepareShareMedia() {
        shareMedia = new ShareMedia();
        shareMedia.setIconUrl(roomInfo.getRoomImage());

        // Room type 1 selects the text room label, and any other value the voice room label.
        String roomType = getString(roomInfo.getRoomType() == 1 ? R.string.room_text : R.string.room_voice);
        shareMedia.setTitle(getString(R.string.room_invate_title, roomType, roomInfo.getRoomName()));
        shareMedia.setContent(getString(R.string.click_into));
        // The card's target is a deep-link string with the room id appended, which the receiver
        // opens to join the room.
        String targetUrl = "we://chat_room?id=" + roomInfo.getRoomId();
        shareMedia.setTargetUrl(targetUrl);
    }

    private void initHeader() {
        headHelper = new HeaderBar(findViewById(R.id.invite_head));
        headHelper.leftButton.setImageResource(R.drawable.activity_icon_back);
        headHelper.setLeftText(R.string.invate);
        headHelper.leftText.setTextSize(20);
        headHelper.leftText.setTextColor(ContextCompat.getColor(this, R.color.white));

        headHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        headHelper.setRightImage(R.drawable.search_icon);
        headHelper.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is created on every tap of the search icon, replacing the previous
                // reference.
                searchPopup = new SearchPopWindow(InviteActivity.this);
                searchPopup.setSearchType(SearchType.searchFriend.code);
                searchPopup.setOnClickSearchUserItemListener(new SearchPopWindow.OnClickSearchUserItemListener() {
                    @Override
                    public void onItemClick(View view, User user) {
                        // The numeric uid is turned into a string because sendInvite addresses the
                        // IM receiver by string id.
                        InviteActivity.this.sendInvite(user.getUid() + "", user.getNickname());
                    }
                });
                searchPopup.showPopupWindow(view);
            }
        });
    }

    private void initTabListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than radio_friend maps to page 1.
                InviteActivity.this.selectTab(checkedId == R.id.radio_friend ? 0 : 1);
            }
        });
    }

    private void selectTab(int index) {
        // Skips an index beyond the adapter's count; with two fragments, 0 and 1 both pass.
        if(viewPager.getAdapter()!=null && index<viewPager.getAdapter().getCount()){
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the radio fires the listener, whose setCurrentItem targets the page already
        // shown, so the exchange stops there.
        mRadioGroup.check(position == 0 ? R.id.radio_friend : R.id.radio_family);
        // Search finds friends only, so the icon is hidden on the groups page.
        headHelper.rightButtonImage.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class InvitePagerAdapter extends FragmentPagerAdapter {

        /**
         * Tracks the page the ViewPager marks as primary, returned by getCurrentFragment.
         */
        private Fragment currentFragment;

        public InvitePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 maps to the groups fragment.
            return fragments.get(position == 0 ? 0 : 1);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }

    public void sendInvite(String toUid, String toName) {
        if (null == shareMedia) {
            return;
        }

        showLoadingDialog();
        MessageSender imMessageSender = new MessageSender(toUid, 1);
        IMTO imto = new IMTO(toUid, toName, "");
        // The callback receives the sent message as an Object and casts it to TIMMessage; both the
        // success and the error path hide the loading dialog shown above.
        IMMessageSender.sendShareMedia(imMessageSender, shareMedia, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onInviteSent((TIMMessage) o);
            }

            @Override
            public void onError(int i, String s) {
                hideLoadingDialog();
                CommonUtils.showToast(getString(R.string.invate_fail));
            }

            // Looks up the local history entry by message id and marks it sent with the message's
            // unique id, then confirms by toast and posts the event.
            public void onInviteSent(TIMMessage message) {
                hideLoadingDialog();
                MessageSendCallback.updateHistoryState(MessageSendCallback.loadHistory(message.getMsgId(), true),
                        message.getMsgUniqueId() + "", MessageSendStatus.sent.code, false);
                CommonUtils.showToast(getString(R.string.invate_success));

                EventBus.getDefault().post(new RoomShareEvent());
            }
        }, imto);
    }

    public ShareMedia getShareMedia() {
        return shareMedia;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }
}
