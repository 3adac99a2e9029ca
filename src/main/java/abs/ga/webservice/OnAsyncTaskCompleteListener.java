/*
 * Exactly one of the two methods runs for each call.
 */
package abs.ga.webservice;

/**
 * Told on the UI thread how a call run by AsyncTaskManager ended.
 */
public interface OnAsyncTaskCompleteListener<T> {

    void onTaskCompleteSuccess(T result);

    void onTaskFailed(Exception exception);
}
