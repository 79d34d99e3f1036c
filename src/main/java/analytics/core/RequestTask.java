/*
 * Task carrying a typed request and response, each with its own serializer, plus a completion
 * listener. prepare installs a RequestCallback bound to this task before the base class's
 * preparation runs.
 */
package analytics.core;

public class RequestTask<RequestObjectType, ResponseObjectType> extends Task {
    public ObjectSerializer<RequestObjectType> requestSerializer;
    public RequestObjectType request;

    public ObjectSerializer<ResponseObjectType> responseSerializer;
    public ResponseObjectType response;

    public Callback<RequestObjectType, ResponseObjectType> listener;


    public RequestTask() {
        super();
    }


    @Override
    public void prepare() {
        callback = new RequestCallback(this);
        super.prepare();
    }


    public interface Callback<RequestObjectType, ResponseObjectType> {

        public void onComplete(RequestTask<RequestObjectType, ResponseObjectType> requestTask, ResponseObjectType object);
    }
}
