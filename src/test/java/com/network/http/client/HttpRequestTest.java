/*
 * Drives HttpRequest's POST builder against a local MockWebServer and checks where the body, media
 * type and params arrive. It also checks that every outcome reaches the shared callback on the
 * main looper. The callback stores its result in the test's fields and sets done; send starts a
 * request and idles the main looper until done or ten seconds pass.
 */
package com.network.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.network.http.client.callback.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private MockWebServer server;
    private String body;
    private Response errorResponse;
    private Exception error;
    private boolean done;
    private boolean onMain;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onResponse(String response, int id) {
            body = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onError(Call call, Response response, Exception e, int id) {
            errorResponse = response;
            error = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void send(String url) throws InterruptedException {
        HttpRequest.post().url(url).body("payload").mediaType(MediaType.parse("text/plain"))
                .param("sign", "a b").param("ts", "12").build().execute(callback);
        long deadline = System.currentTimeMillis() + 10000;
        // The callback is expected on the main looper, which Robolectric runs only when idled, so
        // the loop keeps idling it until the posted callback has run.
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done);
        assertTrue(onMain);
    }

    @Test
    public void postSendsBodyTypeAndParamsAndHandsTheReplyToOnResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("answer"));
        send(server.url("/report").toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // Params go into the query string in the order added, with the space in "a b" encoded as
        // %20, while the body stays "payload".
        assertEquals("/report?sign=a%20b&ts=12", request.getPath());
        assertEquals("payload", request.getBody().readUtf8());
        // startsWith leaves room for a charset parameter after text/plain.
        assertTrue(request.getHeader("Content-Type").startsWith("text/plain"));
        assertEquals("answer", body);
    }

    @Test
    public void errorStatusReachesOnErrorWithTheResponse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        send(server.url("/").toString());
        assertNull(body);
        assertEquals(500, errorResponse.code());
    }

    @Test
    public void unreachableAddressAndEmptyUrlReachOnError() throws Exception {
        int port;
        // The socket closes when the block ends, leaving a local port with nothing listening, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        send("http://127.0.0.1:" + port + "/");
        assertNotNull(error);
        // done and error are reset so the second send waits for, and the check reads, only its own
        // outcome.
        done = false;
        error = null;
        send("");
        // An empty URL is expected to come back through onError on the main looper as
        // IllegalArgumentException, not be thrown by execute.
        assertTrue(error instanceof IllegalArgumentException);
        assertNull(body);
    }
}
