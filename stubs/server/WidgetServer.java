/*
 * STAND-IN, not part of the app. One small HTTP server for the two servers the MIDlet talks to,
 * reached as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>):
 *  - the widgets data server, widgets.example:8080: /data?type=list|item|post&widget=W&...&response=xml,
 *    answered from the lists in stubs/data/W.xml, read once and kept in memory, where posts change them
 *    (retweet and reply add an item at the top, favourite marks the item); any other path ending in
 *    .png or .jpg is a plain image, an icon (16 x 16) under /icons/, a wallpaper (240 x 320) elsewhere;
 *  - the map server, m.ovi.me: a renderer is not rebuilt, so it answers a plain image of the asked w x h.
 * An unknown list, item or path is a 404. Start: java stubs/server/WidgetServer.java [port] [data folder]
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class WidgetServer implements HttpHandler {

    /** Every request, as the proxy received it (http://host/path?query). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<Map<String, String>>> lists = new HashMap<>();
    private final File data;
    private final HttpServer server;
    private int posts;

    private WidgetServer(int port, File data) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this);
        this.server.setExecutor(Executors.newCachedThreadPool());
        this.server.start();
    }

    public static void main(String[] args) throws IOException {
        WidgetServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("Widget stand-in server on 127.0.0.1:" + server.port());
    }

    public static WidgetServer start(int port, File data) throws IOException {
        return new WidgetServer(port, data);
    }

    public int port() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        this.requests.add(uri.toString());
        Map<String, String> query = query(uri.getRawQuery());
        String path = uri.getPath() == null ? "" : uri.getPath();
        int code = 200;
        String type = "image/png";
        byte[] body;
        try {
            if ("m.ovi.me".equals(uri.getHost())) {
                body = png(number(query.get("w"), 240), number(query.get("h"), 320), query.get("c") + query.get("z"));
            } else if (path.equals("/data")) {
                type = "text/xml; charset=utf-8";
                body = data(query).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                boolean icon = path.startsWith("/icons/");
                body = png(number(query.get("w"), icon ? 16 : 240), number(query.get("h"), icon ? 16 : 320), path);
            } else {
                throw new NoSuchElementException("No " + path);
            }
        } catch (NoSuchElementException e) {
            code = 404;
            type = "text/plain";
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(code + " " + uri);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String data(Map<String, String> query) {
        List<Map<String, String>> list = list(query.getOrDefault("widget", ""));
        switch (query.getOrDefault("type", "")) {
            case "list":
                return xml(list);
            case "item":
                return xml(Collections.singletonList(find(list, "title", query.get("title"))));
            case "post":
                post(list, query);
                return xml(list);
            default:
                throw new NoSuchElementException("No type " + query.get("type"));
        }
    }

    /** What a post changes in the list: the item is the one whose type is the id posted. */
    private void post(List<Map<String, String>> list, Map<String, String> query) {
        Map<String, String> item = find(list, "type", query.get("id"));
        String category = query.getOrDefault("category", "");
        Map<String, String> added = new LinkedHashMap<>(item);
        added.put("type", category + (++this.posts));
        if (category.equals("retweet")) {
            added.put("title", "RT " + item.get("title"));
        } else if (category.equals("reply")) {
            added.put("title", query.getOrDefault("text", ""));
            added.put("source", "@me, to " + item.get("source"));
        } else if (category.equals("favourite")) {
            item.put("title", item.get("title").replace(" (favourite)", "") + " (favourite)");
            return;
        } else {
            throw new NoSuchElementException("No category " + category);
        }
        list.add(0, added);
    }

    private List<Map<String, String>> list(String widget) {
        return this.lists.computeIfAbsent(widget, name -> {
            File file = new File(this.data, name + ".xml");
            if (name.contains("/") || !file.isFile()) {
                throw new NoSuchElementException("No widget " + name);
            }
            try {
                List<Map<String, String>> items = new ArrayList<>();
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("item");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Map<String, String> item = new LinkedHashMap<>();
                    for (Node child = nodes.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
                        if (child instanceof Element) {
                            item.put(child.getNodeName(), child.getTextContent());
                        }
                    }
                    items.add(item);
                }
                return items;
            } catch (Exception e) {
                throw new IllegalStateException(file + ": " + e, e);
            }
        });
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> item : list) {
            if (item.getOrDefault(key, "").equals(value)) {
                return item;
            }
        }
        throw new NoSuchElementException("No item with " + key + " " + value);
    }

    private static String xml(List<Map<String, String>> items) {
        StringBuilder xml = new StringBuilder("<items>\n");
        for (Map<String, String> item : items) {
            xml.append("<item>");
            item.forEach((name, value) -> xml.append('<').append(name).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(name).append('>'));
            xml.append("</item>\n");
        }
        return xml.append("</items>\n").toString();
    }

    /** A plain image of one colour, picked by the key. */
    private static byte[] png(int width, int height, String key) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int colour = key.hashCode() & 0xFFFFFF;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
