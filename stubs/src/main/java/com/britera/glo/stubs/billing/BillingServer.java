// Stand-in of the billing server (the maker's service, not rebuilt here): a small HTTP server on the
// address of the manifest's tw.sdk.server_domain setting (127.0.0.1). It answers the SDK's
// POST /{serviceNo}/v1/sdk/... calls (SdkApi) with flat JSON objects whose errorCode 1 means
// success, from state kept in memory: the catalogue of billing/catalogue.json, the accounts with
// their login keys, security codes and pay methods, and the orders (purchases, deposits, card
// bindings). It answers unpaid: an order stays pending until the start's or a test's own call
// (markPaid, cancel) settles it, as the payment provider would. The sign-in page and the mailbox
// are played the same way (signIn, mailedCode). setMaintenance(true) answers errorCode 16 on
// every service number, closeService on one.
package com.britera.glo.stubs.billing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BillingServer {
    // errorCode values of the SDK's StatusCode
    static final int OK = 1, NO_VENDOR = 2, NO_APP = 3, NO_PRODUCT = 5, NO_ORDER = 6, BAD_PARAMETER = 11,
            VERIFY_FAILED = 12, CLOSED = 16, NO_KEY = 22, NO_PAY = 23, PAY_NOT_IN_REGION = 24,
            POINTS_NOT_ENOUGH = 25, NOT_PAID = 27, CONSUMED = 28, CODE_WRONG = 31, CODE_LOCKED = 32,
            CODE_ALREADY_SET = 34, SIGN_IN_NO_ANSWER = 35, PAY_UNDELETABLE = 39, PAY_FAILED = 100,
            SERIAL_INVALID = 101, SERIAL_USED = 102, BIND_FAILED = 106;
    static final int MAX_ERROR_TIMES = 5;
    /** The most one payment may be, in any currency. */
    static final int PAY_MAX = 100_000;
    // Purchase.PurchaseState, SecurityStatus, PaymentType values
    static final int PURCHASED = 0, CANCELED = 1, PENDING = 2;
    static final int SECURITY_NONE = 0, SECURITY_SET = 1, SECURITY_LOCKED = 2, SECURITY_LATER = 4;
    static final int GASH_CREDIT_CARD = 3, PLAY_POINTS = 11;

    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject catalogue;
    private final Map<String, Account> accounts = new HashMap<>(); // by login key
    private final Map<String, String> signInCountries = new HashMap<>(); // sign-in key -> preferred country
    private final Map<String, String> signedIn = new HashMap<>(); // sign-in key -> account id
    private final Map<String, Order> orders = new HashMap<>(); // by order id and by purchase token
    private final List<String> usedSerials = new ArrayList<>();
    private boolean maintenance;
    private final List<String> closedServices = new ArrayList<>();

    static class Account {
        String id, key, mail, country, locale, pin, mailedCode;
        int securityStatus = SECURITY_NONE, codeErrors, mailErrors, settingErrors;
        double points;
        final List<JsonObject> pays = new ArrayList<>(); // newest first
    }

    static class Order {
        String id, token, kind, accountId, productId, payload, region;
        int payType, state = PENDING;
        boolean consumed;
        double quantity;
        long time = System.currentTimeMillis();
        JsonObject card;
    }

    private BillingServer(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        this.baseUrl = baseUrl;
        try (InputStream in = BillingServer.class.getResourceAsStream("/billing/catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Listens on the host and port of baseUrl (the manifest's tw.sdk.server_domain). */
    public static BillingServer start(String baseUrl) throws IOException {
        BillingServer billingServer = new BillingServer(baseUrl);
        billingServer.server.start();
        return billingServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** While on, every service number answers errorCode 16 (server closed). */
    public synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** This service number alone answers errorCode 16 from now on. */
    public synchronized void closeService(String serviceNo) {
        closedServices.add(serviceNo);
    }

    /**
     * The person signs in on the page of this sign-in key (getGoogleLoginUrl's loginKey) with this
     * mail; a mail not seen before gets a new account. Returns the account id.
     */
    public synchronized String signIn(String signInKey, String mail) {
        if (!signInCountries.containsKey(signInKey)) throw new IllegalArgumentException("no such sign-in key: " + signInKey);
        Account account = null;
        for (Account a : accounts.values()) if (a.mail.equals(mail)) account = a;
        if (account == null) {
            account = new Account();
            account.id = "U" + (1001 + accounts.size());
            account.key = UUID.randomUUID().toString();
            account.mail = mail;
            String prefer = signInCountries.get(signInKey);
            setCountry(account, countries().has(prefer) ? prefer : catalogue.get("defaultCountry").getAsString());
            JsonObject points = new JsonObject();
            points.addProperty("id", "P" + account.id);
            points.addProperty("name", "Points");
            points.addProperty("type", PLAY_POINTS);
            points.addProperty("status", 0);
            points.addProperty("payMin", 0);
            points.addProperty("payMax", PAY_MAX);
            account.pays.add(points);
            accounts.put(account.key, account);
        }
        signedIn.put(signInKey, account.id);
        return account.id;
    }

    /**
     * An unpaid purchase of the account, ordered outside its pay methods (the start's or a test's
     * own order, for the jobs that need a purchase without the pay screens). Returns the purchase
     * token.
     */
    public synchronized String order(String accountId, String productId, int quantity) {
        Account account = accountById(accountId);
        if (price(productId, account.country) == null) throw new IllegalArgumentException("not sold: " + productId);
        return newOrder("purchase", account, productId, quantity, 0, null).token;
    }

    /** The payment provider confirms the order (purchase token or order id): it is paid, or the card is bound. */
    public synchronized void markPaid(String tokenOrOrderId) {
        Order order = order(tokenOrOrderId);
        if (order.state != PENDING) return;
        order.state = PURCHASED;
        Account account = accountById(order.accountId);
        if (order.kind.equals("deposit")) {
            account.points += order.quantity;
        } else if (order.kind.equals("bind")) {
            account.pays.add(0, order.card);
        } else if (order.payType == PLAY_POINTS) {
            account.points -= price(order.productId, order.region).doubleValue() * order.quantity;
        }
    }

    /** The payment provider declines the order. */
    public synchronized void cancel(String tokenOrOrderId) {
        Order order = order(tokenOrOrderId);
        if (order.state == PENDING) order.state = CANCELED;
    }

    /** The verification code last mailed to this account (resetSecurityApply), as the mailbox shows it. */
    public synchronized String mailedCode(String accountId) {
        return accountById(accountId).mailedCode;
    }

    /** An unpaid deposit of points to the account, ordered outside its pay methods (as order is for purchases). Returns the order id. */
    public synchronized String deposit(String accountId, double points) {
        return newOrder("deposit", accountById(accountId), null, points, PLAY_POINTS, null).id;
    }

    /** The id of the account's newest order, as the payment provider's console lists it. */
    public synchronized String lastOrder(String accountId) {
        Order last = null;
        for (Order order : orders.values()) if (order.accountId.equals(accountId) && (last == null || order.time >= last.time)) last = order;
        return last == null ? null : last.id;
    }

    private Order order(String id) {
        Order order = orders.get(id);
        if (order == null) throw new IllegalArgumentException("no such order: " + id);
        return order;
    }

    private Account accountById(String id) {
        for (Account a : accounts.values()) if (a.id.equals(id)) return a;
        throw new IllegalArgumentException("no such account: " + id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // "", serviceNo, "v1", "sdk" or "api", name
        if (path.length != 5 || !"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        JsonObject answer;
        synchronized (this) {
            answer = maintenance || closedServices.contains(path[1]) ? error(CLOSED) : answer(path[4], body.getAsJsonObject());
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String name, JsonObject body) {
        // ClientSignature and VendorVerifyBody: the vendor, the app and the vendor's api key
        if (body.has("vendorid") && !str(body, "vendorid").equals(catalogue.get("vendorId").getAsString())) return error(NO_VENDOR);
        if (body.has("appid") && !str(body, "appid").equals(catalogue.get("appId").getAsString())) return error(NO_APP);
        if (body.has("key") && !str(body, "key").equals(catalogue.get("apiKey").getAsString())) return error(VERIFY_FAILED);
        switch (name) {
            case "getGoogleLoginUrl": return signInUrl(body);
            case "LoginByGoogleUrlKey": return signInResult(body);
            case "queryProductDetails": return products(body);
            case "getOptionalCountryList": return countryList();
            case "getPurchaseProductsByToken": return purchaseByToken(body);
            case "getDepositDenomination": return denominations(body);
        }
        Account account = accounts.get(str(body, "loginKey"));
        if (account == null) return error(NO_KEY);
        switch (name) {
            case "loginByKey": return login(account);
            case "securitySettingLater": return securityLater(account);
            case "settingSecurityVerify": return settingSecurity(account, body);
            case "settingSecurityCancel": return cancelSecurity(account, body);
            case "resetSecurityApply": return applyMailCode(account);
            case "resetSecurityVerify": return verifyMailCode(account, body);
            case "getPendingPurchase": return pendingPurchases(account);
            case "consumeProducts": return consume(account, body);
            case "startPurchaseProducts": return purchase(account, body);
            case "startDepositAndPurchaseProducts": return purchaseBySerial(account, body);
            case "getPurchaseStatus": return purchaseStatus(account, body);
            case "startDeposit": return deposit(account, body);
            case "startDepositByPayType": return depositBySerial(account, body);
            case "getDepositStatusNew": return depositStatus(account, body);
            case "addPay": return addPay(account, body);
            case "deletePay": return deletePay(account, body);
            case "createGashBindCard": return bindCard(account, body);
            case "getGashBindCardStatus": return bindCardStatus(account, body);
            case "changeUserCountry": return changeCountry(account, body);
            default: return null;
        }
    }

    // sign-in

    private JsonObject signInUrl(JsonObject body) {
        String key = UUID.randomUUID().toString();
        signInCountries.put(key, str(body, "preferCountry"));
        JsonObject answer = error(OK);
        answer.addProperty("loginUrl", baseUrl + "/signin?key=" + key);
        answer.addProperty("loginKey", key);
        return answer;
    }

    private JsonObject signInResult(JsonObject body) {
        String key = str(body, "loginKey");
        if (!signInCountries.containsKey(key)) return error(NO_KEY);
        if (!signedIn.containsKey(key)) return error(SIGN_IN_NO_ANSWER);
        return login(accountById(signedIn.get(key)));
    }

    private JsonObject login(Account account) {
        JsonObject answer = withUser(account);
        answer.addProperty("key", account.key);
        JsonArray tokens = new JsonArray();
        for (Order order : pending(account)) tokens.add(order.token);
        answer.add("pendingPurchase", tokens);
        return answer;
    }

    // products and purchases

    private JsonObject products(JsonObject body) {
        String country = str(body, "priceCurrencyCode");
        if (!countries().has(country)) country = catalogue.get("defaultCountry").getAsString();
        JsonArray products = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("productList")) {
            JsonObject product = product(id.getAsString(), country);
            if (product != null) products.add(product);
        }
        JsonObject answer = error(OK);
        answer.addProperty("appName", catalogue.get("appName").getAsString());
        answer.addProperty("appPicture", catalogue.get("appPicture").getAsString());
        String locale = str(body, "locale");
        answer.addProperty("locale", locale.isEmpty() ? countries().getAsJsonObject(country).get("locale").getAsString() : locale);
        answer.add("products", products);
        return answer;
    }

    /** The product as the SDK reads it, priced in the country's currency; null when it is not sold there. */
    private JsonObject product(String id, String country) {
        BigDecimal price = price(id, country);
        if (price == null) return null;
        JsonObject entry = catalogueProduct(id);
        String currency = currency(country);
        JsonObject offer = new JsonObject();
        offer.addProperty("priceCurrencyCode", currency);
        offer.addProperty("priceAmountMicros", price.movePointRight(6).longValue());
        offer.addProperty("formattedPrice", currency + " " + price.toPlainString());
        JsonObject product = new JsonObject();
        for (String field : new String[]{"id", "name", "title", "description", "productType"}) product.add(field, entry.get(field));
        product.add("oneTimePurchaseOfferDetails", offer);
        JsonArray regions = new JsonArray();
        for (String region : entry.getAsJsonObject("prices").keySet()) regions.add(region);
        product.add("localizedIn", regions);
        product.addProperty("Enable", true);
        return product;
    }

    private JsonObject catalogueProduct(String id) {
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    /** Null for a product the catalogue lacks, has disabled, or does not sell in the country. */
    private BigDecimal price(String id, String country) {
        JsonObject entry = catalogueProduct(id);
        if (entry == null || !entry.get("enable").getAsBoolean() || !entry.getAsJsonObject("prices").has(country)) return null;
        return entry.getAsJsonObject("prices").get(country).getAsBigDecimal();
    }

    private JsonObject purchase(Account account, JsonObject body) {
        JsonObject pay = pay(account, str(body, "payid"));
        if (pay == null) return error(NO_PAY);
        int payType = pay.get("type").getAsInt();
        if (!payTypes(account).contains(payType)) return error(PAY_NOT_IN_REGION);
        BigDecimal price = price(str(body, "productid"), account.country);
        if (price == null) return error(NO_PRODUCT);
        int quantity = body.get("quantity").getAsInt();
        if (quantity < 1) return error(BAD_PARAMETER);
        JsonObject check = checkSecurityCode(account, str(body, "securityCode"));
        if (check != null) return check;
        if (payType == PLAY_POINTS && account.points < price.doubleValue() * quantity) return error(POINTS_NOT_ENOUGH);
        return purchaseAnswer(newOrder("purchase", account, str(body, "productid"), quantity, payType, str(body, "developerPayload")));
    }

    private JsonObject purchaseBySerial(Account account, JsonObject body) {
        JsonObject serial = serial(str(body, "pin"), body.get("payType").getAsInt(), account);
        if (serial == null) return error(SERIAL_INVALID);
        if (usedSerials.contains(str(body, "pin"))) return error(SERIAL_USED);
        String productId = serial.get("productId").getAsString();
        if (price(productId, account.country) == null) return error(NO_PRODUCT);
        usedSerials.add(str(body, "pin"));
        Order order = newOrder("purchase", account, productId, body.get("quantity").getAsDouble(),
                body.get("payType").getAsInt(), str(body, "developerPayload"));
        return purchaseAnswer(order);
    }

    private JsonObject purchaseAnswer(Order order) {
        JsonObject answer = error(OK);
        answer.addProperty("orderId", order.id);
        answer.addProperty("quantity", order.quantity);
        answer.add("purchaseDetails", purchaseJson(order));
        if (isWebPay(order.payType)) answer.addProperty("redirectUrl", baseUrl + "/pay?order=" + order.id);
        return answer;
    }

    private JsonObject purchaseStatus(Account account, JsonObject body) {
        Order order = orders.get(str(body, "purchaseToken"));
        if (order == null || !order.accountId.equals(account.id)) return error(NO_ORDER);
        JsonObject answer = error(OK);
        answer.add("purchaseDetails", purchaseJson(order));
        return answer;
    }

    private JsonObject purchaseByToken(JsonObject body) {
        Order order = orders.get(str(body, "purchaseToken"));
        if (order == null || !order.kind.equals("purchase")) return error(NO_ORDER);
        JsonObject answer = error(OK);
        answer.add("products", purchaseJson(order));
        return answer;
    }

    private JsonObject pendingPurchases(Account account) {
        JsonArray purchases = new JsonArray();
        for (Order order : pending(account)) purchases.add(purchaseJson(order));
        JsonObject answer = error(OK);
        answer.add("pendingPurchaseDetails", purchases);
        return answer;
    }

    /** Paid purchases the game has not consumed yet. */
    private List<Order> pending(Account account) {
        List<Order> list = new ArrayList<>();
        for (Map.Entry<String, Order> entry : orders.entrySet()) {
            Order order = entry.getValue();
            if (entry.getKey().equals(order.token) && order.accountId.equals(account.id)
                    && order.state == PURCHASED && !order.consumed) list.add(order);
        }
        return list;
    }

    private JsonObject consume(Account account, JsonObject body) {
        Order order = orders.get(str(body, "purchaseToken"));
        if (order == null || !order.kind.equals("purchase") || !order.accountId.equals(account.id)) return error(NO_ORDER);
        if (order.state != PURCHASED) return error(NOT_PAID);
        if (order.consumed) return error(CONSUMED);
        order.consumed = true;
        JsonObject answer = error(OK);
        answer.addProperty("purchaseToken", order.token);
        return answer;
    }

    private Order newOrder(String kind, Account account, String productId, double quantity, int payType, String payload) {
        Order order = new Order();
        order.id = "GPA." + UUID.randomUUID().toString().substring(0, 18);
        order.token = kind.equals("purchase") ? UUID.randomUUID().toString().replace("-", "") : null;
        order.kind = kind;
        order.accountId = account.id;
        order.productId = productId;
        order.quantity = quantity;
        order.payType = payType;
        order.payload = payload;
        order.region = account.country;
        orders.put(order.id, order);
        if (order.token != null) orders.put(order.token, order);
        return order;
    }

    private static JsonObject purchaseJson(Order order) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", order.id);
        purchase.addProperty("purchaseState", order.state);
        purchase.addProperty("consumptionState", order.consumed ? 1 : 0);
        purchase.addProperty("acknowledgementState", 0);
        purchase.addProperty("kind", "INAPP");
        purchase.addProperty("purchaseToken", order.token);
        purchase.addProperty("purchaseTimeMillis", String.valueOf(order.time));
        purchase.addProperty("developerPayload", order.payload);
        purchase.addProperty("productId", order.productId);
        purchase.addProperty("quantity", order.quantity);
        purchase.addProperty("regionCode", order.region);
        return purchase;
    }

    // deposits (points)

    private JsonObject denominations(JsonObject body) {
        JsonObject country = countries().getAsJsonObject(str(body, "priceCurrencyCode"));
        if (country == null) return error(BAD_PARAMETER);
        JsonObject answer = error(OK);
        // New Taiwan dollars are paid in whole dollars (as the SDK's Tools counts them)
        String currency = currency(str(body, "priceCurrencyCode"));
        answer.addProperty("maxDecimalDigits", currency.equals("TWD") ? 0 : Currency.getInstance(currency).getDefaultFractionDigits());
        answer.add("denominationList", country.get("denominations"));
        return answer;
    }

    private JsonObject deposit(Account account, JsonObject body) {
        JsonObject pay = pay(account, str(body, "payid"));
        if (pay == null || pay.get("type").getAsInt() == PLAY_POINTS) return error(NO_PAY);
        JsonObject check = checkSecurityCode(account, str(body, "securityCode"));
        if (check != null) return check;
        return depositAnswer(newOrder("deposit", account, null, body.get("quantity").getAsDouble(), pay.get("type").getAsInt(), null));
    }

    private JsonObject depositBySerial(Account account, JsonObject body) {
        String pin = str(body, "pin");
        JsonObject serial = serial(pin, body.get("payType").getAsInt(), account);
        if (serial == null) return error(SERIAL_INVALID);
        if (usedSerials.contains(pin)) return error(SERIAL_USED);
        JsonObject check = checkSecurityCode(account, str(body, "securityCode"));
        if (check != null) return check;
        usedSerials.add(pin);
        return depositAnswer(newOrder("deposit", account, null, serial.get("value").getAsDouble(), body.get("payType").getAsInt(), null));
    }

    private JsonObject depositAnswer(Order order) {
        JsonObject answer = error(OK);
        answer.addProperty("orderId", order.id);
        answer.addProperty("quantity", order.quantity);
        if (isWebPay(order.payType)) answer.addProperty("redirectUrl", baseUrl + "/pay?order=" + order.id);
        return answer;
    }

    private JsonObject depositStatus(Account account, JsonObject body) {
        Order order = orders.get(str(body, "orderId"));
        if (order == null || !order.accountId.equals(account.id)) return error(NO_ORDER);
        if (order.state == PENDING) return error(NOT_PAID);
        if (order.state == CANCELED) return error(PAY_FAILED);
        JsonObject answer = error(OK);
        answer.add("pointPay", pointsPay(account));
        return answer;
    }

    private JsonObject serial(String pin, int payType, Account account) {
        JsonObject serial = catalogue.getAsJsonObject("serialNumbers").getAsJsonObject(pin);
        if (serial == null || serial.get("payType").getAsInt() != payType || !serial.get("country").getAsString().equals(account.country)) return null;
        return serial;
    }

    // pay methods

    private JsonObject addPay(Account account, JsonObject body) {
        int payType = body.get("payType").getAsInt();
        if (!payTypes(account).contains(payType)) return error(PAY_NOT_IN_REGION);
        JsonObject answer = error(OK);
        if (payType >= 1 && payType <= 4) {
            // a card is bound on the card provider's page: the order settles as markPaid is called
            Order order = newOrder("bind", account, null, 0, payType, null);
            order.card = newPay(payType, "Credit card");
            answer.addProperty("redirectUrl", baseUrl + "/bind?order=" + order.id);
        } else {
            JsonObject pay = newPay(payType, "Pay " + payType);
            account.pays.add(0, pay);
            answer.add("pay", pay);
        }
        return answer;
    }

    private JsonObject bindCard(Account account, JsonObject body) {
        String number = str(body, "cardNo").replaceAll("\\s", "");
        if (!luhn(number) || str(body, "cardDate").isEmpty() || !str(body, "cardCVV").matches("\\d{3,4}")) return error(BIND_FAILED);
        Order order = newOrder("bind", account, null, 0, GASH_CREDIT_CARD, null);
        order.card = newPay(GASH_CREDIT_CARD, "**** " + number.substring(number.length() - 4));
        JsonObject answer = error(OK);
        answer.addProperty("orderId", order.id);
        answer.addProperty("redirectUrl", baseUrl + "/3d?order=" + order.id);
        return answer;
    }

    private JsonObject bindCardStatus(Account account, JsonObject body) {
        Order order = orders.get(str(body, "orderId"));
        if (order == null || !order.accountId.equals(account.id)) return error(NO_ORDER);
        return error(order.state == PENDING ? NOT_PAID : order.state == CANCELED ? BIND_FAILED : OK);
    }

    private JsonObject deletePay(Account account, JsonObject body) {
        JsonObject pay = pay(account, str(body, "payid"));
        if (pay == null) return error(NO_PAY);
        if (pay.get("type").getAsInt() == PLAY_POINTS) return error(PAY_UNDELETABLE);
        account.pays.remove(pay);
        JsonObject answer = withUser(account);
        JsonObject user = answer.getAsJsonObject("user");
        answer.add("payments", user.get("payments"));
        answer.add("depositPayments", user.get("depositPayments"));
        return answer;
    }

    private JsonObject newPay(int payType, String name) {
        JsonObject pay = new JsonObject();
        pay.addProperty("id", UUID.randomUUID().toString().substring(0, 8));
        pay.addProperty("name", name);
        pay.addProperty("status", 0);
        pay.addProperty("type", payType);
        pay.addProperty("updateTime", System.currentTimeMillis());
        pay.addProperty("payMin", 0);
        pay.addProperty("payMax", PAY_MAX);
        return pay;
    }

    private static JsonObject pay(Account account, String id) {
        for (JsonObject pay : account.pays) if (pay.get("id").getAsString().equals(id)) return pay;
        return null;
    }

    private JsonObject pointsPay(Account account) {
        JsonObject points = null;
        for (JsonObject pay : account.pays) if (pay.get("type").getAsInt() == PLAY_POINTS) points = pay.deepCopy();
        points.addProperty("pointCountry", account.country);
        points.addProperty("pointValue", account.points);
        return points;
    }

    // security code: wrong codes count up to the limit, which locks the account

    private JsonObject checkSecurityCode(Account account, String code) {
        if (account.securityStatus == SECURITY_LOCKED) return errorTimes(CODE_LOCKED, "securityCodeErrorTimes", account.codeErrors);
        if (account.securityStatus != SECURITY_SET || account.pin.equals(code)) {
            account.codeErrors = 0;
            return null;
        }
        account.codeErrors++;
        if (account.codeErrors >= MAX_ERROR_TIMES) account.securityStatus = SECURITY_LOCKED;
        return errorTimes(account.codeErrors >= MAX_ERROR_TIMES ? CODE_LOCKED : CODE_WRONG, "securityCodeErrorTimes", account.codeErrors);
    }

    private JsonObject securityLater(Account account) {
        if (account.securityStatus == SECURITY_NONE) account.securityStatus = SECURITY_LATER;
        return withUser(account);
    }

    private JsonObject settingSecurity(Account account, JsonObject body) {
        int kind = body.get("settingType").getAsInt();
        if (kind == 2) { // EMAIL: the mailed code stands for the old security code
            if (account.mailedCode == null || !account.mailedCode.equals(str(body, "securityCode"))) {
                account.settingErrors++;
                return errorTimes(CODE_WRONG, "settingErrorTimes", account.settingErrors);
            }
            account.mailedCode = null;
        } else if (account.securityStatus == SECURITY_SET || account.securityStatus == SECURITY_LOCKED) {
            return error(CODE_ALREADY_SET);
        }
        String pin = str(body, "newSCCode");
        if (!pin.matches("\\d{6}")) return error(BAD_PARAMETER);
        account.pin = pin;
        account.securityStatus = SECURITY_SET;
        account.codeErrors = account.settingErrors = 0;
        return withUser(account);
    }

    private JsonObject cancelSecurity(Account account, JsonObject body) {
        // the code mailed for the unbinding (resetSecurityApply) stands for the security code
        String code = str(body, "securityCode");
        boolean mailed = account.securityStatus == SECURITY_SET && code.equals(account.mailedCode);
        JsonObject check = mailed ? null : account.securityStatus == SECURITY_SET ? checkSecurityCode(account, code) : error(BAD_PARAMETER);
        if (check != null) return check;
        account.pin = account.mailedCode = null;
        account.securityStatus = SECURITY_NONE;
        return withUser(account);
    }

    private JsonObject applyMailCode(Account account) {
        account.mailedCode = String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1_000_000));
        account.mailErrors = 0;
        return error(OK);
    }

    private JsonObject verifyMailCode(Account account, JsonObject body) {
        if (account.mailErrors >= MAX_ERROR_TIMES) return errorTimes(CODE_LOCKED, "emailVerificationErrorTimes", account.mailErrors);
        if (account.mailedCode == null || !account.mailedCode.equals(str(body, "emailVerificationCode"))) {
            account.mailErrors++;
            return errorTimes(account.mailErrors >= MAX_ERROR_TIMES ? CODE_LOCKED : CODE_WRONG, "emailVerificationErrorTimes", account.mailErrors);
        }
        account.mailErrors = 0;
        return errorTimes(OK, "emailVerificationErrorTimes", 0);
    }

    // country

    private JsonObject countryList() {
        JsonArray codes = new JsonArray();
        for (String code : countries().keySet()) codes.add(code);
        JsonObject answer = error(OK);
        answer.add("optionalCountryList", codes);
        answer.add("appSupportCountryList", codes);
        return answer;
    }

    private JsonObject changeCountry(Account account, JsonObject body) {
        String country = str(body, "country");
        if (!countries().has(country)) return error(BAD_PARAMETER);
        setCountry(account, country);
        return withUser(account);
    }

    private void setCountry(Account account, String country) {
        account.country = country;
        account.locale = countries().getAsJsonObject(country).get("locale").getAsString();
    }

    // the account as the SDK's User reads it

    private JsonObject withUser(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("type", 1); // LoginType.GOOGLE
        user.addProperty("id", account.id);
        user.addProperty("name", account.mail.substring(0, account.mail.indexOf('@') < 0 ? account.mail.length() : account.mail.indexOf('@')));
        user.addProperty("mail", account.mail);
        user.addProperty("locale", account.locale);
        user.addProperty("country", account.country);
        user.addProperty("userStatus", 0);
        user.addProperty("securityCodeStatus", account.securityStatus);
        user.addProperty("securityCodeType", account.pin != null ? 1 : 0);
        user.addProperty("securityCodeErrorTimes", account.codeErrors);
        JsonArray payments = new JsonArray(), depositPayments = new JsonArray();
        for (JsonObject pay : account.pays) {
            if (pay.get("type").getAsInt() == PLAY_POINTS) {
                payments.add(pointsPay(account));
            } else {
                payments.add(pay);
                depositPayments.add(pay);
            }
        }
        user.add("payments", payments);
        user.add("depositPayments", depositPayments);
        user.add("defaultPay", pointsPay(account));
        JsonArray optional = new JsonArray();
        for (int type : payTypes(account)) optional.add(type);
        user.add("optionalPayments", optional);
        user.add("allowCardType", JsonParser.parseString("[1, 2, 3, 4]")); // card brands the card form takes: Visa, MasterCard, JCB, AMEX
        user.add("maintainPayments", new JsonArray());
        JsonObject answer = error(OK);
        answer.add("user", user);
        return answer;
    }

    private List<Integer> payTypes(Account account) {
        List<Integer> types = new ArrayList<>();
        for (JsonElement type : countries().getAsJsonObject(account.country).getAsJsonArray("payTypes")) types.add(type.getAsInt());
        return types;
    }

    /** Union pay, the stores and the third-party providers are paid on their own web pages. */
    private static boolean isWebPay(int payType) {
        return (payType >= 5 && payType <= 8) || payType >= 101;
    }

    private JsonObject countries() {
        return catalogue.getAsJsonObject("countries");
    }

    private static String currency(String country) {
        return Currency.getInstance(new Locale("", country)).getCurrencyCode();
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String str(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject error(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        return answer;
    }

    private static JsonObject errorTimes(int code, String field, int times) {
        JsonObject answer = error(code);
        answer.addProperty(field, times);
        return answer;
    }
}
