/*
 * Data access for links between web users and customers, with removal of all of one user's links.
 */
package abs.ga.db;

import abs.ga.dao.WebUser;
import abs.ga.dao.WebUserCustomer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collections;

public class WebUserCustomerDbManager extends RuntimeExceptionDao<WebUserCustomer, Long> {

    public WebUserCustomerDbManager(Dao<WebUserCustomer, Long> dao) {
        super(dao);
    }

    public void deleteWebUserCustomers(WebUser webUser) {
        // Finds the links by the foreign column webUser_id, then deletes exactly those rows in one
        // call.
        delete(queryForFieldValuesArgs(Collections.singletonMap("webUser_id", webUser.getWebUserId())));
    }
}
