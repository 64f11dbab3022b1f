package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.UpgradeManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.ui.fragment.BBSMainNewFragment;
import com.selvolio.needu.module.chat.model.event.MainPageEvent;
import com.selvolio.needu.module.chat.ui.fragment.HaremMainFragment;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MultiplayerMainNewFragment;
import com.selvolio.needu.module.common.helper.SignInHelper;
import com.selvolio.needu.module.common.helper.UserAuthDialogHelper;
import com.selvolio.needu.module.common.helper.UserProtocDialogHelper;
import com.selvolio.needu.module.common.helper.guide.TapTipGuide;
import com.selvolio.needu.module.common.model.event.MainTabDoubleClickEvent;
import com.selvolio.needu.module.common.widget.TabGroup;
import com.selvolio.needu.module.lover.ui.fragment.CPMainFragment;
import com.selvolio.needu.module.user.ui.fragment.MineFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: hosts the main tabs (rooms, pairing, square, messages, me) below one bottom tab bar.
 * Extra "main_current" names the tab to open by the fragment's simple class name.
 */
public class Main extends BaseActivity implements TabGroup.OnTabSelectionChanged {

    public static final String EXTRA_CURRENT = "main_current";
    /** Two clicks on the current tab within this time count as a double click. */
    private static final long DOUBLE_CLICK_MS = 500;

    @BindView(R.id.main_tab_group)
    TabGroup tabGroup;

    private final int[] tabIds = {R.id.main_tab_room, R.id.main_tab_cp, R.id.main_tab_bbs,
            R.id.main_tab_msg, R.id.main_tab_mine};
    private final List<BaseFragment> fragments = new ArrayList<>();
    private int currentIndex = -1;
    private long lastTabClickTime;
    private TapTipGuide tapTipGuide;
    private SignInHelper signInHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        EventBus.getDefault().register(this);
        // Fragments the system restored are reused, so a recreated page does not stack a second set.
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment[] tabs = {new MultiplayerMainNewFragment(), new CPMainFragment(),
                new BBSMainNewFragment(), new HaremMainFragment(), new MineFragment()};
        for (BaseFragment tab : tabs) {
            BaseFragment restored = (BaseFragment) fm.findFragmentByTag(tab.getClass().getSimpleName());
            fragments.add(restored != null ? restored : tab);
        }
        tabGroup.setTabSelectionListener(this);
        showTab(indexOfSimpleName(getIntent().getStringExtra(EXTRA_CURRENT)));

        // Start-up prompts one after another: privacy update, real-name hint, daily sign-in.
        UserProtocDialogHelper protocHelper = new UserProtocDialogHelper(this);
        UserAuthDialogHelper authHelper = new UserAuthDialogHelper(this);
        signInHelper = new SignInHelper(this);
        protocHelper.setNext(authHelper);
        authHelper.setNext(signInHelper);
        protocHelper.show();

        new UpgradeManager(this, false).checkUpdate();

        tabGroup.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || tabGroup.getChildCount() == 0) {
                    return;
                }
                tapTipGuide = new TapTipGuide();
                tapTipGuide.showOnce((ViewGroup) getRootView(), tabGroup.getChildAt(0));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String current = intent.getStringExtra(EXTRA_CURRENT);
        if (!noNeedOnCreate && !TextUtils.isEmpty(current)) {
            showTab(indexOfSimpleName(current));
        }
    }

    @Override
    public void onTabSelectionChanged(int tabId) {
        int index = 0;
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == tabId) {
                index = i;
                break;
            }
        }
        long now = System.currentTimeMillis();
        if (index == currentIndex) {
            // A second click on the open tab within the limit asks that tab to reload its page.
            if (now - lastTabClickTime <= DOUBLE_CLICK_MS) {
                EventBus.getDefault().post(new MainTabDoubleClickEvent(
                        fragments.get(index).getClass().getSimpleName()));
                if (tapTipGuide != null) {
                    tapTipGuide.dismiss();
                }
                lastTabClickTime = 0;
                return;
            }
        } else {
            showTab(index);
        }
        lastTabClickTime = now;
    }

    /**
     * Opens the named main tab, and hands the child page name to it.
     */
    public void onEventMainThread(MainPageEvent event) {
        if (event == null || isFinishing()) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (TextUtils.equals(fragments.get(i).getClass().getName(), event.getPageClassName())) {
                showTab(i);
                if (!TextUtils.isEmpty(event.getPageChildClassName())) {
                    fragments.get(i).onTitleChanged(event.getPageChildClassName());
                }
                return;
            }
        }
    }

    private int indexOfSimpleName(String simpleName) {
        if (!TextUtils.isEmpty(simpleName)) {
            for (int i = 0; i < fragments.size(); i++) {
                if (TextUtils.equals(fragments.get(i).getClass().getSimpleName(), simpleName)) {
                    return i;
                }
            }
        }
        return currentIndex < 0 ? 0 : currentIndex;
    }

    private void showTab(int index) {
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    ft.add(R.id.main_content, fragment, fragment.getClass().getSimpleName());
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
        // The lazy loading of the tabs follows the visibility hint.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setUserVisibleHint(i == index);
        }
        currentIndex = index;
        tabGroup.setCurrentTab(index);
    }

    @Override
    protected void onBack() {
        // The main page stays; back leaves the app in the background.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (signInHelper != null) {
            signInHelper.dismissDialogs();
        }
        if (tapTipGuide != null) {
            tapTipGuide.dismiss();
        }
        super.onDestroy();
    }
}
