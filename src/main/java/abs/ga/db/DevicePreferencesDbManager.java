/*
 * Data access for the device preferences table, with a lookup of the stored settings row.
 */
package abs.ga.db;

import abs.ga.dao.DevicePreferences;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

public class DevicePreferencesDbManager extends RuntimeExceptionDao<DevicePreferences, Long> {

    public DevicePreferencesDbManager(Dao<DevicePreferences, Long> dao) {
        super(dao);
    }

    /**
     * The stored preferences, or null before the settings screen has stored any.
     */
    public DevicePreferences getDevicePreferences() {
        // Loads every row and returns the first, so if several rows exist the others are ignored.
        List<DevicePreferences> all = queryForAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
