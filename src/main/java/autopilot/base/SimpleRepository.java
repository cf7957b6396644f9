/*
 * Empty `Module` subclass that adds no behavior of its own.
 */
package autopilot.base;

public abstract class SimpleRepository<K, D extends Wrapper<K>> extends Module<K, D> {
}
