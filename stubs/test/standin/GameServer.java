// Stands in for the game's own API server (the HostUrl endpoints): plain http on this machine's
// loopback address, port 80, reached through the phase ALPHA host name and stubs/hosts. It keeps
// its users in memory, asks the sign-in stand-in (standin.signin.SignInService) who a sign-in
// token belongs to, and keeps each session under the ls_ac cookie it issues.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import standin.signin.SignInService;

public class GameServer {
    /** Sign-up / login cookie names (see LineCocosCookie). */
    public static final String SESSION = "ls_ac";
    public static final String LINE_TOKEN = "line_at";
    public static final String GUEST_TOKEN = "guest_at";
    public static final String GUEST_MID = "guest_mid";

    /** The shop's catalog: product id -> rubies it gives. */
    private static final String[][] CATALOG = {{"coin_100", "100"}, {"coin_500", "550"}, {"coin_1200", "1400"}};

    private static GameServer running;

    private static class User {
        String usrid;
        String mid;
        boolean guest;
        boolean blocked;
        String pushToken;
        int balance;
    }

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private int nextUser = 1;
    private int outageStatus;
    private String outageMessage;

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "GameServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                running = new GameServer();
            } catch (IOException e) {
                throw new IllegalStateException("game server cannot listen on port 80", e);
            }
        }
        return running;
    }

    /** Stops listening; its users are gone, a later start() begins empty. */
    public synchronized void stop() {
        server.stop(0);
        synchronized (GameServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Marks a user blocked: its sign-ups and logins answer {"result":{"block":true}}. */
    public synchronized void block(String usrid) {
        users.get(usrid).blocked = true;
    }

    /** The push token the user registered last, or null. */
    public synchronized String pushToken(String usrid) {
        User user = users.get(usrid);
        return user == null ? null : user.pushToken;
    }

    public synchronized void setBalance(String usrid, int balance) {
        users.get(usrid).balance = balance;
    }

    /**
     * Makes every endpoint answer with this status (e.g. 407, 512) and an error body naming the
     * message and the path asked for; a null message gives an empty body, one starting with '<' is
     * sent as it is (an error page). Status 0 ends it.
     */
    public synchronized void outage(int status, String message) {
        outageStatus = status;
        outageMessage = message;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> cookies = parse(ex.getRequestHeaders().getFirst("Cookie"), ";");
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery(), "&");
        User session = sessions.get(cookies.get(SESSION));

        if (outageStatus != 0) {
            JsonObject err = new JsonObject();
            err.addProperty("error", outageMessage);
            err.addProperty("path", path);
            send(ex, outageStatus, outageMessage == null ? "" : outageMessage.startsWith("<") ? outageMessage
                    : err.toString(), null);
            return;
        }
        switch (path) {
            case "/signup/line": {
                String mid = SignInService.lookup(SignInService.LINE, cookies.get(LINE_TOKEN));
                if (mid == null) {
                    break;
                }
                String guestMid = cookies.get(GUEST_MID);
                User user = find(mid, false);
                String how = "existing";
                if (guestMid != null && !guestMid.isEmpty()) {
                    User guest = find(guestMid, true);
                    if (guest == null) {
                        JsonObject err = new JsonObject();
                        err.addProperty("error", "unknown guest");
                        err.addProperty("guestMid", guestMid);
                        send(ex, 400, err.toString(), null);
                        return;
                    }
                    if (user == null) {
                        guest.mid = mid;
                        guest.guest = false;
                        user = guest;
                        how = "upgraded";
                    }
                }
                if (user == null) {
                    user = newUser(mid, false);
                    how = "new";
                }
                signIn(ex, user, how);
                return;
            }
            case "/signup/guest": {
                String mid = SignInService.lookup(SignInService.GUEST, cookies.get(GUEST_TOKEN));
                if (mid == null || !mid.equals(cookies.get(GUEST_MID))) {
                    break;
                }
                User user = find(mid, true);
                signIn(ex, user == null ? newUser(mid, true) : user, user == null ? "new" : "existing");
                return;
            }
            case "/login/line":
            case "/login/guest": {
                boolean guest = path.equals("/login/guest");
                String mid = SignInService.lookup(guest ? SignInService.GUEST : SignInService.LINE,
                        cookies.get(guest ? GUEST_TOKEN : LINE_TOKEN));
                if (session == null || mid == null || !mid.equals(session.mid) || session.guest != guest) {
                    break;
                }
                sessions.remove(cookies.get(SESSION));
                signIn(ex, session, "login");
                return;
            }
            case "/push/register": {
                String token = query.get("token");
                if (session == null || token == null || token.isEmpty()) {
                    break;
                }
                session.pushToken = token;
                JsonObject body = new JsonObject();
                body.addProperty("result", true);
                send(ex, 200, body.toString(), null);
                return;
            }
            case "/ruby/list": {
                if (session == null) {
                    break;
                }
                JsonArray items = new JsonArray();
                for (String[] product : CATALOG) {
                    JsonObject item = new JsonObject();
                    item.addProperty("productId", product[0]);
                    item.addProperty("amt", Integer.parseInt(product[1]));
                    items.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("items", items);
                sendResult(ex, result, null);
                return;
            }
            case "/ruby/balance": {
                if (session == null) {
                    break;
                }
                JsonObject result = new JsonObject();
                result.addProperty("balance", session.balance);
                sendResult(ex, result, null);
                return;
            }
            default:
                send(ex, 404, "{}", null);
                return;
        }
        send(ex, 401, "{}", null);
    }

    private User find(String mid, boolean guest) {
        for (User user : users.values()) {
            if (user.mid.equals(mid) && user.guest == guest) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String mid, boolean guest) {
        User user = new User();
        user.usrid = String.valueOf(100000 + nextUser++);
        user.mid = mid;
        user.guest = guest;
        users.put(user.usrid, user);
        return user;
    }

    private void signIn(HttpExchange ex, User user, String how) throws IOException {
        JsonObject result = new JsonObject();
        if (user.blocked) {
            result.addProperty("block", true);
            sendResult(ex, result, null);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        result.addProperty("mid", user.mid);
        result.addProperty("usrid", user.usrid);
        result.addProperty("guest", user.guest);
        result.addProperty("signup", how);
        sendResult(ex, result, SESSION + "=" + token + "; Path=/");
    }

    private static void sendResult(HttpExchange ex, JsonObject result, String setCookie) throws IOException {
        JsonObject body = new JsonObject();
        body.add("result", result);
        send(ex, 200, body.toString(), setCookie);
    }

    private static void send(HttpExchange ex, int status, String body, String setCookie) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String text, String separator) {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String part : text.split(separator)) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(part.substring(0, eq).trim(),
                            URLDecoder.decode(part.substring(eq + 1).trim(), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
