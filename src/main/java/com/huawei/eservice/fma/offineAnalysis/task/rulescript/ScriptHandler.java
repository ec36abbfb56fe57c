/*
 * Runs the Python and shell scripts of a task's script causes one after another and records each
 * cause whose script reports a match. handleScript submits a DoPythonJob for every Python cause
 * id, then a DoShellJob for every shell cause id, to a single-thread pool. It blocks on each
 * result through saveScriptResult before submitting the next job. A result is parsed as JSON, and
 * when its logic field is true and its params check passes, the cause is saved on the task record.
 * Exceptions are logged rather than passed to the caller.
 */
package com.huawei.eservice.fma.offineAnalysis.task.rulescript;

import com.huawei.eservice.fma.offineAnalysis.exception.CauseNotExistException;
import com.huawei.eservice.fma.offineAnalysis.exception.ExpressionComputeException;
import com.huawei.eservice.fma.offineAnalysis.rule.RuleManager;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.task.TaskExecutor;
import com.huawei.eservice.fma.offineAnalysis.task.TaskRecord;
import com.huawei.eservice.fma.offineAnalysis.utils.JsonUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Description: 根据脚本cause规则执行python或者shell脚本，异常信息不能影响软件主流程 
 */
public class ScriptHandler {

    /**
     * 日志
     */
    private static final Logger LOG = LogManager.getLogger(ScriptHandler.class);

    /**
     * 超时时限
     */
    private static final int TIME_OUT = 5;

    /**
     * python脚本cause规则集合
     */
    private List<String> pyScriptCauseIdList = new ArrayList<String>(); //NOSONAR

    /**
     * shell脚本cause规则集合
     */
    private List<String> shScriptCauseIdList = new ArrayList<String>(); //NOSONAR

    /**
     * taskid
     */
    private String taskId = "";

    /**
     * sn
     */
    private String sn = "";

    /**
     * 日志包根目录
     */
    private File logPackageRootDir;

    /**
     * One worker thread, so scripts never run in parallel. It is shut down at the end of
     * handleScript, which makes the handler single-use because later submits are rejected.
     */
    private ExecutorService scriptExcutePool;

    private TaskRecord taskRecord;

    public ScriptHandler(List<String> pyScriptCauseIdList, List<String> shScriptCauseIdList, File logPackageRootDir,
        TaskRecord taskRecord) {
        scriptExcutePool = Executors.newFixedThreadPool(1);
        this.pyScriptCauseIdList = pyScriptCauseIdList;
        this.shScriptCauseIdList = shScriptCauseIdList;
        this.logPackageRootDir = logPackageRootDir;
        taskId = taskRecord.getTaskId();
        sn = taskRecord.getSn();
        this.taskRecord = taskRecord;
    }

    /**
     * The script cause with this id, from RuleManager.getScriptCauses.
     */
    static Cause getScriptCause(String causeId) {
        // Returns the first script cause whose id equals causeId. The exception is unchecked, so
        // callers need no throws clause.
        return RuleManager.getScriptCauses().stream().filter(cause -> cause.getId().equals(causeId)).findFirst()
            .orElseThrow(() -> new CauseNotExistException("script cause not found: " + causeId));
    }

    public void handleScript() {
        String causeId;
        Future<String> f;
        try {
            StringBuilder logJsonBuilder = new StringBuilder();
            // Every Python job receives the same message, {"sn":"<sn>"}, while shell jobs receive
            // the bare sn as an argument.
            logJsonBuilder.append("{\"sn\":\"").append(sn).append("\"}");
            for (int i = 0; i < pyScriptCauseIdList.size(); i++) {
                causeId = pyScriptCauseIdList.get(i);
                f = scriptExcutePool
                    .submit(new DoPythonJob(causeId, taskId, logPackageRootDir, logJsonBuilder.toString()));
                saveScriptResult(f, causeId);
            }
            for (int i = 0; i < shScriptCauseIdList.size(); i++) {
                causeId = shScriptCauseIdList.get(i);
                f = scriptExcutePool.submit(new DoShellJob(causeId, taskId, logPackageRootDir, sn));
                saveScriptResult(f, causeId);
            }
        } catch (Exception e) {
            LOG.info("excute script error.", e);
        } finally {
            // Runs even if a submit or wait fails; jobs already queued still finish, but no new
            // ones are accepted.
            scriptExcutePool.shutdown();
        }
    }

    private void isLegalParams(Map<String, Object> bodyMap) {
        Object params = bodyMap.get("params");
        if (null == params) {
            return;
        } else {
            // String.matches needs the whole text to match, and the dot does not cross newlines. A
            // params value printing as [a, b] passes, while a,b or a bracketed list spanning lines
            // throws, which saveScriptResult logs without saving the match.
            if (!params.toString().matches("\\[.*?\\]")) {
                throw new ExpressionComputeException("params format is wrong!");
            }
        }
    }

    /**
     * Waits up to TIME_OUT (5) minutes per job. A timed-out job is cancelled with an interrupt so the
     * single worker can move on to the next job. Every failure is logged and swallowed.
     */
    private void saveScriptResult(Future<String> f, String causeId) {
        try {
            // Cancelling does not wait for the job to stop. If a job ignores the interrupt, the
            // next job waits behind it while that next job's own five-minute timer is already
            // running.
            String result = f.get(TIME_OUT, TimeUnit.MINUTES);
            Map<String, Object> resultJsonMap = null;
            if (!StringUtils.isEmpty(result)) {
                resultJsonMap = JsonUtils.stringToMap(result);
            }
            // String.valueOf lets both a Boolean true and the string "true" match; an empty result
            // records nothing.
            if (resultJsonMap != null && null != resultJsonMap.get("logic")
                && "true".equals(String.valueOf(resultJsonMap.get("logic")))) {
                isLegalParams(resultJsonMap);
                // Looks the cause up again by id. If it is no longer among the script causes,
                // CauseNotExistException is logged below and nothing is saved.
                TaskExecutor.saveCauseMatchInfo(taskRecord, getScriptCause(causeId), "");
            }
        } catch (CauseNotExistException e) {
            LOG.error("execute script error, causeId:{}, taskId:{}", causeId, taskId, e);
        } catch (InterruptedException e) {
            // A stopped task cancels this job; the flag stays set, so the jobs after it are
            // cancelled too.
            f.cancel(true);
            Thread.currentThread().interrupt();
            LOG.error("execute script error, causeId:{}, taskId:{}", causeId, taskId, e);
        } catch (ExecutionException e) {
            // Both job types catch their own exceptions, so this mainly covers errors thrown
            // outside their try blocks, such as a null root directory in DoShellJob.
            LOG.error("execute script error, causeId:{}, taskId:{}", causeId, taskId, e);
        } catch (TimeoutException e) {
            f.cancel(true);
            LOG.error("execute script error, causeId:{}, taskId:{}", causeId, taskId, e);
        } catch (Exception e) {
            LOG.error("execute script error, causeId:{}, taskId:{}", causeId, taskId, e);
        }
    }
}
