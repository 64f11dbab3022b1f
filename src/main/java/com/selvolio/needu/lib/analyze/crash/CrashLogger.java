/*
 * Hooks Bugly's crash callback to append a framed block with the crash type, error type, message
 * and stack to the app's log file before Bugly continues its own handling.
 */
package com.selvolio.needu.lib.analyze.crash;

import com.tencent.bugly.crashreport.CrashReport;
import com.selvolio.needu.common.util.CcpLogHelper;

import java.util.Map;

/**
 * bugly 统计分析
 */
public class CrashLogger extends CrashReport.CrashHandleCallback {

    @Override
    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        String crashTypeStr = "crashType: " + crashType;
        String errorTypeStr = "errorType: " + errorType;
        String errorMessageStr = "errorMessage: " + errorMessage;
        String errorStackStr = "errorStack:" + '\n' + errorStack;
        CcpLogHelper.writeToFile("\n" + "=================crash exception=================" + '\n' + crashTypeStr + '\n' + errorTypeStr + '\n' + errorMessageStr + '\n' + errorStackStr + '\n' + "=================================================" + '\n');
        // The map Bugly receives is whatever the parent callback returns, so this class adds no
        // extra data to the report.
        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
    }
}
