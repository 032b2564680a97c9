package com.lormevio.accounting.util;

import a.ba;

/**
 * parseResponse converts the raw ba response into T. onSuccess receives that result, and onError
 * receives the exception.
 */
public interface TaskCallback<T extends SelectableItem> {
    T parseResponse(ba response) throws Exception;
    void onSuccess(T result);
    void onError(Exception e);
}
