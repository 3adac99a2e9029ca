/*
 * Holds process-wide state in static fields: the device preferences read from the local database,
 * the customer, locker, product, inventory result and web user currently in use, the RFID
 * commander, and the ID code lengths accepted for the logged-in user. onCreate stores the
 * application context and initialises the database helper, which getDevicePreferences reads
 * through. The two URL builders turn the cached preferences into a SOAP WSDL address or a REST
 * base address, loading the preferences on first use.
 */
package abs.ga;

import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.Locker;
import abs.ga.dao.WebUser;
import abs.ga.db.DatabaseHelper;
import abs.ga.tasks.results.InventoryDataResult;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import java.util.HashSet;

public class GarmentAssistantApp extends Application {

    private static final String TAG = GarmentAssistantApp.class.getName();
    /**
     * Compared with the digits of a server version string in isABSSoluteVersionCompatible.
     */
    private static final int MIN_ABSSOLUTE_VERSION = 90201;
    public static final String APP_NAME = "GarmentAssistantAndroid";
    public static final String APP_CODE = "GAA";
    /**
     * Cached copy: getWsdlUrl and getServerURL load it only while it is null, whereas
     * getDevicePreferences always re-reads the database and overwrites it.
     */
    private static DevicePreferences devicePreferences;
    private static Customer lastCustomer = null;
    private static Customer lastPreparedCustomer = null;
    private static InventoryDataResult lastInventoryDataResult = null;
    private static WebUser lastLoggedInWebUser = null;
    private static Locker currentLocker = null;
    private static CustomerProduct currentCustomerProduct = null;
    private static AsciiCommander commander = null;
    private static Context mContext;

    /**
     * Filled by setLastLoggedInWebUser and only ever added to in this class, so lengths from an
     * earlier login stay valid after another user logs in.
     */
    private static HashSet<Integer> validIdCodesLengths = new HashSet<Integer>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Must run before anything calls getDevicePreferences, which reads through
        // DatabaseHelper.getInstance().
        DatabaseHelper.init(this);
    }

    /**
     * Returns the installed package's version name, or an empty string, after logging, when the
     * package cannot be found.
     */
    public static String retrieveApplicationVersion(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            GaLog.e(TAG, "Error getting version", e);
        }
        return versionName;
    }


    public static String getWsdlUrl() {
        if (devicePreferences == null) {
            devicePreferences = getDevicePreferences();
        }
        String rez = null;
        if (devicePreferences != null) {
            String httpPrefix = "http://";
            if (GarmentAssistantApp.devicePreferences.isSecureConnection()) {
                httpPrefix = "https://";
            }
            rez =
                    (httpPrefix
                            + GarmentAssistantApp.devicePreferences.getHostIP()
                            + ":" + GarmentAssistantApp.devicePreferences.getPortNumber() + "/"
                            + (GarmentAssistantApp.devicePreferences.getCustomPath()
                            .isEmpty() ? "absws4mobileapps" :
                            GarmentAssistantApp.devicePreferences.getCustomPath())
                            + "/absws4mobile?wsdl"
                    );
        }
        if (rez != null) {
            rez = rez.replaceAll("\\s+", "");
        }
        return rez;
    }

    public static DevicePreferences getDevicePreferences() {
        devicePreferences =
                DatabaseHelper.getInstance().getDevicePreferencesDbManager()
                        .getDevicePreferences();

        return devicePreferences;
    }

    public static void setDevicePreferences(DevicePreferences devicePreferences) {
        GarmentAssistantApp.devicePreferences = devicePreferences;
    }

    public static Customer getLastCustomer() {
        return lastCustomer;
    }

    public static void setLastCustomer(Customer lastCustomer) {
        GarmentAssistantApp.lastCustomer = lastCustomer;
    }

    public static InventoryDataResult getLastInventoryDataResult() {
        return lastInventoryDataResult;
    }

    public static void setLastInventoryDataResult(
            InventoryDataResult lastInventoryDataResult) {
        GarmentAssistantApp.lastInventoryDataResult = lastInventoryDataResult;
    }

    public static Customer getLastPreparedCustomer() {
        return lastPreparedCustomer;
    }

    public static void setLastPreparedCustomer(Customer lastPreparedCustomer) {
        GarmentAssistantApp.lastPreparedCustomer = lastPreparedCustomer;
    }

    public static WebUser getLastLoggedInWebUser() {
        return lastLoggedInWebUser;
    }

    public static void setLastLoggedInWebUser(WebUser lastLoggedInWebUser) {
        // A null user is ignored, leaving the previous user and the collected lengths unchanged.
        if (lastLoggedInWebUser == null) {
            return;
        }
        GarmentAssistantApp.lastLoggedInWebUser = lastLoggedInWebUser;

        if (lastLoggedInWebUser.getIdCodeLength() != null) {
            String idCodes = lastLoggedInWebUser.getIdCodeLength();
            // Spaces around entries are ignored and empty entries skipped, so "8, 10" adds 8 and 10.
            String[] idCodesArr = idCodes.split(",");

            if (idCodesArr != null) {
                for (String r : idCodesArr) {
                    if (!r.trim().isEmpty()) {
                        // Integer.valueOf throws NumberFormatException for a non-numeric entry
                        // such as "8a"; entries parsed before it stay in the set.
                        validIdCodesLengths.add(Integer.valueOf(r.trim()));
                    }
                }
            }
        }
    }

    public synchronized AsciiCommander getCommander() {
        return commander;
    }

    public synchronized void setCommander(AsciiCommander commander) {
        GarmentAssistantApp.commander = commander;
    }

    /**
     * Only lengths collected by setLastLoggedInWebUser match, so before any login the set is empty
     * and every length is rejected.
     */
    public static boolean isValidIDCodeLength(int codeLength) {
        return validIdCodesLengths.contains(codeLength);
    }

    public static Locker getCurrentLocker() {
        return currentLocker;
    }

    public static void setCurrentLocker(Locker currentLocker) {
        GarmentAssistantApp.currentLocker = currentLocker;
    }

    public static CustomerProduct getCurrentCustomerProduct() {
        return currentCustomerProduct;
    }

    public static void setCurrentCustomerProduct(
            CustomerProduct currentCustomerProduct) {
        GarmentAssistantApp.currentCustomerProduct = currentCustomerProduct;
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Non-digits are stripped before comparing, so "v1.2" becomes 12 and fails; a string with no
     * digits at all, such as "abc", makes parseInt throw NumberFormatException instead of
     * returning false.
     */
    public static boolean isABSSoluteVersionCompatible(String absVersion) {
        return absVersion != null && !absVersion.trim().isEmpty() &&
                Integer.parseInt(absVersion.replaceAll("[^\\d]", "")) >= MIN_ABSSOLUTE_VERSION;
    }

    public static String getWSPath() {
        String serverURL = getServerURL();
        return serverURL == null ? null : serverURL + "rest/ga";
    }

    /**
     * Built like getWsdlUrl but with its own default path and a trailing slash, and the default is
     * used only when the custom path equals the empty string.
     */
    public static String getServerURL() {
        if (devicePreferences == null) {
            devicePreferences = getDevicePreferences();
        }
        String rez = null;
        if (devicePreferences != null) {
            String httpPrefix = "http://";
            if (GarmentAssistantApp.devicePreferences.isSecureConnection()) {
                httpPrefix = "https://";
            }
            rez = httpPrefix
                    + GarmentAssistantApp.devicePreferences.getHostIP()
                    + ":"
                    + GarmentAssistantApp.devicePreferences.getPortNumber()
                    + "/"
                    + ("".equals(GarmentAssistantApp.devicePreferences
                    .getCustomPath()) ? "absmobilerestservices" : GarmentAssistantApp.devicePreferences.getCustomPath())
                    + "/";
        }
        if (rez != null) {
            rez = rez.replaceAll("\\s+", "");
        }
        return rez;
    }
}
