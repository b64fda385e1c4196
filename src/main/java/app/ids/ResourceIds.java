/*
 * Holds a fixed array of three attribute resource ids for other code to use.
 */
package app.ids;

public final class ResourceIds {
    public static final int[] ATTR_IDS = {2130968716, 2130968717, 2130968718};
}
