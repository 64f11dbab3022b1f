package com.selvolio.needu.module.act.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.act.model.ActAddressInfo;

public interface ActAddressContract { // 活动地址契约

    /**
     * Loads the saved address and submits the edited one.
     */
    interface AddressView extends LoadListener {

        void loadAddress(); // 获取地址

        void submitAddress(); // 提交地址

    }

    /**
     * Receives the AddressView through setPresenter inherited from BaseView, and exposes the
     * recipient, phone and detail address values.
     */
    interface AddressPresenter extends BaseView<AddressView> {

        int getRewardId(); // 奖励id

        void showAddress(ActAddressInfo info); // 显示地址

        String getRecipientName(); // 接收人姓名

        String getPhone(); // 手机号码

        String getDetailAddress(); // 详细地址

        void onAddressSubmitted(); //地址已提交
    }
}
