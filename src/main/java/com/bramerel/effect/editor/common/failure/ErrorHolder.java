package com.bramerel.effect.editor.common.failure;

/**
 * Holds an optional throwable and tells whether one has been set.
 */
public class ErrorHolder {
    private Throwable error;

    /**
     * Starts with no error, so hasError is false until setError receives a non-null value.
     */
    public ErrorHolder() {
    }

    /**
     * Passing null clears any stored error.
     */
    public void setError(Throwable error) {
        this.error = error;
    }

    public boolean hasError() {
        return this.error != null;
    }

}
