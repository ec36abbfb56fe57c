/*
 * Holds localized texts by key, each with Chinese and English content, and builds Issue objects
 * from keys derived from a cause id. add fills the map, and getValue picks the language and can
 * fill MessageFormat placeholders. The getIssue overloads and getName build their keys on top of
 * getValue.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.rule.model.Issue;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *	缓存资源文件信息
 */
public class ResourceCache implements Serializable {
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    private Map<String, ResourceInfo> resourceInfoMap = new HashMap<>();
   
    
    public Issue getIssue(String causeId, Locale local) {
        // Each field reads the cause id plus a fixed suffix, so for cause id "c1" the number comes
        // from "c1.issue.no"; a missing key leaves that field null.
        Issue issue = new Issue();
        issue.setNo(getValue(causeId + ".issue.no", local));
        issue.setName(getValue(causeId + ".issue.name", local));
        issue.setCause(getValue(causeId + ".issue.cause", local));
        issue.setModle(getValue(causeId + ".issue.model", local));
        issue.setVersion(getValue(causeId + ".issue.version", local));
        issue.setCaseHref(getValue(causeId + ".issue.case.href", local));
        issue.setCaseName(getValue(causeId + ".issue.case.name", local));
        issue.setAction(getValue(causeId + ".issue.action", local));
        return issue;
    }
    
    public Issue getIssue(String causeId, List<String> params, Locale local) {
        // Builds the plain issue first and then replaces only its action with the parameterized
        // text.
        Issue issue = getIssue(causeId, local);
        issue.setAction(getValue(causeId + ".issue.action", params, local));
        return issue;
    }
    

    /**
     * Null is ignored, and an entry whose key already exists replaces the old one.
     */
    public synchronized void add(ResourceInfo resourceInfo) {
        if (resourceInfo != null) {
            resourceInfoMap.put(resourceInfo.getKey(), resourceInfo);
        }
    }

    public String getValue(String key, Locale local) {
        ResourceInfo resourceInfo = resourceInfoMap.get(key);
        if (resourceInfo == null) {
            return null;
        }
        // Only Locale.CHINESE itself, compared by reference, selects the Chinese text; every other
        // locale, null included, gets the English text.
        return local == Locale.CHINESE ? resourceInfo.getZhCn() : resourceInfo.getEnUs();
    }

    public String getValue(String key, List<String> params, Locale local) {
        String rel = getValue(key, local);
        if (rel == null) {
            return null;
        }
        // The parameters are copied in order into MessageFormat's positional arguments, so "Check
        // {0} on {1}" with ["disk", "node1"] gives "Check disk on node1".
        Object[] ps = new Object[params.size()];
        int i = 0;
        for (String p : params) {
            ps[i++] = p;
        }
        return MessageFormat.format(rel, ps);
    }

    public String getName(String key, Locale local) {
        // A name key is the given key with ".name" appended.
        return getValue(key + ".name", local);
    }

    public void clear() {
        resourceInfoMap.clear();
    }
   

    public static final class ResourceInfo implements Serializable {
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 1L;
        // 键
        private String key;
        // 中文内容
        private String zhCn;
        // 英文内容
        private String enUs;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getZhCn() {
            return zhCn;
        }

        public void setZhCn(String zhCn) {
            this.zhCn = zhCn;
        }

        public String getEnUs() {
            return enUs;
        }

        public void setEnUs(String enUs) {
            this.enUs = enUs;
        }
        
        @Override
        public String toString(){
            return "ResourceInfo [key="+this.key+", zhCn="+this.zhCn+", enUs="+this.enUs+"]";
        }

    }
}
