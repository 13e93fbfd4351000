package nl.elmeno.avero.verhuisapp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
