/*
 * Robolectric tests of GarmentAssistantApp's static state. They cover stored device preferences
 * and the server URLs built from them, the server version check, and the id code lengths taken
 * from the logged-in web user.
 */
package abs.ga;

import abs.ga.dao.DevicePreferences;
import abs.ga.dao.WebUser;
import abs.ga.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GarmentAssistantAppTest {

    @Test
    public void startServesStoredPreferencesAndBuildsServerUrls() {
        // Begins with an empty preferences table, where both the preferences and the REST path are
        // null.
        assertNull(GarmentAssistantApp.getDevicePreferences());
        assertNull(GarmentAssistantApp.getWSPath());
        DevicePreferences preferences = new DevicePreferences();
        // The trailing space in the host is expected to be gone from every built URL.
        preferences.setHostIP("127.0.0.1 ");
        preferences.setPortNumber(8080);
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().create(preferences);

        assertEquals(8080, GarmentAssistantApp.getDevicePreferences().getPortNumber());
        assertEquals("http://127.0.0.1:8080/absws4mobileapps/absws4mobile?wsdl", GarmentAssistantApp.getWsdlUrl());
        assertEquals("http://127.0.0.1:8080/absmobilerestservices/rest/ga", GarmentAssistantApp.getWSPath());

        // Setting the secure flag and a custom path containing a space should switch the scheme to
        // https and replace the default segments with the path, its space removed.
        preferences.setSecureConnection(true);
        preferences.setCustomPath("my path");
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(preferences);
        // The return value is unused; the call comes before the URL checks, which expect the
        // updated row.
        GarmentAssistantApp.getDevicePreferences();
        assertEquals("https://127.0.0.1:8080/mypath/absws4mobile?wsdl", GarmentAssistantApp.getWsdlUrl());
        assertEquals("https://127.0.0.1:8080/mypath/", GarmentAssistantApp.getServerURL());
    }

    @Test
    public void serverVersionMustBeAtLeast90201() {
        // Only 9.02.01 is expected to pass here; "9.3", a blank string and null are all rejected.
        assertTrue(GarmentAssistantApp.isABSSoluteVersionCompatible("9.02.01"));
        assertFalse(GarmentAssistantApp.isABSSoluteVersionCompatible("9.3"));
        assertFalse(GarmentAssistantApp.isABSSoluteVersionCompatible(" "));
        assertFalse(GarmentAssistantApp.isABSSoluteVersionCompatible(null));
    }

    @Test
    public void loggedInWebUserSetsValidIdCodeLengths() {
        WebUser webUser = new WebUser();
        webUser.setIdCodeLength("8, 10");
        GarmentAssistantApp.setLastLoggedInWebUser(webUser);
        // Setting null, and then a user whose length list is empty, are both expected to keep the
        // lengths parsed from "8, 10", space included.
        GarmentAssistantApp.setLastLoggedInWebUser(null);
        webUser.setIdCodeLength("");
        GarmentAssistantApp.setLastLoggedInWebUser(webUser);

        assertSame(webUser, GarmentAssistantApp.getLastLoggedInWebUser());
        assertTrue(GarmentAssistantApp.isValidIDCodeLength(8));
        assertTrue(GarmentAssistantApp.isValidIDCodeLength(10));
        assertFalse(GarmentAssistantApp.isValidIDCodeLength(9));
    }
}
