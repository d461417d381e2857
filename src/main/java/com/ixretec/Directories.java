/*
 * Creates one directory, or a directory plus any missing parents, and returns its path. A failure
 * does not throw: it goes to the shared exception handler and the method returns an empty
 * Optional.
 */
package com.ixretec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

public class Directories extends CommandContext {

    public Directories(ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
    }

    public Optional<Path> createDirectory(String path, boolean parents) {
        return createDirectory(Paths.get(path), parents);
    }

    public Optional<Path> createDirectory(Path path, boolean parents) {
        try {
            Path p;
            // With parents, a directory that already exists is accepted and returned. Without
            // parents, an existing path raises FileAlreadyExistsException and a missing parent
            // raises NoSuchFileException, and both reach the handler.
            if (parents) {
                p = Files.createDirectories(path);
            } else {
                p = Files.createDirectory(path);
            }
            // Re-checks the returned path on disk, so a create call that returned normally but
            // left nothing there is still reported.
            if (!Files.exists(p)) {
                throw new RuntimeException("Cannot create directory " + p);
            }
            return Optional.of(p);
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
            return Optional.empty();
        }
    }

    @Override
    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }
}
