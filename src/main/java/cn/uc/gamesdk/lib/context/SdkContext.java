/*
 * Holds one shared instance of each store and DAO in static fields, and creates the SDK's SQLite
 * database lazily on the first getDbConnection using GlobalVars.context, so that context must be
 * set before any store touches the database. The helper creates every table from TABLES and
 * SCHEMA, paired by index. On a version change it drops them all and recreates them, losing the
 * stored data. loadResources prefers the complete non-external project in the database, and
 * otherwise restores PackageConfig from the JSON kept by ConfigStore.
 */
package cn.uc.gamesdk.lib.context;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.gamesdk.lib.account.AccountStore;
import cn.uc.gamesdk.lib.account.CredentialStore;
import cn.uc.gamesdk.lib.account.GameStore;
import cn.uc.gamesdk.lib.context.config.ConfigStore;
import cn.uc.gamesdk.lib.context.config.PackageConfig;
import cn.uc.gamesdk.lib.db.dao.DbConnection;
import cn.uc.gamesdk.lib.db.dao.FileDao;
import cn.uc.gamesdk.lib.db.dao.NodeDao;
import cn.uc.gamesdk.lib.db.dao.ProjectDao;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.model.rex.PackageInfo;

/** The registry of the SDK's SQLite stores and DAOs (database "ucgamesdk.db" on GlobalVars.context). */
public class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private static final PackageConfig packageConfig = new PackageConfig();
    /**
     * ConfigStore shares this PackageConfig object, so its load writes into the same instance that
     * getPackageConfig returns.
     */
    private static final ConfigStore configStore = new ConfigStore(packageConfig);
    private static final ProjectDao projectDao = new ProjectDao();
    private static final NodeDao nodeDao = new NodeDao();
    private static final FileDao fileDao = new FileDao();
    private static final GameStore gameStore = new GameStore();
    private static final CredentialStore credentialStore = new CredentialStore();
    private static final AccountStore accountStore = new AccountStore();
    /**
     * Built on first use by getDbConnection rather than at class load, when GlobalVars.context may
     * still be unset.
     */
    private static DbConnection dbConnection = null;

    /**
     * TABLES[i] pairs with SCHEMA[i], so both arrays must keep the same length and order; for
     * example, index 5 creates credential with the locked column that CredentialStore uses.
     */
    private static final String[] TABLES = { "project", "node", "file", "message", "account", "credential", "game" };
    private static final String[] SCHEMA = {
            "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, version TEXT, external INTEGER, complete INTEGER,"
                    + " state INTEGER, modified INTEGER",
            "id INTEGER PRIMARY KEY AUTOINCREMENT, projectId INTEGER, name TEXT, enabled INTEGER, modified INTEGER",
            "id INTEGER PRIMARY KEY AUTOINCREMENT, nodeId INTEGER, name TEXT, path TEXT, enabled INTEGER,"
                    + " modified INTEGER",
            "id INTEGER PRIMARY KEY AUTOINCREMENT, msgId INTEGER, msgType INTEGER, gameId INTEGER, ucid INTEGER,"
                    + " content TEXT, contentUrl TEXT, displayTime INTEGER, msgRate INTEGER, priority INTEGER,"
                    + " startTime INTEGER, endTime INTEGER, state INTEGER DEFAULT 0",
            "account TEXT PRIMARY KEY, ticket TEXT",
            "account TEXT PRIMARY KEY, password TEXT, token TEXT, locked INTEGER DEFAULT 0",
            "gameId TEXT PRIMARY KEY, ucid TEXT, token TEXT, ticket TEXT, openId TEXT, account TEXT" };

    private static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            // Version 1; raising it triggers onUpgrade, which drops every table.
            super(context, "ucgamesdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (int i = 0; i < TABLES.length; i++) {
                // IF NOT EXISTS leaves a table that is already present untouched.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLES[i] + " (" + SCHEMA[i] + ")");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Nothing is migrated: all seven tables are dropped and rebuilt from the current
            // schema.
            for (String table : TABLES) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }

    public static SdkContext getInstance() {
        return instance;
    }

    /** Loads the installed package record into PackageConfig (the persisted one when the DB has none). */
    public void loadResources() {
        // false selects the rows with external=0.
        PackageInfo pkg = projectDao.findProject(false);
        if (pkg != null) {
            packageConfig.setPackageInfo(pkg);
        } else {
            // With no such project in the database, PackageConfig is filled from Prefs; if Prefs
            // is empty too, it keeps whatever it held before.
            configStore.load();
        }
    }

    public PackageInfo getPackageInfo(boolean inst) {
        // Queries the database on each call; nothing is cached here.
        return projectDao.findProject(inst);
    }

    public static PackageConfig getPackageConfig() {
        return packageConfig;
    }

    public static ConfigStore getConfigStore() {
        return configStore;
    }

    public static GameStore gameStore() {
        return gameStore;
    }

    public static CredentialStore credentialStore() {
        return credentialStore;
    }

    public static AccountStore accountStore() {
        return accountStore;
    }

    public static ProjectDao getProjectDao() {
        return projectDao;
    }

    public static NodeDao getNodeDao() {
        return nodeDao;
    }

    public static FileDao getFileDao() {
        return fileDao;
    }

    /**
     * synchronized so that two threads arriving first at the same time still share a single
     * connection.
     */
    public static synchronized DbConnection getDbConnection() {
        if (dbConnection == null) {
            dbConnection = new DbConnection(new Database(GlobalVars.context));
        }
        return dbConnection;
    }
}
