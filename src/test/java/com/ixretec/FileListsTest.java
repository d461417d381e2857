/*
 * Drives FileLists against a fresh temporary folder, with a handler that records every reported
 * failure in a list so each test can count them; size formatting is checked through the static
 * method alone.
 */
package com.ixretec;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Listing, MIME types, POSIX attributes and sizes for humans.
 */
class FileListsTest {

    @TempDir
    Path dir;

    /**
     * JUnit creates a new instance for each test, so these counts never carry over between tests.
     */
    private final List<Throwable> errors = new ArrayList<>();
    private final FileLists fileLists = new FileLists(errors::add);

    @Test
    void guessesTheMimeTypeOfRegularFilesOnly() throws Exception {
        Files.writeString(dir.resolve("notes.txt"), "hello");
        Files.createDirectory(dir.resolve("sub"));
        List<FileInfo> infos = fileLists.list(dir);
        assertEquals(2, infos.size());
        for (FileInfo info : infos) {
            // A directory gets an empty string, and that attempt is the single failure counted
            // below.
            assertEquals(info.isDir() ? "" : "text/plain", fileLists.parseMimeType(info));
        }
        assertEquals(1, errors.size());
    }

    @Test
    void listingClosesTheFolderItReads() throws Exception {
        long before = openFiles();
        for (int i = 0; i < 100; i++) {
            fileLists.list(dir);
        }
        // The margin allows for descriptors the JVM opens itself; leaking one per listing would
        // add about 100.
        assertTrue(openFiles() < before + 50);
    }

    @Test
    void readsPosixAttributesOfAFile() throws Exception {
        Path file = Files.writeString(dir.resolve("f"), "hello");
        assertEquals(5, fileLists.readPosixFileAttributes(file).orElseThrow().size());
        assertTrue(fileLists.readPosixFileAttributes(dir.resolve("missing")).isEmpty());
    }

    @Test
    void printsSizesForHumans() {
        assertEquals("1023 B", FileLists.humanReadableSize(1023));
        assertEquals("1.5 KiB", FileLists.humanReadableSize(1536));
        assertEquals("1.0 MiB", FileLists.humanReadableSize(1024 * 1024));
        assertEquals("-1.5 KiB", FileLists.humanReadableSize(-1536));
        // -2^63 bytes is exactly 8 EiB, and no positive long has that magnitude, so this is the
        // extreme edge.
        assertEquals("-8.0 EiB", FileLists.humanReadableSize(Long.MIN_VALUE));
    }

    /**
     * Counts the entries in /proc/self/fd, the process's open descriptors, so this runs only on
     * Linux-style systems.
     */
    private static long openFiles() throws Exception {
        try (var fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.count();
        }
    }
}
