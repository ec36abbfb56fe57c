/*
 * Holds the outcome of analysing one cause for a task: ids, whether it matched, bilingual names,
 * causes and solutions, and the logs and group values behind the match. Lombok generates
 * accessors, equals, hashCode, toString and a builder. The all-args constructor is
 * package-private, so code outside this package builds instances through the builder.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * Because the boolean field is named isMatch, Lombok's generated accessors are isMatch() and
 * setMatch(...).
 */
@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@ToString
@Builder
public class AnalyseResult {

    /**
     * Pair of a log time and its text with getters only, so both values are fixed at construction.
     */
    public static class MatchLogInfo {

        private long time;

        private String content;

        /**
         * @param time
         * @param content
         */
        public MatchLogInfo(long time, String content) {
            this.time = time;
            this.content = content;
        }

        /**
         * @return the time
         */
        public long getTime() {
            return time;
        }

        /**
         * @return the content
         */
        public String getContent() {
            return content;
        }

    }

    /**
     * 任务ID
     */
    private String taskId;

    /**
     * 原因ID
     */
    private String causeId;

    /**
     * 时候命中
     */
    private boolean isMatch;

    /**
     * 表现ID
     */
    private String phenoId;

    /**
     * 中文名
     */
    private String zhName;

    /**
     * 英文名
     */
    private String enName;

    /**
     * 中文原因
     */
    private String zhCause;

    /**
     * 英文原因
     */
    private String enCause;

    /**
     * 中文解决方案
     */
    private String zhSolution;

    /**
     * 英文解决方案
     */
    private String enSolution;

    /**
     * 用于界面日志匹配信息展示【这里的内容是给用来点击相应的日志按钮使用的】
     */
    private List<MatchLogInfo> matchLogs;

    /**
     * 按规则中原因给的分组名依次替换原因
     * list序号对应日志的二维数组的日志序号i
     * map的key和二维数组中对应jsonobject的key保持一致
     * 用来按分组名顺序替换
     */
    private List<Map<String, String>> variables;

    /**
     * lpu->[loga mathlogs , logb matchlogs]
     * 用于界面原因节点展示时，查看匹配日志
     */
    private Map<String, List<String>> nodeMatchLogs;
}
