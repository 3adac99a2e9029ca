package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.Customer;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.WebUser;
import abs.ga.dao.WebUserCustomer;
import abs.ga.db.DatabaseHelper;
import abs.ga.db.DevicePreferencesDbManager;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomersActivityTest {

    /**
     * Builds an unsaved Customer whose number is derived from the id, e.g. id 2 gives customer
     * number 5002.
     */
    private static Customer customer(long id, String name) {
        Customer customer = new Customer();
        customer.setCustomerId(id);
        customer.setCustomerNumber(id + 5000);
        customer.setCustomerName(name);
        return customer;
    }

    private static CustomersActivity start() {
        WebUser webUser = new WebUser();
        webUser.setWebUserId(7);
        // Given in the order Mid, Beta, Alpha, so the sorted list the tests expect proves the
        // activity sorts by name rather than keeping this order.
        webUser.setCustomers(new ArrayList<>(Arrays.asList(
                customer(1, "Mid"), customer(2, "Beta"), customer(3, "Alpha"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomersActivity.class)
                .putExtra("webUser", webUser);
        // setup() runs the activity through create, start, resume and making it visible, which the
        // tests need before they read the options menu from the shadow.
        return Robolectric.buildActivity(CustomersActivity.class, intent).setup().get();
    }

    /**
     * Reads the adapter rather than the web user's list, so the result reflects the search filter
     * and any refresh; every item must be a Customer or the cast fails.
     */
    private static List<String> shownNames(CustomersActivity activity) {
        ListView list = activity.findViewById(R.id.listCustomers);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Customer) list.getAdapter().getItem(i)).getCustomerName());
        }
        return names;
    }

    /**
     * Tries up to 1000 times, idling the main looper and then sleeping 10 ms, so it gives up after
     * about ten seconds; it returns quietly on timeout, leaving the failure to the assertion that
     * follows.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Runs whatever has been posted to the main thread, such as an adapter update or a
            // toast, before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void storePreferences(int port, String serverVersion) {
        DevicePreferences preferences = new DevicePreferences();
        preferences.setHostIP("127.0.0.1");
        preferences.setPortNumber(port);
        preferences.setAbsVersion(serverVersion);
        DevicePreferencesDbManager manager = DatabaseHelper.getInstance().getDevicePreferencesDbManager();
        manager.delete(manager.queryForAll());
        manager.create(preferences);
        GarmentAssistantApp.getDevicePreferences();
    }

    private static void refreshFromStandIn(String serverVersion) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address for the preferences.
        HttpServer server = ServerStandIn.start(0, "stubs/customers.txt");
        try {
            storePreferences(server.getAddress().getPort(), serverVersion);
            CustomersActivity activity = start();
            activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh));
            // The list already holds three names before refresh (Alpha, Beta, Mid), so the count
            // alone cannot show that refresh is done; the absence of "Mid" shows the server's
            // customers replaced the web user's.
            waitFor(() -> shownNames(activity).size() == 3 && !shownNames(activity).contains("Mid"));
            // The server's names must also come back sorted, with the "&" intact, over both REST
            // and SOAP, since both refresh tests end here.
            assertEquals(Arrays.asList("Alpha Care & Cure", "Mid Town Hotel", "Zeta Hospital"), shownNames(activity));
        } finally {
            // Stopping in finally frees the server's port and threads even when an assertion above
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void listShowsWebUsersCustomersSortedByName() {
        assertEquals(Arrays.asList("Alpha", "Beta", "Mid"), shownNames(start()));
    }

    @Test
    public void searchNarrowsListAndCollapseShowsAll() throws Exception {
        CustomersActivity activity = start();
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        TextView editSearch = search.getActionView().findViewById(R.id.actvSearch);
        // Robolectric's activity reports only the focus a test sets; on a device it is this field
        shadowOf(activity).setCurrentFocus(editSearch);
        // "be" must match "Beta", so the filter ignores case; neither Alpha nor Mid contains it.
        editSearch.setText("be");
        waitFor(() -> shownNames(activity).size() == 1);
        assertEquals(Arrays.asList("Beta"), shownNames(activity));

        // Collapsing the search view drops the filter, bringing back all three rows in sorted
        // order.
        search.collapseActionView();
        waitFor(() -> shownNames(activity).size() == 3);
        assertEquals(Arrays.asList("Alpha", "Beta", "Mid"), shownNames(activity));
    }

    @Test
    public void clickingRowChoosesCustomer() {
        CustomersActivity activity = start();
        ListView list = activity.findViewById(R.id.listCustomers);
        // Position 1 of the sorted list is Beta, which must become GarmentAssistantApp's last
        // customer.
        shadowOf(list).performItemClick(1);

        assertEquals("Beta", GarmentAssistantApp.getLastCustomer().getCustomerName());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(ChooseSyncActionActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // The activity must set both slide-left animations as its pending transition when it opens
        // the next screen.
        assertEquals(R.anim.slide_in_left, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void logoutOpensLoginAndBackStays() {
        CustomersActivity activity = start();
        // Back must not finish this screen, so logout is the only way out.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_logout));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        // Comparing the whole flag set means the login intent carries exactly these two flags and
        // no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshOverRestReplacesLinksAndKeepsLocalCounters() throws Exception {
        // Customer 101 already holds the local counters 5 and 1234, which refresh must keep while
        // it takes the name from the server.
        Customer known = customer(101, "old name");
        known.setLastRetrievedNoIDCodes(5);
        known.setTimestampLastDownload(1234L);
        DatabaseHelper.getInstance().getCustomerDbManager().create(known);
        WebUser webUser = new WebUser();
        webUser.setWebUserId(7);
        // A stale link from web user 7 to customer 999, which refresh must remove.
        WebUserCustomer oldLink = new WebUserCustomer();
        oldLink.setWebUser(webUser);
        oldLink.setCustomerId(999);
        DatabaseHelper.getInstance().getWebUserCustomerDbManager().create(oldLink);

        // "9.02.01" selects the REST calls.
        refreshFromStandIn("9.02.01");

        // Three links left means refresh replaced web user 7's links with ones for the server's
        // three customers instead of adding to them.
        assertEquals(3, DatabaseHelper.getInstance().getWebUserCustomerDbManager().countOf());
        assertTrue(DatabaseHelper.getInstance().getWebUserCustomerDbManager().queryForEq("customerId", 999L).isEmpty());
        Customer stored = DatabaseHelper.getInstance().getCustomerDbManager().queryForId(101L);
        assertEquals("Zeta Hospital", stored.getCustomerName());
        // The name changed while both counters stayed, so refresh does not overwrite these fields
        // with the server's values.
        assertEquals(5, stored.getLastRetrievedNoIDCodes());
        assertEquals(1234L, stored.getTimestampLastDownload());
    }

    @Test
    public void refreshOverSoapSendsAppVersionAndWebUser() throws Exception {
        // "9.1" selects SOAP, whose request body ServerStandIn keeps in lastSoapRequest.
        refreshFromStandIn("9.1");

        // The two elements must be adjacent and in this order, with web user 7 taken from the
        // intent that start builds.
        assertTrue(ServerStandIn.lastSoapRequest.contains("<appVersion>3.02</appVersion><webUserID>7</webUserID>"));
        assertEquals(3, DatabaseHelper.getInstance().getCustomerDbManager().countOf());
    }

    @Test
    public void refreshFailuresShowConnectivityToast() throws Exception {
        // Binds a free port and closes it at once, so nothing listens there and connecting is
        // refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<String> requests = new ArrayList<>();
        HttpServer notOk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request path and answers 200 with the 3-byte body "NOK", which differs from
        // the "OK" that ServerStandIn gives for testConnection.
        notOk.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("NOK".getBytes());
            exchange.close();
        });
        notOk.start();
        // Index i pairs a port with a server version: a refused REST call, a refused SOAP call,
        // then REST reaching a server that answers "NOK".
        int[] ports = {closedPort, closedPort, notOk.getAddress().getPort()};
        String[] serverVersions = {"9.02.01", "9.1", "9.02.01"};
        for (int i = 0; i < ports.length; i++) {
            storePreferences(ports[i], serverVersions[i]);
            // Cleared each round so the wait below sees this round's toast, not the previous one.
            ShadowToast.reset();
            CustomersActivity activity = start();
            activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh));
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.CODE_DEVICE_CONNECTIVITY), ShadowToast.getTextOfLatestToast());
        }
        notOk.stop(0);
        // Only the testConnection path ever reaches the "NOK" server, so refresh stops after the
        // failed connection test and never asks for customers.
        assertEquals(Arrays.asList("/absmobilerestservices/rest/ga/testConnection"), requests);
    }
}
