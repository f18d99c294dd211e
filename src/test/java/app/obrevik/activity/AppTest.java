/*
 * Setup and helpers shared by the Robolectric tests; the server stops after each test. Helpers
 * repoint the app's addresses, serve one fixed body from a one-off server, and wait for replies
 * while running the main looper so that main-thread callbacks land.
 */
package app.obrevik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import android_spt.PreferenceHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

// Each test starts the API server's replacement on 127.0.0.1, with the app's addresses pointed at it
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Nothing normally listens on port 1, so requests here fail to connect.
     */
    static final String NO_SERVER = "http://127.0.0.1:1/";

    Application app = RuntimeEnvironment.getApplication();
    PreferenceHelper helper = new PreferenceHelper(app);
    ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer(0);
        pointAt("http://127.0.0.1:" + server.getPort() + "/api/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void pointAt(String api) {
        // Writes the keys PreferenceHelper reads, so its address getters return these values
        // instead of the resource defaults.
        app.getSharedPreferences("settings", 0).edit().putString("config_url", api + "login")
                .putString("forgot_url", api + "forgot/").putString("signup_url", api + "signup").apply();
    }

    static String serve(byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends no body, as an empty reply requires.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times 50 ms apart, about ten seconds; on timeout it just returns, and
        // the caller's assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
