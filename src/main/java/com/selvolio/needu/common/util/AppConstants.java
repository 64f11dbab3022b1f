package com.selvolio.needu.common.util;

/**
 * 全局常量
 */
public class AppConstants {
    // 数据库文件名及版本（版本号比最后一个迁移的起始版本大1）
    public static final String ENCRYPT_KEY_PREFIX = "needu.db";
    public static final int DEFAULT_FLAG = 31;
    // 回复/点赞通知的通知ID
    public static final int MAX_MESSAGES = 1001;
    // 群聊历史消息分页
    public static final int MAX_PAGE_SIZE = 20;
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * 接口地址。CUSTOM_* 在 UrlUpdater.configureUrls 中按当前服务器设置，
     * 服务器来自 API_SERVER（系统属性 needu.server，格式与域名配置相同：host,port,useHttps），
     * 域名配置也从该服务器获取。
     */
    public static class ApiConfig {
        public static final String HTTP_PREFIX = "http://";
        public static final String HTTPS_PREFIX = "https://";
        public static final String API_SERVER = System.getProperty("needu.server", "api.service.example,443,1");
        public static final String API_HOST = API_SERVER.split(",")[0];
        public static final String API_PORT = API_SERVER.split(",")[1];
        // 获取域名配置的地址
        public static final String DOMAIN_CONFIG_URL = ("1".equals(API_SERVER.split(",")[2]) ? HTTPS_PREFIX : HTTP_PREFIX)
                + API_HOST + ":" + API_PORT + "/domainconfig";

        public static String CUSTOM_SYSTEM_HOST;
        public static String CUSTOM_HOST_G; // chatroom
        public static String CUSTOM_HOST_H; // bbs
        public static String CUSTOM_HOST_I; // core
        public static String CUSTOM_HOST_J; // phpcore
        public static String CUSTOM_HOST_K; // cd
        public static String CUSTOM_HOST_M; // user
        public static String CUSTOM_HOST;
        public static String CIRCLE_HOST;
        public static String GIFT_HOST;
        public static String PROP_BASE_URL;
        public static String MODULE_VERSION_3_0;
        public static String GROUP_NAME_BBS;
        public static String WEB_HOST;
        public static String CUSTOM_SYSTEM_IMG_HOST;
        public static String CUSTOM_NETWORK_LOG_UPLOAD_URL;
        public static String CUSTOM_SHARE_POSTS_URL;
        public static String CUSTOM_SHARE_VIDEO_POSTS_URL;
        public static String CUSTOM_SHARE_POSTS_TREND_URL;
        public static String CUSTOM_SHARE_DUB_MAKING_URL;
        public static String CUSTOM_H5_HOST;
        public static String CUSTOM_PUSH_HOST;
        public static String CUSTOM_SOCKET_HOST;
        // 房间追踪接口的地址，同 CUSTOM_HOST_G
        public static String NETEASE_HOST_SUBFIX;

        // 即时通讯
        public static final int IM_SDK_APP_ID = 0;
        public static final int IM_ACCOUNT_TYPE = 0;
        // 各厂商推送证书ID（小米、华为、魅族、OPPO、vivo）
        public static final long LAST_PING_TIME = 0;
        public static final long LAST_LOGIN_TIME = 0;
        public static final long LAST_SYNC_TIME = 0;
        public static final long LAST_UPLOAD_TIME = 0;
        public static final long LAST_CHECK_TIME = 0;
    }

    /**
     * 聊天图片尺寸（像素）
     */
    public static class MiscConstants {
        public static int CUR_STATE_AN = 200;
        public static int CUR_STATE_AO = 240;
        public static final int IMAGE_MIN_WIDTH = 120;
        public static final int IMAGE_MAX_WIDTH = 400;
        public static final int MIN_IMAGE_SIZE = 120;
        public static final int MAX_IMAGE_WIDTH = 400;
    }
}
