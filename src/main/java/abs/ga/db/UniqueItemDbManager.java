/*
 * Data access for unique items, with a query for the current customer's items and a lookup of when
 * an id code was scanned.
 */
package abs.ga.db;

import abs.ga.GarmentAssistantApp;
import abs.ga.dao.ScanTransaction;
import abs.ga.dao.UniqueItem;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collections;
import java.util.List;

public class UniqueItemDbManager extends RuntimeExceptionDao<UniqueItem, Void> {

    public UniqueItemDbManager(Dao<UniqueItem, Void> dao) {
        super(dao);
    }

    /**
     * Filters on the customerId of GarmentAssistantApp's last customer, so the result follows
     * whichever customer was chosen last.
     */
    public List<UniqueItem> getAllUniqueItemsForCurrentCustomer() {
        return queryForFieldValuesArgs(Collections.singletonMap("customerId",
                GarmentAssistantApp.getLastCustomer().getCustomerId()));
    }

    /**
     * When the garment with this id code was scanned, in ms; 0 when it was not.
     */
    public long getScanTransactionTimeStamp(String idCode) {
        // Reads the scan table through the shared DatabaseHelper; if one code was scanned several
        // times, the first row returned gives the time.
        List<ScanTransaction> scans = DatabaseHelper.getInstance().getScanTransactionDbManager()
                .queryForFieldValuesArgs(Collections.singletonMap("idCode", idCode));
        return scans.isEmpty() ? 0 : scans.get(0).getScanTimestamp();
    }
}
