package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.UniqueItem;
import abs.ga.dao.WebUser;
import abs.ga.db.DatabaseHelper;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what the host and the screens outside this project do, against the server
 * stand-in, and prints what the two screens show. Asserts nothing; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // Defaults to port 8089 and "9.02.01", the version the tests use for REST.
        CustomersActivityTest.storePreferences(Integer.getInteger("port", 8089),
                System.getProperty("serverVersion", "9.02.01"));
        WebUser webUser = new WebUser();
        webUser.setWebUserId(Long.getLong("webUser", 7));
        webUser.setIdCodeLength(System.getProperty("idCodeLengths", "8,10"));
        // Also set on GarmentAssistantApp because LockerFeedingActivity is built later without an
        // intent, as in LockerFeedingActivityTest.
        GarmentAssistantApp.setLastLoggedInWebUser(webUser);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomersActivity.class)
                .putExtra("webUser", webUser);
        CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class, intent).setup().get();
        customers.onOptionsItemSelected(shadowOf(customers).getOptionsMenu().findItem(R.id.action_refresh));
        ListView list = customers.findViewById(R.id.listCustomers);
        // Stops waiting at the first row or toast, or after the roughly ten seconds waitFor
        // allows.
        CustomersActivityTest.waitFor(() -> list.getCount() > 0 || ShadowToast.getLatestToast() != null);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("Customer: " + list.getItemAtPosition(i));
        }
        // With no rows there is no customer to choose, so the locker part is skipped.
        if (list.getCount() == 0) {
            return;
        }

        // Row 0 becomes the last customer, and the garment and lockers below are created for its
        // ID.
        shadowOf(list).performItemClick(0);
        long customerId = GarmentAssistantApp.getLastCustomer().getCustomerId();
        UniqueItem garment = new UniqueItem();
        garment.setIdCode("ABCD1234Y");
        garment.setCustomerId(customerId);
        garment.setLocker(LockerFeedingActivityTest.locker(1, customerId, "LOCK0001", "A-01", true));
        DatabaseHelper.getInstance().getUniqueItemDbManager().create(garment);
        LockerFeedingActivityTest.locker(2, customerId, "LOCK0002", "B-02", false);
        LockerFeedingActivity feeding = Robolectric.buildActivity(LockerFeedingActivity.class).setup().get();
        // The default sequence covers an inactive locker, a code shorter than the garment's, the
        // garment followed by its active locker, and a repeat of the garment.
        for (String code : System.getProperty("scans", "LOCK0002,ABCD123,ABCD1234,LOCK0001,ABCD1234").split(",")) {
            System.out.println("Scan " + code + ": " + LockerFeedingActivityTest.scan(feeding, code));
        }
    }
}
