// Stands in for the app's backend server: an in-memory HTTP server on the JDK's
// com.sun.net.httpserver that answers every call of com.welvania.android.api.Welvania.
// Run it alone with main (port: -Dwelvania.server.port, default 8089), or start/stop it from tests.
package com.welvania.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WelvaniaServer {

    private static WelvaniaServer running;

    /** Starts a fresh server on -Dwelvania.server.port (default 8089); returns its base URL. */
    public static synchronized String start() {
        return start(Integer.getInteger("welvania.server.port", 8089));
    }

    /** Starts a fresh server (empty store) on the port, 0 = any free port; returns its base URL. */
    public static synchronized String start(int port) {
        stop();
        try {
            running = new WelvaniaServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the server on port " + port, e);
        }
        return "http://127.0.0.1:" + running.http.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** The last code "sent" to the phone number or email, as the user would read it. */
    public static synchronized String lastCode(String phoneOrEmail) {
        return running == null ? null : running.sentCodes.get(phoneOrEmail);
    }

    public static void main(String[] args) {
        System.out.println("Welvania server running at " + start());
    }

    private static final String TOKEN_HEADER = "X-Auth-Token";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /** Form fields of the synced collections: form key, JSON key, kind. */
    private static final String[][] WEIGHT_FIELDS = {
            {"date", "date", "date"}, {"weight", "weight", "float"}, {"localID", "localId", "string"}};
    private static final String[][] BELLY_FIELDS = {
            {"date", "date", "date"}, {"size", "size", "float"}, {"localID", "localId", "string"}};
    private static final String[][] MOVEMENT_FIELDS = {
            {"date", "date", "date"}, {"type", "type", "string"}, {"duration", "duration", "int"},
            {"moveCount", "moveCount", "int"}, {"totalClicks", "totalClicks", "int"}, {"times", "startTime", "string"},
            {"note", "note", "string"}, {"localID", "localId", "string"}};
    private static final String[][] MOVEMENT_UPDATE_FIELDS = {
            {"type", "type", "string"}, {"date", "date", "date"}, {"duration", "duration", "int"},
            {"note", "note", "string"}};
    private static final String[][] RESULT_FIELDS = {
            {"date", "date", "date"}, {"value", "value", "float"}, {"localID", "localId", "string"}};

    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject catalog;

    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Pending> pendingByCode = new HashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, List<Row>> collections = new HashMap<>();
    private final List<UserTestRow> userTests = new ArrayList<>();
    private int nextAccountId = 1;
    private int nextRowId = 1;

    private WelvaniaServer(int port) throws IOException {
        try (InputStream in = WelvaniaServer.class.getResourceAsStream("catalog.json")) {
            catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        collections.put("weights", new ArrayList<Row>());
        collections.put("belly_sizes", new ArrayList<Row>());
        collections.put("baby_movements", new ArrayList<Row>());
        pool = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "welvania-server");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /**
     * A 4xx reply with a RestError body. Refused credentials answer 403: the JDK's
     * HttpURLConnection (Retrofit 1's client) drops the body of a 401 to a POST.
     */
    private static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Request {
        String method;
        String[] path;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String token;
        String host;
        HttpExchange exchange;

        String param(String name) {
            return params.get(name);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        byte[] raw = null;
        String contentType = "application/json; charset=utf-8";
        try {
            Request request = parse(exchange);
            synchronized (this) {
                if (request.path.length == 2 && request.path[0].equals("images")) {
                    raw = image(request.path[1]);
                    contentType = "image/png";
                    reply = null;
                } else if (request.path.length > 0 && request.path[0].equals("shop")) {
                    raw = ("<html><body><h1>" + String.join(" / ", request.path) + "</h1></body></html>")
                            .getBytes(StandardCharsets.UTF_8);
                    contentType = "text/html; charset=utf-8";
                    reply = null;
                } else {
                    reply = route(request);
                }
            }
        } catch (Failure f) {
            status = f.status;
            reply = error(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = error("Server error: " + e);
        }
        if (raw == null) {
            raw = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, raw.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw);
        }
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("message", message);
        return error;
    }

    private Request parse(HttpExchange exchange) throws IOException, Failure {
        Request request = new Request();
        request.exchange = exchange;
        request.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(decode(segment));
            }
        }
        request.path = segments.toArray(new String[0]);
        request.token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        request.host = exchange.getRequestHeaders().getFirst("Host");
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type, body, request);
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Multipart bodies: text parts go to params, file parts to files. */
    private static void parseMultipart(String type, byte[] body, Request request) throws Failure {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) {
            throw new Failure(400, "Malformed upload");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = text.split(Pattern.quote("--" + m.group(1)));
        for (String part : parts) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean is(Request r, String method, String... path) {
        if (!r.method.equals(method) || r.path.length != path.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            if (!path[i].equals("*") && !path[i].equals(r.path[i])) {
                return false;
            }
        }
        return true;
    }

    private Object route(Request r) throws Failure {
        if (r.path.length < 2 || !r.path[0].equals("api")) {
            throw new Failure(404, "Not found");
        }
        // Calls without a user
        if (is(r, "POST", "api", "login")) return login(r);
        if (is(r, "POST", "api", "register")) return registerByEmail(r);
        if (is(r, "POST", "api", "firebase", "verify")) return verifyPhoneIdentity(r, "firebase:" + required(r, "id_token"));
        if (is(r, "POST", "api", "digits", "verify")) return verifyPhoneIdentity(r, "digits:" + digitsIdentity(r));
        if (is(r, "POST", "api", "sms", "login")) return smsLogin(r);
        if (is(r, "POST", "api", "sms", "register")) return smsRegister(r);
        if (is(r, "POST", "api", "sms", "resend")) return resend(required(r, "phone"));
        if (is(r, "POST", "api", "email", "resend")) return resendEmail(r);
        if (is(r, "POST", "api", "verify")) return verify(r);
        if (is(r, "GET", "api", "advertisements")) return advertisements(r);
        if (is(r, "GET", "api", "configuration")) return catalog.get("configuration");
        if (is(r, "GET", "api", "tests")) return tests(r);

        Account me = authenticate(r);
        if (is(r, "POST", "api", "digits", "complete")) return completeRegistration(r, me);
        if (is(r, "PUT", "api", "user", "due_date")) return updateDueDate(r, me);
        if (is(r, "PUT", "api", "user", "weight_unit")) return updateWeightUnit(r, me);
        if (is(r, "PUT", "api", "user", "notifications")) return updateNotifications(r, me);
        if (is(r, "POST", "api", "user", "connect")) return connect(r, me);
        if (is(r, "POST", "api", "user", "profile_pic")) return saveProfilePic(r, me);
        if (is(r, "DELETE", "api", "user", "profile_pic")) {
            me.profilePic = null;
            return me.toJson(true);
        }
        if (is(r, "POST", "api", "test_requests")) return submitTestRequest(r, me);
        if (is(r, "GET", "api", "faqs")) return catalog.get("faqs");
        if (is(r, "GET", "api", "symptom_categories")) return symptomCategories(r);
        if (is(r, "GET", "api", "brands")) return brands(r);
        if (is(r, "GET", "api", "brands", "*", "products")) return products(r, intPath(r, 2));
        if (is(r, "GET", "api", "tips", "*")) return tip(intPath(r, 2));

        if (is(r, "GET", "api", "user_tests")) return pullUserTests(r, me);
        if (is(r, "POST", "api", "user_tests")) return addUserTest(r, me);
        if (is(r, "POST", "api", "user_tests", "*", "results")) return addResult(r, me, intPath(r, 2));
        if (is(r, "DELETE", "api", "user_tests", "*")) return deleteUserTestOrResult(me, intPath(r, 2));
        if (is(r, "PUT", "api", "test_results", "*")) return updateResult(r, me, intPath(r, 2));

        List<Row> rows = collections.get(r.path[1]);
        if (rows != null) {
            String name = r.path[1];
            if (is(r, "GET", "api", name)) return pull(rows, me, since(r));
            if (is(r, "POST", "api", name)) return bulkInsert(r, me, name, rows);
            if (is(r, "PUT", "api", name, "*")) return update(r, me, name, rows, intPath(r, 2));
            if (is(r, "DELETE", "api", name, "*")) return delete(rows, me, intPath(r, 2));
        }
        throw new Failure(404, "Not found");
    }

    // ---------------------------------------------------------------- values

    private static String required(Request r, String name) throws Failure {
        String value = r.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(400, "Missing " + name);
        }
        return value.trim();
    }

    private static String optional(Request r, String name) {
        String value = r.param(name);
        return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
    }

    private static int intPath(Request r, int index) throws Failure {
        try {
            return Integer.parseInt(r.path[index]);
        } catch (NumberFormatException e) {
            throw new Failure(404, "Not found");
        }
    }

    /** Dates as the app sends them: Date.toString(), "yyyy-MM-dd HH:mm:ss", ISO or "yyyy-MM-dd"; "null" is none. */
    private static Date parseDate(String value) throws Failure {
        if (value == null || value.isEmpty() || value.equals("null")) {
            return null;
        }
        String[] patterns = {"EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd HH:mm:ss", DATE_FORMAT, "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new Failure(400, "Invalid date: " + value);
    }

    private static Date dueDate(Request r, String name) throws Failure {
        String value = optional(r, name);
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            throw new Failure(400, "Invalid due date: " + value);
        }
    }

    private static Object convert(String kind, String value) throws Failure {
        try {
            switch (kind) {
                case "date":
                    return parseDate(value);
                case "float":
                    return value == null ? null : Float.valueOf(value);
                case "int":
                    return value == null ? null : Integer.valueOf(value);
                default:
                    return value == null || value.equals("null") ? null : value;
            }
        } catch (NumberFormatException e) {
            throw new Failure(400, "Invalid number: " + value);
        }
    }

    /** Pull requests send "0" or the newest local update time as "yyyy-MM-dd HH:mm:ss". */
    private static Date since(Request r) throws Failure {
        String since = r.param("since");
        if (since == null || since.equals("0") || since.isEmpty()) {
            return null;
        }
        return parseDate(since);
    }

    private String randomCode(int length, String alphabet) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    private String absoluteUrl(Request r, String path) {
        return path.startsWith("http") ? path : "http://" + r.host + "/" + path;
    }

    // ---------------------------------------------------------------- users

    static final class Account {
        int id;
        String name, email, password, phone, identity, token, type, weightUnit = "KG", relatedAs, profilePic;
        String invitationCode, babyNickname;
        Date dueDate, registeredAt = new Date();
        Account parent;
        boolean enabled, completed = true;
        boolean myBabyNotificationEnabled = true, reminderForTestsNotificationEnabled = true,
                useBabyMovementNotificationEnabled = true;

        Map<String, Object> toJson(boolean withToken) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("name", name);
            // An SMS account's login name is its phone number (the app uses it as its MQTT id).
            json.put("email", email != null ? email : phone);
            if (withToken) {
                json.put("token", token);
            }
            json.put("type", type);
            json.put("dueDate", dueDate);
            json.put("registeredAt", registeredAt);
            json.put("weightUnit", weightUnit);
            json.put("relatedAs", relatedAs);
            json.put("profilePic", profilePic);
            json.put("invitationCode", invitationCode);
            json.put("enabled", enabled);
            json.put("completed", completed);
            json.put("myBabyNotificationEnabled", myBabyNotificationEnabled);
            json.put("reminderForTestsNotificationEnabled", reminderForTestsNotificationEnabled);
            json.put("useBabyMovementNotificationEnabled", useBabyMovementNotificationEnabled);
            if (parent != null) {
                json.put("parent", parent.toJson(false));
            }
            return json;
        }
    }

    /** A code sent by SMS or email, waiting for verifyEmail. */
    private static final class Pending {
        String target;
        Account account;
        Account registration;
    }

    private Account newAccount() {
        Account account = new Account();
        account.id = nextAccountId++;
        account.token = UUID.randomUUID().toString().replace("-", "");
        String code;
        do {
            code = randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        } while (findByInvitationCode(code) != null);
        account.invitationCode = code;
        return account;
    }

    private void add(Account account) {
        accounts.add(account);
        accountsByToken.put(account.token, account);
    }

    private Account findByInvitationCode(String code) {
        for (Account account : accounts) {
            if (code.equalsIgnoreCase(account.invitationCode)) {
                return account;
            }
        }
        return null;
    }

    private Account find(String field, String value) {
        for (Account account : accounts) {
            String v = field.equals("phone") ? account.phone : field.equals("email") ? account.email : account.identity;
            if (value.equalsIgnoreCase(String.valueOf(v))) {
                return account;
            }
        }
        return null;
    }

    private Account authenticate(Request r) throws Failure {
        Account account = r.token == null ? null : accountsByToken.get(r.token);
        if (account == null) {
            throw new Failure(403, "Your session has expired, please log in again");
        }
        return account;
    }

    private static String phone(Request r) throws Failure {
        String phone = required(r, "phone").replaceAll("[\\s-]", "");
        if (!phone.matches("\\+?[0-9]{5,15}")) {
            throw new Failure(400, "Please enter a valid phone number");
        }
        return phone;
    }

    /** Issues a new code for the target, "sends" it by printing it, and keeps it for lastCode. */
    private Map<String, Object> sendCode(Pending pending) {
        for (Iterator<Pending> it = pendingByCode.values().iterator(); it.hasNext(); ) {
            if (it.next().target.equals(pending.target)) {
                it.remove();
            }
        }
        String code;
        do {
            code = randomCode(4, "0123456789");
        } while (pendingByCode.containsKey(code));
        pendingByCode.put(code, pending);
        sentCodes.put(pending.target, code);
        boolean sms = !pending.target.contains("@");
        System.out.println((sms ? "SMS to " : "Email to ") + pending.target + ": your Welvania code is " + code);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("message", sms ? "SMS sent" : "Email sent");
        return reply;
    }

    private Object smsRegister(Request r) throws Failure {
        String phone = phone(r);
        if (find("phone", phone) != null) {
            throw new Failure(409, "This phone number is already registered, please log in");
        }
        Account registration = new Account();
        registration.phone = phone;
        registration.name = required(r, "name");
        registration.type = required(r, "type");
        registration.dueDate = dueDate(r, "due_date");
        registration.babyNickname = optional(r, "baby_nickname");
        Pending pending = new Pending();
        pending.target = phone;
        pending.registration = registration;
        return sendCode(pending);
    }

    private Object smsLogin(Request r) throws Failure {
        String phone = phone(r);
        Account account = find("phone", phone);
        if (account == null) {
            throw new Failure(404, "No account with this phone number, please register");
        }
        Pending pending = new Pending();
        pending.target = phone;
        pending.account = account;
        return sendCode(pending);
    }

    private Object resend(String target) throws Failure {
        target = target.replaceAll("[\\s-]", "");
        for (Pending pending : pendingByCode.values()) {
            if (pending.target.equalsIgnoreCase(target)) {
                return sendCode(pending);
            }
        }
        throw new Failure(404, "No code is waiting for " + target);
    }

    private Object resendEmail(Request r) throws Failure {
        String email = required(r, "email");
        Account account = find("email", email);
        if (account == null) {
            throw new Failure(404, "No account with this email");
        }
        if (account.enabled) {
            throw new Failure(409, "This email is already confirmed");
        }
        Pending pending = new Pending();
        pending.target = account.email;
        pending.account = account;
        sendCode(pending);
        return account.toJson(false);
    }

    /** The code alone finds the pending SMS registration, SMS login or email confirmation. */
    private Object verify(Request r) throws Failure {
        Pending pending = pendingByCode.remove(required(r, "code"));
        if (pending == null) {
            throw new Failure(400, "The code is not valid");
        }
        Account account = pending.account;
        if (pending.registration != null) {
            if (find("phone", pending.registration.phone) != null) {
                throw new Failure(409, "This phone number is already registered, please log in");
            }
            account = newAccount();
            Account reg = pending.registration;
            account.phone = reg.phone;
            account.name = reg.name;
            account.type = reg.type;
            account.dueDate = reg.dueDate;
            account.babyNickname = reg.babyNickname;
            add(account);
        }
        account.enabled = true;
        return account.toJson(true);
    }

    private Object registerByEmail(Request r) throws Failure {
        String email = required(r, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(400, "Please enter a valid email");
        }
        if (find("email", email) != null) {
            throw new Failure(409, "This email is already registered");
        }
        String password = required(r, "password");
        Account account = newAccount();
        account.email = email;
        account.password = password;
        account.name = required(r, "name");
        account.type = required(r, "type");
        account.dueDate = dueDate(r, "due_date");
        add(account);
        Pending pending = new Pending();
        pending.target = email;
        pending.account = account;
        sendCode(pending);
        return account.toJson(true);
    }

    private Object login(Request r) throws Failure {
        Account account = find("email", required(r, "email"));
        if (account == null || account.password == null || !account.password.equals(r.param("password"))) {
            throw new Failure(403, "Wrong email or password");
        }
        return account.toJson(true);
    }

    private static String digitsIdentity(Request r) throws Failure {
        String credentials = r.exchange.getRequestHeaders().getFirst("X-Verify-Credentials-Authorization");
        if (credentials == null || credentials.isEmpty()) {
            throw new Failure(403, "Phone verification failed");
        }
        return credentials;
    }

    /**
     * Phone sign-in verified by another service: the verified identity logs in its account, or,
     * with a name (sign-up), a new account is made; the Digits flow completes it later.
     */
    private Object verifyPhoneIdentity(Request r, String identity) throws Failure {
        Account account = find("identity", identity);
        if (account == null) {
            if (r.path[1].equals("firebase") && optional(r, "name") == null) {
                throw new Failure(404, "No account for this phone number, please register");
            }
            account = newAccount();
            account.identity = identity;
            account.name = optional(r, "name");
            account.type = optional(r, "type") != null ? optional(r, "type") : "EXPECTING";
            account.dueDate = dueDate(r, "due_date");
            account.babyNickname = optional(r, "baby_nickname");
            account.completed = account.name != null;
            account.enabled = true;
            add(account);
        }
        return account.toJson(true);
    }

    private Object completeRegistration(Request r, Account me) throws Failure {
        me.name = required(r, "name");
        me.type = required(r, "type");
        me.dueDate = dueDate(r, "due_date");
        me.completed = true;
        return me.toJson(true);
    }

    private Object updateDueDate(Request r, Account me) throws Failure {
        Date dueDate = dueDate(r, "due_date");
        if (dueDate == null) {
            throw new Failure(400, "Missing due_date");
        }
        me.dueDate = dueDate;
        return me.toJson(true);
    }

    private Object updateWeightUnit(Request r, Account me) throws Failure {
        String unit = required(r, "weight_unit");
        if (!unit.equals("KG") && !unit.equals("POUND")) {
            throw new Failure(400, "Unknown weight unit: " + unit);
        }
        me.weightUnit = unit;
        return me.toJson(true);
    }

    private Object updateNotifications(Request r, Account me) throws Failure {
        me.reminderForTestsNotificationEnabled = "1".equals(required(r, "tests"));
        me.useBabyMovementNotificationEnabled = "1".equals(required(r, "movements"));
        return me.toJson(true);
    }

    private Object connect(Request r, Account me) throws Failure {
        Account parent = findByInvitationCode(required(r, "code"));
        if (parent == null || parent == me) {
            throw new Failure(404, "The invitation code is not valid");
        }
        me.parent = parent;
        me.relatedAs = required(r, "relation");
        return me.toJson(true);
    }

    private Object saveProfilePic(Request r, Account me) throws Failure {
        byte[] picture = r.files.get("profile_pic");
        if (picture == null || picture.length == 0) {
            throw new Failure(400, "No picture received");
        }
        me.profilePic = me.id + "_" + randomCode(8, "abcdefghijklmnopqrstuvwxyz0123456789") + ".jpg";
        uploads.put(me.profilePic, picture);
        return me.toJson(true);
    }

    private Object submitTestRequest(Request r, Account me) throws Failure {
        byte[] photo = r.files.get("photo");
        if (photo == null || photo.length == 0) {
            throw new Failure(400, "No photo received");
        }
        String name = "test_request_" + me.id + "_" + randomCode(8, "abcdefghijklmnopqrstuvwxyz0123456789") + ".jpg";
        uploads.put(name, photo);
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("id", nextRowId++);
        request.put("image", name);
        request.put("createdAt", new Date());
        return request;
    }

    // ---------------------------------------------------------------- content

    private Object tests(Request r) throws Failure {
        Date since = since(r);
        JsonArray tests = new JsonArray();
        for (JsonElement test : catalog.getAsJsonArray("tests")) {
            Date updatedAt = parseDate(test.getAsJsonObject().get("updatedAt").getAsString());
            if (since == null || updatedAt.after(since)) {
                tests.add(test);
            }
        }
        return tests;
    }

    private JsonObject findTest(int id) {
        for (JsonElement test : catalog.getAsJsonArray("tests")) {
            if (test.getAsJsonObject().get("id").getAsInt() == id) {
                return test.getAsJsonObject();
            }
        }
        return null;
    }

    /** Tip of a pregnancy day: the data file's tip sets are used in turn, one per day. */
    private Object tip(int day) throws Failure {
        JsonArray sets = catalog.getAsJsonArray("tips");
        if (day < 0 || day > 300) {
            throw new Failure(404, "No tip for day " + day);
        }
        JsonArray texts = sets.get(day % sets.size()).getAsJsonArray();
        List<Map<String, Object>> tipData = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", day * 10 + i);
            data.put("text", texts.get(i).getAsString());
            tipData.add(data);
        }
        Map<String, Object> tip = new LinkedHashMap<>();
        tip.put("id", day);
        tip.put("day", day);
        tip.put("tipData", tipData);
        return tip;
    }

    /** Categories holding the articles that match the body part (0 = any) and keyword ("" = any). */
    private Object symptomCategories(Request r) throws Failure {
        int bodyPart;
        try {
            bodyPart = r.param("body_part") == null ? 0 : Integer.parseInt(r.param("body_part"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "Invalid body part");
        }
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim().toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("symptomCategories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray articles = new JsonArray();
            for (JsonElement a : category.getAsJsonArray("articles")) {
                JsonObject article = a.getAsJsonObject();
                boolean partMatches = bodyPart <= 0 || article.get("bodyPart").getAsInt() == bodyPart;
                String text = (article.get("title").getAsString() + " " + article.get("description").getAsString())
                        .toLowerCase(Locale.ROOT);
                if (partMatches && (keyword.isEmpty() || text.contains(keyword))) {
                    articles.add(article);
                }
            }
            if (articles.size() > 0) {
                category.add("articles", articles);
                result.add(category);
            }
        }
        return result;
    }

    private JsonObject withUrls(Request r, JsonObject item) {
        JsonObject copy = item.deepCopy();
        for (String key : new String[]{"image", "link"}) {
            if (copy.has(key)) {
                copy.addProperty(key, absoluteUrl(r, copy.get(key).getAsString()));
            }
        }
        return copy;
    }

    private Object brands(Request r) {
        JsonArray result = new JsonArray();
        for (JsonElement brand : catalog.getAsJsonArray("brands")) {
            JsonObject copy = withUrls(r, brand.getAsJsonObject());
            copy.remove("products");
            result.add(copy);
        }
        return result;
    }

    private Object products(Request r, int brandId) throws Failure {
        for (JsonElement brand : catalog.getAsJsonArray("brands")) {
            if (brand.getAsJsonObject().get("id").getAsInt() == brandId) {
                JsonArray result = new JsonArray();
                for (JsonElement product : brand.getAsJsonObject().getAsJsonArray("products")) {
                    result.add(withUrls(r, product.getAsJsonObject()));
                }
                return result;
            }
        }
        throw new Failure(404, "No such brand");
    }

    private Object advertisements(Request r) throws Failure {
        String position = required(r, "position");
        JsonArray result = new JsonArray();
        for (JsonElement ad : catalog.getAsJsonArray("advertisements")) {
            JsonObject copy = withUrls(r, ad.getAsJsonObject());
            JsonArray positions = copy.getAsJsonArray("positions");
            copy.remove("positions");
            for (JsonElement p : positions) {
                if (p.getAsString().equals(position)) {
                    result.add(copy);
                    break;
                }
            }
        }
        return result;
    }

    /** A plain PNG of one colour chosen by the name, for the catalog's image links. */
    private static byte[] image(String name) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- weights, belly sizes, movements

    /** A synced row of a user; fields holds its JSON. */
    private static final class Row {
        int userId;
        Map<String, Object> fields = new LinkedHashMap<>();

        Date updated() {
            return (Date) fields.get("updated");
        }
    }

    private static String[][] fieldsOf(String collection) {
        return collection.equals("weights") ? WEIGHT_FIELDS : collection.equals("belly_sizes") ? BELLY_FIELDS : MOVEMENT_FIELDS;
    }

    private static String prefixOf(String collection) {
        return collection.equals("weights") ? "weight_collection[weights]"
                : collection.equals("belly_sizes") ? "belly_collection[bellies]" : "baby_movement_collection[movements]";
    }

    private static List<Map<String, Object>> pull(List<Row> rows, Account me, Date since) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Row row : rows) {
            if (row.userId == me.id && (since == null || row.updated().after(since))) {
                result.add(row.fields);
            }
        }
        return result;
    }

    /** Groups form keys "prefix[i][field]" by i, in index order. */
    private static TreeMap<Integer, Map<String, String>> indexed(Map<String, String> params, String prefix) {
        TreeMap<Integer, Map<String, String>> items = new TreeMap<>();
        Pattern key = Pattern.compile(Pattern.quote(prefix) + "\\[(\\d+)]\\[([^\\]]+)]");
        for (Map.Entry<String, String> param : params.entrySet()) {
            Matcher m = key.matcher(param.getKey());
            if (m.matches()) {
                Integer index = Integer.valueOf(m.group(1));
                if (!items.containsKey(index)) {
                    items.put(index, new HashMap<String, String>());
                }
                items.get(index).put(m.group(2), param.getValue());
            }
        }
        return items;
    }

    private static void fill(Map<String, Object> fields, Map<String, String> values, String[][] spec) throws Failure {
        for (String[] field : spec) {
            if (values.containsKey(field[0])) {
                fields.put(field[1], convert(field[2], values.get(field[0])));
            }
        }
    }

    /** Inserts every row sent and answers {id, localId, ...} for each, in the order sent. */
    private Object bulkInsert(Request r, Account me, String collection, List<Row> rows) throws Failure {
        TreeMap<Integer, Map<String, String>> items = indexed(r.params, prefixOf(collection));
        if (items.isEmpty()) {
            throw new Failure(400, "Nothing to add");
        }
        List<Row> added = new ArrayList<>();
        for (Map<String, String> item : items.values()) {
            if (item.get("localID") == null || item.get("date") == null) {
                throw new Failure(400, "Every entry needs a date and a localID");
            }
            Row row = new Row();
            row.userId = me.id;
            fill(row.fields, item, fieldsOf(collection));
            added.add(row);
        }
        List<Map<String, Object>> reply = new ArrayList<>();
        for (Row row : added) {
            row.fields.put("id", nextRowId++);
            row.fields.put("updated", new Date());
            rows.add(row);
            reply.add(row.fields);
        }
        return reply;
    }

    private static Row findRow(List<Row> rows, Account me, int id) {
        for (Row row : rows) {
            if (row.userId == me.id && ((Integer) row.fields.get("id")) == id) {
                return row;
            }
        }
        return null;
    }

    private Object update(Request r, Account me, String collection, List<Row> rows, int id) throws Failure {
        Row row = findRow(rows, me, id);
        if (row == null) {
            throw new Failure(404, "Entry " + id + " not found");
        }
        String[][] spec = collection.equals("baby_movements") ? MOVEMENT_UPDATE_FIELDS : fieldsOf(collection);
        Map<String, Object> changes = new LinkedHashMap<>();
        fill(changes, r.params, spec);
        changes.remove("localId");
        row.fields.putAll(changes);
        row.fields.put("updated", new Date());
        List<Map<String, Object>> reply = new ArrayList<>();
        reply.add(row.fields);
        return reply;
    }

    /** Answers the deleted row, or [] when it is already gone. */
    private static Object delete(List<Row> rows, Account me, int id) {
        List<Map<String, Object>> reply = new ArrayList<>();
        Row row = findRow(rows, me, id);
        if (row != null) {
            rows.remove(row);
            reply.add(row.fields);
        }
        return reply;
    }

    // ---------------------------------------------------------------- user tests and results

    private static final class UserTestRow {
        int userId, id, testId;
        String localId;
        Date createdDate = new Date(), updated = new Date();
        List<Map<String, Object>> results = new ArrayList<>();

        Map<String, Object> toJson(WelvaniaServer server) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("localId", localId);
            json.put("test", server.findTest(testId));
            json.put("results", results);
            json.put("createdDate", createdDate);
            json.put("updated", updated);
            return json;
        }
    }

    private Map<String, Object> newResult(Map<String, String> values) throws Failure {
        if (values.get("value") == null) {
            throw new Failure(400, "A result needs a value");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", nextRowId++);
        fill(result, values, RESULT_FIELDS);
        result.put("createDate", new Date());
        result.put("updated", new Date());
        return result;
    }

    private UserTestRow findUserTest(Account me, int id) {
        for (UserTestRow userTest : userTests) {
            if (userTest.userId == me.id && userTest.id == id) {
                return userTest;
            }
        }
        return null;
    }

    private Object pullUserTests(Request r, Account me) throws Failure {
        Date since = since(r);
        List<Map<String, Object>> reply = new ArrayList<>();
        for (UserTestRow userTest : userTests) {
            if (userTest.userId == me.id && (since == null || userTest.updated.after(since))) {
                reply.add(userTest.toJson(this));
            }
        }
        return reply;
    }

    private Object addUserTest(Request r, Account me) throws Failure {
        int testId;
        try {
            testId = Integer.parseInt(required(r, "welvania_user_test[test]"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "Invalid test");
        }
        if (findTest(testId) == null) {
            throw new Failure(400, "Unknown test " + testId);
        }
        UserTestRow userTest = new UserTestRow();
        userTest.userId = me.id;
        userTest.testId = testId;
        userTest.localId = required(r, "welvania_user_test[localID]");
        for (Map<String, String> values : indexed(r.params, "welvania_user_test[testResult]").values()) {
            userTest.results.add(newResult(values));
        }
        userTest.id = nextRowId++;
        userTests.add(userTest);
        return userTest.toJson(this);
    }

    private Object addResult(Request r, Account me, int userTestId) throws Failure {
        UserTestRow userTest = findUserTest(me, userTestId);
        if (userTest == null) {
            throw new Failure(404, "Test " + userTestId + " not found");
        }
        Map<String, Object> result = newResult(r.params);
        userTest.results.add(result);
        userTest.updated = new Date();
        return result;
    }

    private Object updateResult(Request r, Account me, int id) throws Failure {
        for (UserTestRow userTest : userTests) {
            if (userTest.userId != me.id) {
                continue;
            }
            for (Map<String, Object> result : userTest.results) {
                if ((Integer) result.get("id") == id) {
                    Map<String, Object> changes = new LinkedHashMap<>();
                    fill(changes, r.params, RESULT_FIELDS);
                    result.putAll(changes);
                    result.put("updated", new Date());
                    userTest.updated = new Date();
                    return result;
                }
            }
        }
        throw new Failure(404, "Result " + id + " not found");
    }

    /** A user test id deletes the test with its results; a result id deletes that result. */
    private Object deleteUserTestOrResult(Account me, int id) {
        UserTestRow userTest = findUserTest(me, id);
        if (userTest != null) {
            userTests.remove(userTest);
            return userTest.results;
        }
        List<Map<String, Object>> reply = new ArrayList<>();
        for (UserTestRow test : userTests) {
            if (test.userId != me.id) {
                continue;
            }
            for (Map<String, Object> result : test.results) {
                if ((Integer) result.get("id") == id) {
                    test.results.remove(result);
                    test.updated = new Date();
                    reply.add(result);
                    return reply;
                }
            }
        }
        return reply;
    }
}
