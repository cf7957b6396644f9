/*
 * Reports whether a topic is currently active.
 */
package autopilot;

public interface TopicStatus {
    boolean isActive();
}
