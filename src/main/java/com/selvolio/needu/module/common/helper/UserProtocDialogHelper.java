/*
 * Shows the privacy agreement dialog as one step in a DismissChain when the configuration enables
 * the privacy policy and the version this user last agreed to differs from the configured one;
 * otherwise it calls dismissNext. The text is fetched over OkHttp and reduced to plain lines. The
 * dialog is built in run, which notifyLoaded posts to the main handler because OkHttp callbacks
 * arrive off the main thread. Agreeing reports the version to the server and stores it per user,
 * so the dialog stays away until the version changes; refusing calls UserSession.exitIm with an
 * ExitHandler set to restart to splash.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.transport.ApiRequest;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户协议、隐私 提醒框
 */
public class UserProtocDialogHelper extends DismissChain implements Runnable{
    public static final String PROTOCOL_VERSION_KEY = "protocVersion";

    /**
     * Held weakly; the fetch callbacks check it and return without posting once it has been
     * collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Filled from the fetched page, or set beforehand through setProtocolText; the earlier value
     * stays when the fetch fails or the page has no div#content.
     */
    private String protocolText;
    private Context getContext(){
        return contextRef == null ? null: contextRef.get();
    }

    public UserProtocDialogHelper(Context context) {
        contextRef = new WeakReference<>(context);
    }


    public void setProtocolText(String protocolText) {
        this.protocolText = protocolText;
    }

    private String getVersionKey(){
        // One key per user, for example protocVersion42 for uid 42, so an agreement on one account
        // does not carry over to another.
        return PROTOCOL_VERSION_KEY + UserSession.getUidString();
    }

    @Override
    public void show() {
        String preV = MmkvUtils.getString3(getVersionKey(),"");
        // Example: a stored version 2 against a configured version 3 fetches the text; equal
        // versions or a disabled policy go straight to dismissNext.
        if ((ConfigTable.config.isPrivacyPolicyEnable() &&
                !TextUtils.equals(preV,ConfigTable.config.getPrivacyPolicyVersion()))){
            //拉取文本
            fetchProtocol();
        }else{
            dismissNext();
        }
    }

    private void fetchProtocol(){
        String url = "http://static.app.example/h5/private.htm";
        Request request = new Request.Builder().url(url).tag(url).build();
        RequestManager.getInstance().getExecutor().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the dialog can still open with text set earlier, since run skips only
                // when the text is empty.
                if (getContext() == null){
                    return;
                }
                notifyLoaded();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200){
                    try {
                            byte[] bytes = response.body().bytes();
                            // Only the first element matching div#content is used.
                            org.jsoup.select.Elements elements = org.jsoup.Jsoup.parse(""+new String(bytes, ApiRequest.DEFAULT_CHARSET))
                                    .select("div#content");
                            if(elements != null && elements.size() > 0){
                                org.jsoup.nodes.Element element = elements.get(0);
                                protocolText = element.html();
                                protocolText = protocolText.replaceAll("<br>","\n");
                                protocolText = protocolText.replaceAll("<br/>","\n");
                                protocolText = HtmlUtils.stripHtml(protocolText);
                                // Every plain space is removed, not only repeated ones, and the
                                // next lines also strip tabs and carriage returns.
                                protocolText = protocolText.replaceAll(" ","");
                                protocolText = protocolText.replaceAll("\t","");
                                protocolText = protocolText.replaceAll("\r","");
                                // Collapses each run of exactly three newlines to two, so
                                // a<br><br><br>b ends as a, two newlines, b; four newlines in a
                                // row become three, because replaceAll makes a single pass.
                                protocolText = protocolText.replaceAll("\n{3}","\n\n");
                            }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closed whether or not the code was 200, and also after an IOException caught
                // while reading.
                response.close();
                if (getContext() == null){
                    return;
                }
                notifyLoaded();
            }
        });
    }

    private void notifyLoaded(){
        AppInitializer.getInstance().mainHandler.post(this);
    }


    @Override
    public void onDismiss() {
        if (null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private WeAlertDialog dialog;
    @Override
    public void run() {
        // Empty text, when the fetch yielded nothing and none was set earlier, skips the dialog
        // and moves the chain on.
        if (TextUtils.isEmpty(protocolText)){
            dismissNext();
            return;
        }
        if (null == dialog){
            dialog = new WeAlertDialog(getContext(),false);
        }
        dialog.setTitle(R.string.hint_private_proto_title);
        dialog.hideTitleLineView();

        ScrollView sv = (ScrollView)LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_scroller_text,null);
        // Half the screen height, for example 1920 px gives a 960 px scroll area, so long text
        // scrolls inside the dialog.
        int height = (int)(AppInitializer.getInstance().screenHeight / 2.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
        sv.setLayoutParams(params);
        TextView contentView = sv.findViewById(R.id.dialog_content);
        contentView.setText(protocolText);
        contentView.setGravity(Gravity.LEFT);
        dialog.setDefineContentView(sv);
        dialog.setLeftButton(getContext().getString(R.string.not_agree), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dismiss();
                UserSession.exitIm(new ExitHandler(getContext()).setRestartToSplash(true).setShowLoading(true));
            }
        });
        dialog.setRightButton(getContext().getString(R.string.agree), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                // The server report ignores its reply because both handlers are empty, and the
                // version is stored locally whatever the server answers.
                reportAgreement();
                MmkvUtils.putString3(getVersionKey(),ConfigTable.config.getPrivacyPolicyVersion());
                dismiss();
            }
        });
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    private void reportAgreement(){
        RequestParams params = new RequestParams();
        params.setPath("system.privacy.agree")
                .putParam("version",ConfigTable.config.getPrivacyPolicyVersion());
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object objTag) throws Exception {

            }

            @Override
            public void onFail(JSONObject jsonObject, int code, String msg) throws Exception {

            }
        }.useLoading(false).useDependContext(false,null);
        RequestManager.getInstance().send(params,handler);
    }
}
