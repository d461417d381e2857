/*
 * Checks that Links makes a hard link, taking the existing file first and the new link second, and
 * that it reports failures through the handler.
 */
package com.ixretec;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hard links.
 */
class LinksTest {

    @TempDir
    Path dir;

    @Test
    void makesAHardLinkToAnExistingFile() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        Links links = new Links(errors::add);
        Path file = Files.writeString(dir.resolve("f.txt"), "hello");
        Path link = dir.resolve("hard");

        assertEquals(Optional.of(link), links.createLink(file.toString(), link.toString()));
        // isSameFile confirms that both names lead to one file, as a hard link should, rather than
        // to a copy.
        assertTrue(Files.isSameFile(file, link));
        assertEquals("hello", Files.readString(link));
        assertTrue(errors.isEmpty());

        // A missing source yields empty and one recorded error.
        assertEquals(Optional.empty(),
                links.createLink(dir.resolve("missing"), dir.resolve("other")));
        assertEquals(1, errors.size());
    }
}
