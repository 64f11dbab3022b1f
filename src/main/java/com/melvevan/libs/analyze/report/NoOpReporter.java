/*
 * Reporter whose report ignores its parameter and does nothing.
 */
package com.melvevan.libs.analyze.report;

import com.selvolio.needu.lib.analyze.model.ReportParam;

//什么都不做
public class NoOpReporter implements Reporter {
    @Override
    public void report(ReportParam param) {

    }
}
