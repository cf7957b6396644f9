package h5adapter;

/**
 * The h5adapter package's own type; GamesManager locks on its class to create its singleton.
 */
public final class H5Adapter {
    private H5Adapter() {
    }
}
