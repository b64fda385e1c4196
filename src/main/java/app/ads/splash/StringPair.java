package app.ads.splash;

import org.json.JSONArray;

import java.util.List;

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

    /** The list as the category and remote lists are stored: a JSON array of [first, second] pairs. */
    public static String toJson(List<?> pairs) {
        JSONArray list = new JSONArray();
        for (Object pair : pairs) list.put(new JSONArray().put(((StringPair) pair).first).put(((StringPair) pair).second));
        return list.toString();
    }
}
