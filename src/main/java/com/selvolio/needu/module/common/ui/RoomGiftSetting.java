/*
 * Lets the user choose one of three room gift effect settings, shows the current one checked, and
 * saves a new choice through UserConfigUpdater. Each row has a tag "1", "2" or "3". The tag maps
 * to config value 1, 0 or -1 and to list index 0, 1 or 2. A tap only sends the update. Only a
 * successful onResult writes the value into the local UserConfig, stores it and moves the check
 * mark, so the list shows the accepted value rather than the tapped one.
 */
package com.selvolio.needu.module.common.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.adapter.RoomGiftSettingAdapter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserConfigUpdater;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.model.RoomGiftSettingBean;
import com.selvolio.needu.module.common.model.UserConfig;
import com.selvolio.needu.module.common.model.UserConfigParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间礼物特效设置
 */
public class RoomGiftSetting extends SmartBaseActivity implements UserConfigUpdater.OnConfigUpdateListener {

  @BindView(R.id.room_gift_setting_list)
  ListView listView;

  /**
   * Built in tag order "1", "2", "3", so each index matches what tagToIndex returns.
   */
  List<RoomGiftSettingBean> gifts;

  RoomGiftSettingAdapter adapter;

  UserConfig userConfig;

  HeaderBar headBar;

  @Override protected int getLayoutId() {
    return R.layout.activity_room_gift_setting;
  }

  @Override protected void init() {
    userConfig = UserSession.currentUser.getAppConfig();
    headBar = new HeaderBar(findViewById(R.id.head_layout));
    headBar.setLeftClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBack();
      }
    });
    headBar.setTitle(R.string.room_gift_setting);

    gifts = new ArrayList<>();
    // The array must hold at least three entries, or the lookups below throw
    // ArrayIndexOutOfBoundsException.
    String[] gis = getResources().getStringArray(R.array.room_gift_settings);
    gifts.add(new RoomGiftSettingBean("1", gis[0]));
    gifts.add(new RoomGiftSettingBean("2", gis[1]));
    gifts.add(new RoomGiftSettingBean("3", gis[2]));

    // Marks the current setting before the adapter exists, so the first draw already shows it and
    // no notify is needed.
    checkTag(currentGiftTag());

    adapter = new RoomGiftSettingAdapter(this, gifts);
    adapter.setOnItemClickListener(new ItemClickListener() {
      @Override public void onItemClickCallback(View clickView, int position) {
        // position indexes gifts directly, because the adapter was given this same list.
        RoomGiftSettingBean selectTag = gifts.get(position);
        UserConfigUpdater
            .updateUserConfig(RoomGiftSetting.this, new UserConfigParam().setGiftEffectView(tagToEffect(selectTag.getTag())),
                RoomGiftSetting.this);
      }
    });
    listView.setAdapter(adapter);
  }

  private String currentGiftTag() {
    // Value -1 gives "3", 0 gives "2", and any other value, such as 1 or 5, gives "1".
    if (userConfig.getGiftEffectView() == -1) {
      return "3";
    } else if (userConfig.getGiftEffectView() == 0) {
      return "2";
    } else {
      return "1";
    }
  }

  /**
   * Inverse of currentGiftTag: "3" gives -1, "2" gives 0, and any other tag gives 1.
   */
  private int tagToEffect(String tag) {
    if (TextUtils.equals(tag, "3")) {
      return -1;
    } else if (TextUtils.equals(tag, "2")) {
      return 0;
    } else {
      return 1;
    }
  }

  /**
   * "1" gives 0, "2" gives 1, and any other tag falls to the last index, 2.
   */
  private int tagToIndex(String tag) {
    if (TextUtils.equals(tag, "1")) {
      return 0;
    } else if (TextUtils.equals(tag, "2")) {
      return 1;
    } else {
      return 2;
    }
  }

  private void selectIndex(int position) {
    // An out-of-range position leaves every row as it was.
    if (position < 0 || position >= gifts.size()) return;
    String selectTag = gifts.get(position).getTag();
    checkTag(selectTag);
    adapter.notifyDataSetChanged();
  }

  /**
   * Checks every row whose tag equals selectTag and unchecks the rest. A tag that matches no row
   * leaves nothing checked.
   */
  private void checkTag(String selectTag) {
    for (int i = 0; i < gifts.size(); i++) {
      RoomGiftSettingBean b = gifts.get(i);
      if (TextUtils.equals(selectTag, b.getTag())) {
        b.setChecked(true);
      } else {
        b.setChecked(false);
      }
    }
  }

  @Override public void onResult(UserConfigParam param, int code, String message) {
    // Applies the value only on success with a value present. For example, value 0 is stored,
    // currentGiftTag gives "2", tagToIndex gives 1, and the second row becomes checked.
    if (param.getGiftEffectView() != null && code == 0) {
      userConfig.setGiftEffectView(param.getGiftEffectView());
      userConfig.store();
      selectIndex(tagToIndex((currentGiftTag())));
    }

    // Any non-zero code shows the returned message, and the checked row stays on the previous
    // setting.
    if (code != 0) {
      CommonUtils.showToast(message);
    }
  }
}
