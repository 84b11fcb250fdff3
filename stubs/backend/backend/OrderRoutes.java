/*
 * Builds its catalogue in the constructor before registering routes, since the minimum-order step
 * looks up the seeded gas products by name; the water catalogue is seeded afterwards and its jugs
 * carry their own minimums. Placing an order turns each requested product into a priced line,
 * checks the payment method against every line's product type, allows a referral discount only on
 * the person's first order, then prices extra costs and IVA; changing the payment method reprices
 * the same way. Status moves from PENDING to ACCEPTED, INROUTE and FINISHED through the driver
 * methods, and cancelling works from any status but FINISHED or CANCELLED. The order, notification
 * and chat routes and the driver methods hold this object's monitor, and each later status change
 * puts a notification at the front of the client's list.
 */
package backend;

import backend.BackendServer.Failure;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The order routes and their data: a small seeded catalogue that prices orders (products with
 * their prices, service types with their extra costs, payment methods per product type), the
 * orders in the JSON shape the app reads (OrderResponse), each order's chat, and each client's
 * notifications, which the server records when an order changes status or the driver writes. The
 * driver's side (accept, on the way, finish, the driver's chat messages) is done by this class's
 * own methods, which tests call; the app has no routes for it.
 */
public class OrderRoutes {
    public static final String PENDING = "PENDING";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String INROUTE = "INROUTE";
    public static final String FINISHED = "FINISHED";
    public static final String CANCELLED = "CANCELLED";
    /** IVA, in percent of the subtotal with extra costs and discounts. */
    static final double IVA = 16;
    /** The app sends a programmed date as the wall clock of the delivery. */
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm:ss");

    private final BackendServer server;
    /** Catalogue: product types by name, products by pid (Product), service types by name (ServiceType with its extra costs). */
    final Map<String, JsonObject> productTypes = new HashMap<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> serviceTypes = new LinkedHashMap<>();
    /** Payment methods by name (PaymentMethod), and the names each product type takes. */
    final Map<String, JsonObject> paymentMethods = new LinkedHashMap<>();
    final Map<String, List<String>> paymentMethodsByProductType = new HashMap<>();
    /** How long a delivery of each service type takes, in minutes (none for programmed). */
    final Map<String, Integer> deliveryMinutes = new HashMap<>();
    /** Orders by pid, oldest first, in the JSON shape the app reads (OrderResponse). */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Chat messages by order pid, oldest first (ChatMessageListItem). */
    final Map<String, List<JsonObject>> chats = new HashMap<>();
    /** Notifications by client pid, newest first (Notification). */
    final Map<String, List<JsonObject>> notifications = new HashMap<>();

    OrderRoutes(BackendServer server, Store store) {
        this.server = server;
        seed(store);
        catalogueRoutes(server);
        seedWater(store);
        waterRoutes();

        server.on("POST", "service-orders/{}", request -> {
            JsonObject person = request.requirePerson();
            synchronized (this) {
                return new Reply(201, placeOrder(person, request.params.get(0), request.json()));
            }
        });

        server.on("GET", "service-orders", request -> {
            JsonObject person = request.requirePerson();
            boolean finished = "finished".equals(request.query.get("type"));
            String chargeType = request.query.get("chargeType");
            synchronized (this) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject order : ordersOf(Routes.pid(person))) {
                    if (isClosed(order) == finished && (Routes.isEmpty(chargeType) || chargeType.equals(order.get("chargeType").getAsString()))) {
                        list.add(0, order);
                    }
                }
                return new Reply(200, Routes.page(request, list, "No hay más pedidos"));
            }
        });

        server.on("GET", "notifications", request -> {
            JsonObject person = request.requirePerson();
            synchronized (this) {
                return new Reply(200, Routes.page(request, notifications.getOrDefault(Routes.pid(person), new ArrayList<>()), "No hay más notificaciones"));
            }
        });

        server.on("GET", "service-orders/{}", request -> {
            synchronized (this) {
                return new Reply(200, ownOrder(request, request.params.get(0)));
            }
        });

        server.on("GET", "service-orders/{}/steps", request -> {
            synchronized (this) {
                JsonObject order = ownOrder(request, request.params.get(0));
                JsonObject driver = driverOf(order);
                if (driver == null) {
                    throw new Failure(404, "El pedido aún no tiene repartidor");
                }
                double[] start = {driver.get("latitude").getAsDouble(), driver.get("longitude").getAsDouble()};
                double[] end = {order.get("latitude").getAsDouble(), order.get("longitude").getAsDouble()};
                // Along one street, then the cross street: the driver's corner between the two.
                JsonObject polyline = new JsonObject();
                polyline.addProperty("points", encodePolyline(new double[][] {start, {start[0], end[1]}, end}));
                JsonObject road = new JsonObject();
                road.add("overviewPolyline", polyline);
                return new Reply(200, road);
            }
        });

        server.on("PUT", "service-orders/cancel", request -> {
            synchronized (this) {
                JsonObject order = ownOrder(request, request.string("requestPid"));
                if (Routes.isEmpty(request.string("cancelDesc"))) {
                    throw new Failure(400, "Indica el motivo de la cancelación");
                }
                if (isClosed(order)) {
                    throw new Failure(400, "El pedido ya no se puede cancelar");
                }
                setStatus(order, CANCELLED);
                order.addProperty("cancelDesc", request.string("cancelDesc"));
                notifyStatus(order, "Tu pedido fue cancelado", "Motivo: " + request.string("cancelDesc"));
            }
            return new Reply(200, Routes.message(200, "Pedido cancelado"));
        });

        server.on("PUT", "service-orders/change-paymentmethod", request -> {
            synchronized (this) {
                JsonObject order = ownOrder(request, request.string("servicePid"));
                if (isClosed(order)) {
                    throw new Failure(400, "La forma de pago de este pedido ya no se puede cambiar");
                }
                setPayment(order, Routes.pid(request.person), request.string("paymentMethodPid"), request.string("cardPid"));
                applyCosts(order);
            }
            return new Reply(200, Routes.message(200, "Forma de pago actualizada"));
        });

        server.on("PUT", "ratings", request -> {
            synchronized (this) {
                JsonObject order = ownOrder(request, request.string("requestPid"));
                if (!status(order).equals(FINISHED)) {
                    throw new Failure(400, "Solo puedes calificar pedidos entregados");
                }
                JsonObject rating = order.getAsJsonObject("rating");
                if (rating.get("driverRating").getAsDouble() > 0) {
                    throw new Failure(400, "Ya calificaste este pedido");
                }
                JsonElement stars = request.json().get("driverRating");
                if (stars == null || stars.isJsonNull() || stars.getAsDouble() < 1 || stars.getAsDouble() > 5) {
                    throw new Failure(400, "La calificación va de 1 a 5");
                }
                rating.addProperty("driverRating", stars.getAsDouble());
                rating.addProperty("driverNote", request.string("driverNote"));
            }
            return new Reply(200, Routes.message(200, "Gracias por tu calificación"));
        });

        server.on("GET", "payment-methods/forProductType/{}", request -> {
            request.requirePerson();
            return new Reply(200, paymentMethodsNamed(paymentMethodsByProductType.get(request.params.get(0)), "No hay formas de pago para ese producto"));
        });

        server.on("GET", "messenger/getByOrder/{}", request -> {
            synchronized (this) {
                ownOrder(request, request.params.get(0));
                List<JsonObject> chat = chats.getOrDefault(request.params.get(0), new ArrayList<>());
                int quantity = request.query.containsKey("quantity") ? Integer.parseInt(request.query.get("quantity")) : chat.size();
                JsonArray list = new JsonArray();
                for (JsonObject message : chat.subList(Math.max(0, chat.size() - quantity), chat.size())) {
                    list.add(message);
                }
                return new Reply(200, list);
            }
        });

        server.on("POST", "messenger/send", request -> {
            synchronized (this) {
                JsonObject order = ownOrder(request, request.string("orderPid"));
                if (Routes.isEmpty(request.string("message"))) {
                    throw new Failure(400, "Escribe un mensaje");
                }
                if (driverOf(order) == null) {
                    throw new Failure(400, "El pedido aún no tiene repartidor");
                }
                return new Reply(201, addMessage(order, "client", request.string("message")));
            }
        });

        // The person's order in progress, for the dashboard's card; only the person asks for it.
        server.on("GET", "messenger/lastOrder/{}", request -> {
            return new Reply(200, lastOrder(Routes.ownPerson(request, server.store), true));
        });
    }

    // ----- The driver's side, done by the replacement itself -----

    /** A driver, starting at the given place, takes the pending order. */
    public synchronized void accept(String orderPid, String firstName, String lastName, String phone,
                                    double latitude, double longitude) {
        JsonObject order = order(orderPid);
        requireStatus(order, PENDING);
        JsonObject driver = new JsonObject();
        driver.addProperty("firstName", firstName);
        driver.addProperty("lastName", lastName);
        JsonObject driverPhone = new JsonObject();
        driverPhone.addProperty("pid", server.store.newPid());
        driverPhone.addProperty("number", phone);
        driverPhone.addProperty("code", "52");
        JsonArray phones = new JsonArray();
        phones.add(driverPhone);
        driver.add("phones", phones);
        driver.add("user", new JsonObject());
        driver.addProperty("latitude", latitude);
        driver.addProperty("longitude", longitude);
        order.add("driver", driver);
        setStatus(order, ACCEPTED);
        notifyStatus(order, "Tu pedido fue aceptado", firstName + " " + lastName + " llevará tu pedido.");
    }

    /** The driver of the accepted order sets off. */
    public synchronized void onTheWay(String orderPid) {
        JsonObject order = order(orderPid);
        requireStatus(order, ACCEPTED);
        setStatus(order, INROUTE);
        notifyStatus(order, "Tu pedido va en camino", driverName(order) + " va a " + order.get("address").getAsString() + ".");
    }

    /** The driver delivers the order. */
    public synchronized void finish(String orderPid) {
        JsonObject order = order(orderPid);
        requireStatus(order, INROUTE);
        setStatus(order, FINISHED);
        notifyStatus(order, "Tu pedido fue entregado", "Califica a " + driverName(order) + ".");
    }

    /** The order's driver writes in its chat; returns the message as the app lists it. */
    public synchronized JsonObject driverMessage(String orderPid, String text) {
        JsonObject order = order(orderPid);
        if (driverOf(order) == null) {
            throw new IllegalStateException("The order has no driver");
        }
        // The app takes the driver's name from the title: "Mensaje de: <name> (".
        notify(order, "CHAT", "chat", "Mensaje de: " + driverName(order) + " (" + order.get("pid").getAsString().toUpperCase() + ")", text);
        return addMessage(order, "driver", text);
    }

    /** The client's notifications, newest first. */
    public synchronized List<JsonObject> notificationsOf(String personPid) {
        return new ArrayList<>(notifications.getOrDefault(personPid, new ArrayList<>()));
    }

    /** The order with this pid, as the server holds it. */
    public synchronized JsonObject order(String orderPid) {
        JsonObject order = orders.get(orderPid);
        if (order == null) {
            throw new IllegalArgumentException("No order " + orderPid);
        }
        return order;
    }

    /** The person's orders, oldest first. */
    public synchronized List<JsonObject> ordersOf(String personPid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (order.getAsJsonObject("client").get("pid").getAsString().equals(personPid)) {
                found.add(order);
            }
        }
        return found;
    }

    /** The order's chat, oldest message first. */
    public synchronized List<JsonObject> chat(String orderPid) {
        return new ArrayList<>(chats.getOrDefault(orderPid, new ArrayList<>()));
    }

    /**
     * The person's newest order, or newest one still in progress, as the dashboard reads it
     * (LastOrder: the status by name, the lines as requested products, the first line's product
     * type, brand and the brand's category); 404 when there is none.
     */
    synchronized JsonObject lastOrder(JsonObject person, boolean inProgress) {
        JsonObject last = null;
        for (JsonObject order : ordersOf(Routes.pid(person))) {
            if (!(inProgress && isClosed(order))) {
                last = order;
            }
        }
        if (last == null) {
            throw new Failure(404, inProgress ? "No tienes pedidos en curso" : "Aún no tienes pedidos");
        }
        JsonObject summary = new JsonObject();
        for (String key : new String[] {"pid", "paymentMethod", "latitude", "longitude", "address", "createdAt", "serviceType", "waterUse", "driver", "chargeType"}) {
            if (last.has(key)) {
                summary.add(key, last.get(key));
            }
        }
        if (last.has("paymentByWeight")) {
            summary.addProperty("paymentByWeight", Math.round(last.get("paymentByWeight").getAsDouble()));
        }
        summary.addProperty("status", status(last));
        JsonArray requested = new JsonArray();
        for (JsonElement element : last.getAsJsonArray("description")) {
            // As the booking screens request them again: by the product's pid, a cylinder or a
            // jug with the product's weight.
            JsonObject line = element.getAsJsonObject().deepCopy();
            line.add("pid", line.getAsJsonObject("product").get("pid"));
            if (line.get("weight").getAsDouble() == 0) {
                line.add("weight", line.getAsJsonObject("product").get("weight"));
            }
            requested.add(line);
        }
        summary.add("requestedProducts", requested);
        JsonObject first = last.getAsJsonArray("description").get(0).getAsJsonObject();
        summary.add("productType", first.get("productType"));
        if (first.getAsJsonObject("product").has("brand")) {
            summary.add("brand", first.getAsJsonObject("product").get("brand"));
            // A jug's category, in which the dashboard books its brand again.
            summary.add("category", categories.get(brandCategories.get(text(first.getAsJsonObject("product").getAsJsonObject("brand"), "pid"))));
        }
        return summary;
    }

    /** The pid of the catalogue's product with this name. */
    public String productPid(String name) {
        for (JsonObject product : products.values()) {
            if (product.get("name").getAsString().equals(name)) {
                return product.get("pid").getAsString();
            }
        }
        throw new IllegalArgumentException("No product " + name);
    }

    /** The payment methods of these names; none is a 404 with this message. */
    private JsonArray paymentMethodsNamed(List<String> names, String none) {
        if (names == null) {
            throw new Failure(404, none);
        }
        JsonArray list = new JsonArray();
        for (String name : names) {
            list.add(paymentMethods.get(name));
        }
        return list;
    }

    /** Lists these payment methods for a product type; a name new here joins the catalogue, as a method the app may not know. */
    public void offerPaymentMethods(String productType, String... names) {
        for (String name : names) {
            if (!paymentMethods.containsKey(name)) {
                paymentMethod(server.store, name);
            }
        }
        paymentMethodsByProductType.put(productType, List.of(names));
    }

    /** The pid of the payment method with this name (cash, terminal, card). */
    public String paymentMethodPid(String name) {
        return paymentMethods.get(name).get("pid").getAsString();
    }

    // ----- Orders -----

    private JsonObject placeOrder(JsonObject person, String serviceTypeName, JsonObject sent) {
        JsonObject serviceType = serviceTypes.get(serviceTypeName);
        if (serviceType == null) {
            throw new Failure(404, "El tipo de servicio no existe");
        }
        if (!sent.has("latitude") || !sent.has("longitude") || Routes.isEmpty(text(sent, "address"))) {
            throw new Failure(400, "Falta la dirección de entrega");
        }
        JsonArray requested = sent.has("requestedProducts") ? sent.getAsJsonArray("requestedProducts") : new JsonArray();
        if (requested.size() == 0) {
            throw new Failure(400, "Elige al menos un producto");
        }
        Double paymentByWeight = sent.has("paymentByWeight") ? sent.get("paymentByWeight").getAsDouble() : null;
        JsonArray description = new JsonArray();
        for (JsonElement element : requested) {
            description.add(line(element.getAsJsonObject(), paymentByWeight));
        }

        JsonObject order = new JsonObject();
        order.addProperty("pid", server.store.newPid());
        for (String key : new String[] {"address", "reference", "latitude", "longitude", "waterUse", "locationId", "block", "paymentByWeight"}) {
            if (sent.has(key) && !sent.get(key).isJsonNull()) {
                order.add(key, sent.get(key));
            }
        }
        JsonObject client = new JsonObject();
        client.add("pid", person.get("pid"));
        client.add("firstName", person.get("firstName"));
        client.add("lastName", person.get("lastName"));
        order.add("client", client);
        order.add("description", description);
        // What was asked for, kept as placed while the description follows the delivery.
        order.add("initialRequestedProducts", description.deepCopy());
        checkWater(sent, description);
        order.addProperty("chargeType", productType(description.get(0).getAsJsonObject()).get("type").getAsString());
        JsonObject service = new JsonObject();
        service.add("pid", serviceType.get("pid"));
        service.add("name", serviceType.get("name"));
        order.add("serviceType", service);
        Instant now = Instant.now(server.clock);
        order.addProperty("createdAt", Routes.ISO.format(now));
        if (deliveryMinutes.containsKey(serviceTypeName)) {
            order.addProperty("estimatedTime", Routes.ISO.format(now.plusSeconds(60L * deliveryMinutes.get(serviceTypeName))));
        } else {
            try {
                LocalDateTime date = LocalDateTime.parse(text(sent, "programmedDate"), APP_DATE);
                order.addProperty("programmedDate", Routes.ISO.format(date.toInstant(ZoneOffset.UTC)));
            } catch (NullPointerException | DateTimeParseException e) {
                throw new Failure(400, "Elige la fecha de entrega");
            }
        }
        setPayment(order, Routes.pid(person), text(sent, "paymentMethodPid"), text(sent, "cardPid"));
        order.add("discounts", discounts(person, text(sent, "discCode"), description));
        JsonObject rating = new JsonObject();
        rating.addProperty("driverRating", 0);
        rating.addProperty("clientRating", 0);
        order.add("rating", rating);
        setStatus(order, PENDING);
        applyCosts(order);
        orders.put(order.get("pid").getAsString(), order);
        return order;
    }

    /** One requested product, priced: by the litre for stationary gas and the water truck, else by the unit. */
    private JsonObject line(JsonObject requested, Double paymentByWeight) {
        JsonObject product = products.get(text(requested, "pid"));
        if (product == null) {
            throw new Failure(400, "El producto no existe");
        }
        double price = Double.parseDouble(product.get("price").getAsString());
        int quantity = requested.has("quantity") ? requested.get("quantity").getAsInt() : 0;
        double weight = requested.has("weight") ? requested.get("weight").getAsDouble() : 0;
        if (!byTheLitre(product) && product.has("minimumOrderQuantity") && quantity < product.get("minimumOrderQuantity").getAsInt()) {
            throw new Failure(400, "Pide al menos " + product.get("minimumOrderQuantity").getAsInt() + " de " + product.get("name").getAsString());
        }
        double total;
        if (byTheLitre(product)) {
            if (paymentByWeight != null) {
                // An amount in pesos: the litres are what it buys.
                weight = round(paymentByWeight / price);
            }
            total = paymentByWeight != null ? paymentByWeight : weight * price;
            quantity = 1;
        } else {
            total = quantity * price;
        }
        if (total <= 0) {
            throw new Failure(400, "La cantidad de " + product.get("name").getAsString() + " debe ser mayor que cero");
        }
        JsonObject line = new JsonObject();
        line.addProperty("pid", server.store.newPid());
        line.addProperty("quantity", quantity);
        line.addProperty("weight", weight);
        line.addProperty("totalCost", round(total));
        line.add("productType", product.getAsJsonObject("productType").get("name"));
        line.add("product", product);
        return line;
    }

    /** The payment method by pid, which must suit every product of the order; a card must be one of the person's. */
    private void setPayment(JsonObject order, String personPid, String methodPid, String cardPid) {
        JsonObject method = null;
        for (JsonObject candidate : paymentMethods.values()) {
            if (candidate.get("pid").getAsString().equals(methodPid)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new Failure(400, "Elige una forma de pago");
        }
        String name = method.get("name").getAsString();
        for (JsonElement line : order.getAsJsonArray("description")) {
            String type = productType(line.getAsJsonObject()).get("name").getAsString();
            if (!paymentMethodsByProductType.get(type).contains(name)) {
                throw new Failure(400, "La forma de pago no está disponible para este producto");
            }
        }
        JsonObject card = null;
        if (name.equals("card")) {
            for (JsonObject saved : server.cards.cardsOf(personPid)) {
                if (saved.get("pid").getAsString().equals(cardPid)) {
                    card = saved;
                }
            }
            if (card == null) {
                throw new Failure(400, "Elige una de tus tarjetas");
            }
        }
        order.add("paymentMethod", method);
        order.remove("paymentCard");
        if (card != null) {
            JsonObject paymentCard = new JsonObject();
            paymentCard.add("pid", card.get("pid"));
            paymentCard.add("brand", card.get("brand"));
            paymentCard.addProperty("type", "card");
            paymentCard.addProperty("card_number", Integer.parseInt(card.get("card_number").getAsString()));
            order.add("paymentCard", paymentCard);
        }
    }

    /**
     * A discount code is another client's referral code, good on a person's first order: the
     * referral programme's amount for the product, at most the order's subtotal.
     */
    private JsonArray discounts(JsonObject person, String code, JsonArray description) {
        JsonArray discounts = new JsonArray();
        if (Routes.isEmpty(code)) {
            return discounts;
        }
        String owner = server.info.personWithCode(code.trim().toUpperCase());
        if (owner == null || owner.equals(Routes.pid(person))) {
            throw new Failure(400, "El código de descuento no es válido");
        }
        if (!ordersOf(Routes.pid(person)).isEmpty()) {
            throw new Failure(400, "El código de descuento es solo para tu primer pedido");
        }
        String type = productType(description.get(0).getAsJsonObject()).get("name").getAsString();
        double amount = type.equals("stationary") ? InfoRoutes.DISCOUNT
                : type.equals("prefilled") ? InfoRoutes.DISCOUNT_PREFILLED : InfoRoutes.DISCOUNT_CARBOY;
        JsonObject discount = new JsonObject();
        discount.addProperty("name", "Código " + code.trim().toUpperCase());
        discount.addProperty("total", Math.min(amount, subTotal(description)));
        discount.addProperty("delete", false);
        discounts.add(discount);
        return discounts;
    }

    /**
     * Prices the order from its lines: the service type's extra costs that apply to its payment
     * method and products (a fixed amount, or a percentage of the subtotal), less its discounts,
     * plus IVA on the result.
     */
    private void applyCosts(JsonObject order) {
        double subTotal = subTotal(order.getAsJsonArray("description"));
        String method = order.getAsJsonObject("paymentMethod").get("name").getAsString();
        JsonArray extraCosts = new JsonArray();
        double extras = 0;
        for (JsonElement element : serviceTypes.get(order.getAsJsonObject("serviceType").get("name").getAsString()).getAsJsonArray("extraCosts")) {
            JsonObject extraCost = element.getAsJsonObject();
            if (applies(extraCost, method, order.getAsJsonArray("description"))) {
                extraCosts.add(extraCost);
                double cost = extraCost.get("cost").getAsDouble();
                extras += extraCost.get("shouldCalculateAsPercentage").getAsBoolean() ? subTotal * cost / 100 : cost;
            }
        }
        double discounts = 0;
        for (JsonElement discount : order.getAsJsonArray("discounts")) {
            discounts += discount.getAsJsonObject().get("total").getAsDouble();
        }
        double base = subTotal + extras - discounts;
        JsonObject tax = new JsonObject();
        tax.addProperty("name", "IVA");
        tax.addProperty("percentage", IVA);
        tax.addProperty("total", round(base * IVA / 100));
        tax.addProperty("shouldDisplayToUser", true);
        tax.addProperty("delete", false);
        JsonArray taxes = new JsonArray();
        taxes.add(tax);
        order.add("extraCosts", extraCosts);
        order.add("taxes", taxes);
        order.addProperty("subTotal", round(subTotal));
        order.addProperty("totalTaxes", tax.get("total").getAsDouble());
        order.addProperty("totalCost", round(base + tax.get("total").getAsDouble()));
    }

    /** An extra cost with no payment methods or products listed applies to all of them. */
    private boolean applies(JsonObject extraCost, String method, JsonArray description) {
        boolean forMethod = extraCost.getAsJsonArray("paymentMethods").size() == 0;
        for (JsonElement element : extraCost.getAsJsonArray("paymentMethods")) {
            forMethod |= element.getAsJsonObject().get("name").getAsString().equals(method);
        }
        boolean forProduct = extraCost.getAsJsonArray("products").size() == 0;
        for (JsonElement element : extraCost.getAsJsonArray("products")) {
            for (JsonElement line : description) {
                forProduct |= element.getAsJsonObject().get("name").equals(productType(line.getAsJsonObject()).get("name"));
            }
        }
        return forMethod && forProduct;
    }

    private JsonObject addMessage(JsonObject order, String level, String text) {
        JsonObject message = new JsonObject();
        message.add("orderPid", order.get("pid"));
        message.addProperty("message", text);
        message.addProperty("createdAt", Routes.ISO.format(Instant.now()));
        JsonObject from = new JsonObject();
        from.addProperty("name", level);
        message.add("level", from);
        chats.computeIfAbsent(order.get("pid").getAsString(), k -> new ArrayList<>()).add(message);
        return message;
    }

    /** A notification of the order's new status, which opens its detail. */
    private void notifyStatus(JsonObject order, String title, String body) {
        notify(order, "ORDER", "DETAIL", title, body);
    }

    /** Records a notification for the order's client, as a push message would carry it. */
    private void notify(JsonObject order, String type, String option, String title, String body) {
        JsonObject notification = new JsonObject();
        notification.addProperty("pid", server.store.newPid());
        notification.addProperty("title", title);
        notification.addProperty("body", body);
        notification.addProperty("notificationType", type);
        notification.addProperty("option", option);
        notification.add("typePid", order.get("pid"));
        notification.add("orderPid", order.get("pid"));
        notification.add("type", order.get("chargeType"));
        notification.addProperty("launchDate", Routes.ISO.format(Instant.now()));
        String client = order.getAsJsonObject("client").get("pid").getAsString();
        notifications.computeIfAbsent(client, k -> new ArrayList<>()).add(0, notification);
    }

    private static String driverName(JsonObject order) {
        JsonObject driver = driverOf(order);
        return driver.get("firstName").getAsString() + " " + driver.get("lastName").getAsString();
    }

    /** The order of this pid, which must be the asking person's; another's is as missing. */
    private JsonObject ownOrder(Request request, String orderPid) {
        JsonObject person = request.requirePerson();
        JsonObject order = orderPid == null ? null : orders.get(orderPid.toLowerCase());
        if (order == null || !order.getAsJsonObject("client").get("pid").equals(person.get("pid"))) {
            throw new Failure(404, "El pedido no existe");
        }
        return order;
    }

    private static JsonObject driverOf(JsonObject order) {
        return order.has("driver") ? order.getAsJsonObject("driver") : null;
    }

    private static String status(JsonObject order) {
        return order.getAsJsonObject("status").get("name").getAsString();
    }

    private static boolean isClosed(JsonObject order) {
        return status(order).equals(FINISHED) || status(order).equals(CANCELLED);
    }

    private static void setStatus(JsonObject order, String name) {
        JsonObject status = new JsonObject();
        status.addProperty("name", name);
        order.add("status", status);
    }

    private static void requireStatus(JsonObject order, String name) {
        if (!status(order).equals(name)) {
            throw new IllegalStateException("The order is " + status(order) + ", not " + name);
        }
    }

    private static JsonObject productType(JsonObject line) {
        return line.getAsJsonObject("product").getAsJsonObject("productType");
    }

    private static boolean byTheLitre(JsonObject product) {
        String type = product.getAsJsonObject("productType").get("name").getAsString();
        return type.equals("stationary") || type.equals("truck");
    }

    private static double subTotal(JsonArray description) {
        double subTotal = 0;
        for (JsonElement line : description) {
            subTotal += line.getAsJsonObject().get("totalCost").getAsDouble();
        }
        return subTotal;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }


    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** Points in the encoded polyline format of map routes: scaled deltas in 5-bit chunks. */
    static String encodePolyline(double[][] points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    // ----- The catalogue as the booking screens load it -----

    /**
     * The gas products' minimum orders, and the routes the booking screens read the catalogue
     * from: products by type and name, and the service types for a delivery place with the price
     * ranges and extra costs that apply to the product asked for.
     */
    private void catalogueRoutes(BackendServer server) {
        JsonObject stationary = products.get(productPid("Gas estacionario"));
        stationary.addProperty("minimumOrderQuantity", 20);
        stationary.addProperty("minimumOrderAmount", 200.0);
        for (String cylinder : new String[] {"Cilindro 20 kg", "Cilindro 30 kg"}) {
            products.get(productPid(cylinder)).addProperty("minimumOrderQuantity", 1);
        }

        server.on("GET", "products/search", request -> {
            request.requirePerson();
            JsonArray found = new JsonArray();
            for (JsonObject product : productsOf(request.query.get("productType"), request.query.get("productName"))) {
                found.add(product);
            }
            if (found.size() == 0) {
                throw new Failure(404, "No hay productos de ese tipo");
            }
            return new Reply(200, found);
        });

        server.on("GET", "service-types", request -> {
            request.requirePerson();
            String[] place = String.valueOf(request.query.get("latlang")).split(",");
            try {
                Double.parseDouble(place[0]);
                Double.parseDouble(place[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                throw new Failure(400, "Falta el lugar de entrega");
            }
            List<JsonObject> offered = productsOf(request.query.get("type"), request.query.get("productName"));
            JsonArray list = new JsonArray();
            for (JsonObject serviceType : serviceTypes.values()) {
                list.add(serviceTypeFor(serviceType, offered, "carboy".equals(request.query.get("productName"))));
            }
            return new Reply(200, list);
        });
    }

    /**
     * The catalogue's products of a type (gas, water) and product type name; a null filter takes
     * all. The jug screens ask for "carboy": the jugs by exchange and with their container.
     */
    private List<JsonObject> productsOf(String type, String productName) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : products.values()) {
            JsonObject productType = product.getAsJsonObject("productType");
            String name = productType.get("name").getAsString();
            if ((type == null || productType.get("type").getAsString().equals(type))
                    && (productName == null || name.equals(productName)
                    || productName.equals("carboy") && (name.equals("exchange") || name.equals("container")))) {
                found.add(product);
            }
        }
        return found;
    }

    /**
     * A service type as offered for these products: the extra costs that apply to them, each
     * listing the products (pid and product type; for the jugs, each product type once, as it
     * is) and payment methods it applies to, and per weight the unit price
     * from the lowest (no extra costs) to the highest (with every percentage extra cost).
     */
    private JsonObject serviceTypeFor(JsonObject serviceType, List<JsonObject> offered, boolean byProductType) {
        JsonObject answer = new JsonObject();
        answer.add("pid", serviceType.get("pid"));
        answer.add("name", serviceType.get("name"));
        JsonArray extraCosts = new JsonArray();
        double percentage = 0;
        for (JsonElement element : serviceType.getAsJsonArray("extraCosts")) {
            JsonObject extraCost = element.getAsJsonObject().deepCopy();
            JsonArray appliesTo = new JsonArray();
            for (JsonObject product : offered) {
                JsonElement typeName = product.getAsJsonObject("productType").get("name");
                boolean listed = extraCost.getAsJsonArray("products").size() == 0;
                for (JsonElement listedType : extraCost.getAsJsonArray("products")) {
                    listed |= listedType.getAsJsonObject().get("name").equals(typeName);
                }
                if (listed && !(byProductType && appliesTo.contains(product.getAsJsonObject("productType")))) {
                    JsonObject entry = product.getAsJsonObject("productType").deepCopy();
                    if (!byProductType) {
                        entry.add("pid", product.get("pid"));
                    }
                    appliesTo.add(entry);
                }
            }
            if (extraCost.getAsJsonArray("paymentMethods").size() == 0) {
                for (String method : paymentMethods.keySet()) {
                    boolean taken = false;
                    for (JsonObject product : offered) {
                        String typeName = product.getAsJsonObject("productType").get("name").getAsString();
                        taken |= paymentMethodsByProductType.get(typeName).contains(method);
                    }
                    if (taken) {
                        extraCost.getAsJsonArray("paymentMethods").add(paymentMethods.get(method));
                    }
                }
            }
            if (appliesTo.size() > 0) {
                extraCost.add("products", appliesTo);
                extraCosts.add(extraCost);
                percentage += extraCost.get("shouldCalculateAsPercentage").getAsBoolean() ? extraCost.get("cost").getAsDouble() : 0;
            }
        }
        answer.add("extraCosts", extraCosts);
        JsonArray minPrices = new JsonArray();
        JsonArray maxPrices = new JsonArray();
        for (JsonObject product : offered) {
            double price = Double.parseDouble(product.get("price").getAsString());
            for (double[] range : new double[][] {{price, 0}, {round(price * (100 + percentage) / 100), 1}}) {
                JsonObject entry = new JsonObject();
                entry.addProperty("price", range[0]);
                entry.addProperty("tankWeight", (int) product.get("weight").getAsDouble());
                (range[1] == 0 ? minPrices : maxPrices).add(entry);
            }
        }
        answer.add("minPrices", minPrices);
        answer.add("maxPrices", maxPrices);
        return answer;
    }

    // ----- The catalogue -----

    private void seed(Store store) {
        paymentMethod(store, "cash");
        paymentMethod(store, "terminal");
        paymentMethod(store, "card");
        paymentMethodsByProductType.put("stationary", List.of("cash", "card"));
        paymentMethodsByProductType.put("prefilled", List.of("cash", "terminal", "card"));
        paymentMethodsByProductType.put("carboy", List.of("cash", "card"));
        paymentMethodsByProductType.put("exchange", List.of("cash", "card"));
        paymentMethodsByProductType.put("container", List.of("cash", "card"));
        paymentMethodsByProductType.put("truck", List.of("cash", "terminal", "card"));

        JsonObject stationary = productType(store, "stationary", "gas");
        JsonObject prefilled = productType(store, "prefilled", "gas");
        productType(store, "exchange", "water");
        productType(store, "container", "water");
        JsonObject truck = productType(store, "truck", "water");
        product(store, "Gas estacionario", stationary, 0, "11.50", null);
        product(store, "Cilindro 20 kg", prefilled, 20, "430.00", null);
        product(store, "Cilindro 30 kg", prefilled, 30, "645.00", null);
        product(store, "Pipa de agua", truck, 0, "0.12", null);

        JsonObject cardCommission = extraCost(store, "Comisión por pago con tarjeta", 3, true);
        cardCommission.getAsJsonArray("paymentMethods").add(paymentMethods.get("card"));
        JsonObject expressService = extraCost(store, "Servicio exprés", 35, false);
        serviceType(store, "economic", 180, cardCommission);
        serviceType(store, "express", 45, expressService, cardCommission);
        serviceType(store, "programmed", null, cardCommission);
    }

    private void paymentMethod(Store store, String name) {
        JsonObject method = new JsonObject();
        method.addProperty("pid", store.newPid());
        method.addProperty("name", name);
        paymentMethods.put(name, method);
    }

    private JsonObject productType(Store store, String name, String type) {
        JsonObject productType = new JsonObject();
        productType.addProperty("pid", store.newPid());
        productType.addProperty("name", name);
        productType.addProperty("type", type);
        productTypes.put(name, productType);
        return productType;
    }

    private void product(Store store, String name, JsonObject productType, double weight, String price, JsonObject brand) {
        JsonObject product = new JsonObject();
        product.addProperty("pid", store.newPid());
        product.addProperty("name", name);
        product.add("productType", productType);
        product.addProperty("weight", weight);
        product.addProperty("price", price);
        if (brand != null) {
            product.add("brand", brand);
        }
        products.put(product.get("pid").getAsString(), product);
    }

    private static JsonObject extraCost(Store store, String name, double cost, boolean percentage) {
        JsonObject extraCost = new JsonObject();
        extraCost.addProperty("pid", store.newPid());
        extraCost.addProperty("name", name);
        extraCost.addProperty("cost", cost);
        extraCost.addProperty("shouldCalculateAsPercentage", percentage);
        extraCost.addProperty("shouldDisplayToUser", true);
        extraCost.addProperty("delete", false);
        extraCost.add("paymentMethods", new JsonArray());
        extraCost.add("products", new JsonArray());
        return extraCost;
    }

    private void serviceType(Store store, String name, Integer minutes, JsonObject... extraCosts) {
        JsonObject serviceType = new JsonObject();
        serviceType.addProperty("pid", store.newPid());
        serviceType.addProperty("name", name);
        JsonArray list = new JsonArray();
        for (JsonObject extraCost : extraCosts) {
            list.add(extraCost);
        }
        serviceType.add("extraCosts", list);
        serviceTypes.put(name, serviceType);
        if (minutes != null) {
            deliveryMinutes.put(name, minutes);
        }
    }

    // ----- Water: jug categories, brands with their add-ons, the water truck -----

    /** Jug categories by pid (WaterJugCategory without its price ranges, which come from its brands). */
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    /** Payment method names per category, by the name the app gives it in requests (local, premium, especialidad). */
    final Map<String, List<String>> paymentMethodsByCategory = new HashMap<>();
    /** Brands by pid (Brand with its exchange and container products), and each brand's category pid. */
    final Map<String, JsonObject> brands = new LinkedHashMap<>();
    final Map<String, String> brandCategories = new HashMap<>();
    /** Each brand's add-ons (Product), by brand pid. */
    final Map<String, List<JsonObject>> subProducts = new HashMap<>();
    final List<Integer> truckCapacities = List.of(5000, 10000, 20000);
    final List<String> waterUses = List.of("Doméstico", "Construcción", "Riego", "Industrial");

    private void waterRoutes() {
        server.on("GET", "categories", request -> {
            request.requirePerson();
            JsonArray list = new JsonArray();
            for (JsonObject category : categories.values()) {
                list.add(withPriceRanges(category));
            }
            return new Reply(200, list);
        });

        server.on("GET", "brands/{}", request -> {
            request.requirePerson();
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonObject> brand : brands.entrySet()) {
                if (brandCategories.get(brand.getKey()).equals(request.params.get(0))) {
                    list.add(brand.getValue());
                }
            }
            if (list.size() == 0) {
                throw new Failure(404, "No hay marcas en esta categoría");
            }
            return new Reply(200, list);
        });

        // brands/?subProduct=true&brandPid=…: the brand, with its add-ons as its products.
        server.on("GET", "brands/", request -> {
            request.requirePerson();
            JsonObject brand = brands.get(request.query.get("brandPid"));
            if (brand == null) {
                throw new Failure(404, "La marca no existe");
            }
            JsonObject answer = brand.deepCopy();
            if ("true".equals(request.query.get("subProduct"))) {
                JsonArray products = new JsonArray();
                for (JsonObject product : subProducts.getOrDefault(brand.get("pid").getAsString(), new ArrayList<>())) {
                    products.add(product);
                }
                answer.add("products", products);
            }
            JsonArray list = new JsonArray();
            list.add(answer);
            return new Reply(200, list);
        });

        server.on("GET", "payment-methods/forProductType/carboy/{}", request -> {
            request.requirePerson();
            return new Reply(200, paymentMethodsNamed(paymentMethodsByCategory.get(request.params.get(0)), "No hay formas de pago para esa categoría"));
        });

        server.on("GET", "truckCapacity", request -> {
            request.requirePerson();
            JsonArray list = new JsonArray();
            truckCapacities.forEach(list::add);
            return new Reply(200, list);
        });

        server.on("GET", "waterUse", request -> {
            request.requirePerson();
            JsonArray list = new JsonArray();
            waterUses.forEach(list::add);
            return new Reply(200, list);
        });

        // Each product's pid under its product type's name (ProductPid).
        server.on("GET", "products/pid", request -> {
            request.requirePerson();
            JsonArray list = new JsonArray();
            for (JsonObject product : products.values()) {
                JsonObject productPid = new JsonObject();
                productPid.add("producPid", product.get("pid"));
                productPid.add("name", product.getAsJsonObject("productType").get("name"));
                productPid.add("type", product.getAsJsonObject("productType").get("type"));
                list.add(productPid);
            }
            return new Reply(200, list);
        });
    }

    /** The category with the lowest and highest exchange and container prices of its brands. */
    private JsonObject withPriceRanges(JsonObject category) {
        JsonObject answer = category.deepCopy();
        for (String price : new String[] {"Exchange", "Container"}) {
            Double min = null;
            Double max = null;
            for (Map.Entry<String, JsonObject> brand : brands.entrySet()) {
                if (brandCategories.get(brand.getKey()).equals(category.get("pid").getAsString())) {
                    double value = brand.getValue().get("price" + price).getAsDouble();
                    min = min == null ? value : Math.min(min, value);
                    max = max == null ? value : Math.max(max, value);
                }
            }
            answer.addProperty("minPrice" + price, min);
            answer.addProperty("maxPrice" + price, max);
        }
        return answer;
    }

    /** A water truck goes out with one of its capacities, for one of the water uses. */
    private void checkWater(JsonObject sent, JsonArray description) {
        for (JsonElement element : description) {
            JsonObject line = element.getAsJsonObject();
            if (productType(line).get("name").getAsString().equals("truck")) {
                if (!truckCapacities.contains((int) line.get("weight").getAsDouble())) {
                    throw new Failure(400, "No hay pipas de esa capacidad");
                }
                if (!waterUses.contains(text(sent, "waterUse"))) {
                    throw new Failure(400, "Elige el uso del agua");
                }
            }
        }
    }

    private void seedWater(Store store) {
        JsonObject edible = productType(store, "edible", "water");
        paymentMethodsByProductType.put("edible", List.of("cash", "card"));
        String local = category(store, "Purificadora Local", "local", "cash");
        String premium = category(store, "Premium", "premium", "cash", "card");
        // No brand offers Especialidad here.
        category(store, "Especialidad", "especialidad", "cash", "card");
        brand(store, local, "Local", 20, 95);
        brand(store, premium, "Ciel", 45, 140);
        String epura = brand(store, premium, "Epura", 48, 150);
        subProduct(store, epura, "Bolsa de hielo 5 kg", edible, "35.00");
        subProduct(store, epura, "Agua de jamaica 1 L", edible, "28.00");
    }

    /** A category with its delivery blocks: three on weekdays, one on Saturdays, none on Sundays. */
    private String category(Store store, String name, String key, String... methods) {
        JsonObject category = new JsonObject();
        category.addProperty("pid", store.newPid());
        category.addProperty("name", name);
        JsonObject blocks = new JsonObject();
        blocks.add("weekdayBlocks", blocks(new String[][] {{"09:00", "13:00"}, {"13:00", "17:00"}, {"17:00", "20:00"}}));
        blocks.add("saturdayBlocks", blocks(new String[][] {{"09:00", "14:00"}}));
        blocks.add("sundayBlocks", new JsonArray());
        category.add("blocks", blocks);
        categories.put(category.get("pid").getAsString(), category);
        paymentMethodsByCategory.put(key, List.of(methods));
        return category.get("pid").getAsString();
    }

    private static JsonArray blocks(String[][] hours) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < hours.length; i++) {
            JsonObject block = new JsonObject();
            block.addProperty("id", i + 1);
            block.addProperty("initHour", hours[i][0]);
            block.addProperty("closeHour", hours[i][1]);
            list.add(block);
        }
        return list;
    }

    /** A brand of 20 L jugs, by exchange or with the container, one jug at least. */
    private String brand(Store store, String categoryPid, String name, double priceExchange, double priceContainer) {
        JsonObject brand = new JsonObject();
        brand.addProperty("pid", store.newPid());
        brand.addProperty("name", name);
        brand.addProperty("priceExchange", priceExchange);
        brand.addProperty("priceContainer", priceContainer);
        JsonArray jugs = new JsonArray();
        for (String type : new String[] {"exchange", "container"}) {
            JsonObject product = new JsonObject();
            product.addProperty("pid", store.newPid());
            product.addProperty("name", "Garrafón " + name + " 20 L" + (type.equals("container") ? " con envase" : ""));
            product.add("productType", productTypes.get(type));
            product.addProperty("weight", 20);
            product.addProperty("price", String.format(java.util.Locale.ROOT, "%.2f", type.equals("exchange") ? priceExchange : priceContainer));
            product.addProperty("minimumOrderQuantity", 1);
            product.add("brand", brand.deepCopy());
            products.put(product.get("pid").getAsString(), product);
            jugs.add(product);
        }
        brand.add("products", jugs);
        brands.put(brand.get("pid").getAsString(), brand);
        brandCategories.put(brand.get("pid").getAsString(), categoryPid);
        return brand.get("pid").getAsString();
    }

    private void subProduct(Store store, String brandPid, String name, JsonObject productType, String price) {
        product(store, name, productType, 0, price, null);
        JsonObject product = products.get(productPid(name));
        subProducts.computeIfAbsent(brandPid, pid -> new ArrayList<>()).add(product);
    }
}
