/*
 * Converts POSIX permissions between octal numbers, nine-character symbolic strings and permission
 * sets, and applies them to files. setFilePermissions treats exactly three digits as octal;
 * otherwise it accepts strings of '-', '+', 'r', 'w' and 'x', where a string containing '+' grants
 * the listed rights to owner, group and others. Instance methods send failures to the shared
 * handler, while the static converters throw the format exception directly.
 */
package com.ixretec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Permissions extends CommandContext {

    /**
     * Indexed by i % 3, so each of the nine bits, read from owner to others, gets r, w or x by its
     * place in the group of three.
     */
    private static final char[] CHAR_POSITIONS = new char[]{'r', 'w', 'x'};
    /**
     * Any bit set above the low nine (octal 0777) makes a numeric value invalid.
     */
    private static final int VALID_PERMISSION_MASK = 0xFFFFFE00;
    /**
     * Matches any mix and order of these characters, including the empty string; length and
     * placement are checked later by parsePermissions or PosixFilePermissions.fromString.
     */
    private static final String VALID_PERMISSION_PATTERN = "[-+rwx]*";

    public Permissions(ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
    }

    public void setFilePermissions(String file, String permissions) {
        setFilePermissions(Paths.get(file), permissions);
    }

    /**
     * Example:
     *
     * @param permissions
     * @return rwx------
     */

    public static String convert(Set<PosixFilePermission> permissions) {
        if (permissions == null) return "";
        return PosixFilePermissions.toString(permissions);
    }

    /**
     * Example:
     *
     * @param permissions - rw----r-x
     */

    public static Set<PosixFilePermission> convert(String permissions) {
        return PosixFilePermissions.fromString(permissions);
    }

    /**
     * Example:
     *
     * @param permissions 664 or 0755
     * @return rw-rw-r-- or rwxr-xr-x
     */

    public static String convertNumericToSymbolic(String permissions) throws RuntimeException {
        // Up to four decimal digits are read in base 8, so "0755" becomes 493. A digit 8 or 9
        // makes parseInt throw NumberFormatException instead of the format exception.
        if (permissions == null ||
                !permissions.matches("\\d+") ||
                permissions.length() > 4)
            throw permissionFormatException();

        int octal = Integer.parseInt(permissions, 8);
        return convertNumericToSymbolic(octal);
    }

    /**
     * Example:
     *
     * @param permissions 0755
     * @return rwxr-xr-x
     */

    public static String convertNumericToSymbolic(int permissions) throws RuntimeException {
        if ((permissions & VALID_PERMISSION_MASK) != 0)
            throw permissionFormatException();

        StringBuilder sb = new StringBuilder();
        // mask starts at octal 400 (owner read) and moves one bit right per step. Example: 0755
        // sets owner rwx, group r-x and others r-x, giving "rwxr-xr-x".
        for (int i = 0, mask = 0400; i < 9; i++, mask >>= 1) {
            if ((permissions & mask) != 0) {
                sb.append(CHAR_POSITIONS[i % 3]);
            } else sb.append('-');
        }
        return sb.toString();
    }

    /**
     * Example:
     *
     * @param permissions e.g. rwxr-xr-x
     * @return 0755
     */


    public static int convertSymbolicToNumeric(String permissions) {
        if (permissions == null ||
                !permissions.matches(VALID_PERMISSION_PATTERN))
            throw permissionFormatException();

        int permission = 0;
        // Each character becomes one bit, most significant first, and anything other than '-'
        // (including '+') counts as set; letters are not checked against their position. Example:
        // "rwxr-xr-x" gives binary 111101101, which is octal 755 (493).
        for (char aChar : permissions.toCharArray()) {
            permission <<= 1;
            if (aChar != '-') {
                permission |= 1;
            }
        }
        return permission;
    }

    /**
     * @param file        path to file
     * @param permissions 755 or rwxr-x---
     */

    public void setFilePermissions(Path file, String permissions) {
        try {
            // Only exactly three digits are taken as octal. A four-digit value such as "0755"
            // falls through, fails the symbolic pattern and is reported. A digit 8 or 9 makes
            // parseInt throw, and the handler gets that error.
            if (permissions.matches("\\d+") && permissions.length() == 3) {
                Files.setPosixFilePermissions(file,
                        parsePermissions(Integer.parseInt(permissions, 8)));
            } else if (!permissions.matches(VALID_PERMISSION_PATTERN)) {
                throw permissionFormatException();
            } else {
                Files.setPosixFilePermissions(file,
                        parsePermissions(permissions));
            }
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
        }
    }

    public String getFilePermissions(String path) {
        return getFilePermissions(Paths.get(path));
    }

    public String getFilePermissions(Path path) {
        try {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(path));
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
            // After reporting, returns the text for no permissions at all.
            return "---------";
        }
    }


    public boolean isHidden(String path) {
        try {
            // On POSIX systems Files.isHidden treats a name that starts with a dot as hidden.
            return Files.isHidden(Paths.get(path));
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
            return false;
        }
    }

    private Set<PosixFilePermission> parsePermissions(String permissions) {
        // Up to nine characters are parsed; longer input throws the format error, so the caller
        // reports it and applies nothing.
        if (permissions.length() <= 9) {
            return parseSymbolic(permissions);
        } else {
            throw permissionFormatException();
        }
    }

    /**
     * Any conversion failure is reported to the handler as the format exception and returns an
     * empty set instead of throwing.
     */
    private Set<PosixFilePermission> parsePermissions(int permissions) {
        try {
            return parseSymbolic(convertNumericToSymbolic(permissions));
        } catch (Throwable throwable) {
            exceptionHandler.handleException(permissionFormatException());
            return Collections.emptySet();
        }
    }

    /**
     * Callers either throw the returned exception or pass it to the handler.
     */
    private static RuntimeException permissionFormatException() {
        return new RuntimeException(
                "Unrecognized permission format: " +
                        "available numeric (e.g. 750) " +
                        "or symbolic (e.g rw-r-x--- with 9 symbols length)");
    }

    /**
     * Example: "+rx" becomes "rx" and yields read and execute for owner, group and others. In this
     * form any '-' is skipped by the switch.
     */
    private Set<PosixFilePermission> parseSymbolic(String perms) {
        // "+rwx" form grants each listed right to owner, group and others
        if (perms.contains("+")) {
            perms = perms.replaceAll("\\+", "");
            Set<PosixFilePermission> set = new HashSet<>();
            for (char aChar : perms.toCharArray()) {
                switch (aChar) {
                    case 'r':
                        set.add(PosixFilePermission.OWNER_READ);
                        set.add(PosixFilePermission.GROUP_READ);
                        set.add(PosixFilePermission.OTHERS_READ);
                        break;
                    case 'w':
                        set.add(PosixFilePermission.OWNER_WRITE);
                        set.add(PosixFilePermission.GROUP_WRITE);
                        set.add(PosixFilePermission.OTHERS_WRITE);
                        break;
                    case 'x':
                        set.add(PosixFilePermission.OWNER_EXECUTE);
                        set.add(PosixFilePermission.GROUP_EXECUTE);
                        set.add(PosixFilePermission.OTHERS_EXECUTE);
                        break;
                }
            }
            return set;
        }
        // Without '+', PosixFilePermissions.fromString needs exactly nine characters with r, w, x
        // or '-' in their fixed places and throws IllegalArgumentException otherwise, which
        // reaches the handler.
        return PosixFilePermissions.fromString(perms);
    }
}
