package d.d.a.j.model;

import androidx.annotation.NonNull;

import autopilot.base.BaseModule;

/**
 * Fixed set of string values, each getter declared non-null.
 */
public abstract class ModelStringsA extends BaseModule {


    @NonNull
    public abstract String getValue1();
    @NonNull
    public abstract String getValue2();
    @NonNull
    public abstract String getValue3();

    @NonNull
    public abstract String getValue4();
    /**
     * Unlike the getters, this lookup takes a key and answers only presence.
     */
    public abstract boolean hasValue(@NonNull String key);

    @NonNull
    public abstract String getValue5();
    @NonNull
    public abstract String getValue6();
    @NonNull
    public abstract String getValue7();
    @NonNull
    public abstract String getValue8();
    @NonNull
    public abstract String getValue9();
    @NonNull
    public abstract String getValue10();
    @NonNull
    public abstract String getValue11();
    @NonNull
    public abstract String getValue12();
    @NonNull
    public abstract String getValue13();
    @NonNull
    public abstract String getValue14();
    @NonNull
    public abstract String getValue15();




}
