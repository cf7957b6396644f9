package sdk.abtest.core.base;

/**
 * A feature module: joins its parts to the SDK's registries before the SDK starts.
 */
public abstract class Module {
    public abstract boolean registerComponents();
}
