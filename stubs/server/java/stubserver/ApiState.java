package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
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
            case "SearchProducts":
                return "GET".equals(method) ? searchProducts(query) : notAllowed();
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
            case "cms":
                return shopPage(method, segments, query, form);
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

    // Buy: the product search and the web shop's pages (/cms/), which serve the seeded account

    /** term matches a product's link when it is one, else its name, brand or description. */
    private Reply searchProducts(Map<String, String> query) {
        if (!ownAccount(text(query.get("account")), text(query.get("gateway")))) {
            return error(200, 404, "Unknown account");
        }
        String term = text(query.get("term")).asText().trim().toLowerCase();
        boolean link = term.startsWith("http://") || term.startsWith("https://");
        ArrayNode found = array();
        for (JsonNode product : seed.get("products")) {
            String text = (product.path("productName").asText() + "\n" + product.path("brand").asText() + "\n" + product.path("description").asText()).toLowerCase();
            if (!term.isEmpty() && (link ? product.path("link").asText().equalsIgnoreCase(term) : text.contains(term))) {
                found.add(product);
            }
        }
        return ok(found);
    }

    /**
     * /cms/&lt;lang&gt;/product (id or link), /cms/&lt;lang&gt;/cart (GET lists account.cart, POST
     * productId adds to it), /cms/&lt;lang&gt;/checkout-mobile (POST places the order: the cart empties
     * and the page redirects to /cms/site/&lt;lang&gt;/thank-you-mobile). Every page needs the gateway.
     */
    private Reply shopPage(String method, String[] segments, Map<String, String> query, Map<String, String> form) {
        Map<String, String> in = "POST".equals(method) ? form : query;
        String gateway = text(in == null ? null : in.get("gateway")).asText();
        if (!gateway.equalsIgnoreCase(gatewayCode()) || segments.length < 3) {
            return html(404, shopHtml("Not found", "<p>No such page for this gateway</p>"));
        }
        String lang = "site".equals(segments[1]) ? segments[2] : segments[1];
        String home = "/cms/" + lang + "/";
        ObjectNode cart = (ObjectNode) account().get("cart");
        ArrayNode items = (ArrayNode) cart.get("shoppingCartProducts");
        switch (segments[segments.length - 1] + " " + method) {
            case "product GET": {
                JsonNode product = shopProduct(query.get("id"), query.get("link"));
                return product == null ? html(404, shopHtml("Product not found", ""))
                        : html(200, shopHtml(product.path("productName").asText(), "<p id=\"price\">$"
                        + product.path("priceBreakdownUSD").path("total").asText() + "</p><form method=\"post\" action=\"" + home + "cart\">"
                        + "<input type=\"hidden\" name=\"productId\" value=\"" + product.path("productId").asText() + "\">"
                        + "<input type=\"hidden\" name=\"gateway\" value=\"" + gateway + "\"><button>Add to cart</button></form>"));
            }
            case "cart POST": {
                JsonNode product = shopProduct(form.get("productId"), null);
                if (product == null) {
                    return html(404, shopHtml("Product not found", ""));
                }
                addToCart(cart, product);
                return redirect(home + "cart?title=Cart&gateway=" + gateway);
            }
            case "cart GET": {
                StringBuilder rows = new StringBuilder("<ul id=\"cart\">");
                for (JsonNode item : items) {
                    rows.append("<li>").append(item.path("title").asText()).append(" x ").append(item.path("quantity").asText())
                            .append(" $").append(item.path("totalPrice").asText()).append("</li>");
                }
                rows.append("</ul>").append(items.size() == 0 ? "<p>Your cart is empty</p>"
                        : "<p id=\"total\">Total $" + cart.path("totalPrice").asText() + "</p><a id=\"checkout\" href=\"" + home + "checkout-mobile?gateway=" + gateway + "\">Checkout</a>");
                return html(200, shopHtml(text(query.get("title")).asText("Cart"), rows.toString()));
            }
            case "checkout-mobile GET":
                return html(200, shopHtml("Checkout", items.size() == 0 ? "<p>Your cart is empty</p>"
                        : "<p id=\"total\">Total $" + cart.path("totalPrice").asText() + "</p><form method=\"post\"><input type=\"hidden\" name=\"gateway\" value=\""
                        + gateway + "\"><button>Place order</button></form>"));
            case "checkout-mobile POST": {
                if (items.size() == 0) {
                    return html(409, shopHtml("Your cart is empty", ""));
                }
                ArrayNode placed = account().has("shopOrders") ? (ArrayNode) account().get("shopOrders") : account().putArray("shopOrders");
                String order = String.valueOf(24000001 + placed.size());
                String cartId = UUID.randomUUID().toString();
                placed.addObject().put("order", order).put("cartId", cartId).put("totalPrice", cart.path("totalPrice").asText()).set("products", items.deepCopy());
                items.removeAll();
                cart.put("subtotal", "0.00").put("totalPrice", "0.00").put("totalWithoutDiscount", "0.00");
                return redirect("/cms/site/" + lang + ("es".equals(lang) ? "/gracias-movil" : "/thank-you-mobile") + "?cart=" + cartId + "&order=" + order + "&gateway=" + gateway);
            }
            case "thank-you-mobile GET":
            case "gracias-movil GET":
                return html(200, shopHtml("Thank you", "<p id=\"order\">Order " + query.get("order") + "</p><a id=\"view-orders\" href=\"" + home + "orders\">View my orders</a>"));
            default:
                return html(404, shopHtml("Not found", "<p>No such page</p>"));
        }
    }

    /** id may be an eBay product's item number alone, without its "v1|" and "|0". */
    private JsonNode shopProduct(String id, String link) {
        for (JsonNode product : seed.get("products")) {
            String productId = product.path("productId").asText();
            if (productId.equals(id) || productId.replace("v1|", "").replace("|0", "").equals(id) || (link != null && product.path("link").asText().equalsIgnoreCase(link))) {
                return product;
            }
        }
        return null;
    }

    /** One more of product in the cart; the cart's amounts (text, as the app reads them) follow. */
    private void addToCart(ObjectNode cart, JsonNode product) {
        ObjectNode line = null;
        for (JsonNode item : cart.get("shoppingCartProducts")) {
            if (item.path("productId").asText().equals(product.path("productId").asText())) {
                line = (ObjectNode) item;
            }
        }
        if (line == null) {
            line = ((ArrayNode) cart.get("shoppingCartProducts")).addObject().put("cartId", cart.path("cartId").asText())
                    .put("productId", product.path("productId").asText()).put("title", product.path("productName").asText()).put("quantity", "0")
                    .put("price", money(product.path("price").asDouble())).put("storeName", product.path("storeName").asText()).put("image", "");
            line.set("productJson", product);
        }
        int quantity = line.path("quantity").asInt() + 1;
        String total = money(quantity * product.path("price").asDouble());
        line.put("quantity", String.valueOf(quantity)).put("subtotal", total).put("totalPrice", total);
        double subtotal = 0;
        for (JsonNode item : cart.get("shoppingCartProducts")) {
            subtotal += item.path("subtotal").asDouble();
        }
        double sum = subtotal + cart.path("shipping").asDouble() + cart.path("taxes").asDouble() + cart.path("administrativeFee").asDouble();
        cart.put("subtotal", money(subtotal)).put("totalPrice", money(sum)).put("totalWithoutDiscount", money(sum));
    }

    private static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    private static String shopHtml(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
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
