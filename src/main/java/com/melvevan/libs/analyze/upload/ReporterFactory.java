/*
 * Turns a strategy bit mask into reporters. Bits 1, 2, 4, 8, 0x10, 0x20 and 0x40 map in that order
 * to the immediate, content, Wi-Fi, mobile, startup, exit and deferred reporters. createReporters
 * builds one reporter for every set bit, while createReporterFor looks the strategy up in the
 * config's map and builds only the reporter for the lowest set bit.
 */
package com.melvevan.libs.analyze.upload;

import com.melvevan.libs.analyze.WeAnalysis;
import com.melvevan.libs.analyze.WeAnalysisConfig;
import com.melvevan.libs.analyze.codec.AnalyzeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的上报类包括了上报实体，实际使用时会通过WeAnalysis类进行上报配置
 */
public class ReporterFactory {

    /**
     * 为多个上报管理器上报
     * @param strategy int 参数下发的上报组合策略
     * @return List 对应上报的参数
     */
    public static List<Reporter> createReporters(int strategy) {
        // List order follows bit order: strategy 0x0A (8 | 2) gives a ContentReporter and then a
        // MobileStatReporter. Bits above 0x40 add nothing, so 0x80 gives an empty list.
        List<Reporter> reporters = new ArrayList<Reporter>();
        // 按策略位创建对应的上报器
        if ((strategy & 1) > 0) {
            reporters.add(new ImmediateReporter());
        }
        if ((strategy & 2) > 0) {
            reporters.add(new ContentReporter());
        }
        if ((strategy & 4) > 0) {
            reporters.add(new WifiReporter());
        }
        if ((strategy & 8) > 0) {
            reporters.add(new MobileStatReporter());
        }
        if ((strategy & 0x10) > 0) {
            reporters.add(new StartupReporter());
        }
        if ((strategy & 0x20) > 0) {
            reporters.add(new ExitReporter());
        }
        if ((strategy & 0x40) > 0) {
            reporters.add(new DeferredReporter());
        }
        return reporters;
    }

    /**
     * 添加一个上报管理
     * @param pType 一级分类
     *
     * @param cType 二级分类
     * @return 上报管理器
     */
    @Deprecated
    public static Reporter createReporterFor(String pType, String cType) {

        WeAnalysisConfig weAnalysisConfig = WeAnalysis.getInstance().getConfig();
        BaseReporter reporter = null;

        // The exact pType plus cType key wins; if it is missing, the key built from pType alone is
        // used, and with neither present the method returns null.
        String p = AnalyzeUtils.joinKey(pType, null);
        String key = AnalyzeUtils.joinKey(pType, cType);

        if (!weAnalysisConfig.getStrategyMap().containsKey(key)) {
            if (!weAnalysisConfig.getStrategyMap().containsKey(p)) {
                return null;
            } else {
                key = p;
            }
        }

        int strategy = weAnalysisConfig.getStrategyMap().get(key);

        // Only the lowest set bit counts, so strategy 6 yields just a ContentReporter; a strategy
        // with none of these seven bits yields null.
        if ((strategy & 1) > 0) {
            reporter = new ImmediateReporter();
        } else if ((strategy & 2) > 0) {
            reporter = new ContentReporter();
        } else if ((strategy & 4) > 0) {
            reporter = new WifiReporter();
        } else if ((strategy & 8) > 0) {
            reporter = new MobileStatReporter();
        } else if ((strategy & 0x10) > 0) {
            reporter = new StartupReporter();
        } else if ((strategy & 0x20) > 0) {
            reporter = new ExitReporter();
        } else if ((strategy & 0x40) > 0) {
            reporter = new DeferredReporter();
        } else {
            return null;
        }

        return reporter;
    }
}
