/*
 * Mutable record of one listed entry: its kind, link details, size, owner, group, permissions and
 * times, which FileLists fills through the setters. Owner and group start as empty strings and
 * permissions as an empty set, so these stay non-null when no attributes are read; the other
 * object fields stay null in that case. The setDir/setIsDir pair and the setLink/setIsLink pair
 * write the same fields.
 */
package com.ixretec;

import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
import java.util.Set;

public class FileInfo {

    private boolean dir;
    private boolean link;
    /**
     * Set by FileLists only for a symbolic link whose target was not found. Every other entry
     * keeps false.
     */
    private boolean badLink;
    private boolean hidden;
    /**
     * The target exactly as stored in the link, which may be a relative path. It stays null for
     * entries that are not links.
     */
    private Path linkTarget;
    /**
     * Taken from the POSIX size attribute. For a symbolic link, attributes are read without
     * following it, so this is the size of the link itself.
     */
    private long bytes;
    private Path fullPath;
    private String name;
    /**
     * Stays empty when no attributes could be read, for example for an entry that is neither a
     * directory, a link nor a regular file.
     */
    private Set<PosixFilePermission> permissions = Collections.emptySet();
    private String owner = "";
    private String group = "";
    private FileTime creationFileTime;
    private FileTime lastModifiedTime;

    @Override
    public String toString() {
        // linkTarget is printed only when link is true. The hidden and isRegular flags are left
        // out of the text.
        return "dir=" + dir +
                ", link=" + link + (
                link ? ", linkTarget=" + linkTarget : ""
        ) + ", badLink=" + badLink +
                ", bytes=" + bytes +
                ", fullPath=" + fullPath +
                ", name='" + name + '\'' +
                ", permissions='" + permissions + '\'' +
                ", owner='" + owner + '\'' +
                ", group='" + group + '\'' +
                ", creationFileTime=" + creationFileTime +
                ", lastModifiedTime=" + lastModifiedTime;
    }

    /**
     * FileLists sets this only for regular files. Directories and symbolic links keep false.
     */
    private boolean isRegular;

    public boolean isRegular() {
        return isRegular;
    }

    public void setRegular(boolean regular) {
        isRegular = regular;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Path getLinkTarget() {
        return linkTarget;
    }

    public boolean isBadLink() {
        return badLink;
    }

    public void setBadLink(boolean badLink) {
        this.badLink = badLink;
    }

    public void setLinkTarget(Path linkTarget) {
        this.linkTarget = linkTarget;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public Set<PosixFilePermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<PosixFilePermission> permissions) {
        this.permissions = permissions;
    }

    /**
     * Reads and writes the same field as isDir and setDir, under a second name.
     */
    public boolean getIsDir() {
        return dir;
    }

    public void setIsDir(boolean dir) {
        this.dir = dir;
    }

    public boolean getIsLink() {
        return link;
    }

    public void setIsLink(boolean link) {
        this.link = link;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public Path getFullPath() {
        return fullPath;
    }

    public void setFullPath(Path fullPath) {
        this.fullPath = fullPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public FileTime getCreationFileTime() {
        return creationFileTime;
    }

    public void setCreationFileTime(FileTime creationFileTime) {
        this.creationFileTime = creationFileTime;
    }

    public FileTime getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(FileTime lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
