/*
 * The lifecycle states of a BackgroundTask: execute accepts only PENDING, and deliverResult sets
 * FINISHED.
 */
package com.melnefen.newad.core.image;

public enum Status {
    PENDING,
    RUNNING,
    FINISHED
}
