/*
 * Stand-in for the app's API server (stubs/, see README): the real one can't be had. It serves on
 * 127.0.0.1 every endpoint that the app calls, over state kept in memory across calls (profiles
 * with their login tokens and expiry, addresses, payment sources, payments, checkouts, sessions),
 * and answers in the shapes that the app reads: {"status": "ok", ...}, or an HTTP error carrying
 * {"status": "error", "error_code": n, "message": "..."}. The system property arcanaccess.apiUrl
 * set to url() points the app at it.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    private static final ObjectMapper mapper = new ObjectMapper();

    /** A stored profile: mail, first_name, last_name, verified, conditions and verify_token. */
    public final Map<UUID, ObjectNode> profiles = new LinkedHashMap<>();
    /** Login token to its profile id and expiry. */
    public final Map<String, Login> logins = new HashMap<>();
    public final Map<UUID, Map<UUID, ObjectNode>> addresses = new HashMap<>();
    public final Map<UUID, Map<UUID, ObjectNode>> sources = new HashMap<>();
    public final Map<UUID, List<ObjectNode>> payments = new HashMap<>();
    public final Map<UUID, ObjectNode> checkouts = new LinkedHashMap<>();
    /** Session id to the website it was linked for, and the profile that authorized it. */
    public final Map<UUID, ObjectNode> sessions = new HashMap<>();
    public final Map<String, JsonNode> statuses = new HashMap<>();
    public final List<String> sentMails = new ArrayList<>();
    /** Every request: method, path and body, in order. */
    public final List<String> requests = new ArrayList<>();
    public long tokenLifetimeSeconds = 3600;
    public int minimalVersion = 1;

    private final HttpServer server;

    public static class Login {
        public final UUID profileId;
        public Instant validUntil;

        Login(UUID profileId, Instant validUntil) {
            this.profileId = profileId;
            this.validUntil = validUntil;
        }
    }

    static class ApiError extends Exception {
        final int http, code;

        ApiError(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new login token for a profile, valid for tokenLifetimeSeconds. */
    public synchronized ObjectNode login(UUID profileId) {
        String token = UUID.randomUUID().toString();
        Instant validUntil = Instant.now().plusSeconds(tokenLifetimeSeconds);
        logins.put(token, new Login(profileId, validUntil));
        return ok().put("token", token).put("valid_until", validUntil.toString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int http = 200;
        ObjectNode answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            JsonNode body = raw.length == 0 ? mapper.createObjectNode() : mapper.readTree(raw);
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + path + " " + new String(raw, StandardCharsets.UTF_8));
                answer = answer(exchange.getRequestMethod(), path, query, body);
            }
        } catch (ApiError e) {
            http = e.http;
            answer = mapper.createObjectNode().put("status", "error").put("error_code", e.code).put("message", e.getMessage());
        } catch (RuntimeException | IOException e) {
            http = 400;
            answer = mapper.createObjectNode().put("status", "error").put("error_code", 400).put("message", "Bad request: " + e);
        }
        byte[] out = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(http, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static ObjectNode ok() {
        return mapper.createObjectNode().put("status", "ok");
    }

    private static String text(JsonNode body, String field) throws ApiError {
        JsonNode value = body.get(field);
        if (value == null || value.isNull()) throw new ApiError(400, 1, "Missing " + field);
        return value.asText();
    }

    private static UUID uuid(String value) throws ApiError {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, 2, "Bad id " + value);
        }
    }

    private UUID profileOf(String token) throws ApiError {
        Login login = logins.get(token);
        if (login == null) throw new ApiError(401, 10, "Unknown token");
        if (login.validUntil.isBefore(Instant.now())) throw new ApiError(401, 11, "Token expired");
        return login.profileId;
    }

    private ObjectNode profile(UUID id) throws ApiError {
        ObjectNode profile = profiles.get(id);
        if (profile == null) throw new ApiError(404, 20, "Unknown profile");
        return profile;
    }

    private ObjectNode answer(String method, String path, Map<String, String> query, JsonNode body) throws ApiError {
        String[] parts = path.split("/");
        String last = parts[parts.length - 1];
        if (path.startsWith("/v2/profile/reset/method/mail/")) {
            profile(uuid(last));
            text(mapper.valueToTree(query), "firebase_token");
            sentMails.add("reset " + last);
            return ok();
        }
        if (path.startsWith("/v2/profile/verify/")) {
            ObjectNode profile = profile(uuid(last));
            if (!profile.get("verify_token").asText().equals(query.get("token"))) {
                throw new ApiError(403, 21, "Wrong verification token");
            }
            profile.put("verified", true);
            return ok();
        }
        if (path.startsWith("/v2/profile/sendVerificationMail/")) {
            profile(uuid(last));
            sentMails.add("verify " + last);
            return ok();
        }
        if (path.startsWith("/v2/profile/sync/")) {
            // the code is one encoded segment: a version 2 code "2|userId|deviceId" names its profile, any other is a login token
            String code = path.substring("/v2/profile/sync/".length());
            String[] v2 = code.split("\\|");
            UUID id = v2.length == 3 && v2[0].equals("2") ? uuid(v2[1]) : profileOf(code);
            if (!profiles.containsKey(id)) throw new ApiError(401, 10, "Unknown token");
            return ok().put("profile_id", id.toString()).setAll(profile(id));
        }
        if (path.startsWith("/v2/fido2/get/keyhandle/")) {
            JsonNode conditions = profile(uuid(last)).get("conditions");
            if (!conditions.has("fido2")) throw new ApiError(404, 30, "No FIDO2 key for this profile");
            return ok().put("key_handle", Base64.getEncoder().encodeToString(credentialId(text(conditions.get("fido2"), "attestation_object"))));
        }
        switch (path) {
            case "/v2/profile/create": {
                String mail = text(body, "mail");
                text(body, "firebase_token");
                for (ObjectNode profile : profiles.values()) {
                    if (profile.get("mail").asText().equals(mail)) throw new ApiError(409, 22, "Mail already used");
                }
                UUID id = UUID.randomUUID();
                ObjectNode profile = mapper.createObjectNode().put("mail", mail)
                        .put("first_name", body.path("first_name").textValue())
                        .put("last_name", body.path("last_name").textValue())
                        .put("verified", false).put("verify_token", UUID.randomUUID().toString());
                profile.set("conditions", body.get("conditions"));
                profiles.put(id, profile);
                sentMails.add("verify " + id);
                return ok().put("profile_id", id.toString());
            }
            case "/v2/profile/authenticate": {
                UUID id = uuid(text(body, "profile_id"));
                text(body, "firebase_token");
                JsonNode registered = profile(id).get("conditions");
                JsonNode given = body.path("conditions");
                if (given.size() == 0) throw new ApiError(403, 23, "No condition given");
                for (String key : (Iterable<String>) given::fieldNames) {
                    if (!registered.has(key)) throw new ApiError(403, 24, "Condition " + key + " is not registered");
                }
                return login(id);
            }
            case "/v2/profile/reset": {
                UUID id = profileOf(text(body, "token"));
                profile(id).set("conditions", body.get("conditions"));
                return login(id);
            }
            case "/v2/profile/me": {
                UUID id = profileOf(text(body, "token"));
                return ok().put("profile_id", id.toString()).setAll(profile(id));
            }
            case "/v2/profile/token/refresh": {
                String token = text(body, "token");
                UUID id = profileOf(token);
                logins.remove(token);
                return login(id);
            }
            case "/v2/profile/update": {
                ObjectNode profile = profile(profileOf(text(body, "token")));
                profile.put("first_name", text(body, "first_name")).put("last_name", text(body, "last_name"));
                return ok().put("first_name", profile.get("first_name").asText()).put("last_name", profile.get("last_name").asText());
            }
            case "/v2/profile/status": {
                for (JsonNode status : body) statuses.put(text(status, "profile_id"), status);
                return ok();
            }
            case "/v2/profile/address/get": {
                UUID id = profileOf(text(body, "token"));
                ArrayNode list = mapper.createArrayNode();
                addresses.getOrDefault(id, Map.of()).forEach((uuid, address) -> {
                    ObjectNode listed = address.deepCopy().put("id", uuid.toString());
                    // the server form names every field, with null for those not given
                    for (String field : new String[]{"address_line_2", "address_line_3", "zip_code", "city",
                            "country_code", "phone_number", "status", "company_name", "vat"}) {
                        if (!listed.has(field)) listed.putNull(field);
                    }
                    list.add(listed);
                });
                ObjectNode answer = ok();
                answer.set("addresses", list);
                return answer;
            }
            case "/v2/profile/address/add":
            case "/v2/profile/address/edit": {
                UUID id = profileOf(text(body, "token"));
                Map<UUID, ObjectNode> own = addresses.computeIfAbsent(id, k -> new LinkedHashMap<>());
                UUID addressId = path.endsWith("add") ? UUID.randomUUID() : uuid(text(body, "address_id"));
                if (!own.containsKey(addressId) && path.endsWith("edit")) throw new ApiError(404, 40, "Unknown address");
                ObjectNode address = (ObjectNode) body.get("address");
                text(address, "name");
                text(address, "address");
                address.put("type", address.path("company_name").asText("").isEmpty() ? "individual" : "company");
                // a profile keeps one default address: its first, or the one asked for
                boolean isDefault = address.path("default_address").asBoolean()
                        || own.values().stream().noneMatch(other -> other.get("default_address").asBoolean())
                        || own.containsKey(addressId) && own.get(addressId).get("default_address").asBoolean();
                if (isDefault) own.values().forEach(other -> other.put("default_address", false));
                address.put("default_address", isDefault);
                own.put(addressId, address);
                return ok().put("address_id", addressId.toString()).put("default_address", isDefault);
            }
            case "/v2/profile/address/delete": {
                Map<UUID, ObjectNode> own = addresses.getOrDefault(profileOf(text(body, "token")), new HashMap<>());
                UUID addressId = uuid(text(body, "address_id"));
                ObjectNode address = own.get(addressId);
                if (address == null) throw new ApiError(404, 40, "Unknown address");
                if (address.get("default_address").asBoolean() && own.size() > 1) {
                    throw new ApiError(409, 41, "The default address is not alone");
                }
                own.remove(addressId);
                return ok();
            }
            case "/v2/profile/payment/source/get": {
                UUID id = profileOf(text(body, "token"));
                ArrayNode list = mapper.createArrayNode();
                sources.getOrDefault(id, Map.of()).values().forEach(list::add);
                ObjectNode answer = ok();
                answer.set("sources", list);
                return answer;
            }
            case "/v2/profile/payment/source/add": {
                UUID id = profileOf(text(body, "token"));
                String nativeId = text(body, "native_source_id");
                boolean live = body.path("live").asBoolean();
                Map<UUID, ObjectNode> own = sources.computeIfAbsent(id, k -> new LinkedHashMap<>());
                boolean isDefault = body.path("unique").asBoolean()
                        || own.values().stream().noneMatch(s -> s.get("live").asBoolean() == live);
                if (isDefault) {
                    own.values().stream().filter(s -> s.get("live").asBoolean() == live)
                            .forEach(s -> s.put("default_source", false));
                }
                UUID sourceId = UUID.randomUUID();
                String brand = nativeId.contains("mastercard") ? "MasterCard" : nativeId.contains("visa") ? "Visa" : "Unknown";
                own.put(sourceId, mapper.createObjectNode().put("source_id", sourceId.toString())
                        .put("default_source", isDefault).put("brand", brand).put("country", "FR")
                        .put("last4", nativeId.length() >= 4 ? nativeId.substring(nativeId.length() - 4) : nativeId)
                        .put("exp_month", "12").put("exp_year", "2030").put("live", live));
                return ok().put("source_id", sourceId.toString());
            }
            case "/v2/profile/payment/source/delete": {
                Map<UUID, ObjectNode> own = sources.getOrDefault(profileOf(text(body, "token")), new HashMap<>());
                ObjectNode removed = own.remove(uuid(text(body, "source_id")));
                if (removed == null || removed.get("live").asBoolean() != body.path("live").asBoolean()) {
                    throw new ApiError(404, 50, "Unknown payment source");
                }
                return ok();
            }
            case "/v2/authorize/link/mobile": {
                UUID sessionId = uuid(text(mapper.valueToTree(query), "session_id"));
                ObjectNode session = mapper.createObjectNode().put("website_id", uuid(query.get("website_id")).toString());
                sessions.put(sessionId, session);
                ObjectNode answer = ok();
                answer.set("session", session);
                return answer;
            }
            case "/v2/authorize/mobile/token": {
                ObjectNode session = linked(body);
                session.put("profile_id", profileOf(text(body, "token")).toString());
                return ok();
            }
            case "/v2/authorize/mobile/checkout/payment/create": {
                ObjectNode session = linked(body);
                JsonNode checkout = body.get("checkout");
                text(checkout.path("billing_address"), "name");
                UUID paymentId = UUID.randomUUID();
                ObjectNode record = checkout.deepCopy();
                record.put("session_id", text(body, "session_id")).put("payment_id", paymentId.toString());
                if (body.has("token")) {
                    UUID id = profileOf(text(body, "token"));
                    session.put("profile_id", id.toString());
                    payments.computeIfAbsent(id, k -> new ArrayList<>()).add(mapper.createObjectNode()
                            .put("id", paymentId.toString()).put("date", Instant.now().toString()).put("amount", 1000)
                            .put("currency", "EUR").put("status", "PENDING").putNull("website_image")
                            .put("website_name", session.get("website_id").asText()));
                } else {
                    text(body, "mail");
                }
                checkouts.put(paymentId, record);
                return ok().put("payment_id", paymentId.toString());
            }
            case "/v2/authorize/mobile/checkout/payment/guest/finalize": {
                linked(body).put("finalized", true);
                return ok();
            }
            case "/v2/fido2/get/data/authentication":
            case "/v2/fido2/get/data/registration":
                return ok().put("key", UUID.randomUUID().toString()).put("challenge", UUID.randomUUID().toString()).put("rp_id", "127.0.0.1")
                        .put("rp_name", "Arcanaccess").put("user_id", UUID.randomUUID().toString());
            case "/fcm/isValidToken":
                if (query.getOrDefault("token", "").isEmpty()) throw new ApiError(404, 60, "Unknown FCM token");
                return ok();
            case "/mobile/app/version/minimal":
                return mapper.createObjectNode().put("version", minimalVersion);
            case "/v2/website/get":
                return ok().put("name", "Arcanaccess shop").put("url", "https://shop.example");
            case "/v2/payment/user/list": {
                List<ObjectNode> own = payments.getOrDefault(profileOf(text(body, "token")), List.of());
                int first = body.path("first").asInt(), limit = body.path("limit").asInt(20);
                ArrayNode list = mapper.createArrayNode();
                // "first" is the page's index, pages of "limit" payments
                own.stream().skip((long) first * limit).limit(limit).forEach(list::add);
                ObjectNode answer = ok();
                answer.set("payments", list);
                return answer;
            }
            default:
                throw new ApiError(404, 404, "No endpoint " + method + " " + path);
        }
    }

    /** The credential id that a registration's attestation object holds: its authenticator data's attested credential. */
    private static byte[] credentialId(String attestationObject) throws ApiError {
        try {
            byte[] authData = new CBORMapper().readTree(Base64.getDecoder().decode(attestationObject)).get("authData").binaryValue();
            // rpIdHash (32 bytes), flags (1), sign count (4); with the attested credential flag then aaguid (16), id length (2), id
            if ((authData[32] & 0x40) == 0) throw new ApiError(400, 31, "No attested credential");
            int length = (authData[53] & 0xff) << 8 | authData[54] & 0xff;
            return Arrays.copyOfRange(authData, 55, 55 + length);
        } catch (IOException | RuntimeException e) {
            throw new ApiError(400, 31, "Bad attestation object: " + e);
        }
    }

    private ObjectNode linked(JsonNode body) throws ApiError {
        ObjectNode session = sessions.get(uuid(text(body, "session_id")));
        if (session == null || !session.get("website_id").asText().equals(text(body, "website_id"))) {
            throw new ApiError(404, 70, "Session not linked to this website");
        }
        return session;
    }
}
