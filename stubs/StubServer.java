/*
 * StubServer: a local stand-in for the app's backend HTTP server, for runs and tests.
 * Its data lives in memory only and is built afresh at each start; it is not the real server.
 * Run it alone with `java stubs/StubServer.java [port]` (default port 8080, loopback only).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.IntStream;

public class StubServer {

    /** Every "true"/"false" key of the login reply; the first 18 are the recharge flags. */
    static final List<String> FLAGS = List.of(
            "enableupinative", "enablemobile", "enablepostpaid", "enabledatacard", "enablelandline",
            "enabledth", "enableelectricity", "enablegas", "enabledthconnection", "enableinsurance",
            "enablewaterbill", "enablepancardapplication", "enablebusbooking", "enablejiophonebooking",
            "enabletranservedmr", "enableekoimps", "enableclareimps", "enableinstantpaydmr",
            "enablemoneytransferimps", "enableaeps", "enablecredit", "separatedmrbalance",
            "allowaddbalance", "allowreversebalance", "allowrequestpayment", "allowupdatepaymentrequests",
            "allowcreatevendor", "allowcreatedealer", "allowcreatemdealer", "allowcreatesdealer",
            "enablemembers", "enablekyc", "showad", "showbackground", "showcustomermobileinelectricity",
            "validateaadharandpan", "isaadharverified", "ispancardverified", "isgstinverified");

    /** Login keys that mean nothing to these runs; a user may override any of them. */
    static final Map<String, Object> DEFAULTS = map(
            "addunitid", "", "backgroundimagepath", "", "iconpath", "", "gstin", "", "aadhaarnumber", "",
            "pancard", "", "aadhaarfilepath", "", "pancardfilepath", "", "totalfailed", "0", "totalpending", "0",
            "downlinemasterdistpackage", "", "downlinedistributorpackage", "", "downlineretailerpackage", "",
            "utiusername", "", "utipassword", "", "pancardbookingopcode", "PAN", "pancardbookingamount", "107",
            "jiophonebookingopcode", "JIOPHONE", "jiophonebookingamount", "1500", "pgminamt", "10",
            "pgmaxamt", "10000", "kycstatus", "PENDING", "kycremark", "", "saletarget", "10000.00");

    /** Cash denominations of an outstanding entry; the last slot counts rupees paid in coins. */
    static final String[] DENOM_NAMES = {"2000", "500", "200", "100", "50", "20", "10", "5", "2", "1", "coins"};
    static final int[] DENOM_VALUES = {2000, 500, 200, 100, 50, 20, 10, 5, 2, 1, 1};

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Ledger kinds, named by their report keys; the first three add to a wallet, the rest take from it. */
    static final List<String> KINDS = List.of("addbalance", "addoldrefund", "commission",
            "balancetransfer", "totalrecharge", "surcharge");

    /** One ledger line; kind is the report key it adds to, wallet is "main" or "dmr". */
    record Entry(String wallet, LocalDate date, String kind, double amount) {}
    record Receipt(double amount, LocalDateTime time) {}

    /** Cash given on credit: notes per denomination, and what has been collected back since. */
    record Credit(String tranId, LocalDateTime time, int[] notes, List<Receipt> receipts) {
        double given() {
            return IntStream.range(0, notes.length).map(i -> notes[i] * DENOM_VALUES[i]).sum();
        }

        double received() {
            return receipts.stream().mapToDouble(Receipt::amount).sum();
        }
    }

    static final class User {
        final String mobile, password, firstName, lastName, parent;
        final boolean otpRequired;
        final Map<String, Object> fields = new LinkedHashMap<>();
        /** notices, banks, pklist and rewards are kept as the rows the app reads. */
        final List<Map<String, Object>> notices = new ArrayList<>(), banks = new ArrayList<>(),
                pkList = new ArrayList<>(), rewards = new ArrayList<>();
        Map<String, Object> lastRecharge, kyc;
        final List<Entry> ledger = new ArrayList<>();
        final List<Credit> credits = new ArrayList<>();
        String token, otp;
        boolean otpUsed;
        LocalDateTime lastLogin;

        User(String mobile, String password, String role, String firstName, String lastName, String parent,
             boolean otpRequired, String trueFlags) {
            this.mobile = mobile;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.parent = parent;
            this.otpRequired = otpRequired;
            fields.putAll(DEFAULTS);
            for (String flag : FLAGS) fields.put(flag, "false");
            for (String flag : trueFlags.split(" +")) {
                // Only known flags hold "false" already, so a misspelt name fails at once.
                if (!flag.isEmpty() && fields.put(flag, "true") == null) throw new IllegalArgumentException(flag);
            }
            fields.putAll(map("role", role, "firstname", firstName, "lastname", lastName,
                    "outletname", firstName + " Stores", "email", firstName.toLowerCase(Locale.ROOT) + "@example.com",
                    "dob", "1990-01-" + mobile.substring(8)));
        }

        String name() {
            return firstName + " " + lastName;
        }

        double sum(String wallet, String kind) {
            return ledger.stream().filter(e -> e.wallet.equals(wallet) && (kind == null || e.kind.equals(kind)))
                    .mapToDouble(e -> kind == null ? signed(e) : e.amount).sum();
        }
    }

    final LocalDate today = LocalDate.now();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Function<Map<String, String>, String>> routes = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    HttpServer server;
    ExecutorService executor;

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.buildData();
        stub.routes.put("/api/login", stub::login);
        stub.routes.put("/api/otp", stub::otp);
        stub.routes.put("/api/logout", stub::logout);
        stub.routes.put("/report/main", form -> stub.report("main", form));
        stub.routes.put("/report/dmr", form -> stub.report("dmr", form));
        stub.routes.put("/api/banks", form -> stub.rows(form, user -> user.banks));
        stub.routes.put("/api/pklist", form -> stub.rows(form, user -> user.pkList));
        stub.routes.put("/api/outstanding", stub::outstanding);
        stub.routes.put("/api/usersummary", stub::userSummary);
        stub.routes.put("/api/rewards", form -> stub.rows(form, user -> user.rewards));
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::handle);
        stub.executor = Executors.newFixedThreadPool(4);
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String otpFor(String mobile) {
        User user = users.get(mobile);
        return user == null ? null : user.otp;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on " + stub.url());
    }

    /*
     * Users (mobile / password, role, name, flags set "true"; every other flag is "false"):
     *  9000000001/pass1 API Member Asha Rao: separatedmrbalance enablemoneytransferimps allowrequestpayment
     *      enableupinative enablemobile enabledatacard enabledth enableelectricity enableinsurance
     *      enablepancardapplication enablejiophonebooking enabletranservedmr enableinstantpaydmr.
     *      2 notices, last recharge, kyc, main and dmr ledgers, 2 banks, 3 pklist, 2 outstanding, 2 rewards.
     *  9000000002/pass2 SDealer Bela Shah: allowaddbalance allowreversebalance allowcreatemdealer allowcreatedealer
     *      enablecredit allowrequestpayment allowupdatepaymentrequests, every recharge flag but enableupinative.
     *      1 notice, no last recharge, main ledger, 1 outstanding, downline: users 3, 4 and 5.
     *  9000000003/pass3 MDealer Chetan Das: allowaddbalance allowcreatedealer allowcreatevendor
     *      enablemoneytransferimps allowupdatepaymentrequests. No notices.
     *  9000000004/pass4 Dealer Divya Iyer: allowcreatevendor enablecredit enablemobile enabledth enablepostpaid.
     *      One notice "x".
     *  9000000005/pass5 Vendor Farhan Ali: enablecredit enablemoneytransferimps allowrequestpayment. Main ledger only.
     *  9000000006/pass6 API Member Gita Nair: no flags; login needs an OTP (printed to stdout).
     * Users 3, 4 and 5 have Bela as parent and one outstanding entry each.
     */
    void buildData() {
        User asha = add(new User("9000000001", "pass1", "API Member", "Asha", "Rao", null, false,
                "separatedmrbalance enablemoneytransferimps allowrequestpayment enableupinative enablemobile"
                        + " enabledatacard enabledth enableelectricity enableinsurance enablepancardapplication"
                        + " enablejiophonebooking enabletranservedmr enableinstantpaydmr"));
        asha.notices.add(map("message", "Welcome to the wallet", "type", "info"));
        asha.notices.add(map("message", "Recharge offers this week", "type", "offer"));
        asha.lastRecharge = map("providername", "Airtel", "mn", "9811122233", "amt", "450.50",
                "timestamp", stamp(at(0, 9, 15)), "status", "SUCCESS");
        String files = "kyc/" + asha.mobile + "/";
        asha.kyc = map("aadhaarnumber", "XXXXXXXX1234", "pancard", "ABCPR1234K",
                "aadhaarfilepathfront", files + "aadhaar_front.jpg", "aadhaarfilepathback", files + "aadhaar_back.jpg",
                "pancardfilepath", files + "pancard.jpg", "profilepicturepath", files + "profile.jpg",
                "shoppicturepath", files + "shop.jpg");
        asha.fields.putAll(map("aadhaarnumber", "XXXXXXXX1234", "pancard", "ABCPR1234K", "kycstatus", "APPROVED"));
        // Ledger lines are "daysAgo kind amount".
        ledger(asha, "main", "10 addbalance 5000", "10 totalrecharge 300", "3 totalrecharge 1200", "3 commission 24",
                "1 balancetransfer 1000", "1 addoldrefund 150", "0 addbalance 2000", "0 totalrecharge 450.50",
                "0 commission 9.01", "0 surcharge 10");
        ledger(asha, "dmr", "10 addbalance 3000", "3 totalrecharge 800", "3 surcharge 8", "1 commission 4",
                "0 totalrecharge 250", "0 surcharge 2.50");
        bank(asha, "State Bank of India", "30211234567", "MG Road", "SBIN0001234");
        bank(asha, "HDFC Bank", "50100234567891", "Koramangala", "HDFC0000123");
        for (String operator : List.of("Airtel", "Jio", "Vi")) {
            asha.pkList.add(map("id", String.valueOf(asha.pkList.size() + 1), "name", operator));
        }
        credit(asha, "TXN1001", 10, new int[]{2, 4, 0, 5, 0, 0, 0, 0, 0, 0, 0},
                new Receipt(2000, at(3, 12, 0)), new Receipt(1500, at(1, 16, 30)));
        credit(asha, "TXN1002", 1, new int[]{1, 2, 0, 3, 1, 2, 1, 1, 2, 3, 5});
        reward(asha, 100, "Festive recharge bonus", "Festival Offer", at(3, 18, 0));
        reward(asha, 50, "Ten recharges in a week", "Weekly Target", at(1, 19, 45));

        User bela = add(new User("9000000002", "pass2", "SDealer", "Bela", "Shah", null, false,
                "allowaddbalance allowreversebalance allowcreatemdealer allowcreatedealer enablecredit"
                        + " allowrequestpayment allowupdatepaymentrequests "
                        + String.join(" ", FLAGS.subList(1, 18)))); // every recharge flag but enableupinative
        bela.notices.add(map("message", "Credit limits revised from Monday", "type", "info"));
        ledger(bela, "main", "10 addbalance 20000", "3 balancetransfer 7500", "1 commission 120",
                "0 balancetransfer 2500");
        credit(bela, "TXN2001", 3, new int[]{5, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new Receipt(5000, at(1, 11, 0)));

        User chetan = add(new User("9000000003", "pass3", "MDealer", "Chetan", "Das", bela.mobile, false,
                "allowaddbalance allowcreatedealer allowcreatevendor enablemoneytransferimps"
                        + " allowupdatepaymentrequests"));
        ledger(chetan, "main", "3 addbalance 8000", "0 balancetransfer 1500");
        credit(chetan, "TXN3001", 3, new int[]{2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new Receipt(1000, at(0, 10, 0)));

        User divya = add(new User("9000000004", "pass4", "Dealer", "Divya", "Iyer", bela.mobile, false,
                "allowcreatevendor enablecredit enablemobile enabledth enablepostpaid"));
        divya.notices.add(map("message", "x", "type", "info"));
        ledger(divya, "main", "1 addbalance 3000", "0 totalrecharge 199");
        credit(divya, "TXN4001", 1, new int[]{1, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0}, new Receipt(3000, at(0, 17, 0)));

        User farhan = add(new User("9000000005", "pass5", "Vendor", "Farhan", "Ali", bela.mobile, false,
                "enablecredit enablemoneytransferimps allowrequestpayment"));
        ledger(farhan, "main", "10 addbalance 1500", "1 totalrecharge 349", "0 commission 7");
        credit(farhan, "TXN5001", 10, new int[]{0, 3, 0, 5, 0, 0, 0, 0, 0, 0, 0});

        User gita = add(new User("9000000006", "pass6", "API Member", "Gita", "Nair", null, true, ""));
        ledger(gita, "main", "3 addbalance 1000");
    }

    User add(User user) {
        user.lastLogin = at(1, 10, 0);
        users.put(user.mobile, user);
        return user;
    }

    void ledger(User user, String wallet, String... lines) {
        for (String line : lines) {
            String[] part = line.split(" ");
            user.ledger.add(new Entry(wallet, today.minusDays(Integer.parseInt(part[0])), part[1],
                    Double.parseDouble(part[2])));
        }
    }

    void bank(User user, String bankName, String accountNumber, String branch, String ifsc) {
        user.banks.add(map("id", String.valueOf(user.banks.size() + 1), "bankname", bankName,
                "accountname", user.name(), "accountnumber", accountNumber, "branchname", branch, "ifsc", ifsc));
    }

    void credit(User user, String tranId, int daysAgo, int[] notes, Receipt... receipts) {
        user.credits.add(new Credit(tranId, at(daysAgo, 10, 30), notes, List.of(receipts)));
    }

    void reward(User user, double amount, String description, String scheme, LocalDateTime time) {
        String parent = user.parent == null ? "Admin" : users.get(user.parent).name();
        user.rewards.add(map("user", user.name(), "awardedamount", money(amount), "description", description,
                "schemename", scheme, "timestamp", stamp(time), "parent", parent));
    }

    LocalDateTime at(int daysAgo, int hour, int minute) {
        return today.minusDays(daysAgo).atTime(hour, minute);
    }

    // ---- handlers ----

    String login(Map<String, String> form) {
        User user = users.get(form.get("username"));
        if (user == null || !user.password.equals(form.get("password"))) {
            return json(map("statuscode", "FAILED", "status", "Invalid username or password"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (user.otpRequired) {
            user.otp = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
            user.otpUsed = false;
            System.out.println("OTP for " + user.mobile + ": " + user.otp);
            reply.putAll(map("statuscode", "LOGINOTP", "status", "OTP sent", "otpstatus", "true", "apiToken", "0"));
        } else {
            user.token = newToken();
            reply.putAll(map("statuscode", "SUCCESS", "status", "Login successful", "otpstatus", "false",
                    "apiToken", user.token));
        }
        double target = Double.parseDouble((String) user.fields.get("saletarget"));
        double sales = user.sum("main", "totalrecharge");
        reply.putAll(user.fields);
        reply.putAll(map("balance", money(user.sum("main", null)), "dmrbalance", money(user.sum("dmr", null)),
                "lastlogin", stamp(user.lastLogin), "lastactivity", stamp(LocalDateTime.now()),
                "totalsuccess", count(user, "totalrecharge"), "totalrefund", count(user, "addoldrefund"),
                "totalsales", money(sales), "remainingtarget", money(Math.max(0, target - sales)),
                "notices", user.notices, "lastrecharge", user.lastRecharge, "kyc", user.kyc));
        if (!user.otpRequired) user.lastLogin = LocalDateTime.now();
        return json(reply);
    }

    String otp(Map<String, String> form) {
        User user = users.get(form.get("username"));
        if (user == null || user.otp == null || user.otpUsed || !user.otp.equals(form.get("otp"))) {
            return json(map("statuscode", "FAILED", "status", "Invalid OTP"));
        }
        user.otpUsed = true;
        user.token = newToken();
        user.lastLogin = LocalDateTime.now();
        return json(map("statuscode", "SUCCESS", "status", "OTP verified", "apiToken", user.token));
    }

    String logout(Map<String, String> form) {
        User user = users.get(form.get("username"));
        if (user == null || !user.password.equals(form.get("password"))) {
            return json(map("statuscode", "FAILED", "status", "Invalid user"));
        }
        user.token = null;
        return json(map("statuscode", "LOGOUT", "status", "Logged out " + user.firstName));
    }

    /** Wallet statement of userid between fromdate and todate, both inclusive. */
    String report(String wallet, Map<String, String> form) {
        User user = users.get(form.get("userid"));
        if (user == null || user.ledger.stream().noneMatch(e -> e.wallet.equals(wallet))) return "{}";
        LocalDate from = LocalDate.parse(form.get("fromdate"));
        LocalDate to = LocalDate.parse(form.get("todate"));
        Map<String, Double> sums = new LinkedHashMap<>();
        for (String kind : KINDS) sums.put(kind, 0.0);
        double opening = 0, movement = 0;
        for (Entry e : user.ledger) {
            if (!e.wallet.equals(wallet) || e.date.isAfter(to)) continue;
            if (e.date.isBefore(from)) {
                opening += signed(e);
            } else {
                sums.merge(e.kind, e.amount, Double::sum);
                movement += signed(e);
            }
        }
        Map<String, Object> reply = map("username", user.name(), "openingbalance", money(opening));
        sums.forEach((kind, sum) -> reply.put(kind, money(sum)));
        // Closing = opening + add balance + old refund + commission - transfer - recharge - surcharge.
        reply.put("closingbalance", money(opening + movement));
        return json(reply);
    }

    /** A list the user owns, or "[]" for an unknown user. */
    String rows(Map<String, String> form, Function<User, List<Map<String, Object>>> list) {
        User user = users.get(form.get("username"));
        return json(user == null ? List.of() : list.apply(user));
    }

    String outstanding(Map<String, String> form) {
        User user = users.get(form.get("username"));
        if (user == null || user.credits.isEmpty()) return "{}";
        List<Object> data = new ArrayList<>();
        for (Credit c : user.credits) {
            List<Object> denoms = new ArrayList<>();
            for (int i = 0; i < DENOM_NAMES.length; i++) {
                denoms.add(map("denomination", DENOM_NAMES[i], "notes", String.valueOf(c.notes[i])));
            }
            List<Object> collections = new ArrayList<>();
            for (Receipt r : c.receipts) {
                collections.add(map("amtreceived", money(r.amount), "timestamp", stamp(r.time)));
            }
            double pending = c.given() - c.received();
            data.add(map("amtgiven", money(c.given()), "amtpending", money(pending),
                    "amtreceived", money(c.received()), "decamtgiven", (int) c.given(),
                    "decamtpending", (int) pending, "decamtreceived", (int) c.received(), "denoms", denoms,
                    "timestamp", stamp(c.time), "tranid", c.tranId, "amtcollection", collections));
        }
        return json(totals(user.credits, data));
    }

    /** Credit given to each user whose parent is this user, from their outstanding entries. */
    String userSummary(Map<String, String> form) {
        User user = users.get(form.get("username"));
        List<Object> data = new ArrayList<>();
        List<Credit> credits = new ArrayList<>();
        for (User child : users.values()) {
            if (user == null || !user.mobile.equals(child.parent)) continue;
            credits.addAll(child.credits);
            double childGiven = child.credits.stream().mapToDouble(Credit::given).sum();
            double childReceived = child.credits.stream().mapToDouble(Credit::received).sum();
            data.add(map("user", child.name(), "userid", child.mobile, "rolename", child.fields.get("role"),
                    "amtgiven", money(childGiven), "amtoutstanding", money(childGiven - childReceived),
                    "amtreceived", money(childReceived), "parent", user.name()));
        }
        return data.isEmpty() ? "{}" : json(totals(credits, data));
    }

    // ---- helpers ----

    /** The summary fields of the outstanding and user summary replies. */
    static Map<String, Object> totals(List<Credit> credits, List<Object> data) {
        double given = credits.stream().mapToDouble(Credit::given).sum();
        double received = credits.stream().mapToDouble(Credit::received).sum();
        return map("totalamtgiven", money(given), "totalamtreceived", money(received),
                "totalamtoutstanding", money(given - received), "dectotalamtgiven", (int) given,
                "dectotalamtoutstanding", (int) (given - received), "data", data);
    }

    /** The amount with its sign: add balance, old refund and commission raise a balance. */
    static double signed(Entry e) {
        return KINDS.indexOf(e.kind) < 3 ? e.amount : -e.amount;
    }

    static String count(User user, String kind) {
        return String.valueOf(user.ledger.stream().filter(e -> e.kind.equals(kind)).count());
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value + 0.0);
    }

    static String stamp(LocalDateTime time) {
        return time.format(STAMP);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Writes null, strings, integers, maps and lists as JSON. */
    static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof Integer || value instanceof Long) return value.toString();
        if (value instanceof String s) return quote(s);
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map<?, ?> map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(quote(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List<?> list) {
            sb.append('[');
            for (Object item : list) sb.append(sb.length() > 1 ? "," : "").append(json(item));
            return sb.append(']').toString();
        }
        throw new IllegalArgumentException("cannot write " + value.getClass());
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String[] part = pair.split("=", 2);
            if (pair.isEmpty()) continue;
            form.put(URLDecoder.decode(part[0], StandardCharsets.UTF_8),
                    part.length < 2 ? "" : URLDecoder.decode(part[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Function<Map<String, String>, String> route = routes.get(path);
        int status = 200;
        String body;
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (route == null) {
                status = 404;
                body = json(map("error", "Not found: " + path));
            } else {
                synchronized (this) {
                    body = route.apply(parseForm(form));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = json(map("error", e.toString()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
