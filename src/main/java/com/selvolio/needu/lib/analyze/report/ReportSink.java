package com.selvolio.needu.lib.analyze.report;

import com.selvolio.needu.lib.analyze.model.ReportParam;

/**
 * 上报对象
 */
public interface ReportSink {

    /**
     * 上报统计数据
     *
     * @param param 参数
     */
    void send(ReportParam param);
}
