package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST API, which can't be had here: the state behind ApiStub and its
 * endpoints. It holds the seed of api-data.json (countries, one account with its profile and
 * cart, orders with their histories) plus the tokens issued since the last reload. Replies use
 * the app's wrapper response.Default.GenericResponse {status, results}; refusals the app reads
 * from the results carry a non-empty "errors" list.
 */
class ApiState {

    /** body is JSON (a node) for the API; a String (HTML) or bytes for a page. */
    static final class Reply {
        final int http;
        final Object body;
        final String contentType;
        final String location;

        Reply(int http, Object body) {
            this(http, body, "application/json; charset=utf-8", null);
        }

        Reply(int http, Object body, String contentType, String location) {
            this.http = http;
            this.body = body;
            this.contentType = contentType;
            this.location = location;
        }
    }

    private final Path seedFile;
    private ObjectNode seed;
    /** token -> tokenMyAero of every session not ended. */
    private final Map<String, String> sessions = new HashMap<>();

    ApiState(Path seedFile) {
        this.seedFile = seedFile;
        reload();
    }

    synchronized void reload() {
        try {
            seed = (ObjectNode) ApiStub.MAPPER.readTree(seedFile.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        files.clear();
        checkouts.clear();
        joinPayments();
    }

    synchronized String appId() {
        return seed.path("appId").asText();
    }

    synchronized String apiKey() {
        return seed.path("apiKey").asText();
    }

    synchronized Reply handle(String method, String endpoint, Map<String, String> query, Map<String, Object> body) {
        JsonNode in = ApiStub.MAPPER.valueToTree(body);
        switch (endpoint) {
            case "AuthUser":
                return "POST".equals(method) ? login(in.path("request")) : notAllowed();
            case "GetCountries":
                return "GET".equals(method) ? ok(object().put("geoIp", seed.path("geoIp").asText()).set("countries", seed.get("countries"))) : notAllowed();
            case "ValidateToken":
                return "POST".equals(method) ? validateToken(in.path("request").path("token").asText()) : notAllowed();
            case "GetOrders":
                return "POST".equals(method) ? orders(in) : notAllowed();
            case "Logout":
                return "POST".equals(method) ? logout(in) : notAllowed();
            case "GetUserInfo":
                return "POST".equals(method) ? accountReply(in.path("account"), in.path("gateway"), profile()) : notAllowed();
            case "UpdatePersonalInformation":
                return "PUT".equals(method) ? updateProfile(in) : notAllowed();
            case "GetShoppingCart":
                return "GET".equals(method) ? accountReply(text(query.get("account")), text(query.get("gateway")), account().get("cart")) : notAllowed();
            case "GetOrderHistory":
                return "GET".equals(method) ? orderHistory(query.get("orderNum"), query.get("gateway")) : notAllowed();
            case "GetPackageHistory":
                return "POST".equals(method) ? packageHistory(in) : notAllowed();
            // package charges, stored files and pending payments (issues 9 and 10)
            case "GetPackageInformation":
                return "POST".equals(method) ? packageInformation(in) : notAllowed();
            case "GetPackageCharges":
                return "POST".equals(method) ? packageCharges(in) : notAllowed();
            case "GetPackageAttachments":
                return "GET".equals(method) ? attachments(text(query.get("tracking")).asText()) : notAllowed();
            case "AttachFileToPackageOrPreAlert":
                return "POST".equals(method) ? attachFile(in) : notAllowed();
            case "GetPendingPaymentOrders":
                return "POST".equals(method) ? pendingPayments(in.path("clientInformation")) : notAllowed();
            case "GetCheckoutUrl":
                return "POST".equals(method) ? checkoutUrl(in) : notAllowed();
            default:
                return error(404, 404, "Unknown endpoint " + endpoint);
        }
    }

    /**
     * The web pages that the app's WebViews open: path is the whole path (no /api/ prefix), form
     * what a page posted (application/x-www-form-urlencoded).
     */
    synchronized Reply page(String method, String path, Map<String, String> query, Map<String, String> form) {
        String[] segments = path.replaceFirst("^/", "").split("/");
        switch (segments[0]) {
            case "files":
                return storedFile(segments.length > 1 ? segments[1] : "");
            case "pendingcheckout":
                return pendingCheckoutPage(method, segments);
            default:
                return html(404, "<html><body><h1>Not found</h1><p>" + path + "</p></body></html>");
        }
    }

    /** userId is the account number or the e-mail, as typed on the login form. */
    private Reply login(JsonNode request) {
        String userId = request.path("userId").asText().trim();
        JsonNode customer = account().get("customerInformation");
        boolean knownUser = userId.equals(customer.path("accout").asText()) || userId.equalsIgnoreCase(customer.path("email").asText());
        if (!knownUser || !request.path("password").asText().equals(account().path("password").asText())) {
            return ok(errors("Wrong user or password"));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, UUID.randomUUID().toString());
        return ok(session(token));
    }

    private Reply validateToken(String token) {
        return ok(sessions.containsKey(token) ? session(token) : errors("Invalid or expired token"));
    }

    private ObjectNode session(String token) {
        ObjectNode result = object();
        result.set("customerInformation", account().get("customerInformation"));
        result.put("token", token).put("tokenMyAero", sessions.get(token)).putArray("errors");
        return result;
    }

    private Reply logout(JsonNode in) {
        String token = in.path("token").asText();
        String tokenMyAero = in.path("tokenMyAero").asText();
        boolean ended = sessions.remove(token) != null | sessions.values().removeIf(tokenMyAero::equals);
        if (!ended) {
            return error(200, 401, "Invalid or expired token");
        }
        ObjectNode result = object();
        result.putArray("errors");
        return ok(result);
    }

    /**
     * filters.filterByStatus is "inTransit", "readyForPickup" or "delivered" (any when empty);
     * filters.searchText matches order numbers, tracking numbers, descriptions and stores;
     * filters.pageNumber (from 1) and filters.rowsPerPage page the orders.
     */
    private Reply orders(JsonNode in) {
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        JsonNode filters = in.path("filters");
        if (!ownAccount(filters.path("account"), filters.path("gateway"))) {
            return error(200, 403, "The account does not belong to this session");
        }
        String status = filters.path("filterByStatus").asText();
        String search = filters.path("searchText").asText().trim().toLowerCase();
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode entry : seed.get("orders")) {
            if ((status.isEmpty() || status.equalsIgnoreCase(entry.path("status").asText())
                    || "paid".equals(status) && entry.path("order").path("payments").size() > 0) && matches(entry.get("order"), search)) {
                found.add(entry.get("order"));
            }
        }
        Comparator<JsonNode> byDate = Comparator.comparing(order -> order.path("orderDate").asText());
        found.sort(filters.path("sortIsDescending").asBoolean(true) ? byDate.reversed() : byDate);
        int rows = filters.path("rowsPerPage").asInt(0) > 0 ? filters.path("rowsPerPage").asInt() : Math.max(1, in.path("pageSize").asInt(6));
        int page = filters.path("pageNumber").asInt(0) > 0 ? filters.path("pageNumber").asInt() : Math.max(1, in.path("pageIndex").asInt(1));
        ObjectNode result = object();
        ArrayNode responses = result.putArray("orderResponses");
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            responses.addObject().set("order", found.get(i));
        }
        result.putArray("errors");
        result.putObject("pagination").put("pageNumber", page).put("rowsPerPage", rows).put("totalRows", found.size());
        return ok(result);
    }

    private static boolean matches(JsonNode order, String search) {
        StringBuilder text = new StringBuilder(order.path("orderNum").asText());
        for (JsonNode item : order.path("orderDetails")) {
            for (String field : new String[]{"description", "aeroTracking", "courierTracking", "store"}) {
                text.append('\n').append(item.path(field).asText());
            }
        }
        return text.toString().toLowerCase().contains(search);
    }

    /** The body is the whole ResponseProfileData; its profileInformation replaces the stored one. */
    private Reply updateProfile(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        if (!in.path("profileInformation").isObject()) {
            return error(200, 400, "profileInformation is missing");
        }
        profile().set("profileInformation", in.get("profileInformation"));
        return ok(profile());
    }

    private Reply orderHistory(String orderNum, String gateway) {
        if (!text(gateway).asText().equalsIgnoreCase(gatewayCode())) {
            return ok(object().<ObjectNode>set("itemHistory", array()).set("errors", array().add("Unknown gateway")));
        }
        for (JsonNode entry : seed.get("orders")) {
            String number = entry.path("order").path("orderNum").asText();
            if (!number.isEmpty() && number.equalsIgnoreCase(orderNum)) {
                return ok(object().<ObjectNode>set("itemHistory", entry.get("itemHistory")).set("errors", array()));
            }
        }
        return ok(object().<ObjectNode>set("itemHistory", array()).set("errors", array().add("Unknown order " + orderNum)));
    }

    /** aerotrack is the Aero tracking number, or the courier's when the package has none. */
    private Reply packageHistory(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        String tracking = in.path("aerotrack").asText().trim();
        if (ownAccount(client.path("account"), client.path("gateway"))) {
            for (JsonNode entry : seed.get("orders")) {
                for (Map.Entry<String, JsonNode> history : iterable(entry.path("packageHistory").fields())) {
                    if (history.getKey().equalsIgnoreCase(tracking)) {
                        return ok(object().<ObjectNode>set("history", history.getValue()).set("errors", array()));
                    }
                }
            }
        }
        return ok(object().<ObjectNode>set("history", array()).set("errors", array().add("Unknown package " + tracking)));
    }

    // Package charges, stored files and pending payments (issues 9 and 10)

    private static final String PAGES = "http://localhost:8765/";

    /** An upload of AttachFileToPackageOrPreAlert, served at PAGES/files/<its place in files, from 1>. */
    private static final class StoredFile {
        final String tracking;
        final String name;
        final byte[] bytes;

        StoredFile(String tracking, String name, byte[] bytes) {
            this.tracking = tracking;
            this.name = name;
            this.bytes = bytes;
        }
    }

    private final List<StoredFile> files = new ArrayList<>();
    /** checkout id -> the item numbers that its page pays. */
    private final Map<String, JsonNode> checkouts = new HashMap<>();

    /** Sets each order's payments from the seed's "payments" (by order number, or a package's Aero tracking). */
    private void joinPayments() {
        for (JsonNode entry : seed.get("orders")) {
            ObjectNode order = (ObjectNode) entry.get("order");
            JsonNode paid = seed.path("payments").get(order.path("orderNum").asText().isEmpty()
                    ? order.path("orderDetails").path(0).path("aeroTracking").asText() : order.path("orderNum").asText());
            if (paid != null) {
                order.set("payments", paid.deepCopy());
            }
        }
    }

    /** The seed's entry {status, order, ...} holding the package whose Aero or courier tracking is tracking. */
    private JsonNode packageEntry(String tracking) {
        for (JsonNode entry : seed.get("orders")) {
            if (packageDetail(entry, tracking) != null) {
                return entry;
            }
        }
        return null;
    }

    private static JsonNode packageDetail(JsonNode entry, String tracking) {
        for (JsonNode item : entry.path("order").path("orderDetails")) {
            if (!tracking.isEmpty() && (tracking.equalsIgnoreCase(item.path("aeroTracking").asText())
                    || tracking.equalsIgnoreCase(item.path("courierTracking").asText()))) {
                return item;
            }
        }
        return null;
    }

    private Reply packageInformation(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        String tracking = in.path("filters").path("trackingsSearchText").asText().trim();
        ArrayNode packages = array();
        JsonNode entry = packageEntry(tracking);
        if (entry != null) {
            JsonNode order = entry.get("order");
            JsonNode item = packageDetail(entry, tracking);
            packages.addObject().put("aerotrack", item.path("aeroTracking").asText()).put("courierTracking", item.path("courierTracking").asText())
                    .put("courierName", item.path("courierName").asText()).put("description", item.path("description").asText())
                    .put("store", item.path("store").asText()).put("declaredValue", item.path("declaredValue").asText())
                    .put("cifvalue", order.path("totals").path("usdTotal").path("total").asText())
                    .put("weightKilos", item.path("weight").path("kilos").asText()).put("weightPounds", item.path("weight").path("pounds").asText())
                    .put("date", dateTime(order)).put("consignee", order.path("consignee").path("fullName").asText())
                    .put("statusName", item.path("itemStatus").path("name").path("eng").asText()).put("gateway", gatewayCode());
        }
        return ok(object().<ObjectNode>set("packages", packages).set("errors", array()));
    }

    /**
     * The seed's "packageCharges" (Aero tracking -> groups of charges in USD) with local amounts at
     * the gateway's exchange rate and each group's total; a paid package adds its payments.
     */
    private Reply packageCharges(JsonNode in) {
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        String tracking = in.path("aeroTrack").asText().trim();
        JsonNode entry = packageEntry(tracking);
        JsonNode charges = entry == null ? null : seed.path("packageCharges").get(packageDetail(entry, tracking).path("aeroTracking").asText());
        ObjectNode result = object();
        ArrayNode groups = result.putArray("packageChargeGroup");
        ArrayNode totals = result.putArray("totals");
        if (charges == null) {
            result.putArray("errorCodes").add("404");
            result.putArray("errorDescriptions").add("No charges for package " + tracking);
            return ok(result);
        }
        double rate = account().get("customerInformation").path("gateway").path("exchangeRate").asDouble(1);
        for (JsonNode group : charges) {
            ObjectNode out = groups.addObject().put("chargeTypeCode", group.path("chargeTypeCode").asText());
            ArrayNode list = out.putArray("packageChargeList");
            for (JsonNode charge : group.path("packageChargeList")) {
                list.add(((ObjectNode) charge.deepCopy()).put("amountLocal", money(charge.path("amountUSD").asDouble() * rate)).put("exchangeRate", rate));
            }
            out.set("total", amounts(chargesTotal(array().add(group)), rate).put("totalCode", group.path("chargeTypeCode").asText()));
        }
        totals.add(amounts(chargesTotal(charges), rate).put("totalCode", "total"));
        JsonNode payments = entry.path("order").path("payments");
        if (payments.size() > 0) {
            ArrayNode list = groups.addObject().put("chargeTypeCode", "payment").putArray("packageChargeList");
            for (JsonNode payment : payments) {
                list.add(amounts(payment.path("amount").asDouble(), rate).put("description", payment.path("processorId").asText()));
            }
        }
        result.putArray("errorCodes");
        result.putArray("errorDescriptions");
        return ok(result);
    }

    /** The order's date as yyyy-MM-ddTHH:mm:ss, the form the package screens parse. */
    private static String dateTime(JsonNode order) {
        String date = order.path("orderDate").asText();
        return date.length() > 19 ? date.substring(0, 19) : date;
    }

    private static double chargesTotal(JsonNode groups) {
        double sum = 0;
        for (JsonNode group : groups) {
            for (JsonNode charge : group.path("packageChargeList")) {
                sum += charge.path("amountUSD").asDouble();
            }
        }
        return money(sum);
    }

    private static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static ObjectNode amounts(double usd, double rate) {
        return object().put("amountUSD", money(usd)).put("amountLocal", money(usd * rate));
    }

    private Reply attachments(String tracking) {
        if (packageEntry(tracking) == null) {
            return error(200, 404, "Unknown package " + tracking);
        }
        ArrayNode list = array();
        for (int id = 1; id <= files.size(); id++) {
            if (files.get(id - 1).tracking.equalsIgnoreCase(tracking)) {
                list.add(storedFileNode(id));
            }
        }
        return ok(object().<ObjectNode>set("attachedFiles", list).set("errors", array()));
    }

    /** data is the file's bytes in Base64 (line breaks allowed); the file is kept in memory. */
    private Reply attachFile(JsonNode in) {
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        String tracking = in.path("aeroTrackOrPrealertCurrier").asText().trim();
        if (packageEntry(tracking) == null) {
            return error(200, 404, "Unknown package " + tracking);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(in.path("data").asText());
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0 || in.path("fileName").asText().isBlank()) {
            return error(200, 400, "The file or its name is missing");
        }
        files.add(new StoredFile(tracking, in.path("fileName").asText().trim(), bytes));
        return ok(object().<ObjectNode>set("attachedFile", storedFileNode(files.size())).set("errors", array()));
    }

    private ObjectNode storedFileNode(int id) {
        StoredFile file = files.get(id - 1);
        return object().put("name", file.name).put("serverName", id + "-" + file.name).put("url", PAGES + "files/" + id);
    }

    private Reply storedFile(String id) {
        int index = id.matches("\\d{1,9}") ? Integer.parseInt(id) - 1 : -1;
        if (index < 0 || index >= files.size()) {
            return html(404, "<html><body><h1>Not found</h1><p>No stored file " + id + "</p></body></html>");
        }
        String type = URLConnection.guessContentTypeFromName(files.get(index).name);
        return new Reply(200, files.get(index).bytes, type == null ? "application/octet-stream" : type, null);
    }

    /** The account's packages that have charges and no payment, as PendingItems. */
    private ArrayNode pendingItems() {
        ArrayNode items = array();
        for (JsonNode entry : seed.get("orders")) {
            JsonNode order = entry.get("order");
            JsonNode item = order.path("orderDetails").path(0);
            JsonNode charges = seed.path("packageCharges").get(item.path("aeroTracking").asText());
            if ("packages".equals(order.path("type").asText()) && charges != null && order.path("payments").size() == 0) {
                items.addObject().put("number", item.path("aeroTracking").asText()).put("type", "1")
                        .put("date", dateTime(order)).put("description", item.path("description").asText())
                        .put("aeroTrack", item.path("aeroTracking").asText()).put("imageUrl", item.path("imageUrl").asText())
                        .put("requiredValue", false).put("requiredInvoice", false)
                        .putObject("amount").put("usd", String.format(Locale.ROOT, "%.2f", chargesTotal(charges)));
            }
        }
        return items;
    }

    private Reply pendingPayments(JsonNode client) {
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        return ok(object().<ObjectNode>set("pendingItems", pendingItems()).set("errors", array()));
    }

    /** A checkout page for itemNumbersToPay, all of which must await payment; refusals carry errors.description. */
    private Reply checkoutUrl(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        ArrayNode pay = array();
        for (JsonNode item : pendingItems()) {
            for (JsonNode number : in.path("itemNumbersToPay")) {
                if (number.asText().equals(item.path("number").asText())) {
                    pay.add(item);
                }
            }
        }
        if (pay.size() == 0 || pay.size() != in.path("itemNumbersToPay").size()) {
            return ok(object().set("errors", object().put("description", "Pick items that await payment")));
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        checkouts.put(id, pay);
        String page = PAGES + "pendingcheckout/" + id;
        return ok(object().put("url", page).put("successUrl", page + "/success").put("cancerUrl", page + "/cancel"));
    }

    /**
     * /pendingcheckout/<id>: GET shows the items and their total; POST pays them (each package gets a
     * card payment of its amount) and redirects to /pendingcheckout/<id>/success. /cancel drops it.
     */
    private Reply pendingCheckoutPage(String method, String[] segments) {
        String id = segments.length > 1 ? segments[1] : "";
        String last = segments.length > 2 ? segments[2] : "";
        if ("success".equals(last)) {
            return html(200, "<html><body><h1>Payment received</h1></body></html>");
        }
        JsonNode items = checkouts.get(id);
        if (items == null) {
            return html(404, "<html><body><h1>Not found</h1><p>No open checkout " + id + "</p></body></html>");
        }
        if ("cancel".equals(last)) {
            checkouts.remove(id);
            return html(200, "<html><body><h1>Payment cancelled</h1></body></html>");
        }
        if ("POST".equals(method)) {
            for (JsonNode item : items) {
                ObjectNode order = (ObjectNode) packageEntry(item.path("number").asText()).get("order");
                order.withArray("payments").addObject().put("processorId", "Card").put("amount", item.path("amount").path("usd").asText());
            }
            checkouts.remove(id);
            return redirect(PAGES + "pendingcheckout/" + id + "/success");
        }
        StringBuilder page = new StringBuilder("<html><body><h1>Checkout</h1><ul>");
        double total = 0;
        for (JsonNode item : items) {
            page.append("<li>").append(item.path("number").asText()).append(" ").append(item.path("description").asText())
                    .append(": $").append(item.path("amount").path("usd").asText()).append("</li>");
            total += item.path("amount").path("usd").asDouble();
        }
        return html(200, page.append("</ul><p>Total: $").append(String.format(Locale.ROOT, "%.2f", total))
                .append("</p><form method=\"post\" action=\"/pendingcheckout/").append(id).append("\"><button type=\"submit\">Pay</button></form>")
                .append("<a href=\"/pendingcheckout/").append(id).append("/cancel\">Cancel</a></body></html>").toString());
    }

    private Reply accountReply(JsonNode account, JsonNode gateway, JsonNode results) {
        return ownAccount(account, gateway) ? ok(results) : error(200, 404, "Unknown account");
    }

    private boolean ownAccount(JsonNode account, JsonNode gateway) {
        return account.asText().equals(account().get("customerInformation").path("accout").asText())
                && gateway.asText().equalsIgnoreCase(gatewayCode());
    }

    private String gatewayCode() {
        return account().get("customerInformation").path("gateway").path("webCode").asText();
    }

    private ObjectNode account() {
        return (ObjectNode) seed.get("account");
    }

    private ObjectNode profile() {
        return (ObjectNode) account().get("profile");
    }

    private static <T> Iterable<T> iterable(Iterator<T> iterator) {
        return () -> iterator;
    }

    private static JsonNode text(String value) {
        return ApiStub.MAPPER.getNodeFactory().textNode(value == null ? "" : value);
    }

    private static ObjectNode object() {
        return ApiStub.MAPPER.createObjectNode();
    }

    private static ArrayNode array() {
        return ApiStub.MAPPER.createArrayNode();
    }

    private static ObjectNode errors(String message) {
        ObjectNode result = object();
        result.putArray("errors").addObject().put("message", message);
        return result;
    }

    private static Reply ok(JsonNode results) {
        return new Reply(200, object().put("status", 200).set("results", results));
    }

    static Reply html(int http, String page) {
        return new Reply(http, page, "text/html; charset=utf-8", null);
    }

    /** A page's redirect (HTTP 302) to location. */
    static Reply redirect(String location) {
        return new Reply(302, "", "text/html; charset=utf-8", location);
    }

    private static Reply notAllowed() {
        return error(405, 405, "Method not allowed");
    }

    /** http is the HTTP status; status is the one inside the GenericResponse body. */
    static Reply error(int http, int status, String message) {
        return new Reply(http, object().put("status", status).set("results", errors(message)));
    }
}
