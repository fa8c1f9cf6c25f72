// Stand-in for the recharge server behind AppConstants' URLs: a small HTTP server on loopback, at the
// port of the backend.port setting. It loads data.json beside it (one retailer, operators, plans,
// DTH customers, banners, transactions) and computes every reply from that state and the request.
// Every reply is {"status", "message", "data"}; an unknown session gets LOGOUT.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final String DATA_FILE = "stubs/backend/data.json";
    private static final String CURRENCY = "\u20B9";

    private final JSONObject state;
    private final Path imageDir;
    private HttpServer server;

    public BackendServer(String dataFile) throws Exception {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        imageDir = Paths.get(dataFile).resolveSibling("img");
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(args.length > 0 ? args[0] : DATA_FILE);
        backend.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port() + "/");
    }

    public static int port() {
        return Integer.parseInt(System.getProperty("backend.port", "8085"));
    }

    /** The whole server state, as loaded from the data file and changed by requests. */
    public JSONObject state() {
        return state;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.startsWith("img/")) {
            Path file = imageDir.resolve(Paths.get(path).getFileName());
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JSONObject reply;
            try {
                reply = route(path, params(exchange), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            } catch (Exception e) {
                reply = new JSONObject(Map.of("status", "ERROR", "message", "Bad request: " + e.getMessage()));
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JSONObject reply(String status, String message, JSONObject data) throws Exception {
        return new JSONObject().put("status", status).put("message", message).putOpt("data", data);
    }

    private JSONObject route(String path, Map<String, String> p, String base) throws Exception {
        JSONObject retailer = state.getJSONObject("retailer");
        if (!retailer.getString("sessionId").equals(p.get("sessionid"))) {
            return reply("LOGOUT", "Session expired, please log in again", null);
        }
        switch (path) {
            case "home":
                return home(retailer, p.get("username"), base);
            case "banners":
                JSONArray banners = new JSONArray();
                for (int i = 0; i < state.getJSONArray("banners").length(); i++) {
                    banners.put(base + state.getJSONArray("banners").getString(i));
                }
                return reply("SUCCESS", "", new JSONObject().put("banners", banners));
            case "log":
            case "logall":
                return reply("SUCCESS", "", new JSONObject().put("transactions", newestFirst(path.equals("log") ? 1 : Integer.MAX_VALUE)));
            case "ekosecret":
                return ekoKeys(retailer, base);
            case "moneystatus":
                JSONObject money = retailer.getJSONObject("money");
                return reply("CALL", money.getBoolean("active")
                        ? String.format(Locale.ROOT, "Money transfer is active. Limit %s%d, used %s%d, available %s%d",
                        CURRENCY, money.getInt("limit"), CURRENCY, money.getInt("used"), CURRENCY, money.getInt("limit") - money.getInt("used"))
                        : "Money transfer is not active. Please call " + retailer.getString("supportNumber"), null);
            case "lookup":
                return lookup(p.getOrDefault("number", ""));
            case "discount":
                return discount(p);
            case "recharge":
                return recharge(retailer, p);
            case "dthinfo":
            case "dthheavy":
                return customer(p, path.equals("dthheavy"));
            case "plans":
                return plans(p);
            default:
                return reply("ERROR", "Unknown request: " + path, null);
        }
    }

    private JSONObject home(JSONObject retailer, String username, String base) throws Exception {
        if (!retailer.getString("username").equals(username)) {
            return reply("LOGOUT", "Session expired, please log in again", null);
        }
        switch (retailer.getString("state")) {
            case "active":
                break;
            case "otp":
                return reply("LOGINOTP", "Enter the OTP sent to " + username, null);
            case "blocked":
                return reply("FAILED", "Your account is blocked", null);
            case "call":
                return reply("CALL", "Please call support on " + retailer.getString("supportNumber"), null);
            case "suspended":
                return reply("ERROR", "Your account is suspended", null);
            default:
                return reply(retailer.getString("state").toUpperCase(Locale.ROOT), "Account state: " + retailer.getString("state"), null);
        }
        double sold = 0;
        JSONArray transactions = state.getJSONArray("transactions");
        for (int i = 0; i < transactions.length(); i++) {
            if (transactions.getJSONObject(i).getString("status").equals("SUCCESS")) {
                sold += Double.parseDouble(transactions.getJSONObject(i).getString("amount"));
            }
        }
        JSONObject user = new JSONObject(retailer.getJSONObject("profile").toString());
        user.put("saleTarget", "Sale Target: " + CURRENCY + retailer.getInt("saleTarget"));
        user.put("remainingTarget", "Remaining: " + CURRENCY + money(Math.max(0, retailer.getInt("saleTarget") - sold)));
        JSONArray offers = new JSONArray();
        JSONArray config = new JSONArray();
        JSONArray operators = new JSONArray();
        for (int i = 0; i < state.getJSONArray("operators").length(); i++) {
            JSONObject operator = new JSONObject(state.getJSONArray("operators").getJSONObject(i).toString());
            operator.put("providericon", base + operator.getString("providericon"));
            operators.put(operator);
            if (operator.getString("providertype").equals("PREPAID")) {
                offers.put(new JSONObject().put("operator", operator.getString("providername")).put("code", operator.getString("providercode"))
                        .put("simple", operator.getString("simple")).put("roffer", operator.getString("roffer")));
            } else if (operator.getString("providertype").equals("DTH")) {
                config.put(new JSONObject().put("operator", operator.getString("providername")).put("code", operator.getString("providercode"))
                        .put("custinfo", operator.getString("custinfo")).put("plan", operator.getString("plan")));
            }
        }
        user.put("operatorOffers", offers).put("operatorConfig", config);
        return reply("SUCCESS", "", new JSONObject().put("user", user).putOpt("lastrecharge", newestFirst(1).optJSONObject(0))
                .put("operators", operators).put("providertypes", state.getJSONArray("providertypes")));
    }

    private JSONArray newestFirst(int count) throws Exception {
        JSONArray transactions = state.getJSONArray("transactions");
        JSONArray newest = new JSONArray();
        for (int i = transactions.length() - 1; i >= 0 && newest.length() < count; i--) {
            newest.put(transactions.getJSONObject(i));
        }
        return newest;
    }

    /** Eko keys: the secret key is the HMAC-SHA256 of a fresh timestamp under the access key. */
    private JSONObject ekoKeys(JSONObject retailer, String base) throws Exception {
        JSONObject eko = state.getJSONObject("eko");
        JSONObject keys = new JSONObject();
        if (!retailer.getJSONObject("profile").getString("services").contains("ekopay")) {
            return reply("SUCCESS", "", keys.put("statuscode", "FAILED").put("status", "Eko pay is not enabled for this retailer"));
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getEncoder().encode(eko.getString("accessKey").getBytes(StandardCharsets.UTF_8)), "HmacSHA256"));
        keys.put("statuscode", "SUCCESS").put("status", "Keys issued")
                .put("environment", eko.getString("environment")).put("product", eko.getString("product"))
                .put("secret_key_timestamp", timestamp)
                .put("secret_key", Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8))))
                .put("developer_key", eko.getString("developerKey")).put("initiator_id", eko.getString("initiatorId"))
                .put("callback_url", base + eko.getString("callbackUrl")).put("user_code", eko.getString("userCode"))
                .put("initiator_logo_url", base + eko.getString("initiatorLogoUrl")).put("partner_name", eko.getString("partnerName"));
        return reply("SUCCESS", "", keys);
    }

    /** The first entry of the state's list whose field holds the value, or null. */
    private JSONObject find(String list, String field, String value) throws Exception {
        JSONArray entries = state.getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).optString(field).equals(value)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    /** The prepaid operator whose number series starts the number; an unknown series gives no data. */
    private JSONObject lookup(String number) throws Exception {
        JSONArray operators = state.getJSONArray("operators");
        for (int i = 0; i < operators.length() && number.length() >= 2; i++) {
            JSONObject operator = operators.getJSONObject(i);
            JSONObject series = operator.optJSONObject("series");
            if (operator.getString("providertype").equals("PREPAID") && series != null && series.has(number.substring(0, 2))) {
                return reply("SUCCESS", "", new JSONObject().put("code", number.substring(0, 2)).put("provider", operator.getString("providername"))
                        .put("state", series.getString(number.substring(0, 2))).put("opid", operator.getString("providercode")));
            }
        }
        return reply("SUCCESS", "No operator found for " + number, null);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** What the retailer pays: the amount less the operator's commission. */
    private static double payable(JSONObject operator, double amount) throws Exception {
        return amount - Math.round(amount * operator.getDouble("commission")) / 100.0;
    }

    private JSONObject discount(Map<String, String> p) throws Exception {
        JSONObject operator = find("operators", "providercode", p.get("operator"));
        if (operator == null) {
            return reply("ERROR", "Unknown operator " + p.get("operator"), null);
        }
        double amount = Double.parseDouble(p.get("amount"));
        double total = payable(operator, amount);
        return reply("SUCCESS", "", new JSONObject().put("amt", money(amount)).put("discount", money(amount - total))
                .put("returnonsurcharge", money(0)).put("total", money(total)));
    }

    /**
     * Checks the operator, the number's length, the amount's limits and the PIN when one is sent,
     * then the balance of the wallet that the provider type uses; records the transaction.
     */
    private JSONObject recharge(JSONObject retailer, Map<String, String> p) throws Exception {
        JSONObject operator = find("operators", "providercode", p.get("operator"));
        if (operator == null || !operator.getString("isenabled").equals("true")) {
            return reply("ERROR", "Operator " + p.get("operator") + " is not available", null);
        }
        String number = p.getOrDefault("number", "");
        if (number.length() < operator.getInt("mnlengthmin") || number.length() > operator.getInt("mnlengthmax")) {
            return reply("ERROR", "Invalid " + operator.getString("mnlabel"), null);
        }
        double amount = Double.parseDouble(p.get("amount"));
        if (amount < operator.getInt("minamt") || amount > operator.getInt("maxamt")) {
            return reply("ERROR", "Amount must be from " + operator.getInt("minamt") + " to " + operator.getInt("maxamt"), null);
        }
        if (p.containsKey("pin") && !p.get("pin").equals(retailer.getString("pin"))) {
            return reply("ERROR", "Wrong transaction PIN", null);
        }
        JSONObject type = find("providertypes", "providertype", operator.getString("providertype"));
        String wallet = type != null && type.getString("usemainwallet").equals("true") ? "mainBalance" : "otherWalletBalance";
        JSONObject profile = retailer.getJSONObject("profile");
        double balance = Double.parseDouble(profile.getString(wallet));
        double total = payable(operator, amount);
        String status;
        String remark;
        if (total > balance) {
            status = "FAILED";
            remark = "Insufficient balance: " + CURRENCY + money(total) + " needed, " + CURRENCY + money(balance) + " available";
        } else {
            balance -= total;
            profile.put(wallet, money(balance));
            status = "SUCCESS";
            remark = "Recharge of " + CURRENCY + p.get("amount") + " to " + number + " done";
        }
        JSONArray transactions = state.getJSONArray("transactions");
        transactions.put(new JSONObject().put("id", transactions.length() + 1).put("provider", operator.getString("providername"))
                .put("operator", operator.getString("providercode")).put("number", number).put("amount", p.get("amount"))
                .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                .put("status", status).put("remark", remark));
        return reply("SUCCESS", remark, new JSONObject().put("status", status).put("balance", money(balance)).put("remark", remark)
                .put("providertype", operator.getString("providertype")));
    }

    /** DTH customer info, or with heavy set a heavy refresh; status "0" for an unknown customer. */
    private JSONObject customer(Map<String, String> p, boolean heavy) throws Exception {
        JSONObject operator = find("operators", "custinfo", p.get("code"));
        if (operator == null || p.get("code").isEmpty()) {
            return reply("FAILED", "No customer info for code " + p.get("code"), null);
        }
        String number = p.getOrDefault("number", "");
        JSONObject data = new JSONObject().put("tel", number).put("operator", operator.getString("providername")).put("status", "0");
        JSONArray customers = state.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            if (customer.getString("operator").equals(operator.getString("providercode")) && customer.getString("number").equals(number)) {
                data.put("status", "1").put("records", heavy
                        ? new JSONObject().put("desc", "Heavy refresh sent to " + customer.getString("customerName") + "'s box " + number)
                        : new JSONArray().put(customer));
            }
        }
        return reply("SUCCESS", "", data);
    }

    private JSONObject plans(Map<String, String> p) throws Exception {
        JSONArray all = state.getJSONObject("plans").optJSONArray(p.getOrDefault("operatorcode", ""));
        JSONArray plans = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("type").equals(p.get("plantype"))) {
                plans.put(all.getJSONObject(i));
            }
        }
        return reply("SUCCESS", "", new JSONObject().put("plans", plans));
    }
}
