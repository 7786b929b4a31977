/*
 * Opens the app's SQLite database through ORMLite, creates all eight entity tables when the file
 * is first made, and hands out one cached DAO per entity. Each getter looks up its DAO on first
 * use and keeps it in a field until close() clears the cache, so a later call builds a fresh DAO.
 * clearAllTables drops every table and then recreates them. createTables turns a SQLException into
 * a RuntimeException, so a failed creation stops whoever triggered it.
 */
package nl.zaltevo.divisiongame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import nl.zaltevo.divisiongame.model.CardItem;
import nl.zaltevo.divisiongame.model.CardList;
import nl.zaltevo.divisiongame.model.CardSet;
import nl.zaltevo.divisiongame.model.Fault;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.Logger;
import nl.zaltevo.divisiongame.model.Player;
import nl.zaltevo.divisiongame.model.Result;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    // name of the database file
    static final String DATABASE_NAME = "mydividergame.sqlite";

    // any time you make changes to your database objects, you may have to increase the database version
    static final int DATABASE_VERSION = 1;

    // cached DAO objects
    private Dao<Player, Integer> mPlayerDao = null;
    /**
     * Each DAO field stays null until its getter first succeeds; a failed lookup leaves it null,
     * and the getter then returns null.
     */
    private Dao<CardList, Integer> mCardListDao = null;
    private Dao<CardSet, String> mCardSetDao = null;
    private Dao<CardItem, String> mCardItemDao = null;
    private Dao<Level, String> mLevelListDao = null;
    private Dao<Result, Integer> mResultDao = null;
    private Dao<Fault, Integer> mFaultListDao = null;
    private Dao<Logger, Integer> mLoggerDao = null;

    /**
     * A null cursor factory means SQLite's default cursors; the version constant is what the
     * framework compares against the stored file to choose onCreate or onUpgrade.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Called once, when the database file is first created.
        createTables(connectionSource);
    }

    public void createTables(ConnectionSource connectionSource) {
        // If one creation fails, the tables made before it remain and the later ones are skipped,
        // since the exception ends the block.
        try {
                /*
                 * Creates the database tables
                 */
            TableUtils.createTable(connectionSource, Player.class);
            TableUtils.createTable(connectionSource, CardList.class);
            TableUtils.createTable(connectionSource, CardSet.class);
            TableUtils.createTable(connectionSource, CardItem.class);
            TableUtils.createTable(connectionSource, Level.class);
            TableUtils.createTable(connectionSource, Result.class);
            TableUtils.createTable(connectionSource, Fault.class);
            TableUtils.createTable(connectionSource, Logger.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrown unchecked because onCreate cannot declare SQLException, so the failure
            // reaches whoever opened the database.
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An old version equal to 2 is only logged; any other old version re-runs onCreate, which
        // creates every table again.
        Log.v(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        int upgradeTo = 2;
        if (oldVersion == upgradeTo) {
            Log.v(getClass().getName(), "Do the upgrading database from version " + oldVersion + " to " + newVersion);
        } else {
            onCreate(db, connectionSource);
        }
    }

    /**
     * Returns the DAO for the player class
     */
    public Dao<Player, Integer> getPlayerDao() {
        // Lazy lookup: the first call asks ORMLite for the DAO and caches it; a SQLException is
        // only printed and leaves the field null, so the next call tries again.
        if (null == mPlayerDao) {
            try {
                mPlayerDao = getDao(Player.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mPlayerDao;
    }

    /**
     * Returns the DAO for the result class
     */
    public Dao<Result, Integer> getResultDao() {
        // Result rows are keyed by Integer ids; the caching works as in getPlayerDao.
        if (null == mResultDao) {
            try {
                mResultDao = getDao(Result.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mResultDao;
    }

    /**
     * Returns the DAO for the level class
     */
    public Dao<Level, String> getLevelListDao() {
        // Level rows are keyed by String ids; the level reads and writes in DatabaseManager go
        // through this DAO.
        if (null == mLevelListDao) {
            try {
                mLevelListDao = getDao(Level.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mLevelListDao;
    }

    /**
     * Returns the DAO for the cardlist class
     */
    public Dao<CardList, Integer> getCardListDao() {
        // CardList rows are keyed by Integer; DatabaseManager.addCardList uses this DAO to check
        // for an existing list before inserting.
        if (null == mCardListDao) {
            try {
                mCardListDao = getDao(CardList.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mCardListDao;
    }

    /**
     * Returns the DAO for the card set class
     */
    public Dao<CardSet, String> getCardSetDao() {
        // CardSet rows are keyed by String; the row count of this table decides whether
        // DatabaseManager seeds the cards.
        if (null == mCardSetDao) {
            try {
                mCardSetDao = getDao(CardSet.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mCardSetDao;
    }

    /**
     * Returns the DAO for the card item class
     */
    public Dao<CardItem, String> getCardItemDao() {
        // CardItem rows are keyed by String and read by id in DatabaseManager.getCardItem.
        if (null == mCardItemDao) {
            try {
                mCardItemDao = getDao(CardItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mCardItemDao;
    }

    /**
     * Returns the DAO for the Fault class
     */
    public Dao<Fault, Integer> getFaultListDao() {
        // Fault rows are keyed by Integer and queried by player and fault text in DatabaseManager.
        if (null == mFaultListDao) {
            try {
                mFaultListDao = getDao(Fault.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mFaultListDao;
    }

    /**
     * Returns the DAO for the logger class
     */
    public Dao<Logger, Integer> getLoggerDao() {
        // Uses the same lazy caching as the other getters.
        if (null == mLoggerDao) {
            try {
                mLoggerDao = getDao(Logger.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mLoggerDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // The helper's connections are closed first; nulling the fields makes each getter fetch a
        // new DAO if the helper is used again.
        super.close();
        mCardSetDao = null;
        mPlayerDao = null;
        mCardListDao = null;
        mCardSetDao = null;
        mCardItemDao = null;
        mLevelListDao = null;
        mResultDao = null;
        mFaultListDao = null;
        mLoggerDao = null;
    }

    public void clearAllTables(ConnectionSource connectionSource) throws SQLException {
        // Dropping must finish first; if it throws, createTables is not reached and the
        // SQLException goes to the caller.
        dropAllTables(connectionSource);
        createTables(connectionSource);
    }

    public void dropAllTables(ConnectionSource connectionSource) throws SQLException {
        // The true flag makes ORMLite ignore errors such as a missing table, so a partly created
        // schema can still be dropped.
        TableUtils.dropTable(connectionSource, Player.class, true);
        TableUtils.dropTable(connectionSource, CardList.class, true);
        TableUtils.dropTable(connectionSource, CardSet.class, true);
        TableUtils.dropTable(connectionSource, CardItem.class, true);
        TableUtils.dropTable(connectionSource, Level.class, true);
        TableUtils.dropTable(connectionSource, Result.class, true);
        TableUtils.dropTable(connectionSource, Fault.class, true);
        TableUtils.dropTable(connectionSource, Logger.class, true);
    }
}
