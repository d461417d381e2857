/*
 * Creates hard links to existing files. An IOException goes to the shared handler and gives an
 * empty Optional.
 */
package com.ixretec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

public class Links extends CommandContext {

    public Links(ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
    }

    public Optional<Path> createLink(String absPathToExistingFile, String pathToLink) {
        return createLink(Paths.get(absPathToExistingFile), Paths.get(pathToLink));
    }

    /**
     * Only IOException is caught. Other exceptions from Files.createLink, such as
     * UnsupportedOperationException, reach the caller.
     */
    public Optional<Path> createLink(Path absPathToExistingFile, Path pathToLink) {
        try {
            // Files.createLink takes the new link first and the existing file second.
            return Optional.of(Files.createLink(pathToLink, absPathToExistingFile));
        } catch (IOException e) {
            exceptionHandler.handleException(e);
            return Optional.empty();
        }
    }


}
