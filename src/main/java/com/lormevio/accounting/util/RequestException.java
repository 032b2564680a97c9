/*
 * Unchecked exception, so methods that throw it need not declare it; its four constructors pass
 * straight through to RuntimeException.
 */
package com.lormevio.accounting.util;

public class RequestException extends RuntimeException {
    public RequestException() {
    }

    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    public RequestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RequestException(Throwable throwable) {
        super(throwable);
    }
}
