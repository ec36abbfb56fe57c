package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.decompress.enumer.CompressedFileType;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.FileCategorizerCache;
import com.huawei.eservice.fma.offineAnalysis.utils.FileUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.UnicodeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Separating types of files according to rules.
 * 
 */
public class DataSource implements Serializable {

    private static final Logger log = LogManager.getLogger(DataSource.class);

    public DataSource() {

    }

    /**
     * Constructor for WEB.
     * 
     * @param pkgRootDir
     *            : path of unzip package or folder of logs.
     * @param fileCategorizerCache
     *            :cache object for all agents
     */
    public DataSource(File pkgRootDir, FileCategorizerCache fileCategorizerCache) {
        // This is one less than the root path length, so substring(pkgRootDirLength) starts at the
        // root path's last character. For example, a 10-character root path gives 9.
        this.pkgRootDirLength = FileUtils.getFilePath(pkgRootDir).length() - 1;
        this.fileCategorizerCache = fileCategorizerCache;
        // build the file tree for aide user
        classifyForAide(pkgRootDir);
    }

    /**
     * Constructor for agent.
     * 
     * @param pkgRootDir
     *            :path of unzip package or folder of logs
     * @param fileCategorizerCache
     *            :cache object for all agents
     * @param customRuleList
     *            : custom rule list
     * @param taskId
     *            : task id
     */
    public DataSource(File pkgRootDir, FileCategorizerCache fileCategorizerCache, List<Rule> customRuleList, String taskId) {
        long start_To_DataSource = System.currentTimeMillis();
        this.customRuleList = customRuleList;
        this.pkgRootDirLength = FileUtils.getFilePath(pkgRootDir).length() - 1;
        this.fileCategorizerCache = fileCategorizerCache;
        this.taskId = taskId;
        // build the datasource for classify function for of agent
        classifyForAnalyse(pkgRootDir);

        log.info("----Task: " + this.taskId + "-----step Four------DataSource classify (35--40)---3---For DataSource ---spending time(ms): "
                + (System.currentTimeMillis() - start_To_DataSource));

    }

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by categorizer name, with one SourceType per name.
     */
    private Map<String, SourceType> sourceMap = new HashMap<String, SourceType>();
    // this map used for obtain the line index of file which will display
    private Map<File, Integer> fileIndexMap = new HashMap<File, Integer>();
    // icons used by the fileExplorer js
    private static final String EXPANDED_ICON = "fa-folder-open";
    private static final String COLLAPSED_ICON = "fa-folder";
    private static final String FILE_ICON = "icon-tree-file";
    private static final String DIR_ICON = "icon-folder";
    private static final int BYTE_MASK = 0xff;
    private static final int HEX_PAD = 0x100;
    private static final int SIXTEEN = 16;
    private static final int BUFFER_SIZE = 1024;
    // classify custom rule and analyze result
    private Map<File, List<Rule>> customRuleMap = new HashMap<File, List<Rule>>();
    // fileTree json
    private StringBuilder fileTreeJsonBuilder = new StringBuilder();
    // this handle for custom rule
    private List<Rule> customRuleList;
    private FileCategorizerCache fileCategorizerCache;
    private int pkgRootDirLength;
    /**
     * A single counter for the whole recursive walk. It starts at 0, so the first entry indexed
     * gets 1.
     */
    private int fileIndex;
    private String taskId;
    private List<FileAnalyzer> aideFileAnalyzerList = new ArrayList<FileAnalyzer>();

    /**
     * Get the source type which corresponds to file categorizer's name.
     * 
     * @param fileCategorizer
     *            : file categorizer
     * @return return source type
     */
    public SourceType getSourceType(String fileCategorizer) {
        return this.sourceMap.get(fileCategorizer);
    }

    /**
     * Empty container --- sourceMap's elements.
     */
    public void destroy() {
        // Each source type is destroyed before the map is cleared.
        for (SourceType t : sourceMap.values()) {
            // source type map
            t.destroy();
        }
        sourceMap.clear();
    }

    /**
     * Get source type map.
     * 
     * @return return source type map
     */
    public Map<String, SourceType> getSourceMap() {
        return this.sourceMap;
    }

    /**
     * Add file info to source type map.
     * 
     * @param fileInfo
     *            : file info which need to be add
     * @param fileCategorizer
     *            : file categorizer degree of fileInfo
     */
    public void add(FileAnalyzer fileInfo, FileCategorizer fileCategorizer) {
        SourceType sourceType = getSourceType(fileCategorizer.getName());
        // The SourceType is created the first time a categorizer name is seen.
        if (sourceType == null) {
            sourceType = new SourceType(fileCategorizer);
            sourceMap.put(fileCategorizer.getName(), sourceType);
        }
        File file = fileInfo.getFile();
        // bind custom rules
        if (customRuleList != null) {
            bindCustomRules(file);
        }
        // set the file paths ids
        fileInfo.setFilePathIds(getFilePathIds(file));
        sourceType.add(fileInfo);
    }

    /**
     * Bind file and customRule.
     * 
     * @param file
     *            : file which need bind custom rules
     */
    private void bindCustomRules(File file) {
        // Directory targets match the path relative to the root, with '/' separators and in lower
        // case. Name targets match only the lowercased file name.
        String filePath = FileUtils.getFilePath(file).replace('\\', '/').substring(pkgRootDirLength)
                .toLowerCase(Locale.ENGLISH);
        String fileName = file.getName();
        for (Rule rule : customRuleList) {
            for (Rule.SearchTarget searchTarget : rule.getSearchTargetList()) {
                if (searchTarget.isMatch(searchTarget.isMatchDir() ? filePath : fileName.toLowerCase())) {
                    List<Rule> ruleList = customRuleMap.get(file);
                    if (ruleList == null) {
                        ruleList = new ArrayList<Rule>();
                        customRuleMap.put(file, ruleList);
                    }
                    ruleList.add(rule);
                    // Stop at the first matching target, so a rule is added at most once per file.
                    break;
                }

            }
        }
    }

    /**
     * Get custom rules map.
     * 
     * @return return custom rules object map
     */
    public Map<File, List<Rule>> getCustomRulesMap() {
        return this.customRuleMap;
    }

    /**
     * Get all custom rule.
     * 
     * @return return List<Rule>
     */
    public List<Rule> getAllCustomRules() {
        return this.customRuleList;
    }

    /**
     * Count total file number.
     * 
     * @return return total number
     */
    public int getTotalFileNumber() {
        int totalFileNum = 0;
        for (Map.Entry<String, SourceType> e : getSourceMap().entrySet()) {
            // Sums the file lists of all source types.
            totalFileNum += e.getValue().getFileAnalyzerList().size();

        }
        return totalFileNum;
    }

    /**
     * Get the file tree json built for the file explorer.
     * 
     * @return return file tree json
     */
    public StringBuilder getFileTreeJson() {
        return this.fileTreeJsonBuilder;
    }

    /**
     * Make files to facilitate the operation,code is simple wrapping.
     * 
     * @param pkgRootDir
     *            : all files of logpackage
     */
    private void classifyForAnalyse(File pkgRootDir) {
        File[] files = pkgRootDir.listFiles();
        if (files != null) {
            // make dir`s sequence is in front of file
            List<File> fileList = Arrays.asList(files);
            // Directories are ordered before files, and each group is sorted by name. This fixes
            // the order in which indices are assigned.
            Collections.sort(fileList, new FileComparator());
            for (File file : fileList) {
                // Hidden entries get no index, and hidden directories are not descended into.
                if (file.isHidden()) {
                    // do not analyse hidden file
                    continue;
                }
                if (file.isFile()) {
                    // Compressed file not analyse
                    String fileName = file.getName().toLowerCase(Locale.ENGLISH);
                    // Compressed files are skipped without taking an index.
                    boolean validFlag = CompressedFileType.validSuffixName(fileName);
                    if (validFlag) {
                        continue;
                    }
                    // files and dirs both get the next fileIndex
                    fileIndex++;
                    // The index is stored before classifying, because categorizers receive
                    // fileIndex and add() builds path ids from this map.
                    fileIndexMap.put(file, fileIndex);
                    // if file exists in sourcetype
                    classifyFileCategorizer(file);
                } else {
                    fileIndex++;
                    // The directory is indexed before recursing, so the path ids of its children
                    // can include it.
                    fileIndexMap.put(file, fileIndex);
                    classifyForAnalyse(file);
                }
            }
        }
    }

    /**
     * Make files to facilitate the operation, the rear end of fileExplorer method.
     * 
     * @param pkgRootDir
     *            : all files of logpackage
     */
    private void classifyForAide(File pkgRootDir) {
        File[] files = pkgRootDir.listFiles();
        if (files != null) {
            // make dir`s sequence is in front of file
            List<File> fileList = Arrays.asList(files);
            Collections.sort(fileList, new FileComparator());
            // Each directory level becomes a JSON array. A nested directory's array is the value
            // of its "children" key.
            fileTreeJsonBuilder.append("[");
            for (File file : fileList) {
                if (file.isHidden()) {
                    // do not analyse hidden file
                    continue;
                }
                if (file.isFile()) {
                    // Compressed file not analyse
                    String fileName = file.getName().toLowerCase(Locale.ENGLISH);
                    boolean validFlag = CompressedFileType.validSuffixName(fileName);
                    if (validFlag) {
                        continue;
                    }
                    // files and dirs both get the next fileIndex
                    fileIndex++;
                    fileIndexMap.put(file, fileIndex);
                    // if file exists in sourcetype
                    boolean isInDataSource = classifyFileCategorizer(file);
                    // Files that no categorizer accepted are still kept, so they can appear in the
                    // file explorer.
                    if (!isInDataSource) {
                        FileAnalyzer notDSFileAnalyzer = new FileAnalyzer(file,
                                FileUtils.getFilePath(file).substring(pkgRootDirLength), fileIndex);
                        // setFilePathIds for dbFile
                        notDSFileAnalyzer.setFilePathIds(getFilePathIds(file));
                        this.aideFileAnalyzerList.add(notDSFileAnalyzer);

                    }
                    // build fileTree
                    setFileTreeJsonBuilder();
                    fileTreeJsonBuilder.append("{");
                    fileTreeJsonBuilder.append("\"label\" : \"").append(getFileName(file)).append("\",");
                    // File nodes carry the bare index, while directory nodes carry "dir" plus the
                    // index. This is the same form getFilePathIds produces, and it keeps the two
                    // kinds distinct.
                    fileTreeJsonBuilder.append("\"data\" : \"").append(fileIndex).append("\",");
                    fileTreeJsonBuilder.append("\"icon\" : \"").append(FILE_ICON).append("\"");
                    fileTreeJsonBuilder.append("}");
                } else {
                    fileIndex++;
                    fileIndexMap.put(file, fileIndex);
                    // build fileTree
                    setFileTreeJsonBuilder();
                    fileTreeJsonBuilder.append("{");
                    fileTreeJsonBuilder.append("\"label\" : \"").append(getFileName(file)).append("\",");
                    fileTreeJsonBuilder.append("\"data\" : \"").append("dir").append(fileIndex).append("\",");
                    fileTreeJsonBuilder.append("\"expandedIcon\" : \"").append(EXPANDED_ICON).append("\",");
                    fileTreeJsonBuilder.append("\"collapsedIcon\" : \"").append(COLLAPSED_ICON).append("\",");
                    fileTreeJsonBuilder.append("\"icon\" : \"").append(DIR_ICON).append("\",");
                    fileTreeJsonBuilder.append("\"children\": ");
                    int childrenStart = fileTreeJsonBuilder.length();
                    classifyForAide(file);
                    if (fileTreeJsonBuilder.length() == childrenStart) {
                        fileTreeJsonBuilder.append("[]");
                    }
                    fileTreeJsonBuilder.append("}");
                }
            }
            fileTreeJsonBuilder.append("]");
        }
    }

    // separate sibling json nodes with a comma
    private void setFileTreeJsonBuilder() {
        // A comma is added only after a closed sibling object. Right after "[" nothing is added,
        // e.g. "[{...}" becomes "[{...},".
        if (fileTreeJsonBuilder.charAt(fileTreeJsonBuilder.length() - 1) == '}') {
            fileTreeJsonBuilder.append(",");
        }
    }

    /**
     * Judge file belong to which category and put file info object abstracted from file to corresponding collection. return true, if exist.
     * 
     * @param file
     *            : local file
     * @return return true, if exist; otherwise return false
     */
    public boolean classifyFileCategorizer(File file) {
        boolean isInDataSource = false;
        for (FileCategorizer fileCategorizer : fileCategorizerCache.getFileCategorizerCollection()) {
            // The loop does not stop at the first hit, so every categorizer may take the file and
            // one file can land in several categories.
            if (fileCategorizer.classify(this, file, fileIndex, pkgRootDirLength)) {
                // file belongs to at least one category
                isInDataSource = true;
            }
        }
        return isInDataSource;
    }

    private String getFilePathIds(File file) {
        StringBuilder filePathIds = new StringBuilder();
        // The file's own index comes first, then the ancestors from the nearest outward. Example:
        // a file with index 2 inside directory index 1 gives "2 dir1".
        filePathIds.append(fileIndexMap.get(file));
        File parentDir = file.getParentFile();
        Integer myFileIndex = null;
        // The climb stops at the first unindexed ancestor. The root directory is never put in the
        // map, so that is the root.
        while (parentDir != null && (myFileIndex = fileIndexMap.get(parentDir)) != null) {
            if (filePathIds.length() > 0) {
                filePathIds.append(" ");
            }
            filePathIds.append("dir").append(myFileIndex);
            parentDir = parentDir.getParentFile();
        }
        return filePathIds.toString();
    }

    private String getFileName(File file) {
        String label = file.getName();
        if (label.indexOf('/') >= 0) {
            label = label.substring(label.lastIndexOf('/') + 1);
        }
        if (label.indexOf('\\') >= 0) {
            label = label.substring(label.lastIndexOf('\\') + 1);
        }
        // The bare name is passed through UnicodeUtil.strToUnicode before it is placed inside a
        // JSON string.
        label = UnicodeUtil.strToUnicode(label);
        return label;
    }

    /**
     * Sort file list. The folder is the first, and then the file names are sorted in ascending order.
     * 
     */
    private static class FileComparator implements Comparator<File>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(File o1, File o2) {
            // both are directories
            boolean f1 = o1.isDirectory() && o2.isDirectory();
            // both are files
            boolean f2 = o1.isFile() && o2.isFile();
            if (f1 || f2) {
                return o1.getName().compareTo(o2.getName());
            } else {
                if (checkO1AndO2(o1, o2)) {
                    return -1;
                } else if (o1.isFile() && o2.isDirectory()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Check whether o1 is a directory and o2 is a file.
         * 
         * @param o1
         *            : compare object 1
         * @param o2
         *            : compare object 2
         * @return return true, if o1 is a directory and o2 is a file;otherwise return false
         */
        private boolean checkO1AndO2(File o1, File o2) {
            return o1.isDirectory() && o2.isFile();
        }

    }

    /**
     * Calculate file hash value.
     * 
     * @param filePath
     *            : filePath which need to be calculated hash
     * @return return hash value
     */
    private String getHashValue(String filePath) {
        File file = new File(filePath);
        StringBuffer result = new StringBuffer();
        try {
            byte[] hashBytes = createChecksum(file);
            for (int i = 0; i < hashBytes.length; i++) {
                result.append(Integer.toString((hashBytes[i] & BYTE_MASK) + HEX_PAD, SIXTEEN).substring(1));
            }
        } catch (Exception e) {
            printErrorInfo(file, e);
            result.append("error");
        }

        return result.toString();
    }

    /**
     * Print error info.
     * 
     * @param file
     *            : local file
     * @param e
     *            : exception
     */
    private void printErrorInfo(File file, Exception e) {
        if (file == null || !file.exists()) {
            log.error("Have No File error:", e);
        } else {
            log.error("Get the hash value of the file failed :", e);
        }
    }

    /**
     * Get the compute for hash.
     * 
     * @param filename
     *            : compute objectfile
     * @return return hash compute value
     */
    private static byte[] createChecksum(File filename) {
        InputStream fis = null;
        int numRead;
        MessageDigest complete = null;

        try {
            fis = new FileInputStream(filename);
            byte[] buffer = new byte[BUFFER_SIZE];
            complete = MessageDigest.getInstance("SHA-256");
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
        } catch (Exception e) {
            log.error("Tep 1 of get hash value failed:", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                log.error("Tep 1 of get hash value failed:", e);
            }
        }

        return complete == null ? new byte[0] : complete.digest();
    }

    public List<FileAnalyzer> getAideFileAnalyzerList() {
        return this.aideFileAnalyzerList;
    }

}
