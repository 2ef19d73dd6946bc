/*
 * Mutable holder for a width and height pair.
 */
package com.abc.common.utils;

/**
 * 大小类
 */
public class Size {
    public int width;
    public int height;
}
