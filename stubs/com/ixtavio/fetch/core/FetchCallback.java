/*
 * Stand-in for the file fetch engine's result callback.
 */
package com.ixtavio.fetch.core;

public interface FetchCallback {
    void onResult(boolean success, String message);
}
