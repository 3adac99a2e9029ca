/*
 * Data access for lockers, with a lookup by scanned tracking code within one customer.
 */
package abs.ga.db;

import abs.ga.dao.Locker;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockerDbManager extends RuntimeExceptionDao<Locker, Long> {

    public LockerDbManager(Dao<Locker, Long> dao) {
        super(dao);
    }

    /**
     * The customer's locker with this tracking id, or null.
     */
    public Locker getLocker(String scannedCode, long customerId) {
        // The keys are column names; queryForFieldValuesArgs requires both to match and passes the
        // values as arguments. A code stored under another customer gives null, and among
        // duplicates the first row wins.
        Map<String, Object> values = new HashMap<>();
        values.put("lockerTrackingId", scannedCode);
        values.put("customerId", customerId);
        List<Locker> lockers = queryForFieldValuesArgs(values);
        return lockers.isEmpty() ? null : lockers.get(0);
    }
}
