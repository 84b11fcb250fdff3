/*
 * Seeds its FAQs and schedules when built, then registers its routes, which filter those lists by
 * the lang query: FAQs give an empty list when none match, schedules a 404. Help messages, meter
 * readings, wallet movements and referral codes live in maps guarded by this object's monitor,
 * while the gas meter route reads the person under the Store's lock. The wallet route sums every
 * movement into available and locked balances and lists the newest movements, up to the detail
 * count. Referral codes are made once per person and drawn again until no other person holds the
 * same one, and personWithCode maps a code back to its owner for order discounts.
 */
package backend;

import backend.BackendServer.Failure;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The help and account information routes: FAQs and working hours from a seeded catalogue, help
 * messages, the gas meter a person registered, wallet movements and referral codes, each kept per
 * person here.
 */
public class InfoRoutes {

    /** The referral programme: what the friend gets on a first order and what the user earns. */
    static final int DISCOUNT = 50;
    static final int DISCOUNT_PREFILLED = 40;
    static final int DISCOUNT_CARBOY = 20;
    static final int DISCOUNT_REFERENCE = 50;
    static final int REFERRED_AMAZON = 100;

    private final BackendServer server;
    private final Store store;
    private final List<JsonObject> faqs = new ArrayList<>();
    private final List<JsonObject> schedules = new ArrayList<>();
    /** Help messages by person pid, in the order they came. */
    private final Map<String, List<JsonObject>> helpMessages = new HashMap<>();
    /** The last reading each gas meter reported, by meter pid. */
    private final Map<String, JsonObject> readings = new HashMap<>();
    /** Wallet movements by person pid, oldest first. */
    private final Map<String, List<JsonObject>> movements = new HashMap<>();
    private final Map<String, String> walletPids = new HashMap<>();
    /** Referral codes by person pid; each is made once. */
    private final Map<String, String> referralCodes = new HashMap<>();

    InfoRoutes(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        seed();

        server.on("GET", "faqs", request -> new Reply(200, inLanguage(faqs, request.query.get("lang"))));

        server.on("POST", "help", request -> {
            JsonObject person = request.requirePerson();
            String subject = request.string("subject");
            String text = request.string("text");
            if (Routes.isEmpty(subject) || Routes.isEmpty(text)) {
                throw new Failure(400, "El asunto y el mensaje son obligatorios");
            }
            JsonObject help = new JsonObject();
            help.addProperty("subject", subject);
            help.addProperty("text", text);
            help.addProperty("createdAt", now());
            synchronized (this) {
                helpMessages.computeIfAbsent(Routes.pid(person), k -> new ArrayList<>()).add(help);
            }
            return new Reply(201, Routes.message(201, "Recibimos tu mensaje"));
        });

        server.on("GET", "companies/working-hours", request -> {
            request.requirePerson();
            List<JsonObject> list = inLanguage(schedules, request.query.get("lang"));
            if (list.isEmpty()) {
                throw new Failure(404, "No hay horarios para ese idioma");
            }
            return new Reply(200, list);
        });

        server.on("GET", "persons/{}/gasmeter", request -> {
            JsonObject meter = new JsonObject();
            synchronized (store) {
                JsonObject person = Routes.ownPerson(request, store);
                JsonElement meterPid = person.get("gasMeterPid");
                // The meter is kept on the user, so it is found by the user's pid.
                if (!person.getAsJsonObject("user").get("pid").getAsString().equals(request.params.get(0)) || meterPid == null || meterPid.isJsonNull() || meterPid.getAsString().isEmpty()) {
                    throw new Failure(404, "No tienes un medidor registrado");
                }
                meter.add("pid", meterPid);
                meter.add("capacity", person.get("gasMeterTankCapacity"));
            }
            synchronized (this) {
                JsonObject reading = readings.get(meter.get("pid").getAsString());
                if (reading != null) {
                    for (String key : reading.keySet()) {
                        meter.add(key, reading.get(key));
                    }
                }
            }
            return new Reply(200, meter);
        });

        server.on("GET", "wallet/{}", request -> {
            String personPid = Routes.pid(Routes.ownPerson(request, store));
            int detail = request.query.containsKey("detail") ? Integer.parseInt(request.query.get("detail")) : 0;
            synchronized (this) {
                double available = 0;
                double locked = 0;
                JsonArray list = new JsonArray();
                List<JsonObject> held = movements.getOrDefault(personPid, new ArrayList<>());
                for (JsonObject movement : held) {
                    double amount = movement.get("amount").getAsDouble();
                    String operation = movement.get("operation").getAsString();
                    if (operation.equals("abono")) {
                        available += amount;
                    } else if (operation.equals("cargo")) {
                        available -= amount;
                    } else {
                        available -= amount;
                        locked += amount;
                    }
                }
                for (int i = held.size() - 1; i >= 0 && list.size() < detail; i--) {
                    list.add(held.get(i));
                }
                JsonObject wallet = new JsonObject();
                wallet.addProperty("pid", walletPids.computeIfAbsent(personPid, k -> store.newPid()));
                wallet.addProperty("available", available);
                wallet.addProperty("locked", locked);
                JsonObject reply = new JsonObject();
                reply.add("wallet", wallet);
                reply.add("detail", list);
                return new Reply(200, reply);
            }
        });

        server.on("GET", "users/codeReferred/{}", request -> {
            JsonObject person = Routes.ownPerson(request, store);
            JsonObject reply = new JsonObject();
            reply.addProperty("codeReferred", referralCode(person));
            if ("true".equals(request.query.get("discount"))) {
                reply.addProperty("discount", DISCOUNT);
                reply.addProperty("discountReference", DISCOUNT_REFERENCE);
                reply.addProperty("discountReferredCarboy", DISCOUNT_CARBOY);
                reply.addProperty("discountReferredPrefilled", DISCOUNT_PREFILLED);
                reply.addProperty("referredAmazon", REFERRED_AMAZON);
            }
            return new Reply(200, reply);
        });
    }

    /** The help messages a person sent. */
    public synchronized List<JsonObject> helpMessages(String personPid) {
        return new ArrayList<>(helpMessages.getOrDefault(personPid, new ArrayList<>()));
    }

    /** A gas meter reports its tank level and battery, in percent. */
    public synchronized void recordReading(String meterPid, int level, int battery) {
        JsonObject reading = new JsonObject();
        reading.addProperty("level", level);
        reading.addProperty("battery", battery);
        reading.addProperty("lastUpdate", now());
        readings.put(meterPid, reading);
    }

    /**
     * A movement in the person's wallet: "abono" adds to the available balance, "cargo" takes from
     * it, and "retenido" moves the amount from available to locked.
     */
    public synchronized void addMovement(String personPid, String by, double amount, String operation) {
        JsonObject movement = new JsonObject();
        movement.addProperty("by", by);
        movement.addProperty("amount", amount);
        movement.addProperty("operation", operation);
        movement.addProperty("createdAt", now());
        movements.computeIfAbsent(personPid, k -> new ArrayList<>()).add(movement);
    }

    /** The person's referral code: up to four letters of the first name and four digits, unique. */
    public synchronized String referralCode(JsonObject person) {
        String code = referralCodes.get(Routes.pid(person));
        if (code == null) {
            JsonElement firstName = person.get("firstName");
            String letters = Normalizer.normalize(firstName == null || firstName.isJsonNull() ? "" : firstName.getAsString(), Normalizer.Form.NFD)
                    .replaceAll("[^A-Za-z]", "").toUpperCase();
            String prefix = letters.isEmpty() ? "HON" : letters.substring(0, Math.min(4, letters.length()));
            do {
                code = prefix + String.format("%04d", Integer.parseInt(store.newPid().substring(0, 4), 16) % 10000);
            } while (referralCodes.containsValue(code));
            referralCodes.put(Routes.pid(person), code);
        }
        return code;
    }

    /** The pid of the person whose referral code this is, or null. */
    public synchronized String personWithCode(String code) {
        for (Map.Entry<String, String> entry : referralCodes.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }


    private String now() {
        return Routes.ISO.format(Instant.now(server.clock));
    }

    private void seed() {
        faq("spanish", "¿Cómo hago un pedido?", "Elige gas o agua en el inicio, indica tu dirección, el producto y la forma de pago, y confirma el pedido.");
        faq("spanish", "¿Cuánto tarda la entrega?", "Depende del tipo de servicio: el exprés llega el mismo día y el programado en la fecha y hora que elijas.");
        faq("spanish", "¿Qué formas de pago aceptan?", "Efectivo, terminal a la entrega y tarjeta guardada en la app.");
        faq("spanish", "¿Puedo cancelar un pedido?", "Sí, mientras el repartidor no esté en camino, desde Mis pedidos.");
        faq("english", "How do I place an order?", "Choose gas or water on the home screen, give your address, the product and the payment method, and confirm the order.");
        faq("english", "How long does delivery take?", "It depends on the service type: express arrives the same day, scheduled at the date and time you choose.");
        faq("english", "Which payment methods are accepted?", "Cash, card terminal on delivery, and a card saved in the app.");
        faq("english", "Can I cancel an order?", "Yes, while the driver is not on the way yet, from My orders.");

        schedule("spanish", "prefilled", "Gas en cilindro", "7:00 a 20:00", "8:00 a 15:00");
        schedule("spanish", "stationary", "Gas estacionario", "7:00 a 19:00", "8:00 a 14:00");
        schedule("spanish", "carboy", "Agua en garrafón", "8:00 a 18:00", "9:00 a 14:00");
        schedule("english", "prefilled", "Gas cylinders", "7:00 to 20:00", "8:00 to 15:00");
        schedule("english", "stationary", "Stationary gas", "7:00 to 19:00", "8:00 to 14:00");
        schedule("english", "carboy", "Water jugs", "8:00 to 18:00", "9:00 to 14:00");
    }

    private void faq(String language, String question, String answer) {
        JsonObject faq = new JsonObject();
        faq.addProperty("question", question);
        faq.addProperty("answer", answer);
        faq.addProperty("language", language);
        faqs.add(faq);
    }

    private void schedule(String language, String id, String title, String week, String weekend) {
        JsonObject schedule = new JsonObject();
        schedule.addProperty("id", id);
        schedule.addProperty("title", title);
        schedule.addProperty("weeklySchedule", week);
        schedule.addProperty("weekendSchedule", weekend);
        schedule.addProperty("language", language);
        schedules.add(schedule);
    }

    /** The FAQs of a language, as the app gets them. */
    public List<JsonObject> faqs(String language) {
        return inLanguage(faqs, language);
    }

    private static List<JsonObject> inLanguage(List<JsonObject> items, String language) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get("language").getAsString().equals(language)) {
                list.add(item);
            }
        }
        return list;
    }
}
