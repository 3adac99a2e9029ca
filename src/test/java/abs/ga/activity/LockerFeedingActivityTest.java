/*
 * Robolectric tests of LockerFeedingActivity, which takes locker codes and garment ID codes typed
 * into one field and answers through a status message. Before each test a web user with ID code
 * lengths "8,10" and customer 42 are set on GarmentAssistantApp, and the database gets a garment
 * with two ID codes assigned to active locker 1 ("LOCK0001", bank locker "A-01") and an inactive
 * locker 2 ("LOCK0002", "B-02"). Scanning a garment code and then its locker code feeds the
 * garment and stores a row that scanTransactions reads back. StartExample reuses locker and scan.
 */
package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.Customer;
import abs.ga.dao.Locker;
import abs.ga.dao.UniqueItem;
import abs.ga.dao.WebUser;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.Utils;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerFeedingActivityTest {

    private LockerFeedingActivity activity;

    /**
     * Stores the locker before returning it, so an activity started afterwards can find it by its
     * tracking ID.
     */
    static Locker locker(long id, long customerId, String trackingId, String bankLocker, boolean active) {
        Locker locker = new Locker();
        locker.setLockerId(id);
        locker.setCustomerId(customerId);
        locker.setLockerTrackingId(trackingId);
        locker.setBankLocker(bankLocker);
        locker.setActive(active);
        DatabaseHelper.getInstance().getLockerDbManager().create(locker);
        return locker;
    }

    @Before
    public void startWithCustomerLockersAndPoolGarment() {
        WebUser webUser = new WebUser();
        webUser.setIdCodeLength("8,10");
        GarmentAssistantApp.setLastLoggedInWebUser(webUser);
        Customer customer = new Customer();
        customer.setCustomerId(42);
        customer.setCustomerName("Zeta Hospital");
        DatabaseHelper.getInstance().getCustomerDbManager().create(customer);
        GarmentAssistantApp.setLastCustomer(customer);
        UniqueItem garment = new UniqueItem();
        // Two codes in one field; the tests expect delivery "Y" for ABCD1234 and "N" for
        // ABCDE12345, matching the letter after each here, and their lengths 8 and 10 are the ones
        // set on the web user.
        garment.setIdCode("ABCD1234Y,ABCDE12345N");
        garment.setCustomerId(42);
        garment.setLocker(locker(1, 42, "LOCK0001", "A-01", true));
        DatabaseHelper.getInstance().getUniqueItemDbManager().create(garment);
        locker(2, 42, "LOCK0002", "B-02", false);
        // Built only after the data is stored, since the test cases expect it to find this garment
        // and both lockers.
        activity = Robolectric.buildActivity(LockerFeedingActivity.class).setup().get();
    }

    /**
     * Types the code and fires IME_ACTION_DONE, the editor action a keyboard's Done key sends,
     * then returns the status text for the caller to compare.
     */
    static String scan(LockerFeedingActivity activity, String code) {
        EditText input = activity.findViewById(R.id.txtLockerIDCode);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return ((TextView) activity.findViewById(R.id.msgScanningStatus)).getText().toString();
    }

    /**
     * Rows come back as strings in insertion order, so get(0) is the first feed and get(1) the
     * second.
     */
    private List<String[]> scanTransactions() throws Exception {
        return DatabaseHelper.getInstance().getScanTransactionDbManager().queryRaw(
                "select idCode, transactionType, delivery, lockerID from scantransaction order by id").getResults();
    }

    @Test
    public void activeLockerOpensGarmentScanAndInactiveOneIsReported() {
        scan(activity, "LOCK0001");
        assertEquals(GarmentScanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The matched locker becomes GarmentAssistantApp's current locker for the garment scan
        // screen.
        assertEquals(1, GarmentAssistantApp.getCurrentLocker().getLockerId());

        // An inactive locker is reported by its bank locker label, not by its tracking ID.
        assertEquals(activity.getString(R.string.msgLockerInactive, "B-02"), scan(activity, "LOCK0002"));
    }

    @Test
    public void poolGarmentIsFedIntoItsLocker() throws Exception {
        View status = activity.findViewById(R.id.msgScanningStatus);
        // "ABCD12345" is one character longer than the garment's "ABCD1234" and matches no
        // garment.
        assertEquals(activity.getString(R.string.msgIDCodeNotFound), scan(activity, "ABCD12345"));
        // Advances the main looper's clock so messages posted with a delay run before the next
        // scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // After a known garment code the activity asks for that garment's locker by its bank
        // label.
        assertEquals(activity.getString(R.string.msgScanLocker, "A-01"), scan(activity, "ABCD1234"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Still visible three seconds on, so the locker prompt does not hide itself.
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.msgWrongLocker2), scan(activity, "LOCK0002"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Unlike the prompt, the wrong-locker message is hidden within three seconds.
        assertEquals(View.INVISIBLE, status.getVisibility());
        // Neither the prompt nor the wrong locker stored a transaction.
        assertTrue(scanTransactions().isEmpty());

        scan(activity, "ABCD1234");
        // "LOCK 0001", with a space, is still accepted as locker LOCK0001.
        assertEquals(activity.getString(R.string.msgScanOk), scan(activity, "LOCK 0001"));
        // Expected row: the garment code, transaction type "6", delivery "Y" and locker 1.
        assertArrayEquals(new String[] {"ABCD1234", "6", "Y", "1"}, scanTransactions().get(0));
        long scannedAt = DatabaseHelper.getInstance().getScanTransactionDbManager().queryForAll().get(0).getScanTimestamp();
        // Scanning a fed garment again reports the hour and minute of the first feed's stored
        // timestamp.
        assertEquals(activity.getString(R.string.msgAlreadyScannedAt, Utils.formatTimeHoursMinutes(new Date(scannedAt))),
                scan(activity, "ABCD1234"));

        scan(activity, "ABCDE12345");
        // The code with delivery "N" gets the unexpected message, yet a transaction is still
        // stored for it with "N".
        assertEquals(activity.getString(R.string.msgUnexpected, "ABCDE12345"), scan(activity, "LOCK0001"));
        assertArrayEquals(new String[] {"ABCDE12345", "6", "N", "1"}, scanTransactions().get(1));
    }

    @Test
    public void keyboardButtonTogglesSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View keyboard = activity.findViewById(R.id.keyboardLockerFeeding);
        // Each click on the keyboard button flips the soft keyboard, as the shadow input method
        // manager records it.
        keyboard.performClick();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        keyboard.performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
