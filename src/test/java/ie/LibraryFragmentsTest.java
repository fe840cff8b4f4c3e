/*
 * Covers small helpers one at a time: a basic-auth header, a scoped provider that builds only
 * once, precondition checks that throw, a layout inflater provider, component specs wrapped by
 * ComponentProcessor, gRPC headers built from a FirebaseApp, a JSON HTTP client run against a
 * local server, and a bitmap graphic drawn on a canvas. The tests share only the application
 * context, and each one sets up what it needs.
 */
package ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

import ads.JsonHttpClient;
import app.auth.SignatureHeaders;
import app.components.ComponentProcessor;
import app.error.CodedException;
import app.layout.LayoutInflaterProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import ie.welsavik.powerball.scanner.v1.BitmapGraphic;
import ie.welsavik.powerball.scanner.v1.GraphicOverlay;
import io.grpc.Metadata;
import net.brimeza.BasicAuth;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import preconditions.CheckFailure;
import registry.ComponentSpec;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checksThrowAndProvidersHandOutTheirInstance() {
        // The header for these credentials must equal this fixed value, with the Basic prefix and
        // one space.
        assertEquals("Basic dXNlcjpwYXNz", BasicAuth.basicAuthHeader("user", "pass"));
        AtomicInteger made = new AtomicInteger();
        // The factory counts its calls, so the test can see how often the provider ran it.
        Provider scoped = ScopedProvider.provider(() -> "instance " + made.incrementAndGet());
        assertSame(scoped.get(), scoped.get());
        // Two get calls return the same object and the factory ran once, so the first instance is
        // kept.
        assertEquals(1, made.get());
        // Wrapping a provider that is already scoped hands it back as it is instead of nesting it.
        assertSame(scoped, ScopedProvider.provider(scoped));
        // Each check throws its own exception type when given null, and CodedException rejects
        // this message and code pair at construction.
        assertThrows(IllegalStateException.class, () -> Preconditions.requireSet(null, String.class));
        assertThrows(NullPointerException.class, () -> Preconditions.checkComponentReturn(null));
        assertThrows(CheckFailure.class, () -> preconditions.Preconditions.checkNotNull(null));
        assertThrows(IllegalArgumentException.class, () -> new CodedException("", 13));
        LayoutInflater inflater = LayoutInflater.from(context);
        assertSame(inflater, LayoutInflaterProvider.create(() -> inflater).get());
        // A supplier returning null is accepted by create, and the NullPointerException comes only
        // from get.
        assertThrows(NullPointerException.class, () -> LayoutInflaterProvider.create(() -> null).get());
    }

    @Test
    public void componentFactoriesStayWrappedAndHeadersCarryTheApp() {
        // One spec has a name and one does not; only the named one is expected to be replaced.
        ComponentSpec named = new ComponentSpec("tickets", container -> "made");
        ComponentSpec unnamed = new ComponentSpec(null, container -> "plain");
        List<?> components = new ComponentProcessor().process(() -> Arrays.asList(named, unnamed));
        // The named spec comes back as a new object whose factory still yields what the original
        // made.
        assertNotSame(named, components.get(0));
        assertEquals("made", ((ComponentSpec) components.get(0)).getFactory().create(null));
        // The unnamed spec passes through as the same object, and the list keeps its order.
        assertSame(unnamed, components.get(1));

        // Only an API key is set on the options; the headers must carry it and the context's
        // package name.
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder().setApiKey("key-1").build());
        Metadata headers = new SignatureHeaders(app).createHeaders();
        assertEquals("key-1", headers.get(Metadata.Key.of("X-Goog-Api-Key", Metadata.ASCII_STRING_MARSHALLER)));
        assertEquals(context.getPackageName(), headers.get(Metadata.Key.of("X-Android-Package", Metadata.ASCII_STRING_MARSHALLER)));
    }

    @Test
    public void jsonClientSendsFormAndQueryAndParsesTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, read back below through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler echoes the method, raw query and body inside a JSON object, except on paths
        // ending in busy.php, which get plain text that cannot be parsed as JSON.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String got = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body;
            byte[] answer = (exchange.getRequestURI().getPath().endsWith("busy.php") ? "Server busy"
                    : "{\"got\": " + JSONObject.quote(got) + "}").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/subscriptions.php";
            HashMap<String, String> values = new HashMap<>();
            // A value containing a space tests form encoding, and the null topic must be left out,
            // as neither expected string mentions it.
            values.put("group", "a b");
            values.put("topic", null);
            // POST puts the form in the body and sends no query, so the raw query prints as null
            // and the space becomes a plus sign.
            assertEquals("POST null group=a+b", JsonHttpClient.request(url, "POST", values).getString("got"));
            // GET moves the form into the query and sends an empty body, hence the trailing space.
            assertEquals("GET group=a+b ", JsonHttpClient.request(url, "GET", values).getString("got"));
            // An answer that is not JSON, or none at all, gives null, not the call before's JSON.
            assertNull(JsonHttpClient.request(url.replace("subscriptions", "busy"), "GET", values));
            // A good call just before the stop, so the null that follows shows that no answer is
            // kept from the call before.
            JsonHttpClient.request(url, "GET", values);
            // With the server stopped the next request cannot connect, and the client returns null
            // instead of throwing.
            server.stop(0);
            assertNull(JsonHttpClient.request(url, "GET", values));
        } finally {
            // Runs again here so that a failing assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapGraphicDrawsItsBitmapOnTheCanvas() {
        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap screen = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The overlay gets a null attribute set. The 2×2 red bitmap drawn into a 4×4 screen covers
        // pixel (1,1) but leaves (3,3) transparent, so it sits in the top-left corner and does not
        // fill the screen.
        new BitmapGraphic(new GraphicOverlay(context, null), red).draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, screen.getPixel(3, 3));
    }
}
