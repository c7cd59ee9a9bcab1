/*
 * Runs the HTTP layer end to end under Robolectric against a JDK HttpServer bound to a free
 * loopback port, whose handlers answer with a JSON envelope of code, msg and data. setUp points
 * AppContextHolder at that server and adds a common Authorization header. Each test then issues
 * requests, pumps the main looper until a recorder holds an outcome, and checks what the server
 * echoed back or what error arrived. Recorder and SubscriberRecorder capture deliveries and assert
 * they happen on the main thread. Two volatile fields switch the /cached handler's behaviour, and
 * a latch holds /slow.
 */
package com.draradex.shttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.draradex.shttp.annotation.NetMethod;
import com.draradex.shttp.cache.converter.DiskCacheConverter;
import com.draradex.shttp.cache.model.CacheMode;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.model.ApiResult;
import com.draradex.shttp.model.HttpHeaders;
import com.draradex.shttp.request.HttpRequest;
import com.draradex.shttp.subscriber.ApiSubscriber;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.util.HttpUtils;
import com.draradex.shttp.util.RequestBodyUtils;
import com.elraren.longanshop.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP layer against a server of this test on a loopback port: the envelope, parameters,
 * headers, uploads, the cache, cancelling and the interface proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShttpTest {

    /**
     * Message sent by the /fail handler; the test checks that it arrives unchanged as the display
     * message.
     */
    private static final String TOKEN_MSG = "token失效，请重新登录";
    private static final String AUTH_URL = "https://auth.example/authorize?id=1";

    private HttpServer server;
    /**
     * The /cached handler reads these on the server's thread while tests change them, hence
     * volatile. JUnit makes a new instance per test, so they reset between tests.
     */
    private volatile String cachedValue = "v1";
    private volatile boolean cachedFails;
    /**
     * Holds the /slow handler until it is counted down or five seconds pass.
     */
    private final CountDownLatch slowAnswer = new CountDownLatch(1);

    /** What the server saw of a request. */
    public static class Echo {
        String method;
        String path;
        String auth;
        String contentType;
        /**
         * Query parameters plus the form fields of a urlencoded body; a body field replaces a
         * query field of the same name.
         */
        Map<String, String> params;
        /**
         * The raw request body, decoded as UTF-8.
         */
        String body;
    }

    interface TestApi {
        /**
         * No HTTP method is named, yet proxyMapsParameterNamesByPosition expects the server to see
         * POST and the Authorization header.
         */
        @NetMethod(Url = "echo", ParameterNames = {"phone", "phone_code"})
        Observable<Echo> loginByPhone(String phone, String code);

        /**
         * Declared as ApiResult, so the whole envelope, not just its data, reaches the subscriber.
         */
        @NetMethod(Url = "echo", AccessToken = false, ParameterNames = {"i_code", "phone"})
        Observable<ApiResult> checkPhoneCode(String inviteCode, String phone);
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every envelope answer uses HTTP status 200; the outcome codes below travel only inside
        // the envelope.
        server.createContext("/echo", exchange -> answer(exchange, 200, "ok", new Gson().toJsonTree(echo(exchange))));
        server.createContext("/fail", exchange -> answer(exchange, 401, TOKEN_MSG, null));
        server.createContext("/auth", exchange -> answer(exchange, 406, AUTH_URL, null));
        server.createContext("/cached", exchange -> {
            if (cachedFails) {
                // Unlike the other handlers, this sends a real HTTP 500 with no body (length -1)
                // instead of an envelope.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            } else {
                answer(exchange, 200, "ok", new Gson().toJsonTree(cachedValue));
            }
        });
        server.createContext("/slow", exchange -> {
            try {
                // The timeout bounds the wait if a test never releases the latch.
                slowAnswer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer(exchange, 200, "ok", new Gson().toJsonTree("late"));
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The base URL ends in a slash, so relative paths such as echo resolve under it.
        AppContextHolder.init(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Every request carries this header unless accessToken(false) is set, as the POST case
        // checks.
        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer tok123"));
    }

    @After
    public void tearDown() {
        // Releases any /slow handler still waiting, so stopping the server is not held up behind
        // it.
        slowAnswer.countDown();
        server.stop(0);
    }

    @Test
    public void envelopeAndParametersReachTheCallbacks() throws IOException {
        Recorder<Echo> get = new Recorder<Echo>() {
        };
        // The client must encode the space, the Chinese characters and the & so the server's
        // URLDecoder gets them back intact.
        AppContextHolder.get("echo").params("page", 2).params("q", "红 枣&x").execute(get);
        Echo seen = get.await();
        assertEquals("GET", seen.method);
        assertEquals("Bearer tok123", seen.auth);
        assertEquals("2", seen.params.get("page"));
        assertEquals("红 枣&x", seen.params.get("q"));

        Recorder<Echo> post = new Recorder<Echo>() {
        };
        // accessToken(false) leaves out the common Authorization header, so seen.auth is null.
        AppContextHolder.post("echo").params("nian", "2024").params("yue", "03").accessToken(false).execute(post);
        seen = post.await();
        assertEquals("POST", seen.method);
        assertTrue(seen.contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("2024", seen.params.get("nian"));
        assertEquals("03", seen.params.get("yue"));
        assertNull(seen.auth);

        // Server errors: the token failure text, and code 406 with the URL as the message.
        ApiException tokenFailure = failureOf(AppContextHolder.get("fail"));
        assertEquals(401, tokenFailure.getCode());
        String tokenFailureText = RuntimeEnvironment.getApplication().getString(R.string.token_failure);
        // The detail message includes the app's token_failure string resource, while the display
        // message is the server's msg as sent.
        assertTrue(tokenFailure.getDetailMessage().contains(tokenFailureText));
        assertEquals(TOKEN_MSG, tokenFailure.getDisplayMessage());

        ApiException authorization = failureOf(AppContextHolder.post("auth"));
        assertEquals(406, authorization.getCode());
        // For code 406, the envelope's msg is exposed through getMessage.
        assertEquals(AUTH_URL, authorization.getMessage());

        // A network failure arrives as an ApiException too, with both messages.
        ApiException network = failureOf(AppContextHolder.get("http://127.0.0.1:" + closedPort() + "/echo"));
        assertNotNull(network.getDetailMessage());
        assertFalse(network.getDisplayMessage().isEmpty());
    }

    @Test
    public void uploadsFilesAndShowsTheLoadingDialog() throws IOException {
        File file = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PNGDATA-123".getBytes(StandardCharsets.UTF_8));
        }
        List<Boolean> progressDone = new ArrayList<>();
        SubscriberRecorder<Echo> upload = new SubscriberRecorder<>();
        AppContextHolder.post("echo")
                        .params("type", "a")
                        .params("Filedata", file, (progress, total, done) -> progressDone.add(done))
                        .execute(Echo.class)
                        .subscribeWith(upload);
        Echo seen = upload.await();
        assertTrue(seen.contentType.startsWith("multipart/form-data"));
        // The plain field goes out as its own part, with a Content-Length header and the single
        // byte a.
        assertTrue(seen.body.contains("name=\"type\"\r\nContent-Length: 1\r\n\r\na\r\n"));
        assertTrue(seen.body.contains("name=\"Filedata\"; filename=\"" + file.getName() + "\""));
        assertTrue(seen.body.contains("PNGDATA-123"));
        // Progress is reported apart from the response, so it is waited for separately.
        idleUntil(() -> progressDone.contains(true));

        // The dialog callback shows the loader's dialog while the request runs.
        ProgressDialogLoader loader = new ProgressDialogLoader(RuntimeEnvironment.getApplication(), "上传中...");
        List<Echo> answers = new ArrayList<>();
        AppContextHolder.get("echo").execute(new ProgressDialogCallback<Echo>(loader, true, true) {
            @Override
            public void onSuccess(Echo data) {
                answers.add(data);
            }
        });
        // This is checked before the looper is pumped: the dialog must already be showing at
        // execute time, not only when the answer arrives.
        assertTrue(loader.getDialog().isShowing());
        // The dialog hides once the request finishes.
        idleUntil(() -> !loader.getDialog().isShowing());
        assertEquals(1, answers.size());
    }

    @Test
    public void cachedRequestAnswersFromCacheAndCancelAllStopsCalls() {
        // The first answer comes from the network and is cached.
        assertEquals(Collections.singletonList("v1"), cachedValues().values);
        // The network fails: the cached value still arrives, then the error.
        cachedFails = true;
        // All four calls share the cache key test_cached, so each step depends on what the step
        // before left in the cache, and their order cannot change.
        Recorder<String> offline = cachedValues();
        assertEquals(Collections.singletonList("v1"), offline.values);
        // The HTTP status 500 becomes the exception's code.
        assertEquals(500, offline.failure.getCode());
        // The network has something new: the cached value, then the new one.
        cachedFails = false;
        cachedValue = "v2";
        assertEquals(Arrays.asList("v1", "v2"), cachedValues().values);
        // The network value equals the cached one and is not delivered twice.
        assertEquals(Collections.singletonList("v2"), cachedValues().values);

        Recorder<String> slow = new Recorder<String>() {
        };
        AppContextHolder.get("slow").execute(slow);
        // cancelAll runs before the latch opens, so the call is still in flight when it is
        // cancelled.
        RequestManager.cancelAll();
        slowAnswer.countDown();
        // A fixed wait, since a cancelled call signals nothing to wait for. Pumping the looper for
        // 300 ms gives a late answer time to show up.
        idleFor(300);
        assertTrue(slow.values.isEmpty());
        assertNull(slow.failure);
        // A cancelled request gets neither onError nor onCompleted.
        assertFalse(slow.completed);
    }

    /** The utilities requests are built with: a query added to one, a body read from a stream. */
    @Test
    public void addedQueryKeepsTheUrlsOwnAndAStreamBodySendsAllItHolds() throws IOException {
        String echo = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("b", "2");
        // The URL already holds a=1; adding the map must append b=2 without dropping it.
        Echo seen = send(HttpUtils.addQueryParams(new Request.Builder().url(echo + "?a=1").build(), query));
        assertEquals("1", seen.params.get("a"));
        assertEquals("2", seen.params.get("b"));

        // A stream that has more than it can give without blocking.
        char[] text = new char[20000];
        Arrays.fill(text, 'x');
        InputStream stream = new ByteArrayInputStream(new String(text).getBytes(StandardCharsets.UTF_8)) {
            @Override
            public synchronized int available() {
                // Reports only one byte ready at a time, so a body that relied on available()
                // would stop short of the 20000.
                return 1;
            }
        };
        RequestBody body = RequestBodyUtils.createStreamBody(MediaType.parse("text/plain"), stream);
        assertEquals(new String(text), send(new Request.Builder().url(echo).post(body).build()).body);
    }

    private static Echo send(Request request) throws IOException {
        // A plain OkHttpClient, outside AppContextHolder, so only the utility under test shapes
        // the request.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = new Gson().fromJson(response.body().string(), JsonObject.class);
            // Only the envelope's data is mapped to Echo.
            return new Gson().fromJson(envelope.get("data"), Echo.class);
        }
    }

    @Test
    public void proxyMapsParameterNamesByPosition() {
        // Parameters are named by position from ParameterNames: the first argument becomes phone
        // and the second phone_code.
        TestApi api = ShttpProxy.create(TestApi.class);
        SubscriberRecorder<Echo> login = new SubscriberRecorder<>();
        api.loginByPhone("13800000000", "123456").subscribeWith(login);
        Echo seen = login.await();
        assertEquals("POST", seen.method);
        assertEquals("/echo", seen.path);
        assertEquals("13800000000", seen.params.get("phone"));
        assertEquals("123456", seen.params.get("phone_code"));
        assertEquals("Bearer tok123", seen.auth);

        SubscriberRecorder<ApiResult> check = new SubscriberRecorder<>();
        api.checkPhoneCode("INV42", "13900000000").subscribeWith(check);
        ApiResult envelope = check.await();
        // The code, 200 from answer, must equal ApiResult.SUCCESS.
        assertEquals(ApiResult.SUCCESS, envelope.getCode());
        assertEquals("ok", envelope.getMsg());
        // With no declared type for data, Gson turns the echoed object into maps.
        Map<?, ?> data = (Map<?, ?>) envelope.getData();
        Map<?, ?> params = (Map<?, ?>) data.get("params");
        assertEquals("INV42", params.get("i_code"));
        assertEquals("13900000000", params.get("phone"));
        // AccessToken = false on checkPhoneCode leaves the header out.
        assertNull(data.get("auth"));
    }

    private Recorder<String> cachedValues() {
        Recorder<String> result = new Recorder<String>() {
        };
        // Every call uses the same mode, key and converter, so the steps of the cache test read
        // and update one cache entry.
        AppContextHolder.get("cached")
                        .cacheMode(CacheMode.CACHE_REMOTE_DISTINCT)
                        .cacheKey("test_cached")
                        .cacheTime(-1)
                        .cacheConverter(new DiskCacheConverter())
                        .execute(result);
        // Waits for onCompleted; the tests rely on it arriving after an error too, so values and
        // failure are final by then.
        idleUntil(() -> result.completed);
        return result;
    }

    private static ApiException failureOf(HttpRequest<?> request) {
        Recorder<Object> result = new Recorder<Object>() {
        };
        request.execute(result);
        idleUntil(() -> result.completed);
        // A failing request must deliver no value before its error.
        assertTrue(result.values.isEmpty());
        assertNotNull(result.failure);
        return result.failure;
    }

    private static int closedPort() throws IOException {
        // Port 0 with a backlog of 1 gets a free port; try-with-resources closes the socket before
        // the port is returned.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static Echo echo(HttpExchange exchange) throws IOException {
        Echo echo = new Echo();
        echo.method = exchange.getRequestMethod();
        echo.path = exchange.getRequestURI().getPath();
        // getFirst returns null when the header is absent, which the accessToken(false) checks
        // expect.
        echo.auth = exchange.getRequestHeaders().getFirst("Authorization");
        echo.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        echo.params = new LinkedHashMap<>();
        // The raw query is used, so decodeInto sees the encoded form and decodes each name and
        // value exactly once.
        decodeInto(exchange.getRequestURI().getRawQuery(), echo.params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            // Reads until read returns -1 at the end of the body.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        echo.body = new String(body.toByteArray(), StandardCharsets.UTF_8);
        // Form bodies are merged into params; multipart bodies stay raw in body.
        if (echo.contentType != null && echo.contentType.startsWith("application/x-www-form-urlencoded")) {
            decodeInto(echo.body, echo.params);
        }
        return echo;
    }

    private static void decodeInto(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            // URLDecoder also turns + into a space, as form encoding requires.
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void answer(HttpExchange exchange, int code, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        // A null data is written as JSON null.
        envelope.add("data", data);
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length is the byte count of the UTF-8 text, not its character count, because Chinese
        // characters take several bytes each.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs whatever is queued on the main looper, where callbacks are posted, then sleeps
            // so background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void idleUntil(BooleanSupplier done) {
        // Ten seconds, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Records what a callback receives, checking that it arrives on the main thread. */
    private abstract static class Recorder<T> extends SimpleCallback<T> {
        final List<T> values = new ArrayList<>();
        ApiException failure;
        boolean completed;

        @Override
        public void onSuccess(T data) {
            // Callbacks must arrive on the main thread.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            values.add(data);
        }

        @Override
        public void onError(ApiException e) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            failure = e;
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            completed = true;
        }

        T await() {
            idleUntil(() -> completed);
            if (failure != null) {
                // Turns an unexpected error into a test failure that carries the detail message.
                throw new AssertionError(failure.getDetailMessage(), failure);
            }
            // The first delivered value; the cache test reads values directly because several can
            // arrive.
            return values.get(0);
        }
    }

    /** Records what an Observable delivers, checking that it arrives on the main thread. */
    private static final class SubscriberRecorder<T> extends ApiSubscriber<T> {
        T value;
        ApiException failure;

        @Override
        protected void onSuccess(T data) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            value = data;
        }

        @Override
        public void onError(ApiException e) {
            // Unlike onSuccess, this has no thread check.
            failure = e;
        }

        T await() {
            // Waits for either outcome, since this recorder has no completion flag.
            idleUntil(() -> value != null || failure != null);
            if (failure != null) {
                throw new AssertionError(failure.getDetailMessage(), failure);
            }
            return value;
        }
    }
}
