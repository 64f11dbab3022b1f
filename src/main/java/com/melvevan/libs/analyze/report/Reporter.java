/*
 * A single report method that takes a ReportParam.
 */
package com.melvevan.libs.analyze.report;

import com.selvolio.needu.lib.analyze.model.ReportParam;

public interface Reporter {
    void report(ReportParam param);
}
