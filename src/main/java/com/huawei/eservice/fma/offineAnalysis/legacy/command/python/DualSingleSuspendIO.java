/*
 * Decides a diagnosis by time proximity: records are split into timestamped lines taken from
 * ctrl_info files whose content contains diagnose>sys showrpcref, and whole records from event.txt
 * files, and then every ctrl entry is compared with every event entry. Any pair no more than 20
 * minutes apart keeps both entries, and the caller's recordInfos vector is overwritten with these
 * kept entries. screenInfo must fill both lists before judgeInfo compares them. Finding neither
 * kind of record, or no pair, is signalled by DiagnoseCommandExecuteException; the returned
 * DiagnoseResult is always a new empty object.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.python;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 双设备卡死IO诊断：ctrl日志与event日志时间相差20分钟之内即命中
 * 
 */
public class DualSingleSuspendIO extends DiagnoseCommand {
    
	private static final Logger log = LogManager.getLogger(DualSingleSuspendIO.class);
    
	private static final long serialVersionUID = 1L;
    
    // 间隔时间20分钟
    private static final int MINUTES20 = 20 * 60 * 1000;
    
    //告警时间正则
    private static final String ALARM_DATE = ".*\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}";
    
    /**
     * With the leading .* and find(), any line that contains a yyyy-MM-dd HH:mm:ss shaped
     * timestamp matches; only the digit counts are checked, not value ranges.
     */
    private static final Pattern ALARM_DATE_PATTERN = Pattern.compile(ALARM_DATE);
    
    //event路径正则
    private static final String EVENT_PATH = ".*main.*event.*event.txt";

    /**
     * Both path patterns are applied to the path after it is lower-cased with Locale.ENGLISH, so
     * these lower-case literals match whatever case the real path uses.
     */
    private static final Pattern EVENT_PATH_PATTERN = Pattern.compile(EVENT_PATH) ;
    
    //控制器路径正则
    private static final String CTRL_PATH = ".*main.*other.*ctrl_info";

    private static final Pattern CTRL_PATH_PATTERN = Pattern.compile(CTRL_PATH) ;
    
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos, Locale locale) {

        DiagnoseResult diagnoseResult = new DiagnoseResult();
        
        //ctrl 控制器信息 event 事件
        List<RecordInfo> ctrlList = new ArrayList <RecordInfo>();
        
        List<RecordInfo> eventList = new ArrayList <RecordInfo>();
        
        //匹配关键日志信息
        screenInfo(recordInfos, ctrlList, eventList);
  
        //判断是否满足条件
        judgeInfo(recordInfos, ctrlList, eventList);
        
        log.info("DualSingleSuspendIO parse success");

        return diagnoseResult;
    }

    /**
     * 判断是否满足触发规则，两份日志的日期只差20分钟之内
     * @param recordInfos
     * @param ctrlList
     * @param eventList
     */
    private void judgeInfo(Vector<RecordInfo> recordInfos,List<RecordInfo> ctrlList,List<RecordInfo> eventList){
        try {
            int count = 0;
            // An empty list means one kind of log is absent, so no pair can exist and the command
            // fails before any comparison.
            if(ctrlList.isEmpty() || eventList.isEmpty()){
                throw new DiagnoseCommandExecuteException("JudgeInfo is Failed!");
            }
            
            Vector<RecordInfo> ve = compareResult(ctrlList, eventList);
            
            if(!ve.isEmpty()){
                // Replaces the caller's records in place: after a hit the vector holds only the
                // matched ctrl and event entries, in HashMap iteration order rather than file or
                // time order.
                recordInfos.removeAllElements();
                recordInfos.addAll(ve);
                count = 1;
            }
            //无任何同时间范围内命中条件
            if(count == 0){
                throw new DiagnoseCommandExecuteException(
                        "DualSingleSuspendIO diagnose failed!");
            }  
        } catch (ParseException e) {
            // The ParseException declared by compareResult is logged and rethrown as the unchecked
            // command exception, so callers see one failure type.
            log.error("judgeInfo is Failed!", e); 
            throw  new DiagnoseCommandExecuteException("judgeInfo is Failed!");
        }
    }
    
    /**
     * 筛选关键日志
     * @param recordInfos
     * @param ctrlList
     * @param eventList
     */
    private void screenInfo(Vector<RecordInfo> recordInfos,List<RecordInfo> ctrlList,List<RecordInfo> eventList){
        // br and lineIterator are reassigned for each record and closed in the finally block of
        // that same iteration.
        BufferedReader br = null;
        LineIterator lineIterator = null;
        String content = null;
        for(int i = 0 ;i < recordInfos.size(); i++){
            try {
                RecordInfo recordInfo = recordInfos.get(i);
                String path = recordInfo.getFilePath().toLowerCase(Locale.ENGLISH);
                content = recordInfo.getContent().toString();
                br = new BufferedReader(new StringReader(content));
                lineIterator = new LineIterator(br);
                //匹配event日志路径
                Matcher matcherEventPath = EVENT_PATH_PATTERN.matcher(path);
                Matcher matcherCtrlPath = CTRL_PATH_PATTERN.matcher(path);
                // The ctrl pattern is tested first, so a path matching both patterns is treated
                // only as ctrl_info.
                if(matcherCtrlPath.find()){
                   // A ctrl_info record whose content lacks the showrpcref marker contributes
                   // nothing to either list.
                   if(content.contains("diagnose>sys showrpcref")){
                       queryDate(lineIterator, ctrlList, recordInfo);
                   } 
                }else if(matcherEventPath.find()){
                    // Event records are kept whole, without line splitting, and their own date
                    // info is used in the comparison.
                    eventList.add(recordInfo);
                }  
            } catch (Exception e) {
                // Any failure, including one thrown by queryDate, aborts the whole scan with a
                // DiagnoseCommandExecuteException.
                log.error("Parse DualSingleSuspendIO Failed!", e);
                throw  new DiagnoseCommandExecuteException("getInfo Failed!");
            }finally {
                if (null != lineIterator) {
                    IOUtils.close(lineIterator);
                }
                IOUtils.close(br);
            }
        }
    }
    
    /*** 
     *逐行比较ctrl和event日志时间，差值20分钟之内为符合条件的数据
     *@param ctrlList
     *@param eventList
     *@return
     */
    private Vector<RecordInfo> compareResult(List<RecordInfo> ctrlList,List<RecordInfo> eventList) throws ParseException{
        Vector<RecordInfo> ve = new Vector<RecordInfo>();
        // Keys join content and line number, so a record matched by several partners is kept once,
        // while ctrl entries that share their source line number stay distinct through their
        // differing content.
        Map<String, RecordInfo> map = new HashMap<String, RecordInfo>();
        for (RecordInfo rec : ctrlList) {
            long ctrlDate = rec.getDateInfo().getTime();
            for (RecordInfo re : eventList) { 
                long eventDate = re.getDateInfo().getTime();
                // Example: a ctrl entry at 10:00:00 and an event at 10:15:00 differ by 900000 ms,
                // which is within 1200000, so both are kept; an event at 10:25:00 differs by
                // 1500000 ms and is not.
                if (Math.abs(eventDate-ctrlDate) <= MINUTES20) {
                    //key的值设置为如下，防止对象值出现覆盖情况
                    map.put(rec.getContent().toString() + rec.getLineNumber(), rec);
                    map.put(re.getContent().toString()+re.getLineNumber(), re);
                }
            
            }
        }
        for(Map.Entry<String, RecordInfo> e : map.entrySet()){
            ve.add(e.getValue());
        }
        return ve;
    }
    /**
     * 匹配包含时间的日志
     * @param lineIterator
     * @param infoList
     * @param recordInfo
     */
    private void queryDate(LineIterator lineIterator,List<RecordInfo> infoList, RecordInfo recordInfo) {
        try {
            // Consumes the iterator built over the whole record content; each line with a
            // timestamp becomes its own RecordInfo.
            while (lineIterator.hasNext()) {
                String lineContent = lineIterator.next();
                //日志时间匹配
                Matcher matcherDate = ALARM_DATE_PATTERN.matcher(lineContent);
                
                if (matcherDate.find()) {
                    RecordInfo rec = new RecordInfo();
                    rec.setFilePath(recordInfo.getFilePath());
                    rec.setFileIndex(recordInfo.getFileIndex());
                    // Every derived entry carries the line number of the source record, not the
                    // position of the line inside its content.
                    rec.setLineNumber(recordInfo.getLineNumber());
                    rec.setRule(recordInfo.getRule());
                    CharSequence content = lineContent;
                    rec.setContent(content);
                    // setDateInfo is called after setContent; compareResult later reads
                    // getDateInfo from these entries.
                    rec.setDateInfo();
                    infoList.add(rec);
                }
            }
        } catch (Exception e) {
            log.error("Parse DualSingleSuspendIO Failed!", e);
            throw  new DiagnoseCommandExecuteException("DualSingleSuspendIO getDate Failed!");
        }
    }
}
