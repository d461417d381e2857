/*
 * Lists a path as FileInfo records. A directory yields one record per direct child, and any other
 * existing path yields a single record for itself. Each record gets the entry's kind and its POSIX
 * attributes; a symbolic link's attributes are read without following the link. A failed listing
 * is reported to the shared handler and returns an empty list, while a failed attribute read still
 * returns a partly filled record. Also probes MIME types and formats byte counts in binary units.
 */
package com.ixretec;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FileLists extends CommandContext {

    /**
     * Used for the hidden-file check and built with the same handler given to this object.
     */
    private Permissions permissions;

    public FileLists(ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
        permissions = new Permissions(exceptionHandler);
    }

    public List<FileInfo> list(String path) {
        return list(Paths.get(path));
    }

    public List<FileInfo> list(Path path) {
        try {
            // A missing path is reported and gives an empty list. A dangling link passed directly
            // counts as existing here, because the check does not follow links.
            checkIfFileExists(path);
            // isDirectory follows links, so a link to a directory lists that directory's children.
            if (!Files.isDirectory(path)) {
                return List.of(readFileInfo(path));
            }
            // The stream holds an open directory handle that try-with-resources closes. Children
            // are neither sorted nor recursed into.
            try (var children = Files.list(path)) {
                return children
                        .map(this::readFileInfo)
                        .collect(Collectors.toList());
            }
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
            return Collections.emptyList();
        }
    }

    private FileInfo readFileInfo(Path path) {
        var fileInfo = new FileInfo();
        try {
            PosixFileAttributes attrs = null;
            fileInfo.setName(path.getFileName().toString());
            fileInfo.setFullPath(path);
            fileInfo.setHidden(permissions.isHidden(path.toString()));
            // The directory test runs first and follows links, so a link to a directory is
            // recorded as a directory, with its target's attributes, and never reaches the
            // symbolic-link branch.
            if (Files.isDirectory(path)) {
                fileInfo.setIsDir(true);
                attrs = Files.getFileAttributeView(path,
                        PosixFileAttributeView.class).readAttributes();
            } else if (Files.isSymbolicLink(path)) {
                attrs = Files.getFileAttributeView(path,
                        PosixFileAttributeView.class,
                        LinkOption.NOFOLLOW_LINKS).readAttributes();
                fileInfo.setIsLink(true);
                var target = Files.readSymbolicLink(path);
                fileInfo.setLinkTarget(target);
                // A link whose target does not exist is marked bad but still listed. A relative
                // target is looked up from the link's folder.
                if (!Files.exists(path.resolveSibling(target), LinkOption.NOFOLLOW_LINKS)) {
                    fileInfo.setBadLink(true);
                }
            } else if (Files.isRegularFile(path)) {
                fileInfo.setRegular(true);
                attrs = Files.getFileAttributeView(path,
                        PosixFileAttributeView.class).readAttributes();
            }
            // neither a directory, a symbolic link nor a regular file: only name and path are known
            if (attrs == null) {
                return fileInfo;
            }

            fileInfo.setPermissions(attrs.permissions());
            fileInfo.setOwner(attrs.owner().getName());
            fileInfo.setGroup(attrs.group().getName());
            fileInfo.setBytes(attrs.size());
            fileInfo.setLastModifiedTime(attrs.lastModifiedTime());
            fileInfo.setCreationFileTime(attrs.creationTime());
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
        }
        return fileInfo;
    }

    /**
     * Gives an empty Optional for anything that is neither a regular file nor a directory, and
     * also when reading the attributes fails.
     */
    public Optional<PosixFileAttributes> readPosixFileAttributes(Path path) {
        PosixFileAttributes attr = null;
        try {
            if (Files.isRegularFile(path)) {
                attr = Files.getFileAttributeView(path, PosixFileAttributeView.class)
                        .readAttributes();
            } else if (Files.isDirectory(path)) {
                attr = Files.getFileAttributeView(path,
                        PosixFileAttributeView.class,
                        LinkOption.NOFOLLOW_LINKS).readAttributes();
            }
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
        }
        return Optional.ofNullable(attr);
    }

    public String parseMimeType(FileInfo info) {
        try {
            // Links, directories and null are rejected through the handler and yield an empty
            // string. Files.probeContentType may itself return null when it cannot determine a
            // type.
            if (info == null || info.isLink() || info.isDir())
                throw new RuntimeException("Can not parse non regular file: " + info);
            return Files.probeContentType(info.getFullPath());
        } catch (Throwable e) {
            exceptionHandler.handleException(e);
            return "";
        }
    }

    public static String humanReadableSize(long bytes) {
        // Long.MIN_VALUE has no positive counterpart, so Long.MAX_VALUE is used as its magnitude;
        // the sign is restored later by signum.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass divides by 1024 and moves to the next unit letter, starting from K. Example:
        // 1536 passes no threshold, so value stays 1536 and prints 1536/1024.0 as "1.5 KiB". The
        // decimal separator follows the default locale.
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        value *= Long.signum(bytes);
        return String.format("%.1f %ciB", value / 1024.0, ci.current());
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    private void checkIfFileExists(Path path) {
        // NOFOLLOW_LINKS makes a symbolic link count as existing even when its target is missing.
        if (path == null || !Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            throw new RuntimeException("file not exists: " + path);
        }
    }
}
