/*
 * Adapts a list of Customer objects to rows of the row_customer layout, filling a name view and a
 * number view in each row.
 */
package abs.ga.activity.adapters;

import abs.ga.R;
import abs.ga.dao.Customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A row a customer, with its name and number; the filter matches either.
 */
public class CustomersAdapter extends ArrayAdapter<Customer> {

    public CustomersAdapter(Context context, List<Customer> customers) {
        super(context, R.layout.row_customer, R.id.rowCustomerName, customers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView or inflates a new row, and first writes toString() into
        // the name view; the next lines overwrite that with the plain name and fill in the number.
        View row = super.getView(position, convertView, parent);
        Customer customer = getItem(position);
        ((TextView) row.findViewById(R.id.rowCustomerName)).setText(customer.getCustomerName());
        ((TextView) row.findViewById(R.id.rowCustomerNumber))
                .setText(String.valueOf(customer.getCustomerNumber()));
        return row;
    }
}
