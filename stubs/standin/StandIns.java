/*
 * Starts the stand-ins of what this machine doesn't have, in-process: one local HTTP server
 * (okhttp's MockWebServer) that hands each request to the server stand-ins in turn (the app
 * backend, the speech host), and the earbuds stand-in. The setting that points the app at it is
 * the system property "shenyin.server" (a base URL such as http://127.0.0.1:PORT), which
 * HttpConfig and NetworkConstants read; without it the app keeps the hosts its code names.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandIns {
    public static final String SETTING = "shenyin.server";

    /** One server stand-in: answers the requests on its paths, null for the others. */
    public interface Route {
        MockResponse serve(RecordedRequest request) throws Exception;
    }

    private static final List<Route> ROUTES = new ArrayList<>();
    private static MockWebServer server;

    private StandIns() {
    }

    /** Starts everything once per process and returns the server's base URL (no trailing slash). */
    public static synchronized String start() {
        if (server == null) {
            ROUTES.add(new standin.speech.SpeechServer());
            ROUTES.add(new standin.backend.Backend());
            try {
                MockWebServer s = new MockWebServer();
                s.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        try {
                            for (Route route : ROUTES) {
                                MockResponse r = route.serve(request);
                                if (r != null) {
                                    return r;
                                }
                            }
                            return new MockResponse().setResponseCode(404);
                        } catch (Exception e) {
                            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                        }
                    }
                });
                s.start(InetAddress.getByName("127.0.0.1"), 0);
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        standin.earbuds.Earbuds.start();
        standin.earbuds.Earbuds.register(standin.earbuds.Earbuds.WELMEDEX, standin.earbuds.WelmeDexEarbuds.INSTANCE);
        standin.earbuds.Earbuds.register(standin.earbuds.Earbuds.SYSDK, standin.earbuds.SyEarbuds.INSTANCE);
        standin.earbuds.Earbuds.register(standin.earbuds.Earbuds.SYSDK, standin.earbuds.PellanexEarbuds.INSTANCE);
        standin.earbuds.Earbuds.register(standin.earbuds.Earbuds.SYSDK, standin.chat.SyChatEarbuds.INSTANCE);
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty(SETTING, base);
        return base;
    }
}
