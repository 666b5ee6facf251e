/*
 * Stand-in for the app's servers, which can't be had: the .asmx SOAP services of the older tree,
 * the newer tree's JSON methods and the image hosts. It answers each method from a data file of
 * the folder it is started on (<folder>/<Service>/<Method>.json, the .asmx path's service name or
 * the JSON method's path), records every request, and serves a placeholder picture to image hosts.
 * The host names that the code names point here through stubs/server/hosts (see README).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Plain HTTP, also taking every http:// request as the JVM's proxy (http.proxyHost). */
    static final int HTTP_PORT = 80;
    /** The HTTPS ports that the code's URLs name. */
    static final int[] HTTPS_PORTS = {443, 446, 448, 464, 466};

    private static final List<Object[]> RECORD = new ArrayList<>();
    private static volatile File dataDir;
    private static boolean listening;
    private static byte[] placeholder;

    private StandInServer() {
    }

    /**
     * Answers from the given data folder from now on and forgets the requests recorded so far;
     * the first call in a JVM starts listening. One server serves the whole JVM, whichever class
     * loader (a Robolectric sandbox, the test runner) calls it.
     */
    public static void start(File folder) throws IOException {
        if (delegate("start", new Class<?>[] {File.class}, folder) != null) {
            return;
        }
        synchronized (RECORD) {
            dataDir = folder;
            RECORD.clear();
            if (!listening) {
                listen();
                listening = true;
            }
        }
    }

    /** The parameters of each request received for a service's method, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests(String service, String method) {
        Object delegated = delegate("requests", new Class<?>[] {String.class, String.class},
                service, method);
        if (delegated != null) {
            return (List<Map<String, String>>) delegated;
        }
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (RECORD) {
            for (Object[] request : RECORD) {
                if (request[0].equals(service) && request[1].equals(method)) {
                    found.add((Map<String, String>) request[2]);
                }
            }
        }
        return found;
    }

    /** Whether each request received for a service's method came over TLS, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Boolean> overTls(String service, String method) {
        Object delegated = delegate("overTls", new Class<?>[] {String.class, String.class},
                service, method);
        if (delegated != null) {
            return (List<Boolean>) delegated;
        }
        List<Boolean> found = new ArrayList<>();
        synchronized (RECORD) {
            for (Object[] request : RECORD) {
                if (request[0].equals(service) && request[1].equals(method)) {
                    found.add((Boolean) request[3]);
                }
            }
        }
        return found;
    }

    /** Started alone: {@code StandInServer <data folder>}; it serves until stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length != 1 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: StandInServer <data folder>");
            System.exit(2);
        }
        start(new File(args[0]));
        System.out.println("Stand-in server answering from " + new File(args[0]).getAbsolutePath());
    }

    /** Runs the method on the class as the system class loader has it, when this copy is another. */
    private static Object delegate(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> shared = Class.forName(StandInServer.class.getName(), true,
                    ClassLoader.getSystemClassLoader());
            if (shared == StandInServer.class) {
                return null;
            }
            Object result = shared.getMethod(name, types).invoke(null, args);
            return result == null ? Boolean.TRUE : result;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void listen() throws IOException {
        // this checkout's loopback address, named in the hosts file that tests read; started
        // alone (no such file: the name would go to the machine's resolver), 127.0.0.1
        InetAddress loopback = System.getProperty("jdk.net.hosts.file") == null
                ? InetAddress.getLoopbackAddress() : InetAddress.getByName("standin.proxy");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        serve(http);
        SSLContext tls = tls();
        for (int port : HTTPS_PORTS) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            serve(https);
        }
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StandInServer::answer);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The certificate that the build makes (target/standin, see pom.xml) for every host name. */
    private static SSLContext tls() throws IOException {
        String path = System.getProperty("standin.keystore", "target/standin/server.p12");
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            // sets up the TLS classes now: under Robolectric, the JDK's fail to when first used
            // after Conscrypt has become the first security provider
            tls.createSSLEngine();
            return tls;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("can't read the server's key store " + path, e);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (Wire.isImage(host == null ? "" : host.toLowerCase(), path)) {
                send(exchange, 200, "image/png", placeholder());
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Wire.Call call = Wire.read(exchange, path, body);
            synchronized (RECORD) {
                RECORD.add(new Object[] {call.service, call.method, call.parameters,
                        exchange instanceof HttpsExchange});
            }
            File file = new File(dataDir, call.service + "/" + call.method + ".json");
            String data = file.isFile()
                    ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            Wire.Answer answer = call.answer(data);
            send(exchange, answer.status, answer.contentType,
                    answer.text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        // a download asks for parts of a file ("Range: bytes=<from>-<to>"): it gets that part
        String range = exchange.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher part = range == null || status != 200 ? null
                : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (part != null && part.matches()) {
            int from = (int) Math.min(Long.parseLong(part.group(1)), body.length);
            int to = part.group(2).isEmpty() ? body.length
                    : (int) Math.min(Long.parseLong(part.group(2)) + 1, body.length);
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (Math.max(from, to) - 1) + "/" + body.length);
            body = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
            status = 206;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid picture, the same for every image the app fetches. */
    private static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(0x9E9E9E));
            graphics.fillRect(0, 0, 64, 64);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            placeholder = png.toByteArray();
        }
        return placeholder;
    }
}
