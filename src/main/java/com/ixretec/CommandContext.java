/*
 * Keeps one shared, replaceable failure handler that subclasses call from their catch blocks
 * instead of throwing.
 */
package com.ixretec;

/**
 * Base of the command classes: holds the handler that receives every failure they catch.
 */
public abstract class CommandContext {

    protected ExceptionHandler exceptionHandler;

    public CommandContext(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * Failures after this call go to the new handler.
     */
    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }
}
