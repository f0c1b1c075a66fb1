package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
    /** Uploaded files (AttachFileToPackageOrPreAlert); id is the position from 1. */
    private final List<StoredFile> files = new ArrayList<>();

    static final class StoredFile {
        final int id;
        final String owner;
        final String name;
        final byte[] data;

        StoredFile(int id, String owner, String name, byte[] data) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.data = data;
        }
    }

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
            // prealerts
            case "GetPrealerts":
                return "POST".equals(method) ? prealerts(in) : notAllowed();
            case "GetCouriers":
                return "GET".equals(method) ? ok(object().set("couriers", seed.get("couriers"))) : notAllowed();
            case "GetStores":
                return "GET".equals(method) ? ok(object().set("stores", seed.get("stores"))) : notAllowed();
            case "GetConsignees":
                return "GET".equals(method) ? accountReply(text(query.get("account")), text(query.get("gateway")), object().set("consignees", seed.get("consignees"))) : notAllowed();
            case "PackagePrealert":
                return "POST".equals(method) ? newPrealert(in) : notAllowed();
            case "UpdatePrealert":
                return "PUT".equals(method) ? updatePrealert(in) : notAllowed();
            case "DeletePrealert":
                return "POST".equals(method) ? deletePrealerts(in) : notAllowed();
            case "AttachFileToPackageOrPreAlert":
                return "POST".equals(method) ? attachFile(in) : notAllowed();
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
            if ((status.isEmpty() || status.equalsIgnoreCase(entry.path("status").asText())) && matches(entry.get("order"), search)) {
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

    // prealerts: the seed's "prealerts" are the account's, as GetPrealerts answers them
    private Reply prealerts(JsonNode in) {
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        int size = Math.max(1, in.path("pageSize").asInt(100));
        int from = Math.max(0, in.path("pageIndex").asInt(0)) * size;
        ArrayNode page = array();
        for (int i = from; i < Math.min(seed.get("prealerts").size(), from + size); i++) {
            page.add(seed.get("prealerts").get(i));
        }
        return ok(object().set("notesDetailList", page));
    }

    /** A refused prealert answers status 400 with results.errorDescriptions, which the app shows. */
    private static Reply refused(String description) {
        return new Reply(200, object().put("status", 400).set("results", object().put("errorDescriptions", description)));
    }

    private JsonNode prealertByTracking(String tracking) {
        for (JsonNode prealert : seed.get("prealerts")) {
            if (prealert.path("courierTracking").asText().equalsIgnoreCase(tracking.trim())) {
                return prealert;
            }
        }
        return null;
    }

    /** Checks shared by a new and a changed prealert; null when the prealert may be kept. */
    private String prealertProblem(JsonNode in, double value) {
        if (!ownAccount(in.path("accountId"), in.path("gateway"))) {
            return "Unknown account";
        }
        if (in.path("courierNumber").asText().trim().length() < 8) {
            return "The tracking number is missing or too short";
        }
        if (in.path("packageDescription").asText().trim().isEmpty()) {
            return "The description is missing";
        }
        return value > 0 ? null : "The value must be greater than zero";
    }

    private Reply newPrealert(JsonNode in) {
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        String problem = prealertProblem(in, in.path("value").asDouble(0));
        if (problem == null && prealertByTracking(in.path("courierNumber").asText()) != null) {
            problem = "The tracking number " + in.path("courierNumber").asText().trim() + " is already prealerted";
        }
        if (problem != null) {
            return refused(problem);
        }
        int noteId = 1;
        for (JsonNode prealert : seed.get("prealerts")) {
            noteId = Math.max(noteId, prealert.path("noteId").asInt() + 1);
        }
        ObjectNode prealert = ((ArrayNode) seed.get("prealerts")).addObject().put("noteId", noteId);
        return ok(fillPrealert(prealert, in));
    }

    private static ObjectNode fillPrealert(ObjectNode prealert, JsonNode in) {
        return prealert.put("description", in.path("packageDescription").asText().trim())
                .put("value", in.path("value").asDouble())
                .put("consignee", in.path("consignee").asText())
                .put("courierName", in.path("courierName").asText())
                .put("courierTracking", in.path("courierNumber").asText().trim())
                .put("shipperName", in.path("shipperName").asText());
    }

    /** The body is PackagePrealertsUpdateRequest: noteId names the prealert, the rest replaces it. */
    private Reply updatePrealert(JsonNode in) {
        String problem = prealertProblem(in, in.path("value").asDouble(0));
        if (problem != null) {
            return refused(problem);
        }
        JsonNode other = prealertByTracking(in.path("courierNumber").asText());
        for (JsonNode prealert : seed.get("prealerts")) {
            if (prealert.path("noteId").asInt() == in.path("noteId").asInt()) {
                return other == null || other == prealert ? ok(fillPrealert((ObjectNode) prealert, in))
                        : refused("The tracking number " + in.path("courierNumber").asText().trim() + " is already prealerted");
            }
        }
        return refused("Unknown prealert " + in.path("noteId").asText());
    }

    /** couriers lists the tracking numbers of the prealerts to remove. */
    private Reply deletePrealerts(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        ArrayNode deleted = array();
        for (JsonNode tracking : in.path("couriers")) {
            JsonNode prealert = prealertByTracking(tracking.asText());
            if (prealert != null) {
                deleted.add(prealert);
                for (int i = 0; i < seed.get("prealerts").size(); i++) {
                    if (seed.get("prealerts").get(i) == prealert) {
                        ((ArrayNode) seed.get("prealerts")).remove(i);
                    }
                }
            }
        }
        return deleted.isEmpty() ? error(200, 404, "No prealert with these tracking numbers") : ok(object().set("deleted", deleted));
    }

    /**
     * Stored files: each upload is kept in memory with an id. aeroTrackOrPrealertCurrier is the
     * courier tracking number of one of the account's prealerts.
     */
    private Reply attachFile(JsonNode in) {
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        if (prealertByTracking(in.path("aeroTrackOrPrealertCurrier").asText()) == null) {
            return error(200, 404, "Unknown package or prealert " + in.path("aeroTrackOrPrealertCurrier").asText());
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(in.path("data").asText());
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) {
            return error(200, 400, "The file is empty or not Base64");
        }
        String name = in.path("fileName").asText();
        files.add(new StoredFile(files.size() + 1, in.path("aeroTrackOrPrealertCurrier").asText(), name, data));
        ObjectNode result = object();
        result.putArray("attachedFiles").addObject().put("name", name).put("serverName", String.valueOf(files.size()));
        return ok(result);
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
