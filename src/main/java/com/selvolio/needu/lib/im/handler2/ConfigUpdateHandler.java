/*
 * Applies a configuration pushed over IM: the body is parsed as an IMString whose content is JSON
 * and fed to ConfigTable, and a URL update starts when the config then holds a server IP.
 */
package com.selvolio.needu.lib.im.handler2;

import android.text.TextUtils;

import com.selvolio.needu.common.http.config.UrlUpdater;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.model.ConfigTable;

public class ConfigUpdateHandler extends BaseNotifyHandler {
    public ConfigUpdateHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMString message = Message.IMString.parseFrom(this.wrapper.imMessage.getBody());

        String configJson = message.getContent();
        ConfigTable.updateFromJsonString(configJson);
        // Checked only after the JSON is applied, so it reads the new server_ip; a null or empty
        // value skips the update.
        if (!TextUtils.isEmpty(ConfigTable.config.getServer_ip())) {
            UrlUpdater.beginUpdate(true);
        }
    }
}
