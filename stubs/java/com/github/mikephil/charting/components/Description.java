/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * Holds no text, unlike MPAndroidChart's description, which has setText.
 */
public class Description extends ComponentBase {
}
