package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the backend replacement holds, in memory: people with their password hashes, the session
 * tokens that identify them, their saved addresses and push tokens, and what the app reported
 * (app downloads).
 */
public class Store {
    private final SecureRandom random = new SecureRandom();
    /** People by person pid, in the JSON shape the app reads (Person with its User). */
    final Map<String, JsonObject> people = new HashMap<>();
    final Map<String, String> passwordHashes = new HashMap<>();
    final Map<String, String> peopleByToken = new HashMap<>();
    /** Person pid by social provider and provider token. */
    final Map<String, String> socialAccounts = new HashMap<>();
    final List<JsonObject> downloads = new ArrayList<>();
    /** Profile images by file name, as uploaded. */
    final Map<String, byte[]> images = new HashMap<>();
    /** Saved addresses by person pid, in the shape the app reads (Location with its Locations). */
    final Map<String, JsonObject> locations = new HashMap<>();
    /** Push tokens by device id (TokenFcmSend with the person's pid). */
    final Map<String, JsonObject> firebaseTokens = new HashMap<>();

    public synchronized String newPid() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    /** Adds a client and returns its person. */
    public synchronized JsonObject addPerson(String email, String password, String firstName, String lastName) {
        JsonObject user = new JsonObject();
        user.addProperty("pid", newPid());
        user.addProperty("email", email);
        user.addProperty("url", "");
        user.addProperty("sessionPid", newPid());
        user.addProperty("category", "client");
        JsonObject person = new JsonObject();
        person.addProperty("pid", newPid());
        person.addProperty("firstName", firstName);
        person.addProperty("lastName", lastName);
        person.add("phones", new JsonArray());
        person.add("user", user);
        people.put(person.get("pid").getAsString(), person);
        passwordHashes.put(person.get("pid").getAsString(), hash(password));
        return person;
    }

    public synchronized JsonObject personByEmail(String email) {
        for (JsonObject person : people.values()) {
            if (person.getAsJsonObject("user").get("email").getAsString().equalsIgnoreCase(email)) {
                return person;
            }
        }
        return null;
    }

    /** The person with this person pid or user pid, or null. */
    public synchronized JsonObject personByPid(String pid) {
        if (people.containsKey(pid)) {
            return people.get(pid);
        }
        for (JsonObject person : people.values()) {
            if (person.getAsJsonObject("user").get("pid").getAsString().equals(pid)) {
                return person;
            }
        }
        return null;
    }

    public synchronized boolean passwordMatches(JsonObject person, String password) {
        return hash(password).equals(passwordHashes.get(person.get("pid").getAsString()));
    }

    /** Starts a session for the person and returns the Token the app stores. */
    public synchronized JsonObject newSession(JsonObject person) {
        String token = newPid() + newPid();
        peopleByToken.put(token, person.get("pid").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.add("person", person);
        return reply;
    }

    /** The person's saved addresses (Location), made empty on first use. */
    public synchronized JsonObject locationsOf(JsonObject person) {
        return locations.computeIfAbsent(person.get("pid").getAsString(), pid -> {
            JsonObject location = new JsonObject();
            location.addProperty("_id", newPid());
            location.add("locations", new JsonArray());
            return location;
        });
    }

    /**
     * Saves one address of the person (Locations): a new one, or a change of the saved one with
     * its _id. Name, description and the place on the map are required.
     */
    public synchronized void saveLocation(JsonObject person, JsonObject sent) {
        if (isEmpty(sent, "name") || isEmpty(sent, "description") || !sent.has("latitude") || !sent.has("longitude")) {
            throw new BackendServer.Failure(400, "Faltan el nombre, la dirección o el lugar en el mapa");
        }
        JsonArray saved = locationsOf(person).getAsJsonArray("locations");
        JsonObject location = null;
        for (JsonElement old : saved) {
            if (sent.has("_id") && old.getAsJsonObject().get("_id").equals(sent.get("_id"))) {
                location = old.getAsJsonObject();
            }
        }
        if (location == null) {
            location = new JsonObject();
            location.addProperty("_id", newPid());
            saved.add(location);
        }
        for (String key : new String[] {"name", "description", "latitude", "longitude", "code"}) {
            if (sent.has(key)) {
                location.add(key, sent.get(key));
            }
        }
    }

    private static boolean isEmpty(JsonObject object, String key) {
        return !object.has(key) || object.get(key).isJsonNull() || object.get(key).getAsString().trim().isEmpty();
    }

    /** Ends the session of this token. */
    public synchronized void endSession(String token) {
        peopleByToken.remove(token);
    }

    public synchronized JsonObject personForToken(String token) {
        String pid = peopleByToken.get(token);
        return pid == null ? null : people.get(pid);
    }

    public synchronized List<JsonObject> downloads() {
        return new ArrayList<>(downloads);
    }

    /** The person's saved addresses, oldest first (Locations), as the app reads them. */
    public synchronized List<JsonObject> locationsOf(String personPid) {
        List<JsonObject> saved = new ArrayList<>();
        if (locations.containsKey(personPid)) {
            locations.get(personPid).getAsJsonArray("locations").forEach(location -> saved.add(location.getAsJsonObject()));
        }
        return saved;
    }

    /** The push tokens registered for the person's devices. */
    public synchronized List<String> firebaseTokensOf(String personPid) {
        List<String> tokens = new ArrayList<>();
        for (JsonObject registration : firebaseTokens.values()) {
            if (registration.get("personPid").getAsString().equals(personPid)) {
                tokens.add(registration.get("firebaseToken").getAsString());
            }
        }
        return tokens;
    }

    private static String hash(String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
