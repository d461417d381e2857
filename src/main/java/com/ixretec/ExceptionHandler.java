/*
 * Callback that file operations use to report errors they catch instead of throwing them.
 */
package com.ixretec;

public interface ExceptionHandler {

    void handleException(Throwable e);

}
