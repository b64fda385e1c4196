/*
 * Holds two fixed arrays of attribute resource IDs, one for item attributes and one for layout
 * attributes.
 */
package ui.attrs;

public final class AttrIds {
    public static final int[] itemAttrs = {2130969281, 2130969772};
    public static final int[] layoutAttrs = {16842931, 2130969297, 2130969298, 2130969299, 2130969348, 2130969358, 2130969359};
}
