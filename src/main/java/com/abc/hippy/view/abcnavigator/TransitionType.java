package com.abc.hippy.view.abcnavigator;

/**
 * Plain int constants for a page's transitionType prop.
 */
public class TransitionType {
	/**
	 * No transition
	 */
	static final int None = 0;

	/**
	 * Transition from Right
	 */
    static final int InFromRight = 1;

	/**
	 * Transition from Bottom
	 */
    static final int InFromBottom = 2;
}
