/*
 * Wraps a started Process and forwards the stream, exit and destroy calls to it, except that
 * waitFor also reads the process's stderr on a separate thread and logs it. DoShellJob uses it so
 * that a script writing a lot to stderr cannot stall on a full pipe. Its error output then appears
 * in the log under the cause and task ids.
 */
package com.huawei.eservice.fma.offineAnalysis.task.rulescript.decorator;

import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Description: 同时获取正常和错误日志流的进程
 */
public class ProcessDecorator extends Process {

    /**
     * 日志
     */
    private static final Logger LOG = LogManager.getLogger(ProcessDecorator.class);

    private Process process = null;

    private String causeId;

    private String taskId;

    public ProcessDecorator(Process process, String causeId, String taskId) {
        this.process = process;
        this.causeId = causeId;
        this.taskId = taskId;
    }

    @Override
    public OutputStream getOutputStream() {
        return process.getOutputStream();
    }

    @Override
    public InputStream getInputStream() {
        return process.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return process.getErrorStream();
    }

    @Override
    public int waitFor() throws InterruptedException {
        InputStream is = process.getErrorStream();
        StreamGobbler errorGobbler = new StreamGobbler(is, causeId, taskId);
        errorGobbler.start();
        int num = process.waitFor();
        // Joining after the exit ensures the whole stderr has been read and logged before waitFor
        // returns the exit code.
        errorGobbler.join();
        return num;
    }

    @Override
    public int exitValue() {
        return process.exitValue();
    }

    @Override
    public void destroy() {
        process.destroy();
    }

    /**
     * Reads one stream to its end and logs it as a single error entry headed by
     * causeId-------taskId, with one line per stderr line.
     */
    private static class StreamGobbler extends Thread {  // NOSONAR

        private InputStream is;

        private String causeId;

        private String taskId;

        public StreamGobbler(InputStream is, String causeId, String taskId) {
            this.is = is;
            this.causeId = causeId;
            this.taskId = taskId;
        }

        @Override
        public void run() {
            StringBuilder errorMessage = new StringBuilder();
            String line = null;
            BufferedReader errorBR = null;
            try {
                errorBR = new BufferedReader(new InputStreamReader(is, "utf-8"));
                LineIterator errorIterator = new LineIterator(errorBR);
                // A script with no stderr output logs nothing; the finally block still closes the
                // reader.
                if (!errorIterator.hasNext()) {
                    return;
                }
                errorMessage.append(causeId).append("-------").append(taskId);

                while (errorIterator.hasNext()) {
                    line = errorIterator.next();
                    errorMessage.append("\n").append(line);
                }
                LOG.error("-------Shell Script Error Message---------" + errorMessage.toString());
            } catch (Exception e) {
                // The exception is appended to the message text, so only its string form is
                // logged, without a stack trace.
                LOG.error("Gobble errorstream failed" + e);
            } finally {
                IOUtils.close(errorBR);
            }
        }
    }
}
