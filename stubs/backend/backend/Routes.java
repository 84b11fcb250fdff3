package backend;

import backend.BackendServer.Failure;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonObject;

/**
 * The routes the app calls, each doing its work on the Store.
 */
class Routes {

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
    }

    static JsonObject message(int status, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        message.addProperty("status", status);
        return message;
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
