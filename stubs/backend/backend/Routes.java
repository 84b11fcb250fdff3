package backend;

import backend.BackendServer.Failure;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;

/**
 * The routes the app calls, each doing its work on the Store.
 */
class Routes {
    /** The catalogue of gas tank types. */
    static final JsonArray TANK_TYPES = new JsonArray();
    /** How many items a page of a list holds. */
    static final int PAGE_SIZE = 10;

    static {
        for (String name : new String[] {"Estacionario", "Cilindro 10 kg", "Cilindro 20 kg", "Cilindro 30 kg", "Cilindro 45 kg"}) {
            JsonObject tankType = new JsonObject();
            tankType.addProperty("name", name);
            TANK_TYPES.add(tankType);
        }
    }

    static void register(BackendServer server, Store store) {
        server.on("POST", "login", request -> {
            String email = request.string("username");
            String password = request.string("password");
            if (isEmpty(email) || isEmpty(password)) {
                throw new Failure(400, "Usuario y contraseña son obligatorios");
            }
            JsonObject person = store.personByEmail(email);
            if (person == null || !store.passwordMatches(person, password)) {
                throw new Failure(401, "Usuario o contraseña incorrectos");
            }
            return new Reply(200, store.newSession(person));
        });

        server.on("POST", "social-login", request -> {
            String provider = request.string("provider");
            String accessToken = request.string("access_token");
            if (isEmpty(provider) || isEmpty(accessToken)) {
                throw new Failure(400, "Falta el token del proveedor");
            }
            synchronized (store) {
                String key = provider + ":" + accessToken;
                String pid = store.socialAccounts.get(key);
                JsonObject person;
                if (pid == null) {
                    person = store.addPerson("", store.newPid(), "", "");
                    store.socialAccounts.put(key, person.get("pid").getAsString());
                } else {
                    person = store.people.get(pid);
                }
                return new Reply(200, store.newSession(person));
            }
        });

        server.on("POST", "account-recovery", request -> {
            String email = request.string("email");
            if (isEmpty(email) || store.personByEmail(email) == null) {
                throw new Failure(404, "No hay una cuenta con ese correo");
            }
            return new Reply(200, message(200, "Te enviamos un correo a " + email + " para recuperar tu contraseña"));
        });

        server.on("POST", "app-downloads", request -> {
            JsonObject download = request.json();
            if (isEmpty(request.string("deviceId"))) {
                throw new Failure(400, "Falta el dispositivo");
            }
            synchronized (store) {
                store.downloads.add(download);
            }
            return new Reply(201, message(201, "Descarga registrada"));
        });

        server.on("POST", "register/client", request -> {
            JsonObject info = request.json();
            String email = request.string("email");
            String password = request.string("password");
            if (isEmpty(email) || isEmpty(password) || isEmpty(request.string("firstName")) || isEmpty(request.string("phoneNumber"))) {
                throw new Failure(400, "Faltan datos obligatorios");
            }
            synchronized (store) {
                if (store.personByEmail(email) != null) {
                    throw new Failure(409, "El correo " + email + " ya está registrado");
                }
                JsonObject person = store.addPerson(email, password, request.string("firstName"), request.string("lastName"));
                // The rest of the profile goes in as a profile update would put it.
                JsonObject profile = new JsonObject();
                JsonArray phones = new JsonArray();
                for (String key : new String[] {"phoneNumber", "optionalNumber"}) {
                    if (!isEmpty(request.string(key))) {
                        JsonObject phone = new JsonObject();
                        phone.addProperty("number", request.string(key));
                        phones.add(phone);
                    }
                }
                profile.add("phones", phones);
                for (String key : new String[] {"category", "address", "image"}) {
                    if (info.has(key) && !info.get(key).isJsonNull()) {
                        profile.add(key, info.get(key));
                    }
                }
                updatePerson(store, person, profile, server.baseUrl());
                return new Reply(201, store.newSession(person));
            }
        });

        server.on("GET", "tank-types", request -> new Reply(200, TANK_TYPES));

        // A sign-in token the app holds (a session's token) is exchanged for a new session.
        server.on("PUT", "tokens", request -> {
            String accessToken = request.string("accessToken");
            JsonObject person = isEmpty(accessToken) ? null : store.personForToken(accessToken);
            if (person == null) {
                throw new Failure(401, "El token de acceso no es válido");
            }
            store.endSession(accessToken);
            return new Reply(200, store.newSession(person));
        });

        // Ends the session of the request's token; the device gets no more push messages.
        server.on("PUT", "logout", request -> {
            request.requirePerson();
            synchronized (store) {
                store.endSession(request.token);
                store.firebaseTokens.remove(request.string("deviceId"));
            }
            return new Reply(200, message(200, "Sesión cerrada"));
        });

        server.on("POST", "firebase-tokens", request -> {
            JsonObject person = request.requirePerson();
            JsonObject registration = request.json().deepCopy();
            if (isEmpty(request.string("firebaseToken")) || isEmpty(request.string("deviceId"))) {
                throw new Failure(400, "Faltan el token o el dispositivo");
            }
            registration.add("personPid", person.get("pid"));
            synchronized (store) {
                store.firebaseTokens.put(request.string("deviceId"), registration);
            }
            return new Reply(201, message(201, "Token registrado"));
        });

        // Before persons/{}, which would take these paths for a pid.
        server.on("GET", "persons/lastOrder", request -> new Reply(200, server.orders.lastOrder(request.requirePerson(), false)));

        server.on("GET", "persons/locations", request -> new Reply(200, store.locationsOf(request.requirePerson())));

        server.on("POST", "persons/locations", request -> {
            store.saveLocation(request.requirePerson(), request.json());
            return new Reply(200, message(200, "Dirección guardada"));
        });

        server.on("GET", "persons/{}", request -> new Reply(200, ownPerson(request, store)));

        server.on("PUT", "users/{}", request -> {
            synchronized (store) {
                updatePerson(store, ownPerson(request, store), request.json(), server.baseUrl());
            }
            return new Reply(200, message(200, "Perfil actualizado"));
        });

        server.on("GET", "images/{}", request -> {
            byte[] image;
            synchronized (store) {
                image = store.images.get(request.params.get(0));
            }
            if (image == null) {
                throw new Failure(404, "La imagen no existe");
            }
            return new Reply(200, image);
        });
    }

    /** The person of the path's pid, who must be the one asking. */
    static JsonObject ownPerson(Request request, Store store) {
        JsonObject person = store.personByPid(request.params.get(0));
        if (person == null) {
            throw new Failure(404, "La persona no existe");
        }
        if (person != request.requirePerson()) {
            throw new Failure(403, "No puedes ver ni cambiar a otra persona");
        }
        return person;
    }

    /**
     * A partial update of the person: snake_case names, a phone without pid is added, one with
     * pid changes that phone, an image replaces the profile picture; other keys are kept as sent.
     */
    static void updatePerson(Store store, JsonObject person, JsonObject changes, String imageBaseUrl) {
        JsonObject user = person.getAsJsonObject("user");
        for (String key : changes.keySet()) {
            JsonElement value = changes.get(key);
            if (key.equals("first_name")) {
                person.add("firstName", value);
            } else if (key.equals("last_name")) {
                person.add("lastName", value);
            } else if (key.equals("email") || key.equals("category")) {
                user.add(key, value);
            } else if (key.equals("phones")) {
                JsonArray phones = person.getAsJsonArray("phones");
                for (JsonElement entry : value.getAsJsonArray()) {
                    JsonObject phone = entry.getAsJsonObject();
                    JsonObject stored = null;
                    for (JsonElement old : phones) {
                        if (phone.has("pid") && old.getAsJsonObject().get("pid").getAsString().equals(phone.get("pid").getAsString())) {
                            stored = old.getAsJsonObject();
                        }
                    }
                    if (stored == null) {
                        stored = new JsonObject();
                        stored.addProperty("pid", store.newPid());
                        stored.addProperty("code", "52");
                        phones.add(stored);
                    }
                    stored.add("number", phone.get("number"));
                }
            } else if (key.equals("image")) {
                String name = store.newPid() + ".jpg";
                store.images.put(name, Base64.getMimeDecoder().decode(value.getAsJsonObject().get("data").getAsString()));
                user.addProperty("url", imageBaseUrl + "images/" + name);
            } else {
                person.add(key, value);
            }
        }
    }

    static JsonObject message(int status, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        message.addProperty("status", status);
        return message;
    }

    /**
     * Page "page" (from 1) of a list, ten items a page, with its counters, as the app's lists read
     * it; an empty page is a 404, which the app takes as "no more".
     */
    static JsonObject page(Request request, List<JsonObject> items, String none) {
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= items.size()) {
            throw new Failure(404, none);
        }
        JsonArray data = new JsonArray();
        for (JsonObject item : items.subList(from, Math.min(items.size(), from + PAGE_SIZE))) {
            data.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("pages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.addProperty("current", page);
        reply.addProperty("from", from + 1);
        reply.addProperty("to", from + data.size());
        reply.addProperty("totalItems", items.size());
        reply.add("data", data);
        return reply;
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Dates as the app parses them (UTC, as JavaScript's toISOString writes them). */
    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static String pid(JsonObject person) {
        return person.get("pid").getAsString();
    }
}
