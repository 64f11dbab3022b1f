/*
 * Manages the "current city" label in the forum list header. When the helper's source is the
 * main-city list, it shows the city layout and fills the label from the stored province and city,
 * falling back to the current user's location. Tapping the label opens a reused address dialog. A
 * pick in that dialog updates the fields, writes them back to the same two preference keys and
 * asks the list view to reload from the top.
 */
package com.selvolio.needu.module.bbs.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.bbs.contract.BbsListContract;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.ChangeAddressDialog;

public class CityChangeHelper
  implements View.OnClickListener
{
  private TextView cityView;
  private BbsListContract.BbsListView refreshListener;
  private ChangeAddressDialog addressDialog;
  private View rootView;
  private String source;
  private String city;
  private String province;

  public CityChangeHelper(BbsListContract.BbsListView refreshListener, View rootView, String source)
  {
    this.refreshListener = refreshListener;
    this.rootView = rootView;
    this.source = source;
  }

  /**
   * Only the "bbs_main_city" source binds the view. For any other source, cityView stays null and
   * getCity returns null.
   */
  public void initForMainCity() {
    if (TextUtils.equals(this.source, "bbs_main_city"))
      bindCityView();
  }

  private void bindCityView()
  {
    this.rootView.findViewById(R.id.city_layout).setVisibility(View.VISIBLE);
    this.cityView = ((TextView)this.rootView.findViewById(R.id.bbs_nowcity));
    this.cityView.setOnClickListener(this);

    String provinceStr = MmkvUtils.getString3("pref_bbs_province", "");
    String cityStr = MmkvUtils.getString3("pref_bbs_city", "");

    // Fall back to the current user's location when no city was chosen yet.
    if (TextUtils.isEmpty(provinceStr)){
      // This fallback requires UserSession.currentUser to be non-null, and province and city fall
      // back independently of each other.
      this.province = UserSession.currentUser.getProvince();
    }else {
      this.province = provinceStr;
    }

    if (TextUtils.isEmpty(cityStr)){
      this.city = UserSession.currentUser.getCity();
    }else {
      this.city = cityStr;
    }
    this.cityView.setText("当前城市：" + this.city);
  }

  private void showAddressDialog()
  {
    // The dialog and its listener are created once. Later taps only reset its selection and show
    // it again.
    if (this.addressDialog == null) {
      this.addressDialog = new ChangeAddressDialog(this.rootView.getContext());
      this.addressDialog.setAddressListener(new ChangeAddressDialog.OnAddressCListener()
      {
        @Override
        public void onClick(String newProvince, String newCity) {
          CityChangeHelper.this.province = newProvince;
          CityChangeHelper.this.city = newCity;
          MmkvUtils.putString3("pref_bbs_province", province);
          MmkvUtils.putString3("pref_bbs_city", city);
          cityView.setText("当前城市：" + CityChangeHelper.this.city);
          if (CityChangeHelper.this.refreshListener != null) {
            // Reloads the list with "down", false and an empty string, after the new city is
            // stored so the reload can read it through getCity.
            CityChangeHelper.this.refreshListener.loadPosts("down", false, "");
          }
        }
      });
    }

    // Preselects the current province and city each time the dialog opens.
    this.addressDialog.setAddress(this.province, this.city);
    this.addressDialog.show();
  }

  public String getCity()
  {
    return this.city;
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.bbs_nowcity)
      showAddressDialog();
  }
}
