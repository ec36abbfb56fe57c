/*
 * Runs one shell rule script for a cause as a pool task and returns the last line it prints, or an
 * empty string on failure. call first makes the script executable with chmod 755 and drains that
 * command's merged output. It then starts the script with the log package path and sn as separate
 * arguments, sends stdout to a temporary file, and wraps the process in ProcessDecorator so stderr
 * is logged while it runs. After the script exits, the file is read line by line. The finally
 * block closes the readers, destroys both processes and deletes the file.
 */
package com.huawei.eservice.fma.offineAnalysis.task.rulescript;

import com.huawei.eservice.fma.offineAnalysis.task.rulescript.decorator.ProcessDecorator;
import com.huawei.eservice.fma.offineAnalysis.utils.FileUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Description: 完成shell脚本任务的类，失败返回空串
 */
public class DoShellJob implements Callable<String> {
    private static final Logger LOG = LogManager.getLogger(DoShellJob.class);

    private String causeId;

    private String taskId = "";

    private File logPackageRootDir;

    private String filePath;

    /**
     * Holds the last stdout line of the script; it stays empty if the script prints nothing or any
     * step fails.
     */
    private String resultJson = "";

    private String sn = "";

    public DoShellJob(String causeId, String taskId, File rootDir, String sn) {
        this.causeId = causeId;
        this.logPackageRootDir = rootDir;
        this.taskId = taskId;
        this.sn = sn;
    }

    @Override
    public String call() {
        LOG.info("Shell Script Start, causeId:{},taskId:{}", causeId, taskId);
        File scriptPath;
        // This runs outside the try, so a null root directory throws out of call instead of being
        // logged here.
        filePath = logPackageRootDir.getAbsolutePath();
        ProcessBuilder chmodBuilder;
        InputStreamReader resultISR = null;
        InputStreamReader errorISR = null;
        BufferedReader resultBR = null;
        LineIterator resultIterator = null;
        BufferedReader errorBR = null;
        BufferedReader stdoutBR = null;
        LineIterator errorIterator = null;
        Process chmodPS = null;
        Process exeShellPS = null;
        InputStream resultIS = null;
        File resultFile = null;
        try {
            // 获取指定的脚本路径
            scriptPath = new File(ScriptHandler.getScriptCause(causeId).getScriptPath());
            String scriptPathAbsPath = scriptPath.getAbsolutePath();
            // 先修改权限之后再执行指定shell脚本
            chmodBuilder = new ProcessBuilder("/bin/chmod", "755", scriptPathAbsPath);
            chmodBuilder.redirectErrorStream(true);
            chmodPS = chmodBuilder.start();
            // Waits for chmod to finish before the script starts, so the execute permission is in
            // place when the script is launched.
            chmodPS.waitFor();
            boolean hasOutput = false;
            stdoutBR = new BufferedReader(new InputStreamReader(chmodPS.getInputStream(), "utf-8"));
            String line = null;
            StringBuilder infoMessage = new StringBuilder();
            infoMessage.append(causeId).append("-------").append(taskId);
            // 直接清空流，不然可能会导致进程流堵塞，无法继续执行
            while ((line = stdoutBR.readLine()) != null) {
                hasOutput = true;
                infoMessage.append("\n").append(line);
            }
            // Output from chmod, with its stderr merged in, is logged at error level.
            if (hasOutput) {
                LOG.error("clear process stream,{}",infoMessage);
            }
            StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(scriptPathAbsPath).append(" ");
            commandBuilder.append(filePath).append(" ");
            commandBuilder.append(sn);
            String command = commandBuilder.toString();
            LOG.info("Shell Script command, {}", command);
            // 参数逐个传入，路径和sn不会被拆分成多个参数
            // Stdout goes to a temporary file, so a long output cannot fill a pipe while the
            // script runs.
            resultFile = File.createTempFile("shell-script-", ".out");
            exeShellPS = new ProcessDecorator(new ProcessBuilder(scriptPathAbsPath, filePath, String.valueOf(sn))
                .redirectOutput(resultFile).start(), causeId, taskId);
            // ProcessDecorator.waitFor also drains stderr on its own thread. An interrupt from a
            // cancelled Future makes it throw, and the finally block then destroys the script
            // process.
            exeShellPS.waitFor();

            resultIS = new FileInputStream(resultFile);
            resultISR = new InputStreamReader(resultIS, "utf-8");
            resultBR = new BufferedReader(resultISR);
            resultIterator = new LineIterator(resultBR);

            readScriptResult(resultIterator);

            LOG.info("Shell Script complete, causeId:{}, taskId:{}", causeId, taskId);
        }  catch (RuntimeException e) {
            LOG.error("Shell Script RuntimeException,causeId:{},taskId:{}", causeId, taskId, e);
        } catch (Exception e) {
            LOG.error("Shell Script Exception, causeId:{}, taskId:{}", causeId, taskId, e);
        } finally {
            try {
                closeIterator(resultIterator, errorIterator);
                IOUtils.close(resultBR, errorBR, resultISR, errorISR, stdoutBR);
                IOUtils.close(resultIS);
                closeProcess(chmodPS, exeShellPS);
                // Runs after every reader on the temporary file has been closed.
                FileUtils.deleteFile(resultFile);
            } catch (Exception e) {
                LOG.error("InputStreamReader close failed, causeId : {}, taskId: {}", causeId, taskId, e);
            }

        }

        LOG.info("-----Shell Script End-----" + taskId + "---causeId---" + causeId);
        // Same escaping as the Python job: each newline becomes backslash, backslash, n.
        return resultJson.replace("\n", "\\\\n");
    }

    private void readScriptResult(LineIterator resultIterator) {
        String line;
        while (resultIterator.hasNext()) {
            line = resultIterator.next();
            // Each line overwrites the previous one, so only the final line counts: output lines
            // checking and {"logic":"true"} leave resultJson as the second.
            resultJson = line;
            LOG.info("-------Shell Script resultJson-------" + line);
        }
    }

    private void closeProcess(Process chmodPS, Process exeShellPS) {
        // Either process may be null when the failure came before it was started; the null checks
        // skip it.
        if (null != exeShellPS) {
            exeShellPS.destroy();
        }
        if (null != chmodPS) {
            chmodPS.destroy();
        }
    }

    private void closeIterator(LineIterator resultIterator, LineIterator errorIterator) {
        if (null != resultIterator) {
            IOUtils.close(resultIterator);
        }
        if (null != errorIterator) {
            IOUtils.close(errorIterator);
        }
    }

}
