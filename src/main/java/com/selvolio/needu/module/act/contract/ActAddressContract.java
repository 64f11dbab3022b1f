package com.selvolio.needu.module.act.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.act.model.ActAddressInfo;

public interface ActAddressContract { // 活动地址契约

    /**
     * Callbacks for the outcome of an address edit: saved or cancelled.
     */
    interface AddressView extends LoadListener {

        void onAddressSaved(); // 地址保存

        void onAddressCancelled(); // 地址取消

    }

    /**
     * Receives the AddressView through setPresenter inherited from BaseView, and exposes the
     * recipient, phone and detail address values.
     */
    interface AddressPresenter extends BaseView<AddressView> {

        int getAddressType(); // 地址类型

        void saveAddress(ActAddressInfo info); // 保存地址

        String getRecipientName(); // 接收人姓名

        String getPhone(); // 手机号码

        String getDetailAddress(); // 详细地址

        void submitAddress(); //提交地址
    }
}
