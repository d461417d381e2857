/*
 * Exercises the FileUtils facade on a temporary folder: each test runs its successful cases first
 * and checks that the handler stayed silent, then makes failing calls and expects exactly one
 * recorded error per failure. String and Path overloads are mixed so each pair gets covered.
 */
package com.ixretec;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The facade's jobs on a temporary folder, each with the failure it hands to the handler.
 */
class FileUtilsTest {

    @TempDir
    Path dir;

    private final List<Throwable> errors = new ArrayList<>();
    private final FileUtils fileUtils = new FileUtils(errors::add);

    @Test
    void mkdirMakesParentsOnlyWhenAsked() {
        Path abc = dir.resolve("a/b/c");
        // With the parents flag set, all three missing levels are made and the deepest path is
        // returned.
        assertEquals(Optional.of(abc), fileUtils.mkdir(abc, true));
        assertTrue(Files.isDirectory(abc));
        assertTrue(errors.isEmpty());

        // Without the flag, mkdir fails on an existing directory and on a missing parent, and the
        // failed call leaves no partial x behind.
        assertEquals(Optional.empty(), fileUtils.mkdir(dir.resolve("a").toString()));
        assertEquals(Optional.empty(), fileUtils.mkdir(dir.resolve("x/y")));
        assertEquals(2, errors.size());
        assertFalse(Files.exists(dir.resolve("x")));
    }

    @Test
    void rmRemovesOnePathAndNothingRecursive() throws Exception {
        Path file = Files.createFile(dir.resolve("f"));
        Files.createFile(Files.createDirectory(dir.resolve("full")).resolve("g"));

        assertTrue(fileUtils.rm(file.toString()));
        assertFalse(Files.exists(file));
        assertTrue(errors.isEmpty());

        // Deleting the same file a second time fails, and the non-empty directory stays with its
        // content.
        assertFalse(fileUtils.rm(file));
        assertFalse(fileUtils.rm(dir.resolve("full")));
        assertEquals(2, errors.size());
        assertTrue(Files.exists(dir.resolve("full/g")));
    }

    @Test
    void chmodSetsNumericSymbolicAndPlusModes() throws Exception {
        Path file = Files.createFile(dir.resolve("f"));
        fileUtils.chmod(file, "750");
        assertEquals("rwxr-x---", permissionsOf(file));
        fileUtils.chmod(file.toString(), "rw-r-----");
        assertEquals("rw-r-----", permissionsOf(file));
        // The expected r-xr-xr-x after rw-r----- shows that "+rx" gives read and execute to all
        // three classes and does not keep the earlier owner write bit.
        fileUtils.chmod(file, "+rx");
        assertEquals("r-xr-xr-x", permissionsOf(file));
        assertTrue(errors.isEmpty());
    }

    @Test
    void chmodWithABadModeReportsOnceAndLeavesTheFile() throws Exception {
        Path file = Files.createFile(dir.resolve("f"));
        fileUtils.chmod(file, "640");
        // Neither a non-octal string nor a ten-character symbolic mode is accepted; each bad call
        // reports one error and leaves the earlier 640 in place.
        fileUtils.chmod(file, "abc");
        fileUtils.chmod(file, "rwxrwxrwx+");
        assertEquals(2, errors.size());
        assertTrue(errors.get(1).getMessage().startsWith("Unrecognized permission format"));
        assertEquals("rw-r-----", permissionsOf(file));
    }

    @Test
    void lsGivesEachEntryWithItsFlags() throws Exception {
        Files.writeString(dir.resolve("f.txt"), "hello");
        Files.createDirectory(dir.resolve("sub"));
        Files.createFile(dir.resolve(".hid"));
        Files.createSymbolicLink(dir.resolve("l"), Path.of("f.txt"));
        Files.createSymbolicLink(dir.resolve("bad"), Path.of("nothere"));

        // toMap needs unique keys, which names within one folder provide.
        Map<String, FileInfo> entries = fileUtils.ls(dir).stream()
                .collect(Collectors.toMap(FileInfo::getName, Function.identity()));
        assertEquals(5, entries.size());
        FileInfo file = entries.get("f.txt");
        assertTrue(file.isRegular() && !file.isDir() && !file.isLink() && !file.isHidden());
        assertEquals(5, file.getBytes());
        assertTrue(entries.get("sub").isDir());
        assertTrue(entries.get(".hid").isHidden());
        FileInfo link = entries.get("l");
        assertTrue(link.isLink() && !link.isBadLink());
        // The target is the relative path stored in the link, not resolved against dir.
        assertEquals(Path.of("f.txt"), link.getLinkTarget());
        // A link to a missing target is still listed and flagged as bad, and it raises no error.
        assertTrue(entries.get("bad").isBadLink());
        assertTrue(errors.isEmpty());

        // Listing a regular file gives just that file; listing a missing path gives an empty list
        // and one error.
        assertEquals(List.of("f.txt"), fileUtils.ls(dir.resolve("f.txt").toString()).stream()
                .map(FileInfo::getName).collect(Collectors.toList()));
        assertEquals(List.of(), fileUtils.ls(dir.resolve("missing")));
        assertEquals(1, errors.size());
    }

    private static String permissionsOf(Path file) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(file));
    }
}
