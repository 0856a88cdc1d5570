package com.meldelix.core.util;

/**
 * Receives the result of an SDK call, or an error code and message.
 */
public interface SocialUtil$SocialResponseListener<T> {

    void onRequestComplete(T result);

    void onError(int errorCode, String errorMessage);
}
