/*
 * Base Retrofit callback for REST calls. The constructor opens a progress dialog, and whichever of
 * onResponse or onFailure Retrofit calls closes it. It then either passes the body on or chooses
 * an error toast.
 */
package abs.ga.webservices.rest;

import abs.ga.GaLog;
import abs.ga.R;
import abs.ga.util.CustomToast;

import android.app.ProgressDialog;
import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a progress dialog while a REST call runs, hands a successful answer to
 * onSuccessResponse and shows a toast for a failed one.
 */
public abstract class AbsRetrofitCallback<T> implements Callback<T> {

    private static final String TAG = AbsRetrofitCallback.class.getName();
    private final Context context;
    private final ProgressDialog progressDialog;

    public AbsRetrofitCallback(Context context, String message) {
        this.context = context;
        // The dialog opens when the callback is built, so build it on the UI thread right before
        // enqueueing the call; a callback never given to a call leaves the dialog showing.
        progressDialog = ProgressDialog.show(context, null, message, true);
    }

    public abstract void onSuccessResponse(T response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        progressDialog.dismiss();
        // Any 2xx status counts as success, and the body can still be null, for example on 204.
        if (response.isSuccessful()) {
            onSuccessResponse(response.body());
        } else {
            // Any other status gives a toast ending in the code: a 503 reply appends 503 after the
            // httpError text.
            CustomToast.showLong(context.getApplicationContext(),
                    context.getString(R.string.CODE_SERVICE_UNAVAILABLE) + " "
                            + context.getString(R.string.httpError) + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        progressDialog.dismiss();
        // Refused connections and timeouts each get their own message; anything else is logged
        // with its stack trace and reported as service unavailable.
        if (t instanceof ConnectException) {
            CustomToast.showLong(context.getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
        } else if (t instanceof SocketTimeoutException) {
            CustomToast.showLong(context.getApplicationContext(), R.string.CODE_CONN_TIMEOUT);
        } else {
            GaLog.e(TAG, t.getMessage(), t);
            CustomToast.showLong(context.getApplicationContext(),
                    context.getString(R.string.CODE_SERVICE_UNAVAILABLE));
        }
    }
}
