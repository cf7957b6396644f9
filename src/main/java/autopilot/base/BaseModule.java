/*
 * Marker subclass of `Component` with no members of its own.
 */
package autopilot.base;

public abstract class BaseModule extends Component {
}
