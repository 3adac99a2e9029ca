/*
 * Opens the SQLite database through ORMLite, creates every table on first open and builds one data
 * access object per table, once. init must run before getInstance, which returns null until then;
 * after that all callers share the same helper and managers. SQL errors during setup are rethrown
 * unchecked, and the managers are RuntimeExceptionDao types, so database failures surface as
 * runtime exceptions.
 */
package abs.ga.db;

import abs.ga.dao.Customer;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.Locker;
import abs.ga.dao.ScanTransaction;
import abs.ga.dao.UniqueItem;
import abs.ga.dao.WebUser;
import abs.ga.dao.WebUserCustomer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database, with one manager per table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "garmentassistant.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The order in which onCreate creates the tables; an entity that is not listed here never gets
     * a table.
     */
    private static final Class<?>[] TABLES = {DevicePreferences.class, WebUser.class,
            Customer.class, WebUserCustomer.class, Locker.class, UniqueItem.class,
            ScanTransaction.class};
    /**
     * Null until init runs; a second init replaces it with a new helper and new managers.
     */
    private static DatabaseHelper instance;

    private final DevicePreferencesDbManager devicePreferencesDbManager;
    private final RuntimeExceptionDao<Customer, Long> customerDbManager;
    private final WebUserCustomerDbManager webUserCustomerDbManager;
    private final LockerDbManager lockerDbManager;
    private final UniqueItemDbManager uniqueItemDbManager;
    private final RuntimeExceptionDao<ScanTransaction, Long> scanTransactionDbManager;

    /**
     * Each field wraps the DAO that ORMLite builds for its entity; Customer and ScanTransaction
     * get plain wrappers with no extra queries.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        try {
            devicePreferencesDbManager = new DevicePreferencesDbManager(getDao(DevicePreferences.class));
            customerDbManager = new RuntimeExceptionDao<>(getDao(Customer.class));
            webUserCustomerDbManager = new WebUserCustomerDbManager(getDao(WebUserCustomer.class));
            lockerDbManager = new LockerDbManager(getDao(Locker.class));
            uniqueItemDbManager = new UniqueItemDbManager(getDao(UniqueItem.class));
            scanTransactionDbManager = new RuntimeExceptionDao<>(getDao(ScanTransaction.class));
        } catch (SQLException e) {
            // Turns the checked SQLException into an unchecked one, so a failed setup makes init
            // itself throw.
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the database for this process; called once by the application.
     */
    public static void init(Context context) {
        instance = new DatabaseHelper(context);
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // SQLiteOpenHelper runs onCreate only when the database file is first created, so this
            // loop runs once per install.
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Raising DATABASE_VERSION calls this with the old and new numbers; as written it alters no
     * table, so changes to an entity's fields need code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        // only one version so far
    }

    public DevicePreferencesDbManager getDevicePreferencesDbManager() {
        return devicePreferencesDbManager;
    }

    public RuntimeExceptionDao<Customer, Long> getCustomerDbManager() {
        return customerDbManager;
    }

    public WebUserCustomerDbManager getWebUserCustomerDbManager() {
        return webUserCustomerDbManager;
    }

    public LockerDbManager getLockerDbManager() {
        return lockerDbManager;
    }

    public UniqueItemDbManager getUniqueItemDbManager() {
        return uniqueItemDbManager;
    }

    public RuntimeExceptionDao<ScanTransaction, Long> getScanTransactionDbManager() {
        return scanTransactionDbManager;
    }
}
