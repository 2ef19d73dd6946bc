/*
 * Checks the common helpers against literal answers: Version ordering and parsing, UrlUtils query
 * reading and rewriting, Md5Utils over strings, byte ranges, streams and files, and
 * MapUtil.deepToMap flattening nested fields into dotted keys.
 */
package com.abc.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.abc.common.utils.bugly.utils.MapUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void versionComparesPartByPartAndReadsBadPartsAsZero() {
        // As text "0006" sorts below "5", so this holds only because each dotted part is compared
        // as a number, 6 against 5.
        assertTrue(Version.fromString("2.8.6.0006").compareTo(Version.fromString("2.8.6.5")) > 0);
        // The second part decides, 10 over 9, before any later part is looked at.
        assertTrue(Version.fromString("2.10").compareTo(Version.fromString("2.9.9.9")) > 0);
        // The part "x" is not a number and counts as 0, as does the missing fourth part.
        assertEquals(0, Version.fromString("1.2.x").compareTo(new Version(1, 2, 0, 0)));
        assertEquals(0, Version.parseVersion("3").compareTo(new Version(3, 0, 0, 0)));
        assertTrue(Version.kMinVersion.compareTo(new Version()) < 0);
        assertTrue(Version.kMaxVersion.compareTo(Version.fromString("99.99.99.99")) > 0);
    }

    @Test
    public void urlParamsAreReadBetweenQuestionMarkAndAnchor() {
        // "b" has no "=" and "c=2=3" has two, and both must map to an empty value; "x=9" lies
        // after the "#" and is not read.
        Map<String, String> params = UrlUtils.getUrlParams("http://h/p?b&c=2=3#x=9");
        assertEquals("", params.get("b"));
        assertEquals("", params.get("c"));
        assertNull(params.get("x"));
        assertEquals(Map.of("patientId", "8812", "tab", "history"),
                UrlUtils.getUrlParams("braranex://rx/open?patientId=8812&tab=history#sec2"));
        // A comma separates pairs just as "&" does, and a string that starts at "?" needs no
        // scheme or host.
        assertEquals(Map.of("a", "1", "b", "2"), UrlUtils.getUrlParams("?a=1,b=2"));
        // Here the "?" follows the "#", and its pairs are still read.
        assertEquals(Map.of("id", "5"), UrlUtils.getUrlParams("page://home#/rx?id=5"));
        assertTrue(UrlUtils.getUrlParams(null).isEmpty());
    }

    @Test
    public void urlPrefixIsDroppedAndPageUrlsKeepTheirInnerHttpAddress() {
        assertEquals("host/path", UrlUtils.deletePrefix("abc://host/path"));
        assertEquals("http://m.example.com/", UrlUtils.deletePrefix("page://http://m.example.com/"));
        assertEquals("plain", UrlUtils.deletePrefix("plain"));
        // Empty input gives null, while input with no "://" comes back unchanged.
        assertNull(UrlUtils.deletePrefix(""));
    }

    @Test
    public void paramsAreAddedBeforeTheAnchor() {
        // The query goes in before "#b", so the anchor stays last.
        assertEquals("a?k=v#b", UrlUtils.addParamsToUrl("a#b", "k=v"));
        assertEquals("a?x=1&k=v", UrlUtils.addParamsToUrl("a?x=1", "k=v"));
        // An empty param string adds no "?".
        assertEquals("a", UrlUtils.addParamsToUrl("a", ""));
    }

    @Test
    public void md5OfStringsBytesStreamsAndFiles() throws Exception {
        String abc = "900150983cd24fb0d6963f7d28e17f72";
        assertEquals(abc, Md5Utils.getMD5("abc"));
        assertNull(Md5Utils.getMD5((String) null));
        byte[] bytes = "xabcx".getBytes(StandardCharsets.UTF_8);
        // Offset 1 and length 3 pick "abc" out of "xabcx", so the hex of this raw digest equals
        // the string's digest.
        assertEquals(abc, ByteUtils.byteToHexString(Md5Utils.getMD5(bytes, 1, 3)));
        // Offset 3 plus length 10 runs past the 5-byte array and gives null rather than an
        // exception.
        assertNull(Md5Utils.getMD5(bytes, 3, 10));
        assertArrayEquals(Md5Utils.getMD5("abc".getBytes()), Md5Utils.getMD5(new ByteArrayInputStream("abc".getBytes())));
        File file = tmp.newFile();
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals(abc, Md5Utils.getMD5(file));
        assertNull(Md5Utils.getMD5(new File(tmp.getRoot(), "missing")));
    }

    /**
     * deepToMap is expected to skip the static field and to keep the null array as a key.
     */
    static class Inner {
        static int ignored = 1;
        String name = "n";
        int[] values = null;
    }

    static class Outer {
        int count = 2;
        Inner inner = new Inner();
        Thread.State state = Thread.State.NEW;
    }

    @Test
    public void deepToMapFlattensNestedFieldsWithDottedKeys() {
        Map<String, Object> map = MapUtil.deepToMap(new Outer());
        assertEquals(2, map.get("count"));
        assertEquals("n", map.get("inner.name"));
        assertTrue(map.containsKey("inner.values"));
        assertEquals(Thread.State.NEW, map.get("state"));
        assertTrue(!map.containsKey("inner.ignored"));
        assertTrue(MapUtil.deepToMap(null).isEmpty());
    }
}
