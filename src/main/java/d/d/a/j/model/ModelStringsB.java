package d.d.a.j.model;

import androidx.annotation.NonNull;

import autopilot.base.BaseModule;

/**
 * Twenty-nine string getters numbered without gaps; every one is declared non-null.
 */
public abstract class ModelStringsB extends BaseModule {


    @NonNull
    public abstract String getValue1();
    @NonNull
    public abstract String getValue2();
    @NonNull
    public abstract String getValue3();

    @NonNull
    public abstract String getValue4();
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
    @NonNull
    public abstract String getValue16();
    @NonNull
    public abstract String getValue17();
    @NonNull
    public abstract String getValue18();
    @NonNull
    public abstract String getValue19();
    @NonNull
    public abstract String getValue20();
    @NonNull
    public abstract String getValue21();
    @NonNull
    public abstract String getValue22();
    @NonNull
    public abstract String getValue23();
    @NonNull
    public abstract String getValue24();
    @NonNull
    public abstract String getValue25();
    @NonNull
    public abstract String getValue26();
    @NonNull
    public abstract String getValue27();
    @NonNull
    public abstract String getValue28();
    @NonNull
    public abstract String getValue29();


}
