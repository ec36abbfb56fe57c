/*
 * Process-wide registry that maps each IndexPojo subclass to its DAO. getInstance creates the root
 * index directory once. load parses a class's index config and fields, opens a DocumentHandler in
 * a table directory under that root and registers the DAO. get looks the DAO up later. When
 * loading fails, load empties every registered index, deletes the whole root directory and retries
 * once.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

import com.esotericsoftware.kryo.kryo5.reflectasm.ConstructorAccess;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.LuceneIndexLoadException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.LuceneIndexPathError;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao;
import com.huawei.eservice.fma.offineAnalysis.utils.FileUtils;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.search.MatchAllDocsQuery;

/**
 * Description IndexPojoDao Factory class
 */
public final class IndexPojoDaoFactory {

    private static final Logger LOG = Logger.getLogger(IndexPojoDaoFactory.class.getName());

    /**
     * Created once; installDir arguments on later getInstance calls are ignored.
     */
    private static IndexPojoDaoFactory factory;

    /**
     * IndexPojo DAO instance in lucene index file path
     */
    private File installDir;

    /**
     * Static and concurrent, so lookups work from any thread while loads proceed. Loading the same
     * class again replaces its earlier DAO.
     */
    private static final Map<Class<? extends IndexPojo>, IndexPojoDao<? extends IndexPojo>> DAOMAP =
            new ConcurrentHashMap<>();

    /**
     * Description Initialize the index reader manager
     */
    private IndexPojoDaoFactory() {
        // Runs once, because the constructor is only called from getInstance when no factory
        // exists yet.
        IndexReaderManager.init();
    }

    /**
     * Description Factory class instance
     *
     * @param installDir installDir
     * @return IndexPojoDaoFactory
     */
    public static synchronized IndexPojoDaoFactory getInstance(String installDir) {
        // For example, getInstance("a") followed by getInstance("b") returns the factory rooted at
        // a.
        if (factory == null) {
            File indexBaseRootDir = new File(installDir);
            // An existing directory passes, and so does a path that mkdirs can create. A path
            // naming a regular file fails.
            if (!indexBaseRootDir.isDirectory() && !indexBaseRootDir.mkdirs()) {
                LOG.severe("Lucene Index base install path is wrong:" + installDir);
                throw new LuceneIndexPathError("Lucene Index base install path is wrong:" + installDir);
            }
            factory = new IndexPojoDaoFactory();
            factory.installDir = indexBaseRootDir;
            LOG.info("Lucene Index root path:".concat(factory.installDir.getAbsolutePath()));
        }
        return factory;
    }

    /**
     * Description load
     *
     * @param pojoClass pojoClass
     * @param <T>       IndexPojo
     * @throws LuceneIndexLoadException DocumentHandlerLoadException
     */
    public <T extends IndexPojo> void load(Class<T> pojoClass) throws LuceneIndexLoadException {
        try {
            long lstart = System.currentTimeMillis();
            IndexConfig config = IndexConfigParser.parse(pojoClass);
            config.setInstallDir(installDir);
            IndexPojoDaoImpl<T> dao = new IndexPojoDaoImpl<>(IndexPojoFieldParser.parse(pojoClass),
                    ConstructorAccess.get(pojoClass), new DocumentHandler(config));
            // The DAO is registered before hitCount runs, so if counting fails it stays in the map
            // and the recovery below still runs.
            DAOMAP.put(pojoClass, dao);
            LOG.info("IndexPojoDAO<".concat(pojoClass.getSimpleName())
                    .concat("> Initialized success in ")
                    .concat(String.valueOf(System.currentTimeMillis() - lstart))
                    .concat("ms ! Max doc number:") + dao.hitCount(new MatchAllDocsQuery()));
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "IndexPojoDAO<".concat(pojoClass.getSimpleName())
                    .concat("> first load failed, rebuilding index"), e);
            try {
                // This covers the DAOs of every loaded class, not just this one, so one bad index
                // empties all of them before the root directory is removed.
                Collection<IndexPojoDao<? extends IndexPojo>> successDaoList = getIndexPojoDaoCollection();
                for (IndexPojoDao<? extends IndexPojo> indexPojoDao : successDaoList) {
                    indexPojoDao.deleteAll();
                }

                // installDir is the index root; each table lies in a directory under it.
                FileUtils.deleteFile(installDir);

                // The retry repeats the first attempt against the emptied root.
                long lstart = System.currentTimeMillis();
                IndexConfig config = IndexConfigParser.parse(pojoClass);
                config.setInstallDir(installDir);
                IndexPojoDaoImpl<T> dao = new IndexPojoDaoImpl<>(IndexPojoFieldParser.parse(pojoClass),
                        ConstructorAccess.get(pojoClass), new DocumentHandler(config));
                DAOMAP.put(pojoClass, dao);
                LOG.info("IndexPojoDAO<".concat(pojoClass.getSimpleName())
                        .concat("> Initialized success in ")
                        .concat(String.valueOf(System.currentTimeMillis() - lstart))
                        .concat("ms ! Max doc number:") + dao.hitCount(new MatchAllDocsQuery()));
            } catch (Exception e1) {
                LOG.severe(e1.getMessage());
                // Only a second failure reaches the caller. The first exception is only logged.
                throw new LuceneIndexLoadException("IndexPojoDAO<".concat(pojoClass.getSimpleName())
                        .concat("> Initialized failed !"), e1);
            }
        }
    }

    /**
     * Description Get IndexPojoDao
     *
     * @return IndexPojoDao
     */
    public static Collection<IndexPojoDao<? extends IndexPojo>> getIndexPojoDaoCollection() {
        // A live view of the map, so it also reflects DAOs loaded after the call.
        return DAOMAP.values();
    }

    /**
     * Description Get IndexPojoDao
     *
     * @param pojoClass pojoClass
     * @param <T>       IndexPojo
     * @return IndexPojoDao
     */
    public static <T extends IndexPojo> IndexPojoDao<T> get(Class<T> pojoClass) {
        // The cast matches because load stores each IndexPojoDaoImpl<T> under its own Class<T>.
        @SuppressWarnings("unchecked")
        final IndexPojoDao<T> indexPojoDao = (IndexPojoDao<T>) DAOMAP.get(pojoClass);
        // A class that was never loaded raises an exception naming the class instead of returning
        // null.
        if (indexPojoDao == null) {
            throw new NullPointerException("Can't find the IndexPojoDao<" + pojoClass.getSimpleName() + "> instance in daoMap!");

        }
        return indexPojoDao;
    }
}
