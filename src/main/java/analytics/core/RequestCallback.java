/*
 * Task callback that keeps a reference to the request task it was made for.
 */
package analytics.core;

public class RequestCallback implements Task.TaskCallback {

    public final RequestTask owner;

    public RequestCallback(RequestTask task) {
        owner = task;
    }
}
