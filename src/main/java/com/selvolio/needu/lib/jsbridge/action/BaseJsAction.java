/*
 * Base for actions that a web page triggers through the JS bridge. A subclass fills its fields,
 * then execute runs the action, and results go back to the page as a call to a named JavaScript
 * function. callbackJs moves to the Android main thread before touching the host. loginAndCallback
 * authorizes the page token with the server, recording it in the host's pending and authorized
 * sets, which subclasses check before acting. getErrorMessage supplies the text for each negative
 * result code.
 */
package com.selvolio.needu.lib.jsbridge.action;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.lib.jsbridge.Callback2;
import com.selvolio.needu.lib.jsbridge.WebJsBridge;
import com.selvolio.needu.module.common.model.JSResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.regex.Pattern;

public abstract class BaseJsAction {

    /**
     * Accepts a JavaScript identifier or a dotted path such as app.onShare; any other callback
     * name, including null, makes callbackJs drop the result.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Echoed back as the third callback argument so the page can match each result to its request.
     */
    protected int requestCode;
    protected WebJsBridge host;

    public BaseJsAction(WebJsBridge host) {
        this.host = host;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public abstract void execute();

    protected void callbackJs(final String callbackName, final JSResult jsResult) {
        Observable.create(new ObservableOnSubscribe<JSResult>() {
            @Override
            public void subscribe(ObservableEmitter<JSResult> emitter) throws Exception {
                emitter.onNext(jsResult);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JSResult>() {
            @Override
            public void accept(JSResult result) throws Exception {
                if (host.isDestroyed()) {
                    return;
                }
                if (callbackName == null || !CALLBACK_NAME_PATTERN.matcher(callbackName).matches()) {
                    return;
                }
                String javaScript = "javascript:" + callbackName
                        + "(" + result.code
                        + ",'" + escapeJsString(result.msg)
                        + "'," + result.requestCode
                        + ")";
                host.runJavascript(javaScript);
            }
        });
    }

    /**
     * 登录，回调
     *
     * @param callbackName jsBridge函数回调名
     * @param token        参数token
     * @param callback2    登录成功回调
     */
    public void loginAndCallback(final String callbackName, final String token, final Callback2 callback2) {
        RequestParams params = new RequestParams()
                .setPath("userinfo.web.login");
        // The token is DES-encrypted through CodecUtil with a fixed key before it is sent.
        params.putParam("token", CodecUtil.desEncrypt(token, "c2QwOWsuamg="));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object requestTag) throws Exception {
                if (host.isDestroyed()) {
                    return;
                }
                // Only a data.msg equal to ok counts as success; a missing data object or msg
                // field is treated as a refusal and reported as -2.
                boolean success = false;
                JSONObject data = response.containsKey("data") ?
                        response.getJSONObject("data") : null;
                if (data != null && data.containsKey("msg")) {
                    success = "ok".equals(data.getString("msg"));
                }
                // Every answered request marks the token pending, and success also marks it
                // authorized. A later action for the same token then skips the request: an
                // authorized token is served directly, and a pending one without authorization is
                // refused with -2.
                host.addPending(token);
                if (success) {
                    host.addAuthorized(token);
                    callback2.run();
                } else {
                    callbackJs(callbackName, new JSResult(-2, getErrorMessage(-2), requestCode));
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String responseMessage) throws Exception {
                if (host.isDestroyed()) {
                    return;
                }
                // A failed request reports -3 and does not mark the token pending, so a later
                // action tries the login again.
                callbackJs(callbackName, new JSResult(-3, getErrorMessage(-3), requestCode));
            }
        }.useDependContext(false, null));
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Unknown codes, including 0 for success, map to an empty message.
     */
    protected String getErrorMessage(int code) {
        switch (code) {
            case -1:
                return "数据为空";
            case -2:
                return "非法请求";
            case -3:
                return "服务器错误";
            case -101:
                return "录音异常，请检查录音权限或停止正在使用的其他录音软件";
            case -102:
                return "录音时间过短";
            case -103:
                return "上传文件异常";
            case -201:
                return "播放失败";
            default:
                return "";
        }
    }

}
