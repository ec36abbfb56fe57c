/*
 * Wraps one Lucene index directory for a single table. The constructor creates the table directory
 * under the configured install dir, opens an IndexWriter from a config built out of IndexConfig,
 * and then either commits an empty index or opens a reader on the existing one. Adds, deletes and
 * merges go through the shared writer. commit makes them durable, then swaps in a fresh
 * DirectoryReader and IndexSearcher and hands the replaced reader to IndexReaderManager. A failure
 * in commit or a merge calls rollback, which drops the writer and builds a new one from the same
 * config.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.DocumentHandlerException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.DocumentHandlerInitException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.LuceneIndexPathError;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexCommit;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Description: DocumentHandler completes opened/reopened IndexReader, documents-deleting and indexing tasks,
 * commits, rolls back, and so on
 */

public final class DocumentHandler {

    /**
     * Kept after construction because rollback rebuilds the writer config from it.
     */
    private IndexConfig config;

    /**
     * Null until the first refresh; after that it always holds the reader that the current
     * searcher wraps.
     */
    private DirectoryReader reader;

    private IndexWriter writer;

    private IndexSearcher searcher;

    /**
     * Besides holding the index files, this object is the monitor that rollback synchronizes and
     * waits on.
     */
    private Directory dir;

    private String indexName;

    /**
     * The index lives in installDir/tableName, one directory per table.
     */
    DocumentHandler(IndexConfig config) throws DocumentHandlerInitException {
        try {
            this.config = config;
            indexName = config.getTableName();
            File indexBaseDir = new File(config.getInstallDir(), indexName);
            // mkdirs is tried only when the directory is missing, so an existing directory is
            // reused as is.
            if (!indexBaseDir.exists() && !indexBaseDir.mkdirs()) {
                throw new LuceneIndexPathError("Lucene Index base install path is wrong:" + indexBaseDir.getAbsolutePath());
            }
            this.dir = FSDirectory.open(indexBaseDir.toPath());
            initIndexWriter(getWriterConfig());
        } catch (Exception e) {
            closeAfterInitFailure();
            throw new DocumentHandlerInitException(indexName + " DocumentHandler(File dirFile) :", e);
        }
    }

    /**
     * Each release step has its own try, so a failing writer rollback still lets the directory
     * close. Lucene's rollback also closes the writer without committing.
     */
    private void closeAfterInitFailure() {
        try {
            if (writer != null) {
                writer.rollback();
            }
        } catch (Exception ignored) {
            // nothing more can be done here
        }
        try {
            if (dir != null) {
                dir.close();
            }
        } catch (Exception ignored) {
            // nothing more can be done here
        }
    }

    /**
     * Builds a new IndexWriterConfig on every call, with a new analyzer, so rollback never reuses
     * the config of a discarded writer; Lucene rejects a config shared across writers. The
     * analyzer is loaded by class name and needs a public no-arg constructor, as the default
     * WhitespaceAnalyzer has.
     */
    @SuppressWarnings("unchecked")
    private IndexWriterConfig getWriterConfig()
            throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Constructor<? extends Analyzer> constructor =
                (Constructor<? extends Analyzer>) Class.forName(this.config.getAnalyzer()).getConstructor();
        constructor.setAccessible(true);
        IndexWriterConfig iwc = new IndexWriterConfig(constructor.newInstance());
        iwc.setOpenMode(this.config.getOpenMode());
        // The value is taken as megabytes, for example 30 for the default.
        iwc.setRAMBufferSizeMB(this.config.getRamBufferSize());
        iwc.setReaderPooling(true);
        return iwc;
    }

    /**
     * Description Document add
     *
     * @param doc Document
     * @throws DocumentHandlerException DocumentHandlerException
     */
    void add(Document doc) throws DocumentHandlerException {
        // The added document is not durable, and searchers cannot see it, until commit refreshes
        // the reader.
        try {
            writer.addDocument(doc);
        } catch (Exception e) {
            throw new DocumentHandlerException(indexName + " IndexDocHandler.add(Document doc):", e);
        }
    }

    /**
     * Description Document delete
     *
     * @param q query
     * @throws DocumentHandlerException DocumentHandlerException
     */
    void delete(Query... q) throws DocumentHandlerException {
        // Removes every document that matches any of the given queries, also pending until commit.
        try {
            writer.deleteDocuments(q);
        } catch (Exception e) {
            throw new DocumentHandlerException(indexName + " IndexDocHandler.delete(Query q):", e);
        }
    }

    /**
     * Description Commit and refresh
     *
     * @throws DocumentHandlerException DocumentHandlerException
     */
    public void commit() throws DocumentHandlerException {
        // The reader is refreshed only after a successful commit. If either step fails, rollback
        // discards uncommitted changes and replaces the writer. If rollback itself throws, its
        // exception reaches the caller instead of the one built below.
        try {
            writer.commit();
            refreshReaderAndSearcher();
        } catch (Exception e) {
            rollback();
            throw new DocumentHandlerException(indexName + " IndexDocHandler.commit():", e);
        }
    }

    /**
     * Description Optimized delete (Delete Mark Removed data on disk)
     *
     * @throws DocumentHandlerException DocumentHandlerException
     */

    public void forceMergeDeletes() throws DocumentHandlerException {
        // Commits after the merge so the merged segments form the latest commit. It then asks the
        // writer to delete files that are no longer referenced, and commits again.
        try {
            writer.forceMergeDeletes();
            commit();
            writer.deleteUnusedFiles();
            commit();
        } catch (Exception e) {
            rollback();
            throw new DocumentHandlerException(indexName + " IndexDocHandler.forceMergeDeletes():", e);
        }
    }

    /**
     * Description Merge the index down to at most the given number of segments
     *
     * @param maxNumSegments the maximum number of segments of the index
     * @throws DocumentHandlerException DocumentHandlerException
     */
    public void forceMerge(int maxNumSegments) throws DocumentHandlerException {
        // For example, 1 merges everything into a single segment. Lucene rejects values below 1
        // with an exception, which here leads to a rollback.
        try {
            writer.forceMerge(maxNumSegments);
            commit();
        } catch (Exception e) {
            rollback();
            throw new DocumentHandlerException(indexName + " IndexDocHandler.forceMerge():", e);
        }
    }

    /**
     * Description indexNumDeletedDocs
     *
     * @return indexNumDeletedDocs
     */
    int numDeletedDocs() {
        // Read from the reader of the last refresh, so deletes that are not yet committed are not
        // counted.
        return reader.numDeletedDocs();
    }

    /**
     * Description indexDbSize
     *
     * @return indexDbSize
     * @throws DocumentHandlerException DocumentHandlerException
     */
    long realSize() throws DocumentHandlerException {
        // Sums the sizes of the files named by every commit point. A file shared by several
        // commits is added once per commit. segments.gen is added on top and counts 0 when absent.
        try {
            long dbSize = 0;
            for (IndexCommit indexCommit : DirectoryReader.listCommits(dir)) {
                for (String fileName : indexCommit.getFileNames()) {
                    dbSize += fileLength(fileName);
                }
            }
            dbSize += fileLength("segments.gen");
            return dbSize;
        } catch (Exception e) {
            throw new DocumentHandlerException(indexName + " indexRealSize:", e);
        }
    }

    /**
     * Description total size
     *
     * @return indexDbSize
     * @throws DocumentHandlerException DocumentHandlerException
     */
    long totalSize() throws DocumentHandlerException {
        // Counts every file in the directory, including files that no commit references.
        try {
            long dbSize = 0;
            for (String fileName : dir.listAll()) {
                dbSize += fileLength(fileName);
            }
            return dbSize;
        } catch (Exception e) {
            throw new DocumentHandlerException(indexName + " indexTotalSize:", e);
        }
    }

    /**
     * Description Remove records
     *
     * @throws DocumentHandlerException DocumentHandlerException
     */
    void deleteAll() throws DocumentHandlerException {
        // Unlike the merge methods there is no rollback here; commit already rolls back on its own
        // failures.
        try {
            writer.deleteAll();
            commit();
        } catch (Exception e) {
            throw new DocumentHandlerException(indexName + " destroy:", e);
        }
    }

    /**
     * Description Query the index name
     *
     * @return indexTableName
     */
    public String indexTableName() {
        return indexName;
    }

    /**
     * Description hasUncommitedChanges
     *
     * @return hasUncommitedChanges
     */
    public boolean hasUncommittedChanges() {
        return writer.hasUncommittedChanges();
    }

    /**
     * Description hasDeletions
     *
     * @return hasDeletions
     */
    public boolean hasDeletions() {
        return writer.hasDeletions();
    }

    /**
     * Description getSearcher
     *
     * @return searcher
     */
    public IndexSearcher getSearcher() {
        // A local copy is used, so the searcher whose reader count was raised is the one returned,
        // even if a refresh replaces this.searcher at the same moment.
        final IndexSearcher indexSearcher = this.searcher;
        IndexReaderManager.incIndexReaderRefCount(indexSearcher.getIndexReader());
        return indexSearcher;
    }

    // Private method

    private long fileLength(String fileName) {
        // Missing or unreadable files count as 0, so one bad file never fails a size sum.
        try {
            return dir.fileLength(fileName);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A new, empty directory gets a first commit so that a DirectoryReader can be opened on it. An
     * existing index only needs its reader refreshed.
     */
    private void initIndexWriter(IndexWriterConfig iwc) throws DocumentHandlerException {
        try {
            writer = new IndexWriter(dir, iwc);
            if (!DirectoryReader.indexExists(dir)) {
                commit();
            }
            else {
                refreshReaderAndSearcher();
            }
        } catch (Exception e) {
            throw new DocumentHandlerException(indexName + " IndexDocHandler.initIndexWriter():", e);
        }
    }

    private void refreshReaderAndSearcher() throws DocumentHandlerException {
        try {
            // The first refresh opens a near-real-time reader directly from the writer and
            // registers it with IndexReaderManager.
            if (reader == null) {
                final DirectoryReader dr = DirectoryReader.open(writer);
                IndexReaderManager.bindIndexReaderRefCounter(dr);
                this.reader = dr;
                searcher = new IndexSearcher(reader);
            }
            else {
                // openIfChanged applies all deletes and returns null when nothing changed, in
                // which case the current reader and searcher stay.
                final DirectoryReader newReader = DirectoryReader.openIfChanged(reader, writer, true);
                if ((newReader != null) && (newReader != reader)) {
                    IndexReaderManager.bindIndexReaderRefCounter(newReader);
                    final DirectoryReader oldReader = this.reader;
                    this.reader = newReader;
                    searcher = new IndexSearcher(reader);
                    // The replaced reader is handed to IndexReaderManager rather than closed here.
                    IndexReaderManager.addOldReader(oldReader);
                }
            }
        } catch (Exception e) {
            throw new DocumentHandlerException(indexName + " IndexDocHandler.refreshReaderAndSearcher():", e);
        }
    }

    private void rollback() throws DocumentHandlerException {
        try {
            // Concurrent rollbacks run one at a time on dir's monitor. Nulling writer before
            // rolling it back lets the loop run once per writer. wait releases the monitor for up
            // to 500 ms before the old writer is discarded.
            synchronized (dir) {
                while (writer != null) {
                    final IndexWriter curWriter = writer;
                    this.writer = null;
                    dir.wait(500);
                    curWriter.rollback();
                }
                // The reader is kept, so the new writer's initIndexWriter reopens it through
                // openIfChanged.
                initIndexWriter(getWriterConfig());
            }
        } catch (Exception e) {
            throw new DocumentHandlerException(indexName + " IndexDocHandler.rollback():", e);
        }
    }

}
