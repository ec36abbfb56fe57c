/*
 * Runs one Jython rule script for a cause as a pool task and returns its result string, or an
 * empty string when anything fails. call looks up the script path through
 * ScriptHandler.getScriptCause and executes the file in a fresh interpreter. It then calls the
 * script's diagnose function with the log package directory path and the log message passed in by
 * the caller.
 */
package com.huawei.eservice.fma.offineAnalysis.task.rulescript;

import java.io.File;
import java.util.concurrent.Callable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.python.core.PyFunction;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.util.PythonInterpreter;

/**
 * Description: 完成Jython脚本任务的类，失败返回空串
 */
public class DoPythonJob implements Callable<String> {
    private static final Logger LOG = LogManager.getLogger(DoPythonJob.class);

    private String causeId;

    private String taskId = "";

    private File logPackageRootDir;

    private String filePath;

    /**
     * Result returned by call; it stays empty unless diagnose returns, so a missing function or an
     * exception yields an empty string.
     */
    private String resultJson = "";

    private String logMessage = "";

    public DoPythonJob(String causeId, String taskId, File rootDir, String logMessage) {
        this.causeId = causeId;
        this.logPackageRootDir = rootDir;
        this.taskId = taskId;
        this.logMessage = logMessage;
    }

    @Override
    public String call() {
        LOG.info("-------Jython Script Start-------" + taskId + "---causeId--" + causeId);
        // 创建Python解释器
        PythonInterpreter interpreter = new PythonInterpreter();
        try {
            // 获取指定的脚本路径
            File scriptPath = new File(ScriptHandler.getScriptCause(causeId).getScriptPath());
            filePath = logPackageRootDir.getAbsolutePath();

            interpreter.execfile(scriptPath.getAbsolutePath());

            // 获得方法名
            PyFunction function = interpreter.get("diagnose", PyFunction.class);

            // A script without a top-level diagnose function counts as no result; the finally
            // block still closes the interpreter.
            if (null == function) {
                return resultJson;
            }

            // 传入参数并执行方法
            PyObject pyResult = function.__call__(new PyString(filePath), new PyString(logMessage));

            // The Java literal is backslash, backslash, n, so each newline becomes three
            // characters: a diagnose result of a, newline, b is stored as a\\nb.
            resultJson = pyResult.toString().replace("\n", "\\\\n");
            LOG.info(
                "-------Python Script resultJson---" + taskId + "----causeId----" + causeId + "----result----"
                    + resultJson);
        } catch (Exception e) {
            LOG.error(causeId + "-------Jython Script Exception---------, taskId: {}", taskId, e);
        } finally {
            interpreter.close();
        }
        LOG.info("-----Jython Script End-----" + taskId + "---causeId---" + causeId);
        return resultJson;
    }

}
