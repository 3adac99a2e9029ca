/*
 * Lists the customers of the web user passed in the "webUser" intent extra, sorted by name, and
 * lets the user filter them from a search action, open one, refresh the list from the server or
 * log out. Tapping a customer records it as the app's last customer and opens
 * ChooseSyncActionActivity. A refresh first tests the connection, over REST or SOAP as
 * Utils.isRestWebservice chooses, and only on an "OK" reply downloads the customers; both
 * transports end in onRefreshCustomerSuccesResponse, which stores the list in one database
 * transaction and rebuilds the adapter.
 */
package abs.ga.activity;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.adapters.CustomersAdapter;
import abs.ga.dao.Customer;
import abs.ga.dao.GAResponse;
import abs.ga.dao.WebUser;
import abs.ga.dao.WebUserCustomer;
import abs.ga.dao.rest.GACustomerDataRequestDTO;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.CustomToast;
import abs.ga.util.Utils;
import abs.ga.webservice.AsyncTaskManager;
import abs.ga.webservice.OnAsyncTaskCompleteListener;
import abs.ga.webservices.DownloadCustomerDataWebService;
import abs.ga.webservices.TestConnectionWebService;
import abs.ga.webservices.rest.AbsRetrofitCallback;
import abs.ga.webservices.rest.RetrofitClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.j256.ormlite.misc.TransactionManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpResponseException;

import retrofit2.Call;

public class CustomersActivity extends Activity {

    /**
     * Replaced by refreshData on every load; the click handler and the search filter read
     * whichever instance is current.
     */
    private CustomersAdapter customersAdapter;
    private ListView listView;
    private AutoCompleteTextView editSearch;

    /**
     * Created in onResume and used only by the SOAP calls.
     */
    private AsyncTaskManager taskManager;
    private static final String TAG = CustomersActivity.class.getName();
    /**
     * Sent as the third argument of the SOAP customer data request.
     */
    private static final long NOT_APPLICABLE = -1L;

    /**
     * Taken from the intent in onCreate; its customer list is sorted in place and swapped for the
     * downloaded one after a successful refresh.
     */
    private WebUser webUser;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only logged, and the finally block logs the start message
        // even then.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_customers);
            webUser = (WebUser) getIntent().getSerializableExtra("webUser");
            // find out which list view item is clicked
            listView = findViewById(R.id.listCustomers);
            listView.setOnItemClickListener((adapterView, view, position, id) -> {
                listCustomersOnItemClickListener(position);
            });
            refreshData();
        } catch (Exception ex) {
            GaLog.e(TAG, "Failed to start CustomersActivity");
        } finally {
            GaLog.d(TAG, "Started CustomersActivity");
        }
    }

    private void listCustomersOnItemClickListener(int position) {
        Intent intent = new Intent(CustomersActivity.this,
                ChooseSyncActionActivity.class);

        Customer cust = customersAdapter.getItem(position);
        GarmentAssistantApp.setLastCustomer(cust);
        // Mutates the same object just stored as the last customer, so the next screen sees the
        // web user ID on it.
        cust.setWebUserID(webUser.getWebUserId());
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created here rather than in onCreate; a SOAP refresh needs it, and the menu can only be
        // used once the activity is resumed.
        if (taskManager == null) {
            taskManager = new AsyncTaskManager();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen cannot be left by going back; logout
        // is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshData() {
        List<Customer> customers = webUser.getCustomers();
        // String.compareTo is case-sensitive, so the names Beta, alpha and Alpha sort as Alpha,
        // Beta, alpha; a null customer name throws here.
        Collections.sort(customers, (o1, o2) -> o1.getCustomerName().compareTo(o2.getCustomerName()));
        customersAdapter = new CustomersAdapter(this, customers);
        listView.setAdapter(customersAdapter);
        runOnUiThread(() -> customersAdapter.notifyDataSetChanged());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_customers_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                onMenuItemCollapseAction(item);
                // Returning true lets the search action view actually collapse or expand;
                // returning false would veto it.
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                onMenuItemActionExpandAction(item);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void onMenuItemActionExpandAction(MenuItem item) {
        // The search field is looked up inside the action view each time the action expands, and a
        // watcher is attached to it.
        editSearch = item.getActionView().findViewById(R.id.actvSearch);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, using the full current text.
                customersAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        editSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void onMenuItemCollapseAction(MenuItem item) {
        editSearch = item.getActionView().findViewById(R.id.actvSearch);
        editSearch.setText("");
        customersAdapter.getFilter().filter(null);
        InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The refresh never downloads directly; it first runs the connection test over the
                // chosen transport.
                if (Utils.isRestWebservice()) {
                    callRestTestWebServiceBeforeRefreshCustomers();
                } else {
                    callSoapTestWebServiceBeforeRefreshCustomers();
                }
                return true;
            case R.id.action_logout:
                // openLoginAsNewTask already finishes this activity; the login screen opens on a
                // cleared task.
                openLoginAsNewTask();
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void callRestTestWebServiceBeforeRefreshCustomers() {
        Call<String> testServiceCall = RetrofitClient.getApiRestService().testConnection(GarmentAssistantApp.getWSPath());
        // Only the success path is overridden here; the callback base class is given this activity
        // and the progress message.
        testServiceCall.enqueue(new AbsRetrofitCallback<String>(this, getString(R.string.msgCheckDataConectivity)) {
            @Override
            public void onSuccessResponse(String response) {
                onSuccessTestServiceBeforeRefreshCustomers(response);
            }
        });
    }

    private void callSoapTestWebServiceBeforeRefreshCustomers() {
        TestConnectionWebService service = new TestConnectionWebService(this);
        try {
            SoapObject soapObject = service.createRequest();
            taskManager.executeTask(service, soapObject, getResources()
                    .getString(R.string.msgCheckDataConectivity), new OnAsyncTaskCompleteListener<String>() {
                @Override
                public void onTaskCompleteSuccess(String response) {
                    onSuccessTestServiceBeforeRefreshCustomers(response);
                }

                @Override
                public void onTaskFailed(Exception exception) {
                    // Maps the failure to a toast: a refused connection gives the connectivity
                    // message, a timeout the test-timeout message, an HTTP error service
                    // unavailable plus its message, and anything else is also logged; a null
                    // exception shows nothing.
                    if (exception instanceof ConnectException) {
                        CustomToast.showLong(getApplicationContext(),
                                R.string.CODE_DEVICE_CONNECTIVITY);
                    } else if (exception instanceof SocketTimeoutException) {
                        CustomToast.showLong(getApplicationContext(),
                                R.string.CODE_TEST_CONN_TIMEOUT);
                    } else if (exception instanceof HttpResponseException) {
                        CustomToast.showLong(getApplicationContext(), getString(
                                R.string.CODE_SERVICE_UNAVAILABLE) + " "
                                + getString(R.string.httpError)
                                + exception.getMessage());
                    } else if (exception != null) {
                        GaLog.e(TAG, exception.getMessage(), exception);
                        CustomToast.showLong(getApplicationContext(),
                                getString(R.string.CODE_SERVICE_UNAVAILABLE));
                    }
                }
            });
        } catch (Exception ex) {
            GaLog.e(SettingsActivity.class.getName(), ex.getMessage(), ex);
        }
    }

    private void onSuccessTestServiceBeforeRefreshCustomers(String response) {
        GaLog.d(TAG, response);
        // Only the exact reply "OK" starts the download; any other text, such as "ok", shows the
        // connectivity message.
        if (response.equals("OK")) {
            actionRefresh();
        } else {
            CustomToast.showLong(getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
        }
    }

    private void actionRefresh() {
        GaLog.d(TAG, "actionRefresh");
        if (Utils.isRestWebservice()) {
            callRestRefreshCustomerData();
        } else {
            callSoapRefreshCustomerData();
        }
    }

    private void callRestRefreshCustomerData() {
        GACustomerDataRequestDTO gaCustomerDataRequestDTO = new GACustomerDataRequestDTO();
        // The REST request carries only the web user ID.
        gaCustomerDataRequestDTO.setWebUserID(webUser.getWebUserId());
        Call<GAResponse> getCustomerDataCall = RetrofitClient.getApiRestService()
                .refreshCustomersDataGA(GarmentAssistantApp.getWSPath(),
                        gaCustomerDataRequestDTO);

        getCustomerDataCall.enqueue(new AbsRetrofitCallback<GAResponse>(this, getString(R.string.loadingCust)) {
            @Override
            public void onSuccessResponse(GAResponse response) {
                // Converted by getPopulatedRestGaResponse before the handler shared with the SOAP
                // path uses it.
                response = GAResponse.getPopulatedRestGaResponse(response);
                onRefreshCustomerSuccesResponse(response);
            }
        });
    }

    private void callSoapRefreshCustomerData() {
        DownloadCustomerDataWebService downloadCustomerDataWebService = new DownloadCustomerDataWebService(this, "refreshCustomersDataGA");
        try {
            // Sends the app version, the web user ID and NOT_APPLICABLE.
            SoapObject soapObject = downloadCustomerDataWebService.createRequest(GarmentAssistantApp.retrieveApplicationVersion(this), webUser.getWebUserId(), NOT_APPLICABLE);

            taskManager.executeTask(downloadCustomerDataWebService, soapObject,
                    getResources().getString(R.string.loadingCust),
                    new OnAsyncTaskCompleteListener<GAResponse>() {
                        @Override
                        public void onTaskCompleteSuccess(GAResponse response) {
                            onRefreshCustomerSuccesResponse(response);
                        }

                        @Override
                        public void onTaskFailed(Exception exception) {
                            if (exception instanceof ConnectException) {
                                CustomToast.showLong(getApplicationContext(),
                                        R.string.CODE_DEVICE_CONNECTIVITY);
                            } else if (exception instanceof SocketTimeoutException) {
                                CustomToast.showLong(getApplicationContext(),
                                        R.string.CODE_CONN_TIMEOUT);
                            } else if (exception instanceof HttpResponseException) {
                                CustomToast.showLong(getApplicationContext(),
                                        getString(R.string.CODE_SERVICE_UNAVAILABLE)
                                                + " "
                                                + getString(R.string.httpError)
                                                + exception.getMessage());
                            } else if (exception != null) {
                                GaLog.e(TAG, exception.getMessage(), exception);
                                CustomToast.showLong(
                                        getApplicationContext(),
                                        getString(R.string.CODE_SERVICE_UNAVAILABLE));
                            }
                        }
                    });
        } catch (Exception e) {
            GaLog.e(TAG, e.getMessage(), e);
        }
    }

    private void onRefreshCustomerSuccesResponse(GAResponse response) {
        // Storing comes first; refreshData then sorts and shows whatever list webUser holds, which
        // stays the old one if storing failed.
        storeWebUserCustomers(response.getWebUser());
        refreshData();
    }

    private void openLoginAsNewTask() {
        // go to login page
        Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
        // CLEAR_TOP with NEW_TASK brings up the login screen and removes activities above an
        // existing login instance from the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without calling super, so the menu is always displayed.
        return true;
    }

    private void storeWebUserCustomers(final WebUser receivedWebUser) {
        // The in-memory list is replaced only once the transaction has stored it. If storing
        // fails, the SQLException is only logged, and the screen keeps the stored list.
        try {
            // The lambda runs inside one transaction, so an SQLException from any step rolls back
            // the deletion as well and the previous links remain.
            TransactionManager.callInTransaction(DatabaseHelper
                            .getInstance().getConnectionSource(),
                    () -> actionsOnCallStoreWebUserCustomers(receivedWebUser.getCustomers()));
            webUser.setCustomers(receivedWebUser.getCustomers());
        } catch (SQLException e) {
            GaLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns Void because callInTransaction takes a Callable; the null result is ignored.
     */
    private Void actionsOnCallStoreWebUserCustomers(List<Customer> customers) {
        // remove all previous ones
        DatabaseHelper.getInstance().getWebUserCustomerDbManager()
                .deleteWebUserCustomers(webUser);
        // Clears the object cache after the bulk delete, so cached link objects of the deleted
        // rows are dropped too.
        DatabaseHelper.getInstance().getWebUserCustomerDbManager()
                .clearObjectCache();

        for (Customer customer : customers) {
            WebUserCustomer webUserCustomer = new WebUserCustomer();
            webUserCustomer.setWebUser(webUser);
            webUserCustomer.setCustomerId(customer.getCustomerId());
            // Each link records the import time in milliseconds.
            webUserCustomer.setImportedTimestamp(System
                    .currentTimeMillis());
            DatabaseHelper.getInstance().getWebUserCustomerDbManager().create(webUserCustomer);

            // keep the locally stored counters and timestamps of a known customer
            Customer prevCustomer = DatabaseHelper.getInstance().getCustomerDbManager().queryForId(customer.getCustomerId());
            // Example: a known customer whose stored product count is 120 is updated from the
            // server copy but keeps 120; an unknown ID is inserted as received.
            if (prevCustomer != null) {
                customer.setLastRetrievedNoIDCodes(prevCustomer.getLastRetrievedNoIDCodes());
                customer.setLastRetrievedNoOfProducts(prevCustomer.getLastRetrievedNoOfProducts());
                customer.setLastRetrievedNoOfLockers(prevCustomer.getLastRetrievedNoOfLockers());
                customer.setTimestampLastDownload(prevCustomer.getTimestampLastDownload());
                customer.setTimestampLastUpload(prevCustomer.getTimestampLastUpload());
                DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
            } else {
                DatabaseHelper.getInstance().getCustomerDbManager().create(customer);
            }
        }
        return null;
    }
}
