package co.evrinia.lanuevaprovincia;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
