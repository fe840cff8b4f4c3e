package ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

import app.auth.SignatureHeaders;
import app.components.ComponentProcessor;
import app.error.CodedException;
import app.layout.LayoutInflaterProvider;
import app.typeadapter.DefaultDateTypeAdapter;
import app.typeadapter.DoubleAdapterFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.ToNumberPolicy;
import ie.welsavik.powerball.scanner.v1.BitmapGraphic;
import ie.welsavik.powerball.scanner.v1.GraphicOverlay;
import io.grpc.Metadata;
import kotlin.NotImplementedError;
import ml.d_2;
import ml.t_2;
import net.brimeza.BasicAuth;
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
        assertEquals("Basic dXNlcjpwYXNz", BasicAuth.basicAuthHeader("user", "pass"));
        AtomicInteger made = new AtomicInteger();
        Provider scoped = ScopedProvider.provider(() -> "instance " + made.incrementAndGet());
        assertSame(scoped.get(), scoped.get());
        assertEquals(1, made.get());
        assertSame(scoped, ScopedProvider.provider(scoped));
        assertThrows(IllegalStateException.class, () -> Preconditions.requireSet(null, String.class));
        assertThrows(NullPointerException.class, () -> Preconditions.checkComponentReturn(null));
        assertThrows(CheckFailure.class, () -> preconditions.Preconditions.checkNotNull(null));
        assertThrows(IllegalArgumentException.class, () -> new CodedException("", 13));
        assertThrows(NotImplementedError.class, () -> mk.a_2.a_3.a(null, 2));
        LayoutInflater inflater = LayoutInflater.from(context);
        assertSame(inflater, LayoutInflaterProvider.create(() -> inflater).get());
        assertThrows(NullPointerException.class, () -> LayoutInflaterProvider.create(() -> null).get());
    }

    @Test
    public void componentFactoriesStayWrappedAndHeadersCarryTheApp() throws Exception {
        ComponentSpec named = new ComponentSpec("tickets", container -> "made");
        ComponentSpec unnamed = new ComponentSpec(null, container -> "plain");
        List<?> components = new ComponentProcessor().process(() -> Arrays.asList(named, unnamed));
        assertNotSame(named, components.get(0));
        assertEquals("made", ((ComponentSpec) components.get(0)).getFactory().create(null));
        assertSame(unnamed, components.get(1));

        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder().setApiKey("key-1").build());
        Metadata headers = new SignatureHeaders(app).createHeaders();
        assertEquals("key-1", headers.get(Metadata.Key.of("X-Goog-Api-Key", Metadata.ASCII_STRING_MARSHALLER)));
        assertEquals(context.getPackageName(), headers.get(Metadata.Key.of("X-Android-Package", Metadata.ASCII_STRING_MARSHALLER)));
        PackageInfo signed = new PackageInfo();
        signed.packageName = "com.example.signed";
        signed.signatures = new Signature[] {new Signature(new byte[] {1, 2})};
        shadowOf(context.getPackageManager()).installPackage(signed);
        assertEquals("0ca623e2855f2c75c842ad302fe820e41b4d197d",
                SignatureHeaders.getCertificateHash(context.getPackageManager(), "com.example.signed"));
        assertNull(SignatureHeaders.getCertificateHash(context.getPackageManager(), "com.example.missing"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        d_2 sink = t_2.b(t_2.f(out));
        sink.q0("draw");
        sink.flush();
        assertEquals("draw", out.toString("UTF-8"));
    }

    @Test
    public void adapterFactoriesKeepTheirDefaultAndNameTheirPattern() {
        assertSame(DoubleAdapterFactory.getFactory(ToNumberPolicy.DOUBLE), DoubleAdapterFactory.getFactory(ToNumberPolicy.DOUBLE));
        assertNotSame(DoubleAdapterFactory.getFactory(ToNumberPolicy.LONG_OR_DOUBLE),
                DoubleAdapterFactory.getFactory(ToNumberPolicy.LONG_OR_DOUBLE));
        String factory = DefaultDateTypeAdapter.DateAdapterFactory.DEFAULT_FACTORY.newPatternAdapter("yyyy-MM-dd").toString();
        assertTrue(factory, factory.contains("DefaultDateTypeAdapter(yyyy-MM-dd)"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapGraphicDrawsItsBitmapOnTheCanvas() {
        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap screen = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        new BitmapGraphic(new GraphicOverlay(context, null), red).draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, screen.getPixel(3, 3));
    }
}
