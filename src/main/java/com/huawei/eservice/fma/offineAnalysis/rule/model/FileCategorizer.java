/*
 * Decides whether a file belongs to a named category and, if so, registers a FileAnalyzer for it
 * with a DataSource. Exclusion matchers are checked first and veto the file; otherwise the first
 * inclusion matcher that accepts it supplies the separator patterns, and the category name becomes
 * the analyzer's data source type.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.rule.matcher.FileMatcher;
import com.huawei.eservice.fma.offineAnalysis.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileCategorizer implements Serializable {

    private static final int INIT_ARRAYLIST_SIZE = 5;

    private static final long serialVersionUID = 1L;

    private String name;

    private String internationalKey;

    private List<FileMatcher> excludedMatcherList = new ArrayList<FileMatcher>(INIT_ARRAYLIST_SIZE);

    private List<FileMatcher> includeMatcherList = new ArrayList<FileMatcher>(INIT_ARRAYLIST_SIZE);

    private boolean ruleSearch = true;

    public FileCategorizer(String name, String internationalKey, boolean ruleSearch) {
        this.name = name;
        this.internationalKey = internationalKey;
        this.ruleSearch = ruleSearch;
    }

    public void addExcludedMatcher(FileMatcher matcher) {
        excludedMatcherList.add(matcher);
    }

    public void addIncludeMatcher(FileMatcher matcher) {
        includeMatcherList.add(matcher);
    }

    public boolean isRuleSearch() {
        return ruleSearch;
    }

    private boolean isExclude(File file, int indexStart) {
        for (FileMatcher fileMatcher : excludedMatcherList) {
            if (fileMatcher.isMatch(file, indexStart)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true only when the file was added, and inclusion order matters because the first
     * matching include wins; the stored path drops the first indexStart characters, e.g.
     * indexStart 11 on "/data/logs/a/b.log" keeps "a/b.log".
     */
    public boolean classify(DataSource dataSource, File file, int fileIndex, int indexStart) {
        if (isExclude(file, indexStart)) {
            return false;
        }

        for (FileMatcher matcher : includeMatcherList) {
            if (!matcher.isMatch(file, indexStart)) {
                continue;
            }
            String filePath = FileUtils.getFilePath(file).substring(indexStart);
            dataSource.add(new FileAnalyzer(file, filePath, fileIndex, matcher.getSeparatorPatternList(), name), this);
            return true;
        }

        return false;
    }

    public String getName() {
        return name;
    }

    public String getInternationalKey() {
        return internationalKey;
    }

}
