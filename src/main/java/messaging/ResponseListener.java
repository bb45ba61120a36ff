/*
 * Callbacks for the outcome of a request: a response text, an error message or a failure message.
 */
package messaging;

public interface ResponseListener {
    void onResponse(String response);

    void onError(String message);

    void onFailure(String message);
}
