/*
 * Holds a four-part numeric version, parses dotted strings into it and orders versions part by
 * part from major down to build. Parsing sets a missing or non-numeric part to 0 and logs the
 * failure instead of throwing. kMinVersion and kMaxVersion sort at or below, and at or above,
 * every other version.
 */
package com.abc.common.utils;

/**
 * 版本类
 */
public class Version implements Comparable<Version> {
    public static final Version kMinVersion = new Version(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    public static final Version kMaxVersion = new Version(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

    // major version#
    public int major;
    // minor version#
    public int minor;
    // revision version#
    public int revision;
    // build version#
    public int build;

    public Version(int major, int minor, int revision, int build) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.build = build;
    }

    /**
     * Leaves all four parts at 0; the parsers rely on that default for any part they cannot fill.
     */
    public Version() {
    }

    public String toString() {
        return "major =" + major + ", minor = " + minor + ", revision = " + revision + ", build = " + build;
    }

    static Version parseVersion(String version) {
        // split takes a regex, so the dot is escaped. An empty input yields one empty part, so
        // major stays 0 after a logged parse failure.
        String[] vers = version.split("\\.");
        Version ver = new Version();
        if (vers.length >= 1) {
            try {
                ver.major = Integer.parseInt(vers[0]);
            } catch (Exception ex) {
                LogUtils.d("主版本解析主错, version = {}", version);
            }
        }
        if (vers.length >= 2) {
            try {
                ver.minor = Integer.parseInt(vers[1]);
            } catch (Exception ex) {
                LogUtils.d("子版本号解析主错, version = {}", version);
            }
        }
        if (vers.length >= 3) {
            try {
                ver.revision = Integer.parseInt(vers[2]);
            } catch (Exception ex) {
                LogUtils.d("修证版本号解析主错, version = {}", version);
            }
        }
        if (vers.length >= 4) {
            try {
                ver.build = Integer.parseInt(vers[3]);
            } catch (Exception ex) {
                LogUtils.d("编译build号解析主错, version = {}", version);
            }
        }
        return ver;
    }

    @Override
    public int compareTo(Version other) {
        int result;
        if (this.major != other.major) {
            result = this.major > other.major ? 1 : -1;
        } else if (this.minor != other.minor) {
            result = this.minor > other.minor ? 1 : -1;
        } else if (this.revision != other.revision) {
            result = this.revision > other.revision ? 1 : -1;
        } else if (this.build != other.build) {
            result = this.build > other.build ? 1 : -1;
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Public entry point that follows the same parsing rules as parseVersion: "2.5" gives major 2,
     * minor 5, and revision and build 0.
     */
    public static Version fromString(String version) {
        String[] vers = version.split("\\.");
        Version ver = new Version();
        if (vers.length >= 1) {
            try {
                ver.major = Integer.parseInt(vers[0]);
            } catch (Exception ex) {
                LogUtils.d("主版本解析主错, version = {}", version);
            }
        }
        if (vers.length >= 2) {
            try {
                ver.minor = Integer.parseInt(vers[1]);
            } catch (Exception ex) {
                LogUtils.d("子版本号解析主错, version = {}", version);
            }
        }
        if (vers.length >= 3) {
            try {
                ver.revision = Integer.parseInt(vers[2]);
            } catch (Exception ex) {
                LogUtils.d("修证版本号解析主错, version = {}", version);
            }
        }
        if (vers.length >= 4) {
            try {
                ver.build = Integer.parseInt(vers[3]);
            } catch (Exception ex) {
                LogUtils.d("编译build号解析主错, version = {}", version);
            }
        }
        return ver;
    }
}
