/*
 * Reads one file as UTF-8 through a 2 MiB buffered LineIterator and turns its lines into
 * RecordInfo objects for a record processor, or into one text block for a file processor. analyse
 * picks a splitting mode from the data source type: one record per line with a tracked diagnose
 * command, one record per line with a tracked context line, or multi-line records cut at
 * separator-pattern lines. Each RecordInfo carries the file's path, index, path ids, last-modified
 * time and a running contentIndex that restarts after each record-level pass. Streams are closed
 * in finally, and any Throwable is rethrown wrapped in a processing exception.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.FileContentProcessException;
import com.huawei.eservice.fma.offineAnalysis.exception.RecordContentProcessException;
import com.huawei.eservice.fma.offineAnalysis.search.AxeDataSourceTypeEnumer;
import com.huawei.eservice.fma.offineAnalysis.search.IFileContentProcessor;
import com.huawei.eservice.fma.offineAnalysis.search.IRecordContentProcessor;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;

public class FileAnalyzer implements Serializable {

    /**
     * Serves both as the starting record buffer capacity and as the line span after which a
     * multi-line record is cut even without a separator.
     */
    private static final int INIT_BUILDER_SIZE = 500;

    private static final long serialVersionUID = 1L;

    /**
     * Reader buffer of 2 * 1024 * 1024 characters.
     */
    private static final int BUFFER_SIZE = 2097152;

    private static final String NO_DATA_SOURCE_TYPE = "noDataSourceType";

    private File file;

    private int fileIndex;

    /**
     * Number of the last record built in the current pass; createRecordInfo pre-increments it, so
     * the first record gets 1.
     */
    private int contentIndex;

    private String filePath;

    /**
     * Copied into every RecordInfo and stays null until setFilePathIds is called, so set it before
     * analysing.
     */
    private String filePathIds;

    private List<Pattern> separatorPatternList;

    private String dataSourceType;

    /**
     * Read once when the analyzer is built, not when the file is later read.
     */
    private long filelastModifyTime;

    public FileAnalyzer() {

    }

    /**
     * FileCategorizer.classify passes its category name as dataSourceType, so that name decides
     * which splitting mode analyse uses.
     */
    public FileAnalyzer(File file, String filePath, int fileIndex, List<Pattern> separatorPatternList,
            String dataSourceType) {
        this.file = file;
        this.fileIndex = fileIndex;
        this.filePath = filePath;
        this.separatorPatternList = separatorPatternList;
        this.dataSourceType = dataSourceType;
        this.filelastModifyTime = file.lastModified();
    }

    public FileAnalyzer(File file, String filePath, int fileIndex) {
        this.file = file;
        this.fileIndex = fileIndex;
        this.filePath = filePath;
        this.filelastModifyTime = file.lastModified();
    }

    public File getFile() {
        return file;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFilePathIds(String filePathIds) {
        this.filePathIds = filePathIds;
    }

    private boolean match(CharSequence lineContent, int lineNumber, int startLineNumber) {
        if (lineNumber - startLineNumber > INIT_BUILDER_SIZE) {
            return true;
        }

        for (Pattern pattern : separatorPatternList) {
            if (MatcherUtils.isMatch(lineContent, pattern)) {
                return true;
            }
        }
        return false;
    }

    private boolean match(CharSequence lineContent) {
        for (Pattern pattern : separatorPatternList) {
            if (MatcherUtils.isMatch(lineContent, pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the file again on each call; anything that is neither an axe type nor "smart" falls
     * back to separator-based multi-line records.
     */
    public void analyse(IRecordContentProcessor recordContentProcessor) {
        BufferedReader bufferedReader = null;
        LineIterator lineIterator = null;
        try {

            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"), BUFFER_SIZE);
            lineIterator = new LineIterator(bufferedReader);
            if (AxeDataSourceTypeEnumer.isAxeDataSource(dataSourceType)) {
                processAxeRecord(recordContentProcessor, lineIterator);
            } else if ("smart".equals(dataSourceType)) {
                processSmartRecord(recordContentProcessor, lineIterator);
            } else {
                processSimpleRecord(recordContentProcessor, lineIterator);
            }
        } catch (Throwable e) {
            throw new RecordContentProcessException("An exception occored while processing record-ontent: ", e);
        } finally {
            // Resetting here makes the next pass number its records from 1 again, even after a
            // failure.
            contentIndex = 0;
            if (null != lineIterator) {
                IOUtils.close(lineIterator);
            }
            IOUtils.close(bufferedReader);
        }
    }

    private void processSimpleRecord(IRecordContentProcessor recordContentProcessor, LineIterator lineIterator) {
        StringBuilder recordContent = new StringBuilder(INIT_BUILDER_SIZE);
        String lineContent = null;
        int lineNumber = 0;
        int startLineNumber = 1;
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            lineNumber++;
            boolean isMatch = match(lineContent, lineNumber, startLineNumber);
            // In files whose name contains "log_reset", the separator closes the current record
            // instead of opening the next: it is appended, the record is flushed, and the next
            // start line becomes the separator's own number.
            if (isMatch && file.getName().contains("log_reset")) {
                lineNumber = recordLineNumber(recordContent, lineContent, lineNumber);
                startLineNumber = processRecordContent(recordContentProcessor, recordContent, lineNumber,
                        startLineNumber);
            } else {
                // The length check keeps a separator on the very first line from emitting an empty
                // record.
                if (isMatch && recordContent.length() > 0) {
                    startLineNumber = processRecordContent(recordContentProcessor, recordContent, lineNumber,
                            startLineNumber);
                }
                lineNumber = recordLineNumber(recordContent, lineContent, lineNumber);
            }

        }
        // process last record
        recordContentProcessor.process(createRecordInfo(recordContent, startLineNumber,
                "", startLineNumber));
    }

    /**
     * Each line is its own record; a separator line sets the diagnose command to its trimmed text
     * and the context line to its number, and both carry over until the next separator, while
     * earlier lines get "" and 0.
     */
    private void processAxeRecord(IRecordContentProcessor recordContentProcessor, LineIterator lineIterator) {
        StringBuilder recordContent = new StringBuilder(INIT_BUILDER_SIZE);
        String lineContent = null;
        String recordDiagnoseCommand = "";
        int lineNumber = 0;
        int contextLine = 0;
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            lineNumber++;
            if (match(lineContent)) {
                recordDiagnoseCommand = lineContent.trim();
                contextLine = lineNumber;
            }
            recordContent.append(lineContent);
            recordContentProcessor.process(createRecordInfo(recordContent, lineNumber, recordDiagnoseCommand,
                    contextLine));
            // The same builder serves every record, so it is cleared as soon as process returns.
            recordContent.setLength(0);
        }
    }

    /**
     * Like the axe mode without a diagnose command: each line's context line is the latest
     * separator line, or 0 before the first.
     */
    private void processSmartRecord(IRecordContentProcessor recordContentProcessor, LineIterator lineIterator) {
        StringBuilder recordContent = new StringBuilder(INIT_BUILDER_SIZE);
        String lineContent = null;
        int lineNumber = 0;
        int contextLine = 0;
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            lineNumber++;
            if (match(lineContent)) {
                contextLine = lineNumber;
            }
            recordContent.append(lineContent);
            recordContentProcessor.process(createRecordInfo(recordContent, lineNumber,
                    "", contextLine));
            recordContent.setLength(0);
        }
    }


    /**
     * One record per line with no separator check, an empty diagnose command and each line's own
     * number as context line; dataSourceType keeps NO_DATA_SOURCE_TYPE after the call.
     */
    public void aidedAnalyse(IRecordContentProcessor recordContentProcessor) {
        dataSourceType = NO_DATA_SOURCE_TYPE;
        BufferedReader bufferedReader = null;
        LineIterator lineIterator = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"), BUFFER_SIZE);
            lineIterator = new LineIterator(bufferedReader);

            StringBuilder recordContent = new StringBuilder(INIT_BUILDER_SIZE);
            String lineContent = null;
            String recordDiagnoseCommand = "";
            int lineNumber = 0;
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                lineNumber++;
                recordContent.append(lineContent);
                recordContentProcessor.process(createRecordInfo(recordContent, lineNumber,
                        recordDiagnoseCommand, lineNumber));
                recordContent.setLength(0);
            }
        } catch (Throwable e) {
            throw new RecordContentProcessException(
                    "An exception occored while processing nodatasourcetype record-ontent: ", e);
        } finally {
            contentIndex = 0;
            if (null != lineIterator) {
                IOUtils.close(lineIterator);
            }
            IOUtils.close(bufferedReader);
        }
    }

    /**
     * Puts a newline before the line only when the record already has content, and stores an empty
     * line as one space so the record becomes non-empty and the next line still gets its newline;
     * lineNumber comes back unchanged.
     */
    private int recordLineNumber(StringBuilder recordContent, String lineContent, int lineNumber) {
        if (recordContent.length() > 0) {
            recordContent.append('\n');
        }
        recordContent.append(lineContent);
        if (lineContent.length() == 0) {
            recordContent.append(' ');
        }
        return lineNumber;
    }

    /**
     * Emits the buffered record at its start line, clears the buffer, and returns lineNumber as
     * the next record's start.
     */
    private int processRecordContent(IRecordContentProcessor recordContentProcessor, StringBuilder recordContent,
            int lineNumber, int startLineNumber) {
        recordContentProcessor.process(createRecordInfo(recordContent, startLineNumber, "",
                startLineNumber));
        recordContent.setLength(0);
        startLineNumber = lineNumber;
        return startLineNumber;
    }

    /**
     * The content handed over is the caller's live builder, which every caller clears right after
     * process returns.
     */
    private RecordInfo createRecordInfo(StringBuilder recordContent, int lineNumber, String recordDiagnoseCommand,
                                        int contextLine) {
        contentIndex++;
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setContent(recordContent);
        recordInfo.setFilePath(filePath);
        recordInfo.setLineNumber(lineNumber);
        recordInfo.setFileIndex(fileIndex);
        recordInfo.setFile(file);
        recordInfo.setFilelastModifyTime(filelastModifyTime);
        recordInfo.setFilePathIds(filePathIds);
        recordInfo.setContentIndex(contentIndex);
        recordInfo.setDataSourceType(dataSourceType);
        recordInfo.setRecordDiagnoseCommand(recordDiagnoseCommand);
        recordInfo.setContextLine(contextLine);
        return recordInfo;
    }


    /**
     * Ends every line with '\n', so CRLF endings become LF, and calls the processor once with the
     * whole text; contentIndex is not used here.
     */
    public void analyse(IFileContentProcessor fileContentProcessor) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        LineIterator lineIterator = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "utf-8");
            bufferedReader = new BufferedReader(isr, BUFFER_SIZE);
            lineIterator = new LineIterator(bufferedReader);

            StringBuilder recordContent = new StringBuilder();
            String lineContent = null;
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                recordContent.append(lineContent).append('\n');
            }
            fileContentProcessor.process(recordContent, filePath, fileIndex);
        } catch (Throwable e) {
            throw new FileContentProcessException("An exception occored while processing file-ontent: ", e);
        } finally {
            if (null != lineIterator) {
                IOUtils.close(lineIterator);
            }
            IOUtils.close(bufferedReader);
            IOUtils.close(isr);
            IOUtils.close(fis);
        }

    }

    public String getFilePath() {
        return filePath;
    }
}
