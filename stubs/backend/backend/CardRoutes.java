package backend;

import backend.BackendServer.Failure;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The card routes and their data: each person's saved cards. A card is saved from an OpenPay token
 * id; the OpenPay stand-in (stubs/android/mx/openpay/android/Openpay) makes ids that carry the
 * card's brand, last four digits and holder, which the real server would ask OpenPay for.
 */
public class CardRoutes {
    private final Store store;
    /** Saved cards by person pid, oldest first, in the JSON shape the app reads. */
    private final Map<String, List<JsonObject>> cardsByPerson = new HashMap<>();

    CardRoutes(BackendServer server, Store store) {
        this.store = store;
        server.on("GET", "cards", request -> {
            JsonArray cards = new JsonArray();
            if (request.person == null) {
                // The app reads this answer as a list even when it is an error.
                return new Reply(401, cards);
            }
            for (JsonObject card : cardsOf(Routes.pid(request.person))) {
                cards.add(card);
            }
            return new Reply(200, cards);
        });

        server.on("POST", "cards", request -> {
            String personPid = Routes.pid(request.requirePerson());
            if (Routes.isEmpty(request.string("device_session_id"))) {
                throw new Failure(400, "Falta la sesión del dispositivo");
            }
            String brand;
            String lastFour;
            String holderName;
            try {
                String id = request.string("token_id");
                JsonObject token = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(id.substring("tok_".length())),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                brand = token.get("brand").getAsString();
                lastFour = token.get("card_number").getAsString();
                holderName = token.get("holder_name").getAsString();
            } catch (RuntimeException e) {
                throw new Failure(400, "El token de la tarjeta no es válido");
            }
            return new Reply(201, addCard(personPid, brand, lastFour, holderName));
        });

        server.on("DELETE", "cards/{}", request -> {
            String personPid = Routes.pid(request.requirePerson());
            synchronized (cardsByPerson) {
                List<JsonObject> cards = cardsByPerson.getOrDefault(personPid, new ArrayList<>());
                if (!cards.removeIf(card -> card.get("id").getAsString().equals(request.params.get(0)))) {
                    throw new Failure(404, "La tarjeta no existe");
                }
            }
            return new Reply(200, Routes.message(200, "Tarjeta eliminada"));
        });
    }

    /** Saves a card for the person and returns it. */
    public JsonObject addCard(String personPid, String brand, String lastFour, String holderName) {
        JsonObject card = new JsonObject();
        card.addProperty("id", store.newPid());
        card.addProperty("pid", store.newPid());
        card.addProperty("card_number", lastFour);
        card.addProperty("holder_name", holderName);
        card.addProperty("brand", brand);
        synchronized (cardsByPerson) {
            cardsByPerson.computeIfAbsent(personPid, pid -> new ArrayList<>()).add(card);
        }
        return card;
    }

    /** The person's saved cards, oldest first. */
    public List<JsonObject> cardsOf(String personPid) {
        synchronized (cardsByPerson) {
            return new ArrayList<>(cardsByPerson.getOrDefault(personPid, new ArrayList<>()));
        }
    }

}
