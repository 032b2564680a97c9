package com.lormevio.accounting.util;

import okhttp3.ResponseBody;

/**
 * parseResponse converts the raw ResponseBody response into T. onSuccess receives that result, and onError
 * receives the exception.
 */
public interface TaskCallback<T extends SelectableItem> {
    T parseResponse(ResponseBody response) throws Exception;
    void onSuccess(T result);
    void onError(Exception e);
}
