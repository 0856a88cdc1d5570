package com.meldelix.core.net.request;

/**
 * Receives the outcome of a request: the parsed response on success, or an error code and message.
 */
public interface ResponseListener<T> {

    void onSuccess(int responseCode, T response);

    void onError(int errorCode, String errorMessage, T response);
}
