package app.ads.splash;

/**
 * Immutable pair: both strings are final and set only in the constructor.
 */
public final class StringPair {

    public final String first;

    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
