/*
 * A Callable base that holds the params execute stores before the pool thread calls it.
 */
package com.melnefen.newad.core.image;

import java.util.concurrent.Callable;

abstract class TaskCallable implements Callable<Object> {

    TaskCallable()
    {
    }

    Object[] params;
}
