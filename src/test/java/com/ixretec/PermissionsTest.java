/*
 * Checks the static conversions in Permissions between octal strings or ints, nine-character
 * symbolic strings and PosixFilePermission sets, then its instance reads of a file's mode and
 * hidden status. The static conversions throw on bad input, while the instance methods report to
 * the handler.
 */
package com.ixretec;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Permission conversions, and reading a file's permissions and whether it is hidden.
 */
class PermissionsTest {

    @TempDir
    Path dir;

    private final List<Throwable> errors = new ArrayList<>();
    private final Permissions permissions = new Permissions(errors::add);

    @Test
    void convertsBetweenNumericAndSymbolic() {
        assertEquals("rw-r--r--", Permissions.convertNumericToSymbolic("644"));
        assertEquals("rwxr-xr-x", Permissions.convertNumericToSymbolic("0755"));
        // 0640 is a Java octal literal, so the int overload receives the mode value, not its
        // decimal digits.
        assertEquals("rw-r-----", Permissions.convertNumericToSymbolic(0640));
        assertEquals(0755, Permissions.convertSymbolicToNumeric("rwxr-xr-x"));
        Set<PosixFilePermission> set = Permissions.convert("rwxr-x---");
        assertEquals(Set.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE,
                PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.GROUP_READ,
                PosixFilePermission.GROUP_EXECUTE), set);
        assertEquals("rwxr-x---", Permissions.convert(set));
    }

    @Test
    void conversionsThrowOnInputTheyReject() {
        // The rejected cases are a non-digit, five digits, the digits 8 and 9 (which are not
        // octal), a value above 0777, a bad symbolic letter, and a symbolic string shorter than
        // nine characters.
        assertThrows(RuntimeException.class, () -> Permissions.convertNumericToSymbolic("75a"));
        assertThrows(RuntimeException.class, () -> Permissions.convertNumericToSymbolic("07555"));
        assertThrows(NumberFormatException.class,
                () -> Permissions.convertNumericToSymbolic("789"));
        assertThrows(RuntimeException.class, () -> Permissions.convertNumericToSymbolic(01755));
        assertThrows(RuntimeException.class, () -> Permissions.convertSymbolicToNumeric("rwz"));
        assertThrows(IllegalArgumentException.class, () -> Permissions.convert("rwx"));
        // The static conversions throw directly and never reach the handler.
        assertTrue(errors.isEmpty());
    }

    @Test
    void readsPermissionsOrDashesForAMissingPath() throws Exception {
        Path file = Files.createFile(dir.resolve("f"));
        Files.setPosixFilePermissions(file, Permissions.convert("rw-r-----"));
        assertEquals("rw-r-----", permissions.getFilePermissions(file.toString()));
        // A missing path yields all dashes plus one reported error instead of an exception.
        assertEquals("---------", permissions.getFilePermissions(dir.resolve("missing")));
        assertEquals(1, errors.size());
    }

    @Test
    void tellsHiddenFiles() {
        // Neither path exists, so hidden status here is judged from the leading dot of the name
        // alone.
        assertTrue(permissions.isHidden(dir.resolve(".hid").toString()));
        assertFalse(permissions.isHidden(dir.resolve("plain").toString()));
    }
}
