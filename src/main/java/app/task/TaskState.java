/*
 * Lifecycle states shared by BaseTask and LoadTask, both of which start at INIT.
 */
package app.task;

public enum TaskState {
    INIT, RUNNING, SUCCESS, FAILED, CANCELED;
}
