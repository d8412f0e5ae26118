package com.cynetor.mafia.api;

/**
 * The class is a Callback interface for success or failure API calls
 */
public interface ApiResponseCallback {
    /**
     * Called with the parsed result when a call succeeds.
     */
    void onSuccess(Object response);
    /**
     * Called with a message when a call fails.
     */
    void onError(String errorMessage);
}
