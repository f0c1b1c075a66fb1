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
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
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
    /** Orders placed through the web shop's checkout since the last reload. */
    private int placedOrders;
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
        placedOrders = 0;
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
            // prealerts from shop orders
            case "GetPrealertStatusByTracking":
                return "POST".equals(method) ? prealertStatus(in) : notAllowed();
            case "PackagePrealertInvoiceAmazon":
            case "PackagePrealertInvoiceEbay":
                return "POST".equals(method) ? shopPrealert(in) : notAllowed();
            case "PackagePostalertInvoiceAmazon":
            case "PackagePostalertInvoiceEbay":
                return "POST".equals(method) ? shopPostalert(in) : notAllowed();
            // buying from the shops
            case "LookUp":
                return "GET".equals(method) ? lookUp(query) : notAllowed();
            case "RecalculatePrice":
                return "POST".equals(method) ? recalculatePrice(in) : notAllowed();
            case "AddProductToShoppingCart":
                return "POST".equals(method) ? addToCart(in) : notAllowed();
            case "SearchProducts":
                return "GET".equals(method) ? searchProducts(query) : notAllowed();
            // payment methods
            case "GetPaymentMethods":
                return "POST".equals(method) ? accountReply(in.path("clientInformation").path("account"), in.path("clientInformation").path("gateway"),
                        object().<ObjectNode>set("paymentMethods", account().withArray("paymentMethods")).set("errors", array())) : notAllowed();
            case "AddPaymentMethod":
                return "POST".equals(method) ? addCard(in.path("clientInformation"), in.path("card")) : notAllowed();
            case "DeletePaymentMethod":
                return "POST".equals(method) ? deletePaymentMethod(in.path("clientInformation"), in.path("id").asText()) : notAllowed();
            case "PaypalRequest":
                return "POST".equals(method) ? paypalApproval(in) : notAllowed();
            case "GetCounter":
                return "GET".equals(method) ? ok(counters(query.get("gateway"))) : notAllowed();
            case "UpdateDeliverySetting":
                return "PUT".equals(method) ? updateDeliverySetting(in) : notAllowed();
            case "GetAllTerritories":
                return "GET".equals(method) ? territories(query.get("gateway"), null) : notAllowed();
            case "GetTerritoriesByParent":
                return "GET".equals(method) ? territories(query.get("gateway"), query.get("parentId")) : notAllowed();
            case "GetAuthorizedUsers":
                return "POST".equals(method) ? accountReply(in.path("account"), in.path("gateway"), object().<ObjectNode>set("authorizedUsers", authorizedUsers()).set("errors", array())) : notAllowed();
            case "GetIdTypes":
                return "GET".equals(method) ? ok(seed.get("identificationTypes")) : notAllowed();
            case "AddPickupUser":
                return "POST".equals(method) ? savePickupUser(in, false) : notAllowed();
            case "EditPickupUser":
                return "PUT".equals(method) ? savePickupUser(in, true) : notAllowed();
            case "DeletePickupUser":
                return "POST".equals(method) ? deletePickupUser(in) : notAllowed();
            case "ResetPassword":
                return "POST".equals(method) ? resetPassword(in.path("request")) : notAllowed();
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
            case "amazon":
            case "ebay":
                Reply orderPage = shopOrderPage(segments[0], path, query);
                return orderPage.http != 404 ? orderPage : shopProductPage(segments);
            case "cms":
                return shopPage(method, segments, query, form);
            case "paypal":
                return paypalPage(method, segments.length > 1 ? segments[1] : "", text(query.get("token")).asText(), form);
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
        // The personal-information and notification saves send the delivery address as null: it stays as stored.
        JsonNode delivery = in.get("profileInformation").path("deliverySetting");
        JsonNode address = profile().path("profileInformation").path("deliverySetting").path("address");
        if (delivery.isObject() && !delivery.path("address").isObject() && address.isObject()) {
            ((ObjectNode) delivery).set("address", address);
        }
        // The counter's name is the gateway's counter with the id sent, as UpdateDeliverySetting takes it.
        JsonNode counter = counter(delivery.path("counter").asInt(-1));
        if (delivery.isObject() && counter != null) {
            ((ObjectNode) delivery).put("counterDescription", counter.path("name").asText());
        }
        profile().set("profileInformation", in.get("profileInformation"));
        // The profile and the account that AuthUser checks are one record: its name and e-mail are the account's.
        JsonNode name = in.get("profileInformation").path("name");
        ObjectNode customer = (ObjectNode) account().get("customerInformation");
        customer.put("email", in.get("profileInformation").path("email").asText(customer.path("email").asText()));
        customer.put("firstName", name.path("first").asText(customer.path("firstName").asText()))
                .put("secondName", name.path("middle").asText(customer.path("secondName").asText()))
                .put("lastName1", name.path("last").asText(customer.path("lastName1").asText()))
                .put("lastName2", name.path("motherMaiden").asText(customer.path("lastName2").asText()));
        List<String> fullName = new ArrayList<>();
        for (String part : new String[]{"firstName", "secondName", "lastName1", "lastName2"}) {
            if (!customer.path(part).asText().trim().isEmpty()) {
                fullName.add(customer.path(part).asText().trim());
            }
        }
        customer.put("fullName", String.join(" ", fullName));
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

    // Buying from the shops: their product pages, the product lookup, the price to the door, the cart

    /**
     * A shop's home (/amazon, /ebay: a link to each product that it sells) or a product's page
     * (/amazon/dp/ASIN/, /ebay/itm/ITEM: name, price and, on eBay, the variations to pick from).
     * The shops sell the lookup's catalog and the products of shopOnly, which the lookup lacks.
     */
    private Reply shopProductPage(String[] segments) {
        String source = segments[0].equals("amazon") ? "amz" : "ebay";
        String itemPath = source.equals("amz") ? "dp" : "itm";
        List<JsonNode> products = new ArrayList<>();
        seed.path("catalog").path(source).forEach(products::add);
        seed.path("shopOnly").path(source).forEach(products::add);
        StringBuilder page = new StringBuilder("<html><body>");
        for (JsonNode product : products) {
            String id = product.path("productId").asText();
            if (segments.length == 1) {
                page.append("<p><a href=\"/").append(segments[0]).append('/').append(itemPath).append('/').append(id).append("/\">")
                        .append(product.path("productName").asText()).append("</a></p>");
            } else if (segments.length == 3 && segments[1].equals(itemPath) && segments[2].equals(id)) {
                page.append("<div id=\"item\" data-source=\"").append(segments[0]).append("\" data-id=\"").append(id).append("\"><h1>")
                        .append(product.path("productName").asText()).append("</h1><p id=\"price\">US $").append(money(product.path("price").asDouble())).append("</p>");
                if (product.path("itemVariations").size() > 0) {
                    page.append("<select id=\"variation\"><option value=\"\">- Select -</option>");
                    product.path("itemVariations").fields().forEachRemaining(variation -> page.append("<option value=\"")
                            .append(variation.getValue().path("productId").asText()).append("\">").append(variation.getKey()).append("</option>"));
                    page.append("</select>");
                }
                return html(200, page.append("</div></body></html>").toString());
            }
        }
        return segments.length == 1 ? html(200, page.append("</body></html>").toString())
                : html(404, "<html><body><h1>Not found</h1></body></html>");
    }

    /**
     * source is "amz" or "ebay"; productId an ASIN, an eBay item, or "v1|ITEM|VARIATION" for one
     * variation of an eBay item, which then has that variation's price.
     */
    private Reply lookUp(Map<String, String> query) {
        if (!ownAccount(text(query.get("account")), text(query.get("gateway")))) {
            return error(200, 404, "Unknown account");
        }
        String[] id = text(query.get("productId")).asText().split("\\|");
        String item = id.length == 3 ? id[1] : id[0];
        for (JsonNode product : seed.path("catalog").path(text(query.get("source")).asText())) {
            if (product.path("productId").asText().equals(item)) {
                ObjectNode found = product.deepCopy();
                for (JsonNode variation : product.path("itemVariations")) {
                    if (id.length == 3 && variation.path("productId").asText().equals(id[2])) {
                        found.put("price", variation.path("price").asDouble()).put("priceUSD", variation.path("price").asDouble());
                    }
                }
                return ok(array().add(found));
            }
        }
        return error(200, 404, "No product " + item);
    }

    /**
     * The product's price to the user's door, from quoteRates: shipping by the pound, customs
     * duties on the price, and the administrative fee. The catalog's amounts and weights have
     * decimals: the app signs Jackson's text of the product (135.0) but Volley sends org.json's
     * (135), so a whole amount fails the signature check.
     */
    private Reply recalculatePrice(JsonNode product) {
        JsonNode rates = seed.path("quoteRates");
        double price = product.path("price").asDouble();
        double shipping = round(product.path("weight").path("quantity").asDouble() * rates.path("shippingPerPound").asDouble());
        double taxes = round(price * rates.path("customsRate").asDouble());
        double fee = rates.path("administrativeFee").asDouble();
        ObjectNode breakdown = object().put("declaredValue", price).put("shipping", shipping).put("taxes", taxes)
                .put("customsRate", rates.path("customsRate").asDouble()).put("total", round(price + shipping + taxes + fee)).put("gateway", gatewayCode());
        ObjectNode quoted = ((ObjectNode) product.deepCopy()).put("administrativeFee", fee);
        quoted.set("priceBreakdown", breakdown);
        quoted.set("priceBreakdownUSD", breakdown);
        return ok(array().add(quoted));
    }

    /** Adds quantity of the product in productJson (text) to the account's cart; answers the cart with status 201. */
    private Reply addToCart(JsonNode in) {
        if (!ownAccount(in.path("account"), in.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        JsonNode product;
        try {
            product = ApiStub.MAPPER.readTree(in.path("productJson").asText());
        } catch (IOException e) {
            return error(200, 400, "productJson is not JSON");
        }
        ObjectNode cart = (ObjectNode) account().get("cart");
        addToCart(cart, product, in.path("storePrice").asDouble(), in.path("quantity").asInt(1)).put("image", in.path("productUrl").asText())
                .put("administrativeFee", in.path("administrativeFee").asText()).put("hcCode", in.path("hcCode").asText())
                .put("amazonTax", in.path("amazonTax").asText());
        return new Reply(200, object().put("status", 201).set("results", cart));
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    // Prealerts from shop orders: the tracking check, and the shops' order pages

    private Reply prealertStatus(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        ObjectNode result = object();
        ArrayNode list = result.putArray("trackingList");
        for (JsonNode asked : in.path("trackingList")) {
            list.add(trackingStatus(asked.path("trackingNumber").asText().trim()));
        }
        return ok(result);
    }

    /** Prealertable unless a prealert holds the tracking number or a package of the account came with it. */
    private ObjectNode trackingStatus(String tracking) {
        ObjectNode status = object().put("isPrealertable", "false");
        for (JsonNode prealert : seed.withArray("prealerts")) {
            if (tracking.equalsIgnoreCase(prealert.path("courierTracking").asText())) {
                status.put("errorCode", "prealertExists").put("errorDescriptionEn", "Already prealerted").put("errorDescriptionEs", "Ya fue prealertado");
                status.putObject("packageJson").put("courierTracking", tracking).put("description", prealert.path("description").asText());
                return status;
            }
        }
        JsonNode item = packageItem("courierTracking", tracking);
        if (item == null) {
            return status.put("isPrealertable", "true");
        }
        String mia = item.path("aeroTracking").asText();
        boolean invoiced = false;
        for (JsonNode postalert : seed.withArray("postalerts")) {
            invoiced |= mia.equals(postalert.path("aeroTrack").asText());
        }
        return status.put("mia", mia).put("errorCode", invoiced ? "postAlertReceived" : "packageReceived")
                .put("errorDescriptionEn", invoiced ? "The package's invoice was already sent" : "The package was already received")
                .put("errorDescriptionEs", invoiced ? "La factura del paquete ya fue enviada" : "El paquete ya fue recibido");
    }

    /** The item of the account's orders whose field is value; null when none (or value is empty). */
    private JsonNode packageItem(String field, String value) {
        for (JsonNode entry : seed.get("orders")) {
            for (JsonNode item : entry.path("order").path("orderDetails")) {
                if (!value.isEmpty() && value.equalsIgnoreCase(item.path(field).asText())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** A shop order's invoice becomes a prealert of its tracking number (courierNumber). */
    private Reply shopPrealert(JsonNode in) {
        Reply refused = shopAlertRefusal(in);
        if (refused != null) {
            return refused;
        }
        String tracking = in.path("courierNumber").asText().trim();
        if (tracking.isEmpty() || !trackingStatus(tracking).path("isPrealertable").asBoolean()) {
            return error(200, 409, "The tracking number " + tracking + " can't be prealerted");
        }
        ArrayNode prealerts = seed.withArray("prealerts");
        int noteId = 1;
        for (JsonNode prealert : prealerts) {
            noteId = Math.max(noteId, prealert.path("noteId").asInt() + 1);
        }
        return ok(prealerts.addObject().put("noteId", noteId).put("description", shopDescription(in)).put("value", 0)
                .put("consignee", in.path("consignee").asText()).put("courierName", in.path("courierName").asText())
                .put("courierTracking", tracking).put("shipperName", in.path("shipperName").asText()));
    }

    /** A shop order's invoice sent for a package already received (aeroTrack). */
    private Reply shopPostalert(JsonNode in) {
        Reply refused = shopAlertRefusal(in);
        if (refused != null) {
            return refused;
        }
        String mia = in.path("aeroTrack").asText().trim();
        if (packageItem("aeroTracking", mia) == null) {
            return error(200, 404, "Unknown package " + mia);
        }
        return ok(seed.withArray("postalerts").addObject().put("aeroTrack", mia).put("description", shopDescription(in)));
    }

    private Reply shopAlertRefusal(JsonNode in) {
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        if (!ownAccount(in.path("accountId"), in.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        return in.path("invoiceData").size() == 0 ? error(200, 400, "The invoice is missing") : null;
    }

    /** Amazon's request sends descriptions (an array), eBay's packageDescription. */
    private static String shopDescription(JsonNode in) {
        if (!in.path("descriptions").isArray()) {
            return in.path("packageDescription").asText();
        }
        List<String> descriptions = new ArrayList<>();
        in.path("descriptions").forEach(description -> descriptions.add(description.asText()));
        return String.join(", ", descriptions);
    }

    /**
     * The shops' order pages (seed key shopOrders): /amazon/orders/list and /ebay/purchase-history
     * list the account's orders, /amazon/orders/detail and /ebay/order-details?orderId= show one.
     */
    private Reply shopOrderPage(String shop, String path, Map<String, String> query) {
        JsonNode orders = seed.path("shopOrders").path(shop);
        String rest = path.substring(shop.length() + 1);
        if (rest.equals("/orders/list") || rest.equals("/purchase-history")) {
            StringBuilder page = new StringBuilder("<html><head><title>Your orders</title></head><body><h1>Your orders</h1><table id=\"orders\">");
            for (JsonNode order : orders) {
                String id = order.path("orderId").asText();
                StringBuilder invoice = new StringBuilder("Order " + id + " of " + order.path("date").asText() + ":");
                for (JsonNode item : order.path("items")) {
                    invoice.append(" <span class=\"item\">").append(item.path("description").asText()).append("</span> x")
                            .append(item.path("quantity").asInt()).append(" USD ").append(item.path("price").asText()).append(";");
                }
                page.append("<tr class=\"order\" data-tracking=\"").append(order.path("tracking").asText()).append("\"><td class=\"invoice\">")
                        .append(invoice).append("</td><td><a href=\"/").append(shop).append(rest.equals("/orders/list") ? "/orders/detail" : "/order-details")
                        .append("?orderId=").append(id).append("\">View order</a></td></tr>");
            }
            return html(200, page.append("</table></body></html>").toString());
        }
        for (JsonNode order : orders) {
            if ((rest.equals("/orders/detail") || rest.equals("/order-details")) && order.path("orderId").asText().equals(query.get("orderId"))) {
                boolean delivered = order.path("delivered").asBoolean();
                StringBuilder page = new StringBuilder("<html><head><title>Order</title></head><body><h1>Order <span id=\"order-id\">")
                        .append(order.path("orderId").asText()).append("</span></h1><p>Status: <span id=\"status\" data-delivered=\"").append(delivered)
                        .append("\">").append(delivered ? "Delivered" : "On its way").append("</span></p><p>Carrier: <span id=\"courier\">")
                        .append(order.path("courier").asText()).append("</span></p><p>Tracking number: <span id=\"tracking\">")
                        .append(order.path("tracking").asText()).append("</span></p><ul>");
                for (JsonNode item : order.path("items")) {
                    page.append("<li class=\"item\">").append(item.path("description").asText()).append("</li>");
                }
                page.append("</ul><div id=\"shipping-address\">");
                for (JsonNode line : order.path("shippingAddress")) {
                    page.append("<div class=\"line\">").append(line.asText()).append("</div>");
                }
                return html(200, page.append("</div></body></html>").toString());
            }
        }
        return html(404, "<html><body><h1>Not found</h1><p>" + path + "</p></body></html>");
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
                addToCart(cart, product, product.path("price").asDouble(), 1);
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
                String order = String.valueOf(24000001 + placedOrders++);
                String cartId = UUID.randomUUID().toString();
                placeOrder(order, cart);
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

    /** The cart becomes an order in transit, its lines its items, as GetOrders lists the seeded ones. */
    private void placeOrder(String orderNum, JsonNode cart) {
        String now = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
        ObjectNode entry = seed.withArray("orders").addObject().put("status", "inTransit");
        ObjectNode order = entry.putObject("order").put("type", "orders").put("typeId", "0").put("orderNum", orderNum)
                .put("orderDate", now).put("creationDate", now).put("orderDateUpdate", now.substring(0, 10));
        order.putObject("orderStatus").putObject("name").put("eng", "In transit").put("spa", "En tránsito");
        JsonNode customer = account().get("customerInformation");
        order.putObject("consignee").put("fullName", customer.path("fullName").asText()).put("email", customer.path("email").asText())
                .put("gateway", gatewayCode()).put("account", customer.path("accout").asLong());
        double rate = customer.path("gateway").path("exchangeRate").asDouble(1);
        ObjectNode totals = order.putObject("totals");
        for (String currency : new String[]{"usdTotal", "localTotal"}) {
            double factor = currency.equals("usdTotal") ? 1 : rate;
            totals.putObject(currency).put("subTotal", money(cart.path("subtotal").asDouble() * factor)).put("taxes", money(cart.path("taxes").asDouble() * factor))
                    .put("shipping", money(cart.path("shipping").asDouble() * factor)).put("total", money(cart.path("totalPrice").asDouble() * factor));
        }
        order.putArray("payments");
        ArrayNode details = order.putArray("orderDetails");
        ArrayNode history = entry.putArray("itemHistory");
        for (JsonNode line : cart.path("shoppingCartProducts")) {
            ObjectNode item = details.addObject().put("productId", line.path("productId").asText()).put("description", line.path("title").asText())
                    .put("store", line.path("storeName").asText()).put("quantity", line.path("quantity").asText()).put("netPrice", line.path("price").asText())
                    .put("declaredValue", line.path("price").asText()).put("aeroTracking", "").put("courierTracking", "").put("courierName", "")
                    .put("imageUrl", line.path("image").asText()).put("buttonColor", "#00A0DF");
            item.putObject("itemStatus").putObject("name").put("eng", "In transit").put("spa", "En tránsito");
            ObjectNode placed = history.addObject().put("productId", line.path("productId").asText()).put("aerotracking", "").put("courierNumber", "")
                    .put("description", line.path("title").asText()).put("image", "");
            placed.putArray("history").addObject().put("statusId", "5").put("description", "Order placed").put("registrationDate", now.substring(0, 19))
                    .putObject("name").put("eng", "Order placed").put("spa", "Orden creada");
        }
        entry.putObject("packageHistory");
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

    /** quantity more of product in the cart at price; the cart's amounts (text, as the app reads them) follow. Answers its line. */
    private ObjectNode addToCart(ObjectNode cart, JsonNode product, double price, int quantity) {
        ObjectNode line = null;
        // A cart line is one product in one variation (the eBay variation that the app selected).
        for (JsonNode item : cart.get("shoppingCartProducts")) {
            if (item.path("productId").asText().equals(product.path("productId").asText())
                    && item.path("productJson").path("selectedVariation").path("productId").asText().equals(product.path("selectedVariation").path("productId").asText())) {
                line = (ObjectNode) item;
            }
        }
        if (line == null) {
            line = ((ArrayNode) cart.get("shoppingCartProducts")).addObject().put("cartId", cart.path("cartId").asText())
                    .put("productId", product.path("productId").asText()).put("title", product.path("productName").asText()).put("quantity", "0")
                    .put("price", money(price)).put("storeName", product.path("storeName").asText()).put("image", "");
            line.set("productJson", product);
        }
        int total = line.path("quantity").asInt() + quantity;
        String lineTotal = money(total * line.path("price").asDouble());
        line.put("quantity", String.valueOf(total)).put("subtotal", lineTotal).put("totalPrice", lineTotal);
        double subtotal = 0;
        for (JsonNode item : cart.get("shoppingCartProducts")) {
            subtotal += item.path("subtotal").asDouble();
        }
        double sum = subtotal + cart.path("shipping").asDouble() + cart.path("taxes").asDouble() + cart.path("administrativeFee").asDouble();
        cart.put("subtotal", money(subtotal)).put("totalPrice", money(sum)).put("totalWithoutDiscount", money(sum));
        return line;
    }

    private static String shopHtml(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // Payment methods: cards, PayPal accounts linked through the approval page under /paypal/
    private static final String PAYPAL_PAGES = "http://localhost:8765/paypal/";

    /** The card is stored as PaymentMethod reads it; a number that fails the Luhn check is refused. */
    private Reply addCard(JsonNode client, JsonNode card) {
        String number = card.path("number").asText().replaceAll("[ -]", "");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        if (!luhnValid(number)) {
            return ok(errors("The card number is not valid"));
        }
        String brand = number.matches("4.*") ? "Visa" : number.matches("5[1-5].*|2[2-7].*") ? "Mastercard"
                : number.matches("3[47].*") ? "American Express" : number.matches("6011.*|65.*") ? "Discover" : "Card";
        JsonNode expiry = card.path("expirationDate");
        ObjectNode added = newPaymentMethod(card.path("isDefault").asBoolean()).put("formattedNumber", "**** " + number.substring(number.length() - 4))
                .put("expirationDate", expiry.path("month").asText() + "/" + expiry.path("year").asText()).put("name", card.path("holderName").asText());
        added.putObject("type").put("name", "Credit Card").put("brand", brand);
        added.set("expiration", expiry);
        return ok(object().set("errors", array()));
    }

    /** A new payment method, the default one when isDefault (the others then are not). */
    private ObjectNode newPaymentMethod(boolean isDefault) {
        ArrayNode methods = account().withArray("paymentMethods");
        if (isDefault) {
            methods.forEach(method -> ((ObjectNode) method).put("isDefault", false));
        }
        return methods.addObject().put("id", "pm-" + UUID.randomUUID()).put("isDefault", isDefault);
    }

    private static boolean luhnValid(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        return sum % 10 == 0;
    }

    private Reply deletePaymentMethod(JsonNode client, String id) {
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        ArrayNode methods = account().withArray("paymentMethods");
        for (int i = 0; i < methods.size(); i++) {
            if (methods.get(i).path("id").asText().equals(id)) {
                methods.remove(i);
                return ok(object().set("errors", array()));
            }
        }
        return ok(errors("Unknown payment method " + id));
    }

    /** Opens an approval (kept until its page is completed) and answers the pages' URLs. */
    private Reply paypalApproval(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        String token = UUID.randomUUID().toString();
        account().with("paypalApprovals").put(token, in.path("usedToPayInDescription").asText());
        return ok(object().put("url", PAYPAL_PAGES + "approve?token=" + token).put("returnUrl", PAYPAL_PAGES + "return")
                .put("cancelUrl", PAYPAL_PAGES + "cancel").set("errors", array()));
    }

    /**
     * approve?token= shows a form for the PayPal account's e-mail; posted, it links that account
     * and redirects to the return URL. Any other page (return, cancel, exit) only sends back to the app.
     */
    private Reply paypalPage(String method, String page, String token, Map<String, String> form) {
        if (!page.equals("approve")) {
            return html(200, "<html><body><p>You can go back to the app.</p></body></html>");
        }
        if (!account().with("paypalApprovals").has(token)) {
            return html(404, "<html><body><p>This approval has expired or was already used.</p></body></html>");
        }
        String email = text(form.get("email")).asText().trim();
        // A posted e-mail alone approves and links the account here, with no sign-in or password,
        // unlike PayPal's own approval page, which has the buyer log in to PayPal before
        // approving.
        if (!"POST".equals(method) || email.isEmpty()) {
            return html(200, "<html><body><form method=\"post\" action=\"approve?token=" + token + "\">"
                    + "<input name=\"email\" type=\"email\" placeholder=\"PayPal e-mail\"><button>Agree and link</button></form>"
                    + "<a href=\"" + PAYPAL_PAGES + "cancel\">Cancel</a></body></html>");
        }
        account().with("paypalApprovals").remove(token);
        newPaymentMethod(false).put("name", email).putObject("type").put("name", "PayPal");
        return redirect(PAYPAL_PAGES + "return?token=" + token);
    }

    // Delivery preferences: counters, territories and the delivery setting

    private ArrayNode counters(String gateway) {
        ArrayNode found = array();
        for (JsonNode counter : seed.path("counters")) {
            if (counter.path("gateway").asText().equalsIgnoreCase(text(gateway).asText())) {
                found.add(counter);
            }
        }
        return found;
    }

    /** The counter is one of the gateway's; the profile's delivery setting becomes the one sent. */
    private Reply updateDeliverySetting(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        JsonNode counter = counter(in.path("deliverySetting").path("counter").asInt(-1));
        if (counter == null) {
            return error(200, 400, "Unknown counter");
        }
        ObjectNode setting = ((ObjectNode) in.get("deliverySetting")).put("counterDescription", counter.path("name").asText());
        ((ObjectNode) profile().get("profileInformation")).set("deliverySetting", setting);
        return ok(object().set("errors", array()));
    }

    /** The account gateway's counter with id; null when it has none. */
    private JsonNode counter(int id) {
        for (JsonNode counter : counters(gatewayCode())) {
            if (counter.path("id").asInt() == id) {
                return counter;
            }
        }
        return null;
    }

    /**
     * The gateway's first-level territories (parentId null) or the children of parentId; errors
     * holds "GatewayDisabled" for a gateway without territories, "NoTerritories" for a territory
     * without children.
     */
    private Reply territories(String gateway, String parentId) {
        ObjectNode result = object();
        ArrayNode found = result.putArray("territories");
        for (JsonNode territory : seed.path("territories")) {
            if (territory.path("gateway").asText().equalsIgnoreCase(text(gateway).asText())
                    && territory.path("parentId").asText().equals(parentId == null ? "" : parentId)) {
                found.add(territory);
            }
        }
        JsonNode groups = seed.path("territoryGroups").path(text(gateway).asText().toUpperCase());
        result.set("territoryGroups", groups.isArray() ? groups : array());
        ArrayNode errors = result.putArray("errors");
        if (found.isEmpty()) {
            errors.add(parentId == null ? "GatewayDisabled" : "NoTerritories");
        }
        return ok(result);
    }

    // Authorized users: the people who may pick up the account's packages

    private ArrayNode authorizedUsers() {
        return (ArrayNode) account().get("authorizedUsers");
    }

    private int authorizedUserIndex(String uniqueId) {
        for (int i = 0; i < authorizedUsers().size(); i++) {
            if (authorizedUsers().get(i).path("uniqueId").asText().equals(uniqueId)) {
                return i;
            }
        }
        return -1;
    }

    /** A new person gets a uniqueId; an edited one replaces the person with its uniqueId. */
    private Reply savePickupUser(JsonNode in, boolean edit) {
        JsonNode client = in.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        JsonNode user = in.path("authorizedUser");
        if (user.path("name").path("first").asText().isBlank() || user.path("identification").path("number").asText().isBlank()) {
            return ok(errors("A name and an identification number are required"));
        }
        int index = authorizedUserIndex(user.path("uniqueId").asText());
        if (edit && index < 0) {
            return ok(errors("Unknown authorized user"));
        }
        if (edit) {
            authorizedUsers().set(index, user);
        } else {
            authorizedUsers().add(((ObjectNode) user).put("uniqueId", "AU-" + UUID.randomUUID()));
        }
        return ok(object().set("errors", array()));
    }

    private Reply deletePickupUser(JsonNode in) {
        JsonNode client = in.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))) {
            return error(200, 404, "Unknown account");
        }
        int index = authorizedUserIndex(in.path("uniqueId").asText());
        if (index < 0) {
            return ok(errors("Unknown authorized user"));
        }
        authorizedUsers().remove(index);
        return ok(object().set("errors", array()));
    }

    // Profile: password

    /** request is ResetPasswordRequestObject: clientId, clientInformation and password {current, new, reEnteredNew}. */
    private Reply resetPassword(JsonNode request) {
        JsonNode client = request.path("clientInformation");
        if (!ownAccount(client.path("account"), client.path("gateway"))
                || request.path("clientId").asLong() != account().get("customerInformation").path("id").asLong()) {
            return error(200, 404, "Unknown account");
        }
        JsonNode password = request.path("password");
        String next = password.path("new").asText();
        String refusal = !password.path("current").asText().equals(account().path("password").asText()) ? "The current password is wrong"
                : next.isEmpty() ? "The new password is empty"
                : !next.equals(password.path("reEnteredNew").asText()) ? "The new passwords differ" : null;
        if (refusal != null) {
            return ok(errors(refusal).put("updated", false));
        }
        account().put("password", next);
        return ok(object().put("updated", true).set("errors", array()));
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
                list.add(((ObjectNode) charge.deepCopy()).put("amountLocal", round(charge.path("amountUSD").asDouble() * rate)).put("exchangeRate", rate));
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
        return round(sum);
    }

    private static ObjectNode amounts(double usd, double rate) {
        return object().put("amountUSD", round(usd)).put("amountLocal", round(usd * rate));
    }

    private Reply attachments(String tracking) {
        if (packageEntry(tracking) == null && prealertByTracking(tracking) == null) {
            return error(200, 404, "Unknown package or prealert " + tracking);
        }
        ArrayNode list = array();
        for (int id = 1; id <= files.size(); id++) {
            if (files.get(id - 1).tracking.equalsIgnoreCase(tracking)) {
                list.add(storedFileNode(id));
            }
        }
        return ok(object().<ObjectNode>set("attachedFiles", list).set("errors", array()));
    }

    /**
     * aeroTrackOrPrealertCurrier is a package's Aero tracking or a prealert's courier tracking; data is
     * the file's bytes in Base64 (line breaks allowed); the file is kept in memory.
     */
    private Reply attachFile(JsonNode in) {
        if (!sessions.containsKey(in.path("token").asText())) {
            return error(200, 401, "Invalid or expired token");
        }
        String tracking = in.path("aeroTrackOrPrealertCurrier").asText().trim();
        if (packageEntry(tracking) == null && prealertByTracking(tracking) == null) {
            return error(200, 404, "Unknown package or prealert " + tracking);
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
