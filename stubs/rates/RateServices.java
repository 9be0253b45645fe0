/*
 * Stand-in for the rate services that Helps asks and that cannot be reached here:
 * query1.finance.yahoo.com (spark JSON), api.fxratesapi.com (latest rates JSON),
 * www.currency.me.uk (an HTML rates table) and, for the earlier version, the plain-text quotes of
 * download.finance.yahoo.com. Every answer is computed from a table of currency values in US
 * dollars: cross rates, the quote time (now) and the previous close (the value before the last
 * change). start() also makes the JVM's setting that points the unchanged code at it: a proxy
 * selector that sends only these hosts here, and a trust store that holds its certificate.
 */
package rates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class RateServices extends Dispatcher {
    public static final String YAHOO = "query1.finance.yahoo.com";
    public static final String FXRATES = "api.fxratesapi.com";
    public static final String MEUK = "www.currency.me.uk";
    public static final String QUOTES = "download.finance.yahoo.com";

    /** Code, value before the last change, value now (US dollars for one unit). */
    private static final Object[][] TABLE = {
            {"USD", 1.0, 1.0}, {"EUR", 1.07, 1.08}, {"GBP", 1.26, 1.27}, {"JPY", 0.0068, 0.0067},
            {"CHF", 1.13, 1.13}, {"BTC", 88000.0, 90000.0}, {"XAU", 2600.0, 2650.0}};

    private static RateServices instance;

    private final Map<String, double[]> values = new TreeMap<>();
    private final Set<String> off = new HashSet<>();

    /** Starts the stand-in once per JVM and sets every value and service back to the table. */
    public static synchronized RateServices start() throws Exception {
        if (instance == null) {
            instance = new RateServices();
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName(YAHOO)
                    .addSubjectAlternativeName(FXRATES)
                    .addSubjectAlternativeName(MEUK)
                    .build();
            MockWebServer https = instance.server();
            https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                    .sslSocketFactory(), true);
            MockWebServer http = instance.server();
            trust(certificate);
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    MockWebServer server = QUOTES.equals(uri.getHost()) ? http
                            : Arrays.asList(YAHOO, FXRATES, MEUK).contains(uri.getHost()) ? https : null;
                    return Collections.singletonList(server == null ? Proxy.NO_PROXY : new Proxy(
                            Proxy.Type.HTTP, new InetSocketAddress(server.getHostName(), server.getPort())));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }
        synchronized (instance) {
            instance.off.clear();
            for (Object[] row : TABLE) {
                instance.values.put((String) row[0], new double[] {(Double) row[1], (Double) row[2]});
            }
        }
        return instance;
    }

    private MockWebServer server() throws IOException {
        MockWebServer server = new MockWebServer();
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(this);
        server.start();
        return server;
    }

    private static void trust(HeldCertificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("rates", certificate.certificate());
        File file = File.createTempFile("rates", ".p12");
        file.deleteOnExit();
        char[] password = "rates".toCharArray();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Switches one service (its host) off: it then answers with an error. */
    public synchronized void off(String host) {
        off.add(host);
    }

    /** Changes a currency's value in US dollars; the old value becomes its previous close. */
    public synchronized void set(String code, double dollars) {
        double[] value = values.get(code);
        values.put(code, new double[] {value == null ? dollars : value[1], dollars});
    }

    /** The tunnel's CONNECT is answered and then turned into TLS. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse();
        }
        String target = request.getRequestLine().split(" ")[1];
        // Through a proxy a plain request names the whole URL; in the tunnel, Host names the host.
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "https://" + request.getHeader("Host") + target : target);
        if (url == null || off.contains(url.host())) {
            return new MockResponse().setResponseCode(503).setBody("Service Unavailable");
        }
        switch (url.host()) {
            case YAHOO:
                return new MockResponse().setBody(spark(url.queryParameter("symbols")));
            case FXRATES:
                return new MockResponse().setBody(latest(url.queryParameter("base")));
            case MEUK:
                return new MockResponse().setBody(table(url.pathSegments().get(1).toUpperCase(Locale.ROOT)));
            case QUOTES:
                String symbol = url.queryParameter("s");
                double rate = rate(symbol.substring(0, 3), symbol.substring(3, 6), 1);
                return new MockResponse().setBody((Double.isNaN(rate) ? "N/A" : String.format(Locale.ROOT, "%.4f", rate)) + "\r\n");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** One unit of from in to, now (1) or at the previous close (0); NaN for an unknown code. */
    private double rate(String from, String to, int when) {
        double[] a = values.get(from);
        double[] b = values.get(to);
        return a == null || b == null ? Double.NaN : a[when] / b[when];
    }

    private static String number(double rate) {
        return new BigDecimal(rate).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }

    /** Spark symbols are FROMTO=X, or BTC-TO for bitcoin. */
    private String spark(String symbol) {
        String from = symbol.substring(0, 3);
        String to = symbol.startsWith("BTC-") ? symbol.substring(4) : symbol.substring(3, 6);
        double rate = rate(from, to, 1);
        String result = Double.isNaN(rate) ? "" : "{\"symbol\":\"" + symbol + "\",\"response\":[{\"meta\":{"
                + "\"regularMarketPrice\":" + number(rate)
                + ",\"regularMarketTime\":" + System.currentTimeMillis() / 1000
                + ",\"previousClose\":" + number(rate(from, to, 0)) + "}}]}";
        return "{\"spark\":{\"result\":[" + result + "],\"error\":null}}";
    }

    private String latest(String base) {
        StringBuilder rates = new StringBuilder();
        if (values.containsKey(base)) {
            for (String code : values.keySet()) {
                rates.append(rates.length() == 0 ? "" : ",").append('"').append(code).append("\":")
                        .append(number(rate(base, code, 1)));
            }
        }
        return "{\"success\":true,\"base\":\"" + base + "\",\"rates\":{" + rates + "}}";
    }

    /** A rates page: one row per other currency, the rate in bold with thousands commas. */
    private String table(String from) {
        StringBuilder rows = new StringBuilder("<table><tr><th>Currency</th><th>Rate</th></tr>");
        if (values.containsKey(from)) {
            for (String code : values.keySet()) {
                double rate = rate(from, code, 1);
                if (!code.equals(from)) {
                    rows.append("<tr><td>(").append(code).append(")</td><td><b>")
                            .append(Double.isInfinite(rate) ? "INF" : String.format(Locale.UK, "%,.4f", rate))
                            .append("</b></td></tr>");
                }
            }
        }
        return "<html><body>" + rows + "</table></body></html>";
    }
}
