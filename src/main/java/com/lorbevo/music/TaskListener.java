/*
 * Callbacks for when a task starts and finishes, with its result and a server flag.
 */
package com.lorbevo.music;

interface TaskListener {
    void preExecute();
    void postExecute(Object result, boolean serverStatus);
}
