// Stands in for the app's backend (the JSON-over-POST API behind OkHttpRequestObject), for its SMS
// gateway and card billing, and for the S3 bucket of the signup photos. JDK HttpServer on
// http://127.0.0.1:8089/ ; state comes from stubs/backend/seed.json (system property backend.seed).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The stand-in server. Tests call {@link #start()} (once per JVM, later calls do nothing),
 * {@link #reset()}, and the hooks {@link #lastCode}, {@link #setBillingPays},
 * {@link #setAndroidVersion}. By hand: mvn -q exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=backend.StubBackend
 */
public final class StubBackend {

    public static final int PORT = 8089;
    public static final String S3_URL = "http://127.0.0.1:" + PORT + "/s3/";
    /** Robolectric may load this class once per sandbox; the running copy is found through here. */
    private static final String CONTROL = "backend.StubBackend.control";
    /** Ten a page: the booking history splits a page over three tabs, and a tab's list must fill the screen for a scroll to its end to ask for the next page. */
    private static final int PAGE = 10;
    private static final String LOST = "Session expired, please sign in again";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();
    private static final Object LOCK = new Object();

    private static JsonObject seed;
    private static JsonArray accounts;
    private static final Map<String, JsonObject> sessions = new HashMap<>();
    /** phone digits -> {code, expiry epoch second} */
    private static final Map<String, String[]> codes = new HashMap<>();
    private static final Map<String, byte[]> s3 = new HashMap<>();
    private static boolean billingPays;
    private static String andCust;
    private static int nextSid;

    private StubBackend() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in backend on http://127.0.0.1:" + PORT + "/ - stop it with Ctrl+C");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; when it already runs nothing is reset. */
    public static void start() {
        synchronized (CONTROL) { // an interned string: one lock for every class loader
            if (System.getProperties().get(CONTROL) != null) return;
            synchronized (LOCK) {
                load();
            }
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                server.createContext("/", StubBackend::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (BindException e) {
                throw new IllegalStateException("port " + PORT + " is taken (is a stand-in backend already running by hand?)", e);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.getProperties().put(CONTROL, (BiFunction<String, Object, Object>) StubBackend::control);
        }
    }

    /** Reloads the seed: accounts, sessions, codes, photos and the Android version; billing declines again. */
    public static void reset() {
        call("reset", null);
    }

    /** The billing stand-in declines every top-up unless a test sets it to pay. */
    public static void setBillingPays(boolean pays) {
        call("billing", pays);
    }

    /** The Android version (versions.andCust) that getLangueages and the config request report. */
    public static void setAndroidVersion(String version) {
        call("version", version);
    }

    /** The last code "sent by SMS" to this phone (country code + mobile, or the mobile alone), or null. */
    public static String lastCode(String phone) {
        return (String) call("code", phone);
    }

    /** The InvoiceResponse JSON that a trip-end push carries (InvoiceActivity's INVOICE_DATA) for a finished booking, e.g. "5011"; null for an unknown id. */
    public static String invoice(String bid) {
        return (String) call("invoice", bid);
    }

    @SuppressWarnings("unchecked")
    private static Object call(String op, Object arg) {
        start();
        return ((BiFunction<String, Object, Object>) System.getProperties().get(CONTROL)).apply(op, arg);
    }

    private static Object control(String op, Object arg) {
        synchronized (LOCK) {
            switch (op) {
                case "reset":
                    load();
                    return null;
                case "billing":
                    billingPays = (Boolean) arg;
                    return null;
                case "version":
                    andCust = (String) arg;
                    return null;
                case "invoice":
                    return invoiceOf((String) arg);
                default:
                    String[] c = codes.get(codeKey((String) arg));
                    String tail = digits((String) arg).replaceFirst("^0+", "");
                    for (Map.Entry<String, String[]> e : codes.entrySet())
                        if (c == null && !tail.isEmpty() && e.getKey().endsWith(tail)) c = e.getValue();
                    return c == null ? null : c[0];
            }
        }
    }

    // ---------------------------------------------------------------- state

    private static void load() {
        String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
        try {
            seed = dates(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + Paths.get(path).toAbsolutePath(), e);
        }
        accounts = seed.getAsJsonArray("accounts");
        sessions.clear();
        codes.clear();
        s3.clear();
        billingPays = false;
        andCust = str(seed, "androidVersion");
        nextSid = 100;
        for (JsonElement e : accounts) {
            JsonObject acc = e.getAsJsonObject();
            nextSid = Math.max(nextSid, Integer.parseInt(str(acc, "sid")) + 1);
            for (JsonElement t : acc.getAsJsonArray("sessions")) sessions.put(t.getAsString(), acc);
            picture(str(acc, "profilePic"));
            for (JsonElement b : acc.getAsJsonArray("bookings")) {
                JsonObject bk = b.getAsJsonObject();
                fill(bk, seed.getAsJsonObject("bookingDefaults"));
                fill(bk.getAsJsonObject("invoice"), seed.getAsJsonObject("invoiceDefaults"));
                if (!bk.has("apntDate"))
                    bk.addProperty("apntDate", LocalDateTime.parse(str(bk, "apntDt"), TIME).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)));
                picture(str(bk, "pPic"));
                picture(str(bk, "routeImg"));
            }
        }
    }

    /** data: the driver, car, addresses and the bill under the names of StatusData and InvoicePojo. */
    private static String invoiceOf(String bid) {
        JsonObject bk = null;
        for (JsonElement a : accounts) if (bk == null) bk = find(a.getAsJsonObject().getAsJsonArray("bookings"), "bid", bid);
        if (bk == null) return null;
        JsonObject inv = bk.getAsJsonObject("invoice"), data = new JsonObject(), bill = new JsonObject();
        String[] trip = {"apptDt", "apntDt", "fName", "fname", "lName", "lname", "make", "make", "model", "model", "pPic", "pPic", "addr1", "addrLine1", "dropAddr1", "dropLine1"};
        for (int i = 0; i < trip.length; i += 2) data.addProperty(trip[i], str(bk, trip[i + 1]));
        String[] fare = {"subTotal", "subtotal", "tip", "tip", "discountVal", "discountVal", "dis", "TripDistance", "dur", "TripTime", "payType", "payType",
                "amount", "amount", "baseFee", "baseFare", "timeFee", "TripTimeFee", "distanceFee", "TripDistanceFee", "airportFee", "airportFee",
                "walletDeducted", "walletDeducted", "CashCollected", "cashCollected", "walletDebitCredit", "walletDebitCredit", "code", "code",
                "duePayment", "duePayment", "sumOfLastDue", "sumOfLastDue", "waitingTime", "waitingTime", "waitingFee", "waitingFee",
                "cardDeduct", "cardDeduct", "extraChargeTitle", "extraChargeTitle"};
        for (int i = 0; i < fare.length; i += 2) bill.addProperty(fare[i], str(inv, fare[i + 1]));
        bill.addProperty("pickupDt", str(bk, "apntDt"));
        bill.addProperty("dropDt", str(bk, "drop_dt"));
        data.add("invoice", bill);
        JsonObject r = reply("0", "0", "");
        r.add("data", data);
        return r.toString();
    }

    private static void fill(JsonObject o, JsonObject defaults) {
        for (Map.Entry<String, JsonElement> d : defaults.entrySet())
            if (!o.has(d.getKey())) o.add(d.getKey(), d.getValue().deepCopy());
    }

    /** Turns "@-3d 14:05:00" into a date that many days from today (UTC). */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(dates(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, dates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("@[+-]\\d+d \\d\\d:\\d\\d:\\d\\d")) {
            String s = e.getAsString();
            int sp = s.indexOf(' ');
            return new JsonPrimitive(LocalDate.now(ZoneOffset.UTC).plusDays(Long.parseLong(s.substring(1, sp - 1))) + " " + s.substring(sp + 1));
        }
        return e;
    }

    /** Draws a photo (a silhouette, or a route map for keys under routes/) for an S3 URL that the seed names. */
    private static void picture(String url) {
        if (!url.startsWith(S3_URL)) return;
        String key = url.substring(S3_URL.length());
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color c = Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
        if (key.contains("routes/")) {
            g.setColor(new Color(0xE6EAEE));
            g.fillRect(0, 0, 160, 160);
            g.setColor(c.darker());
            g.setStroke(new BasicStroke(6));
            g.drawPolyline(new int[]{25, 60, 100, 135}, new int[]{135, 90, 105, 25}, 4);
            g.fillOval(15, 125, 20, 20);
            g.fillOval(125, 15, 20, 20);
        } else {
            g.setColor(c);
            g.fillRect(0, 0, 160, 160);
            g.setColor(Color.WHITE);
            g.fillOval(52, 28, 56, 56);
            g.fillOval(25, 95, 110, 100);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s3.put(key, out.toByteArray());
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/s3/")) {
                storage(ex, path.substring(4), body);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/pages/")) {
                String page = page(name);
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject req = parse(new String(body, StandardCharsets.UTF_8).trim());
            JsonObject out;
            synchronized (LOCK) {
                out = route(name, req);
            }
            System.out.println("backend: " + name + " -> " + str(out, "errFlag") + "/" + str(out, "errNum") + " " + str(out, "errMsg"));
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", reply("1", "500", "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void storage(HttpExchange ex, String key, byte[] body) throws IOException {
        // A POST body is stored whole as the object here, unlike S3, whose POST upload is a
        // multipart form that carries the file among other fields.
        if (ex.getRequestMethod().equals("PUT") || ex.getRequestMethod().equals("POST")) {
            synchronized (LOCK) {
                s3.put(key, body);
            }
            System.out.println("S3: stored " + key + " (" + body.length + " bytes)");
            // No ETag or other S3 response headers are sent for a stored object.
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] b;
        synchronized (LOCK) {
            b = s3.get(key);
        }
        // A missing key gets a plain-text body here, whereas S3 answers 404 with an XML error
        // document. The content type is guessed from the PNG signature bytes rather than returned
        // as stored at upload, as S3 does.
        if (b == null) send(ex, 404, "text/plain", ("NoSuchKey " + key).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "image/jpeg", b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A JSON body; a form-encoded one is read too. */
    private static JsonObject parse(String s) {
        if (s.startsWith("{")) return JsonParser.parseString(s).getAsJsonObject();
        JsonObject o = new JsonObject();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) o.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    /** A help page for a support link: the topic's title and text. */
    private static String page(String slug) {
        synchronized (LOCK) {
            for (Map.Entry<String, JsonElement> lang : seed.getAsJsonObject("support").entrySet())
                for (JsonElement t : lang.getValue().getAsJsonArray()) {
                    List<JsonObject> all = new ArrayList<>();
                    all.add(t.getAsJsonObject());
                    for (JsonElement c : t.getAsJsonObject().getAsJsonArray("childs")) all.add(c.getAsJsonObject());
                    for (JsonObject o : all)
                        if (str(o, "link").endsWith("/pages/" + slug))
                            return "<html><body><h2>" + str(o, "tag") + "</h2><p>" + str(o, "desc") + "</p></body></html>";
                }
        }
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    private static JsonObject route(String name, JsonObject req) {
        switch (name) {
            case "getLangueages": {
                JsonObject r = reply("0", "0", "");
                r.add("languages", seed.get("languages").deepCopy());
                r.add("versions", versions());
                return r;
            }
            case "support": {
                JsonObject r = reply("0", "0", "");
                r.add("support", byLanguage("support", str(req, "ent_lan")));
                return r;
            }
            case "getVerificationCode":
                return getVerificationCode(req);
            case "verifyPhone":
                return verifyPhone(req);
            case "slaveSignup":
                return signup(req);
            case "slaveLogin":
                return login(req);
            case "ForgotPasswordWithOtp":
                return forgotPassword(req);
            case "updatePasswordForUser":
                return updatePassword(req);
            case "checkSession": case "PubnubResponseNew": case "getCards": case "addCard": case "removeCard":
            case "AddMoneyToWallet": case "GetWalletHistory": case "getSlaveAppointments": case "cancelAppointment":
            case "updateSlaveReview": case "helptext":
                break;
            default:
                return reply("1", "404", "Unknown request " + name);
        }
        JsonObject acc = sessions.get(str(req, "ent_sess_token"));
        if (acc == null) {
            JsonObject r = reply("1", "6", LOST);
            if (name.equals("getSlaveAppointments")) r.add("appointments", new JsonArray());
            return r;
        }
        switch (name) {
            case "checkSession": {
                JsonObject r = reply("0", "0", "Session is valid");
                r.addProperty("promoCode", str(acc, "promoCode"));
                r.addProperty("walletAmt", str(acc, "walletBal"));
                return r;
            }
            case "PubnubResponseNew": {
                JsonObject r = reply("0", "0", "");
                r.addProperty("flag", "0");
                r.addProperty("lt", str(req, "lt"));
                r.addProperty("lg", str(req, "lg"));
                r.addProperty("bookingStatus", "0");
                r.addProperty("bid", "");
                r.add("types", new JsonArray());
                r.add("masArr", new JsonArray());
                r.add("configData", config());
                return r;
            }
            case "getCards": {
                JsonObject r = reply("0", "0", "");
                r.addProperty("walletBal", str(acc, "walletBal"));
                r.add("cards", acc.get("cards").deepCopy());
                return r;
            }
            case "addCard":
                return addCard(acc, str(req, "ent_token"));
            case "removeCard": {
                JsonObject card = find(acc.getAsJsonArray("cards"), "id", str(req, "ent_cc_id"));
                if (card == null) return reply("1", "8", "This card is not on your account");
                acc.getAsJsonArray("cards").remove(card);
                JsonObject r = reply("0", "0", "Card removed");
                r.add("cards", acc.get("cards").deepCopy());
                return r;
            }
            case "AddMoneyToWallet":
                return addMoney(acc, str(req, "ent_amount"), str(req, "ent_token"));
            case "GetWalletHistory": {
                JsonObject r = reply("0", "0", "");
                r.add("walletHistory", page(acc.getAsJsonArray("wallet"), "date", str(req, "ent_page_index"), PAGE));
                return r;
            }
            case "getSlaveAppointments": {
                JsonObject r = reply("0", "0", "");
                r.add("appointments", page(acc.getAsJsonArray("bookings"), "apntDt", str(req, "ent_page_index"), PAGE));
                return r;
            }
            case "cancelAppointment":
                return cancel(acc, str(req, "ent_booking_id"), str(req, "ent_reason"));
            case "updateSlaveReview":
                return review(acc, req);
            default: {
                JsonObject r = reply("0", "0", "");
                r.add("helpedTextArray", byLanguage("helpText", str(req, "ent_lan")));
                return r;
            }
        }
    }

    private static JsonObject getVerificationCode(JsonObject req) {
        String phone = str(req, "ent_mobile");
        if (!str(req, "ent_country_code").isEmpty() && !phone.startsWith("+")) phone = str(req, "ent_country_code") + phone;
        if (digits(phone).length() < 6) return reply("1", "12", "Enter a valid mobile number");
        if (byPhone(phone) != null) return reply("1", "11", "This mobile number is already registered");
        if (!str(req, "ent_email").isEmpty() && byEmail(str(req, "ent_email")) != null)
            return reply("1", "11", "This email address is already registered");
        sms(digits(phone));
        return reply("0", "0", "A verification code was sent to " + phone);
    }

    private static JsonObject verifyPhone(JsonObject req) {
        String phone = str(req, "ent_phone");
        if (str(req, "ent_register").equals("1") && byPhone(phone) == null)
            return reply("1", "8", "No account is registered with this mobile number");
        if (!codeOk(codeKey(phone), str(req, "ent_code"), false))
            return reply("1", "10", "The code is not correct or has expired");
        return reply("0", "0", "Your mobile number is verified");
    }

    private static JsonObject signup(JsonObject req) {
        String first = str(req, "ent_first_name").trim(), email = str(req, "ent_email").trim(), pass = str(req, "ent_password"),
                cc = str(req, "ent_country_code").trim(), mobile = digits(str(req, "ent_mobile")), ref = str(req, "ent_referral_code").trim();
        if (first.isEmpty() || email.isEmpty() || cc.isEmpty() || mobile.isEmpty())
            return reply("1", "12", "Fill in your name, email address and mobile number");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply("1", "12", "Enter a valid email address");
        if (pass.length() < 6) return reply("1", "12", "The password must have at least 6 characters");
        if (byEmail(email) != null) return reply("1", "11", "This email address is already registered");
        if (byPhone(cc + mobile) != null) return reply("1", "11", "This mobile number is already registered");
        if (!ref.isEmpty() && find(accounts, "promoCode", ref) == null) return reply("1", "12", "The referral code " + ref + " is not valid");
        if (!codeOk(digits(cc + mobile), str(req, "ent_code"), true))
            return reply("1", "10", "The verification code is not correct or has expired");
        JsonObject acc = new JsonObject();
        acc.addProperty("sid", String.valueOf(nextSid++));
        acc.addProperty("firstName", first);
        acc.addProperty("lastName", str(req, "ent_last_name").trim());
        acc.addProperty("email", email);
        acc.addProperty("password", hash(pass));
        acc.addProperty("countryCode", cc.startsWith("+") ? cc : "+" + cc);
        acc.addProperty("mobile", mobile);
        String promo;
        do {
            promo = (first.toUpperCase(Locale.US).replaceAll("[^A-Z]", "") + "RIDER").substring(0, 5) + (100 + RND.nextInt(900));
        } while (find(accounts, "promoCode", promo) != null);
        acc.addProperty("promoCode", promo);
        acc.addProperty("walletBal", "0");
        acc.addProperty("profilePic", str(req, "ent_propic"));
        for (String list : new String[]{"sessions", "cards", "wallet", "bookings"}) acc.add(list, new JsonArray());
        accounts.add(acc);
        System.out.println("backend: new account " + acc.get("sid") + " " + email);
        return session(acc, "Welcome, " + first);
    }

    private static JsonObject login(JsonObject req) {
        String id = str(req, "ent_email").trim(), pass = str(req, "ent_password");
        if (id.isEmpty() || pass.isEmpty()) return reply("1", "12", "Enter your email or mobile number and your password");
        JsonObject acc = id.contains("@") ? byEmail(id) : byPhone(id);
        if (acc == null) return reply("1", "8", "No account is registered with " + id);
        if (!passwordOk(str(acc, "password"), pass)) return reply("1", "9", "The password is incorrect, please try again");
        return session(acc, "Signed in");
    }

    private static JsonObject forgotPassword(JsonObject req) {
        String id = str(req, "ent_mobile").trim();
        if (id.contains("@")) {
            JsonObject acc = byEmail(id);
            if (acc == null) return reply("1", "8", "No account is registered with " + id);
            System.out.println("MAIL to " + str(acc, "email") + ": follow the link to choose a new password");
            return reply("1", "61", "We sent instructions to reset your password to " + str(acc, "email"));
        }
        JsonObject acc = byPhone(id);
        if (acc == null) return reply("1", "8", "No account is registered with this mobile number");
        sms(codeKey(id));
        return reply("0", "0", "A verification code was sent to " + str(acc, "countryCode") + str(acc, "mobile"));
    }

    private static JsonObject updatePassword(JsonObject req) {
        String id = str(req, "ent_mobile").trim(), pass = str(req, "ent_pass"), token = str(req, "ent_sess_token");
        JsonObject acc = id.contains("@") ? byEmail(id) : byPhone(id);
        if (acc == null) return reply("1", "8", "No account is registered with " + id);
        if (pass.length() < 6) return reply("1", "12", "The password must have at least 6 characters");
        if (!token.isEmpty()) {
            if (sessions.get(token) != acc) return reply("1", "6", LOST);
        } else if (!codeOk(codeKey(id), str(req, "ent_code"), true)) {
            return reply("1", "10", "The code is not correct or has expired");
        }
        acc.addProperty("password", hash(pass));
        sessions.values().removeIf(a -> a == acc);
        acc.add("sessions", new JsonArray());
        if (!token.isEmpty()) {
            sessions.put(token, acc);
            acc.getAsJsonArray("sessions").add(token);
        }
        return reply("0", "0", "Your password has been changed");
    }

    /** A new session token and the sign-in reply (LoginResponse). */
    private static JsonObject session(JsonObject acc, String msg) {
        byte[] b = new byte[16];
        RND.nextBytes(b);
        String token = hex(b);
        sessions.put(token, acc);
        acc.getAsJsonArray("sessions").add(token);
        JsonObject r = reply("0", "0", msg);
        r.addProperty("token", token);
        r.addProperty("sid", str(acc, "sid"));
        r.addProperty("name", (str(acc, "firstName") + " " + str(acc, "lastName")).trim());
        r.addProperty("email", str(acc, "email"));
        r.addProperty("phone", str(acc, "countryCode") + str(acc, "mobile"));
        r.addProperty("profilePic", str(acc, "profilePic"));
        r.addProperty("walletAmt", str(acc, "walletBal"));
        r.addProperty("promoCode", str(acc, "promoCode"));
        r.addProperty("chn", "passenger_" + str(acc, "sid"));
        for (Map.Entry<String, JsonElement> k : seed.getAsJsonObject("keys").entrySet()) r.add(k.getKey(), k.getValue().deepCopy());
        r.add("cards", acc.get("cards").deepCopy());
        r.add("addresses", new JsonArray());
        r.add("configData", config());
        return r;
    }

    /** The card that the token stands for: the brand and the last four digits that the token id names, e.g. tok_visa_4242_x1y2. */
    private static JsonObject addCard(JsonObject acc, String token) {
        Matcher m = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)").matcher(token);
        if (!token.startsWith("tok") || !m.find()) return reply("1", "12", "The card could not be read, please enter it again");
        String t = token.toLowerCase(Locale.US), brand = "Card";
        String[][] brands = {{"visa", "Visa"}, {"master", "MasterCard"}, {"amex", "American Express"}, {"american", "American Express"},
                {"discover", "Discover"}, {"diners", "Diners Club"}, {"jcb", "JCB"}, {"unionpay", "UnionPay"}};
        for (String[] b : brands) if (t.contains(b[0])) { brand = b[1]; break; }
        JsonObject card = new JsonObject();
        byte[] id = new byte[6];
        RND.nextBytes(id);
        card.addProperty("id", "card_" + hex(id));
        card.addProperty("type", brand);
        card.addProperty("last4", m.group(1));
        acc.getAsJsonArray("cards").add(card);
        JsonObject r = reply("0", "0", "Your " + brand + " ending in " + m.group(1) + " was added");
        r.add("cards", acc.get("cards").deepCopy());
        return r;
    }

    private static JsonObject addMoney(JsonObject acc, String amountText, String cardId) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) return reply("1", "12", "Enter a valid amount");
        JsonObject card = find(acc.getAsJsonArray("cards"), "id", cardId);
        if (card == null) return reply("1", "8", "Choose one of your cards first");
        String sum = money(amount) + " " + str(seed.getAsJsonObject("config"), "currencySymbol");
        boolean paid = billingPays;
        System.out.println("BILLING: charge " + sum + " to " + str(card, "type") + " ending " + str(card, "last4") + (paid ? ": paid" : ": declined"));
        if (!paid) return reply("1", "13", "Your bank declined the payment of " + sum + " on the card ending in " + str(card, "last4") + ". No money was added.");
        String balance = money(new BigDecimal(str(acc, "walletBal")).add(amount));
        acc.addProperty("walletBal", balance);
        JsonObject entry = new JsonObject();
        entry.addProperty("txnId", "w" + (acc.getAsJsonArray("wallet").size() + 1));
        entry.addProperty("type", "1");
        entry.addProperty("amount", money(amount));
        entry.addProperty("date", LocalDateTime.now(ZoneOffset.UTC).format(TIME));
        acc.getAsJsonArray("wallet").add(entry);
        JsonObject r = reply("0", "0", sum + " was added to your wallet");
        r.addProperty("amount", balance);
        return r;
    }

    private static JsonObject cancel(JsonObject acc, String bid, String reason) {
        JsonObject bk = find(acc.getAsJsonArray("bookings"), "bid", bid);
        if (bk == null) return reply("1", "8", "Booking " + bid + " was not found");
        JsonObject inv = bk.getAsJsonObject("invoice");
        if (!str(inv, "stateCode").equals("1")) return reply("1", "12", "Only an upcoming booking can be cancelled");
        JsonObject rule = seed.getAsJsonObject("cancellation");
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        boolean fee = Duration.between(now, LocalDateTime.parse(str(bk, "apntDt"), TIME)).toMinutes() < Long.parseLong(str(rule, "freeMinutes"));
        inv.addProperty("stateCode", "4");
        inv.addProperty("cancel_dt", now.format(TIME));
        inv.addProperty("amount", fee ? str(rule, "fee") : "0");
        inv.addProperty("cancelTimeApplied", fee ? "1" : "0");
        inv.addProperty("cancelTime", fee ? str(rule, "freeMinutes") : "0");
        bk.addProperty("status", "Cancelled by you");
        bk.addProperty("cancelReason", reason);
        return reply("0", "0", fee ? "Your booking was cancelled; a fee of " + str(rule, "fee") + " applies" : "Your booking was cancelled");
    }

    private static JsonObject review(JsonObject acc, JsonObject req) {
        // The booking is named by its id or, from the invoice screen, by its appointment time.
        JsonObject bk = str(req, "ent_booking_id").isEmpty() ? find(acc.getAsJsonArray("bookings"), "apntDt", str(req, "ent_appnt_dt"))
                : find(acc.getAsJsonArray("bookings"), "bid", str(req, "ent_booking_id"));
        if (bk == null) return reply("1", "8", "The booking was not found");
        if (str(bk.getAsJsonObject("invoice"), "stateCode").matches("[145]")) return reply("1", "12", "Only a finished trip can be rated");
        int rating;
        try {
            rating = (int) Math.round(Double.parseDouble(str(req, "ent_rating_num")));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) return reply("1", "12", "Choose a rating from 1 to 5 stars");
        bk.addProperty("r", String.valueOf(rating));
        JsonObject rv = new JsonObject();
        for (String k : new String[]{"review_msg", "issue_category", "issue_sub_category", "tags"}) rv.addProperty(k, str(req, "ent_" + k));
        rv.addProperty("date", LocalDateTime.now(ZoneOffset.UTC).format(TIME));
        bk.add("review", rv);
        return reply("0", "0", "Thank you for your feedback");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject reply(String flag, String num, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errFlag", flag);
        r.addProperty("errNum", num);
        r.addProperty("errMsg", msg);
        return r;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject versions() {
        JsonObject v = new JsonObject();
        v.addProperty("andCust", andCust);
        return v;
    }

    private static JsonObject config() {
        JsonObject c = seed.getAsJsonObject("config").deepCopy();
        c.add("versions", versions());
        return c;
    }

    private static JsonArray byLanguage(String key, String lan) {
        JsonObject all = seed.getAsJsonObject(key);
        return all.getAsJsonArray(all.has(lan) ? lan : "0").deepCopy();
    }

    /** Page n (from 0) of the list, size items a page, newest first by the given date field. */
    private static JsonArray page(JsonArray list, String dateKey, String index, int size) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : list) sorted.add(e.getAsJsonObject());
        sorted.sort((a, b) -> str(b, dateKey).compareTo(str(a, dateKey)));
        int n;
        try {
            n = Math.max(0, Integer.parseInt(index.trim()));
        } catch (NumberFormatException e) {
            n = 0;
        }
        JsonArray out = new JsonArray();
        for (int i = n * size; i < Math.min(sorted.size(), n * size + size); i++) out.add(sorted.get(i).deepCopy());
        return out;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        return null;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static JsonObject byEmail(String email) {
        return email.trim().isEmpty() ? null : find(accounts, "email", email.trim());
    }

    /** Matches country code + mobile, the mobile alone, or it with a leading 0 or 00. */
    private static JsonObject byPhone(String phone) {
        String d = digits(phone);
        if (d.isEmpty()) return null;
        for (JsonElement e : accounts) {
            String m = digits(str(e.getAsJsonObject(), "mobile")), full = digits(str(e.getAsJsonObject(), "countryCode")) + m;
            if (d.equals(full) || d.equals(m) || d.equals("0" + m) || d.equals("00" + full)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Codes are kept under the account's full number when the phone is an account's, else under its digits. */
    private static String codeKey(String phone) {
        JsonObject acc = byPhone(phone);
        return acc == null ? digits(phone) : digits(str(acc, "countryCode") + str(acc, "mobile"));
    }

    /** The SMS gateway stand-in: a fresh five digit code, valid ten minutes, printed on the console. */
    private static void sms(String key) {
        String code = String.format("%05d", RND.nextInt(100000));
        codes.put(key, new String[]{code, String.valueOf(Instant.now().plusSeconds(600).getEpochSecond())});
        System.out.println("SMS to +" + key + ": Your verification code is " + code + ".");
    }

    private static boolean codeOk(String key, String code, boolean consume) {
        String[] c = codes.get(key);
        boolean ok = c != null && c[0].equals(code.trim()) && Instant.now().getEpochSecond() <= Long.parseLong(c[1]);
        if (ok && consume) codes.remove(key);
        return ok;
    }

    private static String hash(String pass) {
        byte[] salt = new byte[8];
        RND.nextBytes(salt);
        return "sha256:" + hex(salt) + ":" + sha(hex(salt) + pass);
    }

    private static boolean passwordOk(String stored, String pass) {
        if (!stored.startsWith("sha256:")) return stored.equals(pass);
        String[] p = stored.split(":");
        return p.length == 3 && MessageDigest.isEqual(p[2].getBytes(StandardCharsets.UTF_8), sha(p[1] + pass).getBytes(StandardCharsets.UTF_8));
    }

    private static String sha(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
