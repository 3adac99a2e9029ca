/*
 * Runs a SOAP web service call in a background AsyncTask, with an indeterminate progress dialog on
 * the service's context until it ends. The listener then gets the parsed result or the exception
 * on the UI thread.
 */
package abs.ga.webservice;

import abs.ga.webservices.AbstractWebService;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.ksoap2.serialization.SoapObject;

/**
 * Runs SOAP calls off the UI thread while a progress dialog shows.
 */
public class AsyncTaskManager {

    @SuppressWarnings("unchecked")
    public <T> void executeTask(AbstractWebService<T> service, SoapObject request, String message,
                                OnAsyncTaskCompleteListener<T> listener) {
        ProgressDialog progressDialog = ProgressDialog.show(service.getContext(), null, message, true);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return service.call(request);
                } catch (Exception e) {
                    // Returning the exception as the result carries it to the UI thread, where
                    // onPostExecute tells it apart with instanceof.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                progressDialog.dismiss();
                if (result instanceof Exception) {
                    listener.onTaskFailed((Exception) result);
                } else {
                    listener.onTaskCompleteSuccess((T) result);
                }
            }
        }.execute();
    }
}
