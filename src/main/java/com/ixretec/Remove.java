/*
 * Passes the path to Files.delete and turns any thrown failure into a handler call plus a false
 * result, so callers check the boolean.
 */
package com.ixretec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Removes one file, symbolic link or empty directory; any failure goes to the inherited handler
 * and the caller gets false instead of an exception.
 */
public class Remove extends CommandContext {

    public Remove(ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
    }

    public boolean delete(String path) {
        return delete(Paths.get(path));
    }

    public boolean delete(Path path) {
        try {
            // Not recursive: a directory that is not empty fails. A link is removed, not its
            // target.
            Files.delete(path);
            return true;
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
            return false;
        }
    }
}
