/*
 * Pairs a task with the data posted to ResultHandler: one result element, or several progress
 * values.
 */
package com.melnefen.newad.core.image;

class TaskResult {
    final BackgroundTask task;
    final Object[] data;

    TaskResult(BackgroundTask task, Object... data)
    {
        this.task = task;
        this.data = data;
    }
}
