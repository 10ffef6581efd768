/*
 * Immutable holder for an error's cause text, set once in the constructor and only read
 * afterwards.
 */
package com.galmetra.android.defaults.app.business.domain;

public class AppErrorInfo {
    private final String cause;

    public AppErrorInfo(String cause) {
        this.cause = cause;
    }

    public String getCause() {
        return cause;
    }
}
