/*
 * Exercises modules whose work runs on real threads: Oss uploads against OssStubServer, AbcNetwork
 * server-sent events against a JDK HttpServer built by eventStream, and Push through broadcasts
 * and launch intents. Results arrive both as promise values and as events the fixture records, so
 * tests wait with await or waitUntil rather than a single looper pass. mServer is created on first
 * use, shared by every path one test registers, and stopped after the test.
 */
package com.abc.hippy.modules;

import static com.abc.hippy.HippyFixture.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.abc.hippy.HippyFixture;
import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.mtt.hippy.common.HippyMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.oss.OssStubServer;

@RunWith(RobolectricTestRunner.class)
public class IoModulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer mServer;

    @After
    public void tearDown() {
        // Null when the test never called eventStream.
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void ossUploadsStoreTheFileRefusalsRejectAndCancelStops() throws Exception {
        HippyFixture fx = new HippyFixture();
        // The stub keeps uploaded objects under the "oss" folder and accepts only the access key
        // id "key-id".
        OssStubServer server = new OssStubServer(tmp.newFolder("oss"), "key-id");
        String endpoint = server.start();
        try {
            HippyMap init = map("accessKeyId", "key-id", "accessKeySecret", "secret", "securityToken", "token",
                    "endpoint", endpoint, "region", "local");
            // Init must be answered before an upload uses the settings it stores.
            assertTrue(fx.call("Oss", "init", init).await().done);

            byte[] bytes = new byte[10000];
            // A fixed seed gives the same 10000 bytes on every run.
            new Random(1).nextBytes(bytes);
            File file = tmp.newFile("photo.jpg");
            Files.write(file.toPath(), bytes);
            HippyMap upload = map("id", "u1", "bucketName", "bucket", "objectKey", "a/photo.jpg", "file", file.getPath());
            HippyFixture.TestPromise done = fx.call("Oss", "upload", upload).await();
            assertEquals(200, ((HippyMap) done.value).getInt("statusCode"));
            // The eTag must be the upper-case hex MD5 of the uploaded bytes.
            assertEquals(HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(bytes)),
                    ((HippyMap) done.value).getString("eTag"));
            assertFalse(((HippyMap) done.value).getString("requestId").isEmpty());
            // The object lands at oss/<bucket>/<objectKey> under the temporary root.
            assertArrayEquals(bytes, Files.readAllBytes(new File(tmp.getRoot(), "oss/bucket/a/photo.jpg").toPath()));
            List<Object> progress = fx.events("onOssUploadProgress");
            // Only the last progress event is checked; it must report all 10000 bytes.
            HippyMap last = (HippyMap) progress.get(progress.size() - 1);
            assertEquals("u1", last.getString("id"));
            assertEquals(10000, last.getLong("currentSize"));
            assertEquals(10000, last.getLong("totalSize"));
            // Cancelling an upload that has already finished answers false.
            assertEquals(false, fx.call("Oss", "cancel", map("id", "u1")).await().value);

            // 64 MiB of zeros keeps the upload running long enough for the cancel below to find
            // it, which is why its promise is not awaited first.
            byte[] big = new byte[64 * 1024 * 1024];
            File bigFile = tmp.newFile("big.bin");
            Files.write(bigFile.toPath(), big);
            HippyFixture.TestPromise cancelled = fx.call("Oss", "upload", map("id", "u2", "bucketName", "bucket",
                    "objectKey", "big.bin", "file", bigFile.getPath()));
            // Cancel answers true for the running upload, and that upload's promise then ends in a
            // rejection.
            assertEquals(true, fx.call("Oss", "cancel", map("id", "u2")).await().value);
            assertNotNull(cancelled.await().error);

            // Re-init with another key id; the stub then refuses the same upload with an error
            // naming the access key id.
            init.pushString("accessKeyId", "other");
            fx.call("Oss", "init", init).await();
            HippyFixture.TestPromise refused = fx.call("Oss", "upload", upload).await();
            assertTrue(String.valueOf(refused.error).contains("Access Key Id"));
        } finally {
            server.stop();
        }
    }

    private String eventStream(String path, int status, String body, CountDownLatch release) throws Exception {
        if (mServer == null) {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            mServer.start();
        }
        mServer.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/event-stream");
            // A length of 0 makes the JDK server send a chunked body, so the client reads each
            // flushed piece as it comes and sees the end only when out is closed.
            exchange.sendResponseHeaders(status, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                String[] parts = body.split("\\|");
                for (int i = 0; i < parts.length; i++) {
                    if (i > 0 && release != null) {
                        // After 5 s the next piece is written anyway, so a stream whose latch is
                        // never counted down still ends.
                        release.await(5, TimeUnit.SECONDS);
                    }
                    out.write(parts[i].getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        });
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    @Test
    public void sseEventsReachScriptWithTheirConnectionId() throws Exception {
        HippyFixture fx = new HippyFixture();
        // The comment line is ignored; event, id and retry set fields; the two data lines join
        // with "\n"; the blank line sends the event. The second event has no id line and keeps
        // lastEventId 7.
        String url = eventStream("/events", 200, ": comment\nevent: update\nid: 7\nretry: 3000\ndata: line1\ndata: line2\n\n"
                + "data: second\n\n", null);
        String id = (String) fx.call("AbcNetwork", "connectSSE", map("url", url, "headers", map("X-Token", "t"))).await().value;
        // The handler closes the stream after the body, which ends the connection and sends
        // onSSEDisconnected.
        HippyFixture.waitUntil(() -> !fx.events("onSSEDisconnected").isEmpty());

        HippyMap connected = (HippyMap) fx.events("onSSEConnected").get(0);
        assertEquals(id, connected.getString("id"));
        assertEquals(200, connected.getInt("statusCode"));
        // The JDK server sends header names with only the first letter upper case, and that is the
        // form reported to script.
        assertEquals("text/event-stream", connected.getMap("headers").getString("Content-type"));
        List<Object> events = fx.events("onSSEEvent");
        assertEquals(2, events.size());
        HippyMap first = (HippyMap) events.get(0);
        assertEquals("update", first.getString("type"));
        assertEquals("line1\nline2", first.getString("data"));
        assertEquals("7", first.getString("lastEventId"));
        assertEquals(3000, first.getInt("retry"));
        HippyMap second = (HippyMap) events.get(1);
        assertEquals("second", second.getString("data"));
        assertEquals("7", second.getString("lastEventId"));
        assertTrue(fx.events("onSSEError").isEmpty());
    }

    @Test
    public void sseErrorStatusEndsInAnErrorAndDisconnectStopsHandOn() throws Exception {
        HippyFixture fx = new HippyFixture();
        // A 500 status with an empty body must give exactly one onSSEError before the disconnect.
        String failing = eventStream("/fail", 500, "", null);
        fx.call("AbcNetwork", "connectSSE", map("url", failing)).await();
        HippyFixture.waitUntil(() -> !fx.events("onSSEDisconnected").isEmpty());
        assertEquals(1, fx.events("onSSEError").size());

        CountDownLatch release = new CountDownLatch(1);
        // Two events, the second held back until release counts down.
        String slow = eventStream("/slow", 200, "data: one\n\n|data: two\n\n", release);
        String id = (String) fx.call("AbcNetwork", "connectSSE", map("url", slow, "method", "GET")).await().value;
        HippyFixture.waitUntil(() -> fx.events("onSSEEvent").size() == 1);
        // Disconnect answers true while the connection is open.
        assertEquals(true, fx.call("AbcNetwork", "disconnectSSE", map("id", id)).await().value);
        // Lets the handler write the second event, then allows 300 ms and a looper pass for it to
        // arrive; the counts show that nothing reaches script after disconnect and that the
        // disconnect is reported once.
        release.countDown();
        Thread.sleep(300);
        HippyFixture.idle();
        assertEquals(1, fx.events("onSSEEvent").size());
        assertEquals(1, fx.events("onSSEDisconnected").size());
        // The same id a second time answers false.
        assertEquals(false, fx.call("AbcNetwork", "disconnectSSE", map("id", id)).await().value);
    }

    @Test
    public void pushRegistersReceivesAndResumesFromANotification() {
        // The launch intent carries a click message, which start reports as onResumeNotification.
        HippyFixture fx = new HippyFixture(new Intent().putExtra("xg_click_message", "{\"page\":\"rx\"}"));
        assertEquals(true, fx.call("Push", "start", map("debug", true)).await().value);
        assertEquals("{\"page\":\"rx\"}", ((HippyMap) fx.events("onResumeNotification").get(0)).getString("message"));
        String token = ((HippyMap) fx.events("onRegisterSuccess").get(0)).getString("token");
        assertEquals(token, fx.call("Push", "getDeviceToken", map()).await().value);
        assertEquals(4, fx.call("Push", "getPushChannelId", map()).await().value);
        assertEquals(true, fx.call("Push", "areNotificationsEnabled", map()).await().value);

        // Both broadcasts are addressed to the app's own package. A plain message yields no url
        // key, while a shown notification whose action type is a URL passes its activity extra on
        // as url.
        fx.activity.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(fx.activity.getPackageName())
                .putExtra("title", "Hi").putExtra("content", "body").putExtra("customContent", "{\"k\":1}"));
        fx.activity.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_SHOWED).setPackage(fx.activity.getPackageName())
                .putExtra("title", "N").putExtra("activity", "braranex://n").putExtra("customContent", "{\"n\":2}")
                .putExtra("actionType", XGPushShowedResult.NOTIFICATION_ACTION_URL));
        HippyFixture.idle();
        List<Object> messages = fx.events("onReceiveMessage");
        assertEquals("body", ((HippyMap) messages.get(0)).getString("content"));
        assertFalse(((HippyMap) messages.get(0)).containsKey("url"));
        assertEquals("braranex://n", ((HippyMap) messages.get(1)).getString("url"));
        assertEquals("{\"n\":2}", ((HippyMap) messages.get(1)).getString("customContent"));

        // A new intent to the running activity reports its click message as a second
        // onResumeNotification.
        fx.controller.newIntent(new Intent().putExtra("xg_click_message", "{\"page\":\"inbox\"}"));
        assertEquals("{\"page\":\"inbox\"}", ((HippyMap) fx.events("onResumeNotification").get(1)).getString("message"));
    }
}
