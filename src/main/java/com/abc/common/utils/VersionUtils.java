package com.abc.common.utils;

/**
 * 版本相关工具类 TODO(temp)
 */
public class VersionUtils {
}
