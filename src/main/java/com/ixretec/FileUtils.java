/*
 * Facade that builds a Permissions, a Directories, a Remove and a FileLists sharing one exception
 * handler, and forwards mkdir, rm, chmod and ls to them for String or Path arguments. The default
 * handler prints each error's localized message to standard error. setExceptionHandler changes
 * only this object's field, so the helpers keep the handler they were built with.
 */
package com.ixretec;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

public class FileUtils {

    private ExceptionHandler exceptionHandler;
    private Permissions permissions;
    private Directories directories;
    private Remove rm;
    private FileLists ls;

    public FileUtils() {
        this(e -> System.err.println(e.getLocalizedMessage()));
    }

    public FileUtils(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        // FileLists creates its own Permissions, so replacing this one through setPermissions does
        // not change hidden-file checks in listings.
        permissions = new Permissions(exceptionHandler);
        directories = new Directories(exceptionHandler);
        rm = new Remove(exceptionHandler);
        ls = new FileLists(exceptionHandler);
    }

    /**
     * Without parents, the parent directory must already exist or the handler gets the error.
     */
    public Optional<Path> mkdir(String path) {
        return mkdir(path, false);
    }

    public Optional<Path> mkdir(String path, boolean parents) {
        return directories.createDirectory(path, parents);
    }

    public boolean rm(String path) {
        return rm.delete(path);
    }

    /**
     * Accepts three octal digits or the symbolic forms handled by Permissions.setFilePermissions.
     * Errors go to the handler instead of being thrown.
     */
    public void chmod(String path, String permissions) {
        this.permissions.setFilePermissions(path, permissions);
    }

    public List<FileInfo> ls(String path) {
        return ls.list(path);
    }

    public Optional<Path> mkdir(Path path) {
        return mkdir(path, false);
    }

    public Optional<Path> mkdir(Path path, boolean parents) {
        return directories.createDirectory(path, parents);
    }

    public boolean rm(Path path) {
        return rm.delete(path);
    }

    public void chmod(Path path, String permissions) {
        this.permissions.setFilePermissions(path, permissions);
    }

    public List<FileInfo> ls(Path path) {
        return ls.list(path);
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public Directories getDirectories() {
        return directories;
    }

    public void setDirectories(Directories directories) {
        this.directories = directories;
    }

    public Remove getRm() {
        return rm;
    }

    public void setRm(Remove rm) {
        this.rm = rm;
    }

    public FileLists getLs() {
        return ls;
    }

    public void setLs(FileLists ls) {
        this.ls = ls;
    }
}
