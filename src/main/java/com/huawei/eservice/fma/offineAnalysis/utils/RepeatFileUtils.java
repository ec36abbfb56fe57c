/*
 * Keeps a static list of file names that need only one copy in a directory tree, and deletes the
 * extra copies. Names must be registered with addRepeatFileName before deleteRepeatFiles runs. The
 * deletion walks the whole tree, groups regular files with registered names by bare name, keeps
 * the first file of each group and deletes the rest. The name list is shared by all callers and
 * only grows.
 */
package com.huawei.eservice.fma.offineAnalysis.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一些相同的文件，在整个目录中，只需要一份就好了
 * <p>
 */
public class RepeatFileUtils {

    private static final Logger log = LoggerFactory.getLogger(RepeatFileUtils.class);
    /**
     * Registrations accumulate for the life of the class, since nothing here removes them.
     * Duplicate names do no harm because the list is only read with contains.
     */
    private static final List<String> REPEAT_FILES = new ArrayList<>();

    /**
     * 删除整个目录中的重复文件
     *
     * @param rootDir 根目录绝对路径
     */
    public static void deleteRepeatFiles(String rootDir) {
        deleteRepeatFiles(new File(rootDir));
    }

    /**
     * 删除整个目录中的重复文件
     *
     * @param rootFileDir 根目录
     */
    public static void deleteRepeatFiles(File rootFileDir) {
        if (rootFileDir == null) {
            log.warn("root dir is null");
            return;
        }
        if (!rootFileDir.isDirectory()) {
            log.warn("{} is not dir", rootFileDir.getAbsolutePath());
            return;
        }

        // With no registered names nothing can match, so the tree walk is skipped.
        if (REPEAT_FILES.isEmpty()) {
            return;
        }

        // The name filter applies to files and TrueFileFilter to directories, so every
        // subdirectory is searched. Directories are also returned, hence the isFile filter.
        // Grouping is by bare name, so two a.txt files in different folders form one group.
        Map<String, List<File>> repeatFiles = org.apache.commons.io.FileUtils.listFilesAndDirs(rootFileDir,
                new AbstractFileFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return REPEAT_FILES.contains(name);
            }
        }, TrueFileFilter.INSTANCE).stream().filter(File::isFile).collect(Collectors.groupingBy(File::getName));
        repeatFiles.forEach((name, files) -> {
            // Index 0 is kept, so which copy survives depends on the listing order. A failed
            // delete is only logged, with status false.
            if (files.size() > 1) {
                for (int i = 1; i < files.size(); i++) {
                    boolean delete = files.get(i).delete();
                    log.info("delete repeat file {} status: {}", files.get(i).getAbsolutePath(), delete);
                }
            }
        });
    }

    public static void addRepeatFileName(String fileName) {
        REPEAT_FILES.add(fileName);
    }

    public static void addRepeatFileName(List<String> fileNames) {
        REPEAT_FILES.addAll(fileNames);
    }

}
