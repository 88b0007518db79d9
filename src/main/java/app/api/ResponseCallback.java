/*
 * Delivers an ApiClient request's raw response text, or its failure as an exception.
 */
package app.api;

public interface ResponseCallback {
    void onSuccess(String jsonStr);

    void onFailure(Exception e);
}
