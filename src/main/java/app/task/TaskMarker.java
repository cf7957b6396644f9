/*
 * Empty type; a LoadTask whose marker field is set throws in finish.
 */
package app.task;

public class TaskMarker {
}
