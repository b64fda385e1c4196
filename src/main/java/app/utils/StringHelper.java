/*
 * Groups small unrelated helpers: three interface callbacks that forward their argument to other
 * code, and static functions that build strings by placing numbers between given text, map level
 * codes, join character sequences with commas, and log a message.
 */
package app.utils;

import app.docs.Document;
import app.functions.Mapper;

import com.applovin.impl.sdk.o_2;
import com.applovin.impl.v4_2;
import com.applovin.mediation.MaxAdListener;
import com.google.android.material.textfield.TextInputLayout;

public final class StringHelper implements Document.InfoHandler, Mapper, TextInputLayout.e_2 {
    @Override
    public void handle(Document.Info docInfo, Document dest) {
        docInfo.attach(dest);
    }

    @Override
    public Object map(Object obj) {
        return com.applovin.impl.sdk.ad.b_2.G((v4_2) obj);
    }

    public static String formatPair(int first, String prefix, int second, String separator) {
        // Example: formatPair(3, "w=", 4, ", h=") gives "w=3, h=4"; a null prefix throws
        // NullPointerException from the StringBuilder constructor.
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    public static String formatLong(String prefix, long value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Maps levels 1, 2 and 3 to 0, 1 and 1000; any other level throws a NullPointerException.
     */
    public static int mapLevel(int level) {
        if (level == 1) {
            return 0;
        }
        if (level != 2) {
            if (level != 3) {
                throw null;
            }
            return 1000;
        }
        return 1;
    }

    public static String joinWithCommas(CharSequence[] parts) {
        StringBuilder sb = new StringBuilder();
        // An empty array gives ""; {"a", "b", "c"} gives "a,b,c" with no spaces; a null element
        // appears as "null".
        if (parts.length > 0) {
            sb.append(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                sb.append(",");
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    public static StringBuilder startBuilder(int status, String prefix, String suffix) {
        // Returns the builder rather than a string so the caller can append more before converting
        // it.
        return new StringBuilder(prefix).append(status).append(suffix);
    }

    public static void logAppended(StringBuilder msg, MaxAdListener obj, o_2 logger, String tag) {
        // The listener is appended through its toString, and the caller's builder keeps that text
        // after the call.
        msg.append(obj);
        logger.a(tag, msg.toString());
    }
}
