/*
 * Reads the seed once at construction into in-memory maps for the company, groups, roles, users
 * and phone sessions, then answers each request by path: images come from resources, oauth/ paths
 * check the client id and secret before issuing or revoking tokens, and api/v4/ paths first
 * authenticate the bearer token, then apply the maintenance and disabled-company switches. route
 * returns null for a 404, a Response to pass through unchanged, or a JsonObject that handle gives
 * a meta block and answers with 201 for POST or 200 otherwise. Errors are thrown as ApiException
 * and turned into responses by StubApiServer. Each Token sits in both tokens and refreshTokens as
 * the same object, so a revoke or refresh through either map also ends the other.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubs.StubApiServer.ApiException;
import stubs.StubApiServer.Request;
import stubs.StubApiServer.Response;

/**
 * STAND-IN state and handlers of the stub API server (see StubApiServer). One lock guards it all.
 * The public methods let an in-process test or start change the data as an admin would.
 */
public class StubStore {
    static final String DEVICE_GRANT = "urn:ietf:params:oauth:grant-type:device_code";
    private static final SecureRandom RANDOM = new SecureRandom();

    final String clientId;
    final String clientSecret;
    final String amazonAccessKey;
    final String amazonSecretKey;
    final String amazonBucket;

    private String latestAppVersion;
    private boolean companyDisabled = false;
    private boolean unavailable = false;
    private String unavailableQuery = null;
    private long deviceCodeInterval = 5;
    private long deviceCodeLifetime = 600;
    private long accessTokenLifetime = 7200;

    private final JsonObject company;
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, JsonObject> roles = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> statusHistory = new HashMap<>();
    private final Map<String, JsonObject> futures = new LinkedHashMap<>();
    private final Map<String, JsonObject> beacons = new LinkedHashMap<>();
    private final Map<String, JsonObject> networks = new LinkedHashMap<>();
    private final Map<String, JsonObject> fences = new LinkedHashMap<>();
    private final Map<String, JsonObject> safeties = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> automaticUpdateEvents = new ArrayList<>();
    private final Map<String, Long> lastUpdatedAt = new LinkedHashMap<>();

    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, DeviceCode> deviceCodes = new HashMap<>();
    private final Map<String, String[]> authorizationCodes = new HashMap<>();
    private final List<String> sessionTokens = new ArrayList<>();

    private long nextId = 1000;
    private BigDecimal lastCachedAt = BigDecimal.ZERO;

    static class Token {
        String accessToken;
        String refreshToken;
        String userId;
        long expiresAt;
        boolean revoked;
    }

    static class DeviceCode {
        String deviceCode;
        String userCode;
        long expiresAt;
        long lastPollAt;
        String approvedUserId;
    }

    StubStore(InputStream seedStream) {
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(seedStream, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stub seed", e);
        }
        clientId = seed.getAsJsonObject("client").get("id").getAsString();
        clientSecret = seed.getAsJsonObject("client").get("secret").getAsString();
        amazonAccessKey = seed.getAsJsonObject("amazon").get("access_key").getAsString();
        amazonSecretKey = seed.getAsJsonObject("amazon").get("secret_key").getAsString();
        amazonBucket = seed.getAsJsonObject("amazon").get("bucket").getAsString();
        latestAppVersion = seed.get("latest_app_version").getAsString();

        long now = now();
        company = seed.getAsJsonObject("company").deepCopy();
        company.addProperty("created_at", now - 86400 * 365);
        for (JsonElement group : company.remove("groups").getAsJsonArray()) {
            groups.put(group.getAsJsonObject().get("id").getAsString(), group.getAsJsonObject());
        }
        for (JsonElement role : company.remove("roles").getAsJsonArray()) {
            roles.put(role.getAsJsonObject().get("id").getAsString(), role.getAsJsonObject());
        }
        for (String part : Arrays.asList("beacons", "favorites", "fences", "groups", "settings", "networks", "roles")) {
            lastUpdatedAt.put(part, now);
        }

        int index = 0;
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject().deepCopy();
            user.addProperty("company_id", company.get("id").getAsString());
            user.addProperty("created_at", now - 86400 * 30);
            user.addProperty("updated_at", now);
            JsonObject status = user.getAsJsonObject("status");
            status.addProperty("soft", false);
            // Spread over the last days, so "last updated" reads differently per user.
            status.addProperty("created_at", now - 5400L * (index++ + 1));
            touch(user);
            users.put(user.get("id").getAsString(), user);
            statusHistory.computeIfAbsent(user.get("id").getAsString(), id -> new ArrayList<>()).add(status.deepCopy());
        }
        for (JsonElement element : seed.getAsJsonArray("sessions")) {
            JsonObject session = element.getAsJsonObject();
            Token token = issueToken(session.get("user_id").getAsString());
            tokens.remove(token.accessToken);
            token.accessToken = session.get("access_token").getAsString();
            token.expiresAt = Long.MAX_VALUE;
            tokens.put(token.accessToken, token);
            sessionTokens.add(token.accessToken);
        }
    }

    //region Admin controls, for a test or a start in the same process

    public String clientIdForTests() {
        return clientId;
    }

    public synchronized List<String> sessionTokens() {
        return new ArrayList<>(sessionTokens);
    }

    /**
     * Signs the user in as the device-code flow would: returns a new access and refresh token.
     */
    public synchronized String[] issueTokens(String userId) {
        Token token = issueToken(userId);
        return new String[] { token.accessToken, token.refreshToken };
    }

    public synchronized void setDeviceCodeTiming(long intervalSeconds, long lifetimeSeconds) {
        deviceCodeInterval = intervalSeconds;
        deviceCodeLifetime = lifetimeSeconds;
    }

    public synchronized void setLatestAppVersion(String version) {
        latestAppVersion = version;
    }

    public synchronized void setCompanyDisabled(boolean disabled) {
        companyDisabled = disabled;
    }

    /**
     * Answers every api/v4 request with 503, as during maintenance.
     */
    public synchronized void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    /**
     * Answers 503 to the api/v4 requests that carry this query parameter (null: to none).
     */
    public synchronized void setUnavailableForQuery(String name) {
        unavailableQuery = name;
    }

    public synchronized void setCompanyLogo(String logoUrl) {
        company.addProperty("logo_url", logoUrl);
        lastUpdatedAt.put("settings", nextStamp("settings"));
    }

    public synchronized void setUserRole(String userId, String roleId) {
        user(userId).addProperty("role_id", roleId);
        touch(user(userId));
    }

    /**
     * Makes a token past its lifetime, as if it had been issued long ago.
     */
    public synchronized void expireToken(String accessToken) {
        tokens.get(accessToken).expiresAt = 0;
    }

    public synchronized void revokeToken(String accessToken) {
        tokens.get(accessToken).revoked = true;
    }

    /**
     * The access tokens issued to a user by sign-ins (not the seeded sessions).
     */
    public synchronized List<String> issuedTokens(String userId) {
        return tokens.values().stream().filter(token -> token.userId.equals(userId) && !sessionTokens.contains(token.accessToken))
                .map(token -> token.accessToken).collect(Collectors.toList());
    }

    public synchronized boolean isTokenRevoked(String accessToken) {
        Token token = tokens.get(accessToken);
        return token == null || token.revoked;
    }

    /**
     * The user code that the device with this device code shows, or null.
     */
    public synchronized String latestUserCode() {
        return deviceCodes.values().stream().max(Comparator.comparingLong(code -> code.expiresAt))
                .map(code -> code.userCode).orElse(null);
    }

    public synchronized int userCount() {
        return (int) users.values().stream().filter(user -> !isArchived(user)).count();
    }
    //endregion

    //region Routing

    synchronized Response handle(Request r) {
        if (r.path.startsWith("images/")) return image(r);
        if (r.path.startsWith("oauth/")) return oauth(r);
        if (r.path.equals("api/v4/trials/new")) return trialPage(r);
        if (!r.path.startsWith("api/v4/")) throw notFound();

        JsonObject me = authenticate(r);
        if (unavailable || (unavailableQuery != null && r.query.containsKey(unavailableQuery))) {
            throw ApiException.of(503, 503, "Down for maintenance", null);
        }
        if (companyDisabled) {
            throw ApiException.of(403, 1002, "Company is disabled", null);
        }
        List<String> s = Arrays.asList(r.path.substring("api/v4/".length()).split("/"));
        Object result = route(r, me, s);
        if (result == null) throw notFound();
        if (result instanceof Response) return (Response) result;

        JsonObject body = (JsonObject) result;
        if (!body.has("meta")) body.add("meta", meta(r, null));
        return Response.json(r.method.equals("POST") ? 201 : 200, body);
    }

    private Object route(Request r, JsonObject me, List<String> s) {
        String m = r.method;
        String first = s.get(0);
        int n = s.size();
        switch (first) {
            case "ok":
                return new JsonObject();
            case "keys":
                JsonObject keys = new JsonObject();
                keys.addProperty("amazon_access_key", amazonAccessKey);
                keys.addProperty("amazon_secret_key", amazonSecretKey);
                keys.addProperty("amazon_bucket", amazonBucket);
                return keys;
            case "codes":
                return approveUserCode(r, me);
            case "automatic_update_events":
                return automaticUpdateEvents(r, me);
            case "users":
                return users(r, me, s);
            case "companies":
                return companies(r, me, s);
            case "futures":
                if (n == 2 && m.equals("DELETE")) return delete(futures, s.get(1));
                return null;
            case "groups":
                return simpleFamily(r, s, groups, "group", "groups", Arrays.asList("name"));
            case "beacons":
                return simpleFamily(r, s, beacons, "beacon", "beacons", Arrays.asList("name", "uuid"));
            case "networks":
                return simpleFamily(r, s, networks, "network", "networks", Arrays.asList("name", "ssid"));
            case "fences":
                return simpleFamily(r, s, fences, "fence", "fences", Arrays.asList("name", "latitude", "longitude", "radius"));
            case "safeties":
                return safeties(r, s);
            case "devices":
                return devices(r, me, s);
            default:
                return null;
        }
    }
    //endregion

    //region OAuth

    private Response oauth(Request r) {
        String path = r.path;
        if (path.equals("oauth/authorize")) return authorizePage(r);

        if (!clientId.equals(r.param("client_id")) || !clientSecret.equals(r.param("client_secret"))) {
            return Response.json(401, oauthError("invalid_client"));
        }
        switch (path) {
            case "oauth/authorize_device":
                return Response.json(200, newDeviceCode(r));
            case "oauth/token":
                return token(r);
            case "oauth/revoke":
                revoke(r.param("token"));
                return Response.json(200, new JsonObject());
            default:
                throw notFound();
        }
    }

    private JsonObject newDeviceCode(Request r) {
        DeviceCode code = new DeviceCode();
        code.deviceCode = randomHex(20);
        code.userCode = newUserCode();
        code.expiresAt = now() + deviceCodeLifetime;
        deviceCodes.put(code.deviceCode, code);

        JsonObject body = new JsonObject();
        body.addProperty("device_code", code.deviceCode);
        body.addProperty("user_code", code.userCode);
        body.addProperty("verification_uri", r.baseUrl + "activate");
        body.addProperty("verification_uri_complete", r.baseUrl + "activate?user_code=" + code.userCode);
        body.addProperty("expires_in", deviceCodeLifetime);
        body.addProperty("interval", deviceCodeInterval);
        return body;
    }

    /**
     * Eight characters, letters and digits mixed, e.g. "K7QM-4X2P".
     */
    private String newUserCode() {
        String letters = "BCDFGHJKLMNPQRSTVWXZ";
        String digits = "23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == 4) code.append('-');
            String pool = (i % 3 == 1) ? digits : letters;
            code.append(pool.charAt(RANDOM.nextInt(pool.length())));
        }
        return code.toString();
    }

    private Response token(Request r) {
        String grantType = r.param("grant_type");
        if (DEVICE_GRANT.equals(grantType)) return deviceCodeGrant(r.param("device_code"));
        if ("refresh_token".equals(grantType)) return refreshGrant(r.param("refresh_token"));
        if ("authorization_code".equals(grantType)) return authorizationCodeGrant(r.param("code"), r.param("redirect_uri"));
        return Response.json(400, oauthError("unsupported_grant_type"));
    }

    private Response deviceCodeGrant(String deviceCode) {
        DeviceCode code = deviceCodes.get(deviceCode);
        if (code == null) return Response.json(400, oauthError("invalid_grant"));
        long nowMillis = System.currentTimeMillis();
        if (now() >= code.expiresAt) {
            deviceCodes.remove(deviceCode);
            return Response.json(400, oauthError("expired_token"));
        }
        if (code.approvedUserId == null) {
            // A second of grace for the network, as polls come at the interval.
            boolean tooSoon = nowMillis - code.lastPollAt < (deviceCodeInterval - 1) * 1000;
            code.lastPollAt = nowMillis;
            return Response.json(400, oauthError(tooSoon ? "slow_down" : "authorization_pending"));
        }
        deviceCodes.remove(deviceCode);
        return Response.json(200, tokenBody(issueToken(code.approvedUserId), true));
    }

    private Response refreshGrant(String refreshToken) {
        Token old = refreshTokens.get(refreshToken);
        if (old == null || old.revoked) {
            return Response.json(400, oauthError("invalid_grant"));
        }
        // The refresh token is used up and its access token ends with it.
        refreshTokens.remove(refreshToken);
        old.revoked = true;
        return Response.json(200, tokenBody(issueToken(old.userId), false));
    }

    private Response authorizationCodeGrant(String code, String redirectUri) {
        String[] grant = authorizationCodes.remove(String.valueOf(code));
        if (grant == null || !grant[1].equals(redirectUri)) {
            return Response.json(400, oauthError("invalid_grant"));
        }
        return Response.json(200, tokenBody(issueToken(grant[0]), true));
    }

    private void revoke(String tokenValue) {
        Token token = tokens.get(String.valueOf(tokenValue));
        if (token == null) token = refreshTokens.get(String.valueOf(tokenValue));
        if (token == null) return;
        token.revoked = true;
        refreshTokens.remove(token.refreshToken);
    }

    private Token issueToken(String userId) {
        Token token = new Token();
        token.accessToken = randomHex(32);
        token.refreshToken = randomHex(32);
        token.userId = userId;
        token.expiresAt = now() + accessTokenLifetime;
        tokens.put(token.accessToken, token);
        refreshTokens.put(token.refreshToken, token);
        return token;
    }

    private JsonObject tokenBody(Token token, boolean withUser) {
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token.accessToken);
        body.addProperty("refresh_token", token.refreshToken);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", accessTokenLifetime);
        body.addProperty("created_at", now());
        if (withUser) {
            body.add("user", renderUser(user(token.userId), set("role"), null, ""));
        }
        return body;
    }

    /**
     * The sign-in page that SSO opens: GET shows a form asking for the e-mail of a user, POST
     * signs that user in and redirects to redirect_uri with a one-time code.
     */
    private Response authorizePage(Request r) {
        String redirectUri = r.param("redirect_uri");
        String email = r.param("email");
        if (r.method.equals("POST") && email != null) {
            for (JsonObject user : users.values()) {
                if (email.equalsIgnoreCase(user.get("email").getAsString())) return redirectWithCode(user, redirectUri);
            }
        }
        return formPage("Sign in", redirectUri, "");
    }

    /**
     * Where a new person starts a trial: with a name and an e-mail they become a user of the
     * company and go back to redirect_uri with a one-time code, as from the sign-in page.
     */
    private Response trialPage(Request r) {
        String redirectUri = r.param("redirect_uri");
        String name = r.param("name");
        String email = r.param("email");
        if (r.method.equals("POST") && name != null && !name.isBlank() && email != null && !email.isBlank()) {
            JsonObject send = new JsonObject();
            send.addProperty("name", name);
            send.addProperty("email", email);
            return redirectWithCode(addUser(send), redirectUri);
        }
        return formPage("Start a trial", redirectUri, "<input name=\"name\" placeholder=\"Name\">");
    }

    private Response redirectWithCode(JsonObject user, String redirectUri) {
        String code = randomHex(16);
        authorizationCodes.put(code, new String[] { user.get("id").getAsString(), redirectUri });
        return Response.raw(302, null, new byte[0]).header("Location", redirectUri + "?code=" + code);
    }

    /**
     * A plain page whose form posts the given fields, an e-mail and redirect_uri back to its path.
     */
    private static Response formPage(String title, String redirectUri, String fields) {
        String html = "<html><body><h1>" + title + "</h1><form method=\"post\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirectUri + "\">" + fields
                + "<input name=\"email\" placeholder=\"E-mail\"><button>" + title + "</button></form></body></html>";
        return Response.raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A missing, unknown or revoked token gets a 401 saying so in Www-Authenticate; an expired one
     * a plain 401, which tells the client to refresh.
     */
    private JsonObject authenticate(Request r) {
        String header = r.header("Authorization");
        Token token = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
        if (token == null) throw unauthorized("The access token is invalid");
        if (token.revoked) throw unauthorized("The access token was revoked");
        if (now() >= token.expiresAt) {
            throw new ApiException(Response.json(401, error("The access token expired")));
        }
        JsonObject user = users.get(token.userId);
        if (user == null || isArchived(user)) throw unauthorized("The access token is invalid");
        return user;
    }

    private static ApiException unauthorized(String description) {
        return new ApiException(Response.json(401, error(description)).header("Www-Authenticate",
                "Bearer realm=\"Api\", error=\"invalid_token\", error_description=\"" + description + "\""));
    }

    private JsonObject approveUserCode(Request r, JsonObject me) {
        String userCode = String.valueOf(r.param("user_code")).trim();
        for (DeviceCode code : deviceCodes.values()) {
            if (code.userCode.equalsIgnoreCase(userCode) && now() < code.expiresAt) {
                code.approvedUserId = me.get("id").getAsString();
                return new JsonObject();
            }
        }
        throw ApiException.of(422, 422, "The code is invalid or expired", detail("user_code", "invalid"));
    }
    //endregion

    //region Users

    private Object users(Request r, JsonObject me, List<String> s) {
        String m = r.method;
        int n = s.size();
        if (n == 1 && m.equals("GET")) return listUsers(r, me);
        if (n == 1 && m.equals("POST")) return createUser(r);

        boolean my = s.get(1).equals("my");
        JsonObject user = my ? me : user(s.get(1));
        String expand = r.param("expand");

        if (n == 2) {
            switch (m) {
                case "GET":
                    return modifiedSince(r, user) ? envelope("users", renderUser(user, set(expand), null, r.baseUrl)) : notModified();
                case "PATCH":
                    updateUser(user, r.json.getAsJsonObject("user"));
                    return envelope("users", renderUser(user, set(expand), null, r.baseUrl));
                case "DELETE":
                    users.remove(user.get("id").getAsString());
                    return new JsonObject();
                default:
                    return null;
            }
        }

        String part = s.get(2);
        if (part.equals("archive") && m.equals("POST")) {
            user.addProperty("archived", true);
            touch(user);
            return new JsonObject();
        }
        if (part.equals("statuses") && n == 3 && m.equals("POST")) {
            JsonObject send = r.json.getAsJsonObject("status");
            setStatus(user, send.get("status").getAsString(), optString(send, "comment"), send.has("soft") && send.get("soft").getAsBoolean(), me);
            return envelope("statuses", renderStatus(user.getAsJsonObject("status"), set(expand)));
        }
        if (part.equals("statuses") && n == 3 && m.equals("GET")) return statusHistory(r, user);
        if (part.equals("statuses") && n == 4 && my && m.equals("PATCH")) return favoriteStatus(me, s.get(3), r.json.getAsJsonObject("status"));
        if (part.equals("statuses_without_fingerprint") && m.equals("POST")) return statusWithoutFingerprint(r, user, me);
        if (part.equals("futures") && m.equals("GET")) return listFutures(r, user);
        if (part.equals("futures") && m.equals("POST")) {
            JsonObject future = r.json.getAsJsonObject("future").deepCopy();
            future.addProperty("id", newId());
            future.addProperty("user_id", user.get("id").getAsString());
            future.add("changed_by_user", renderUser(me, set(), null, r.baseUrl));
            futures.put(future.get("id").getAsString(), future);
            return envelope("futures", future);
        }
        if (part.equals("favorites") && my && m.equals("POST")) {
            me.add("favorites", r.json.get("favorites").deepCopy());
            touch(me);
            return envelope("users", renderUser(me, set(expand), null, r.baseUrl));
        }
        return null;
    }

    /**
     * The board's list: filters (id[], group_id, name, cached_at), sort, paging and field choice
     * (only, expand). An unchanged page answers 304 to its own ETag.
     */
    private Object listUsers(Request r, JsonObject me) {
        requireBoard(me);
        List<JsonObject> list = users.values().stream().filter(user -> !isArchived(user)).collect(Collectors.toList());

        List<String> ids = r.query.get("id[]");
        if (ids != null) list.removeIf(user -> !ids.contains(user.get("id").getAsString()));
        String groupId = r.query("group_id");
        if (groupId != null) list.removeIf(user -> !groupIdsOf(user).contains(groupId));
        String name = r.query("name");
        if (name != null) list.removeIf(user -> !user.get("name").getAsString().toLowerCase().contains(name.toLowerCase()));
        String cachedAt = r.query("cached_at");
        if (cachedAt != null) {
            BigDecimal after = new BigDecimal(cachedAt);
            list.removeIf(user -> user.get("cached_at").getAsBigDecimal().compareTo(after) <= 0);
        }
        sort(list, r.query("sort"));

        JsonObject body = listBody(r, "users", list, 25, 5000, user -> renderUser(user, set(r.query("expand")), set(r.query("only")), r.baseUrl));

        String etag = "\"" + sha1(body.get("users").toString() + body.getAsJsonObject("meta").get("paging")) + "\"";
        if (etag.equals(r.header("If-None-Match"))) return notModified();

        long lastModified = list.stream().mapToLong(user -> user.get("updated_at").getAsLong()).max().orElse(company.get("created_at").getAsLong());
        return withHeaders(body, "ETag", etag, "Last-Modified", httpDate(lastModified));
    }

    private void sort(List<JsonObject> list, String sort) {
        if (sort == null) return;
        boolean descending = sort.startsWith("-");
        String field = descending ? sort.substring(1) : sort;
        Comparator<JsonObject> comparator = field.equals("cached_at")
                ? Comparator.comparing(user -> user.get("cached_at").getAsBigDecimal())
                : Comparator.comparing(user -> optString(user, field) == null ? "" : optString(user, field).toLowerCase());
        list.sort(descending ? comparator.reversed() : comparator);
    }

    private JsonObject createUser(Request r) {
        return envelope("users", renderUser(addUser(r.json.getAsJsonObject("user")), set(r.param("expand")), null, r.baseUrl));
    }

    private JsonObject addUser(JsonObject send) {
        String name = optString(send, "name");
        String email = optString(send, "email");
        if (name == null || name.isBlank()) throw ApiException.of(422, 422, "Name is blank", detail("name", "blank"));
        if (email != null && users.values().stream().anyMatch(user -> email.equalsIgnoreCase(optString(user, "email")))) {
            throw ApiException.of(422, 422, "Email is taken", detail("email", "taken"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", newId());
        user.addProperty("company_id", company.get("id").getAsString());
        user.addProperty("role_id", send.has("role_id") ? optString(send, "role_id") : company.get("default_role_id").getAsString());
        user.addProperty("created_at", now());
        user.add("phones", new JsonArray());
        user.add("memberships", new JsonArray());
        JsonObject status = new JsonObject();
        status.addProperty("status", "out");
        status.addProperty("comment", "");
        status.addProperty("soft", false);
        status.addProperty("created_at", now());
        user.add("status", status);
        updateUser(user, send);
        users.put(user.get("id").getAsString(), user);
        return user;
    }

    /**
     * Applies a UserSend body: plain fields, then phones_attributes and memberships_attributes,
     * where _destroy removes an entry and an entry without id is added.
     */
    private void updateUser(JsonObject user, JsonObject send) {
        for (String field : Arrays.asList("name", "email", "details", "lang", "role_id", "image_url")) {
            if (send.has(field)) user.add(field, send.get(field));
        }
        if (send.has("phones_attributes") && !send.get("phones_attributes").isJsonNull()) {
            applyNested(user.getAsJsonArray("phones"), send.getAsJsonArray("phones_attributes"), Arrays.asList("number"));
        }
        if (send.has("memberships_attributes") && !send.get("memberships_attributes").isJsonNull()) {
            for (JsonElement membership : send.getAsJsonArray("memberships_attributes")) {
                String groupId = optString(membership.getAsJsonObject(), "group_id");
                boolean destroy = membership.getAsJsonObject().has("_destroy") && membership.getAsJsonObject().get("_destroy").getAsBoolean();
                if (!destroy && !groups.containsKey(String.valueOf(groupId))) {
                    throw ApiException.of(422, 422, "Group is blank", detail("memberships.group", "blank"));
                }
            }
            applyNested(user.getAsJsonArray("memberships"), send.getAsJsonArray("memberships_attributes"), Arrays.asList("group_id"));
        }
        touch(user);
    }

    private void applyNested(JsonArray existing, JsonArray changes, List<String> fields) {
        for (JsonElement element : changes) {
            JsonObject change = element.getAsJsonObject();
            String id = optString(change, "id");
            boolean destroy = change.has("_destroy") && !change.get("_destroy").isJsonNull() && change.get("_destroy").getAsBoolean();
            JsonObject target = null;
            for (JsonElement item : existing) {
                if (id != null && id.equals(optString(item.getAsJsonObject(), "id"))) target = item.getAsJsonObject();
            }
            if (destroy) {
                if (target != null) existing.remove(target);
                continue;
            }
            if (target == null) {
                target = new JsonObject();
                target.addProperty("id", newId());
                existing.add(target);
            }
            for (String field : fields) target.add(field, change.get(field));
        }
    }

    private void setStatus(JsonObject user, String status, String comment, boolean soft, JsonObject changedBy) {
        JsonObject newStatus = new JsonObject();
        newStatus.addProperty("status", status);
        newStatus.addProperty("comment", comment == null ? "" : comment);
        newStatus.addProperty("soft", soft);
        newStatus.addProperty("created_at", now());
        newStatus.addProperty("changed_by_user_id", changedBy.get("id").getAsString());
        user.add("status", newStatus);
        statusHistory.computeIfAbsent(user.get("id").getAsString(), id -> new ArrayList<>()).add(newStatus.deepCopy());
        touch(user);
    }

    /**
     * "toggle" flips in and out and takes the comment for the new side.
     */
    private JsonObject statusWithoutFingerprint(Request r, JsonObject user, JsonObject me) {
        JsonObject send = r.json.getAsJsonObject("status");
        String status = send.get("status").getAsString();
        String comment;
        if (status.equalsIgnoreCase("toggle")) {
            status = user.getAsJsonObject("status").get("status").getAsString().equals("in") ? "out" : "in";
            JsonObject comments = send.getAsJsonObject("comment");
            comment = comments == null ? "" : optString(comments, status);
        } else {
            comment = optString(send, "comment");
        }
        setStatus(user, status, comment, send.has("soft") && send.get("soft").getAsBoolean(), me);
        return envelope("statuses", renderStatus(user.getAsJsonObject("status"), set(r.param("expand"))));
    }

    private JsonObject statusHistory(Request r, JsonObject user) {
        List<JsonObject> history = new ArrayList<>(statusHistory.getOrDefault(user.get("id").getAsString(), new ArrayList<>()));
        String createdAt = r.query("created_at");
        if (createdAt != null && createdAt.startsWith(">=")) {
            long from = java.time.LocalDate.parse(createdAt.substring(2).trim()).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
            history.removeIf(status -> status.get("created_at").getAsLong() < from);
        }
        // Newest first; of two set in the same second, the later one.
        java.util.Collections.reverse(history);
        history.sort(Comparator.comparingLong((JsonObject status) -> status.get("created_at").getAsLong()).reversed());
        return listBody(r, "statuses", history, 25, 100, status -> renderStatus(status, set(r.query("expand"))));
    }

    private JsonObject listFutures(Request r, JsonObject user) {
        List<JsonObject> list = futures.values().stream()
                .filter(future -> future.get("user_id").getAsString().equals(user.get("id").getAsString()))
                .sorted(Comparator.comparingLong(future -> future.get("apply_at").getAsLong()))
                .collect(Collectors.toList());
        return listBody(r, "futures", list, 25, 100, future -> future);
    }

    /**
     * favorite adds the status to the user's favorites, unfavorite and hide take it out.
     */
    private JsonObject favoriteStatus(JsonObject me, String action, JsonObject status) {
        JsonArray favorites = me.has("favorites") && me.get("favorites").isJsonArray() ? me.getAsJsonArray("favorites") : new JsonArray();
        JsonObject entry = new JsonObject();
        entry.add("status", status.get("status"));
        entry.add("comment", status.get("comment"));
        favorites.remove(entry);
        if (action.equals("favorite")) {
            favorites.add(entry);
        } else if (!action.equals("unfavorite") && !action.equals("hide")) {
            return null;
        }
        me.add("favorites", favorites);
        touch(me);
        return new JsonObject();
    }

    private JsonObject automaticUpdateEvents(Request r, JsonObject me) {
        JsonArray events = r.json.getAsJsonArray("automatic_update_events");
        JsonObject latest = null;
        for (JsonElement element : events) {
            JsonObject event = element.getAsJsonObject().deepCopy();
            event.addProperty("user_id", me.get("id").getAsString());
            automaticUpdateEvents.add(event);
            if (latest == null || event.get("created_at").getAsLong() >= latest.get("created_at").getAsLong()) latest = event;
        }
        if (latest != null) setStatus(me, latest.get("status").getAsString(), optString(latest, "comment"), true, me);
        JsonObject body = new JsonObject();
        body.add("automatic_update_events", events);
        return body;
    }

    private void requireBoard(JsonObject me) {
        JsonObject role = roles.get(optString(me, "role_id"));
        if (role != null && role.get("user_board").getAsBoolean()) return;

        JsonObject body = new JsonObject();
        JsonObject user = new JsonObject();
        user.add("id", me.get("id"));
        user.add("name", me.get("name"));
        JsonObject companyPart = new JsonObject();
        companyPart.add("id", company.get("id"));
        companyPart.add("name", company.get("name"));
        body.add("user", user);
        body.add("company", companyPart);
        throw new ApiException(Response.json(403, body));
    }

    /**
     * The API's user shape. expand adds status (and its changed_by_user), memberships, phones and
     * role (as "roles"); only keeps just the named plain fields.
     */
    private JsonObject renderUser(JsonObject user, Set<String> expand, Set<String> only, String baseUrl) {
        JsonObject out = new JsonObject();
        for (String field : Arrays.asList("id", "name", "email", "image_url", "details", "role_id", "company_id", "lang", "created_at", "updated_at", "cached_at")) {
            if (only != null && !only.isEmpty() && !only.contains(field)) continue;
            JsonElement value = user.has(field) ? user.get(field) : JsonNull.INSTANCE;
            if (field.equals("image_url") && !value.isJsonNull() && !value.getAsString().startsWith("http")) {
                value = new com.google.gson.JsonPrimitive(baseUrl + value.getAsString());
            }
            out.add(field, value);
        }
        if (expand.contains("status")) out.add("status", renderStatus(user.getAsJsonObject("status"), expand));
        if (expand.contains("memberships")) {
            JsonArray memberships = new JsonArray();
            for (JsonElement element : user.getAsJsonArray("memberships")) {
                JsonObject membership = element.getAsJsonObject().deepCopy();
                membership.add("group", groups.get(optString(membership, "group_id")));
                memberships.add(membership);
            }
            out.add("memberships", memberships);
        }
        if (expand.contains("phones")) out.add("phones", user.getAsJsonArray("phones").deepCopy());
        if (expand.contains("role")) out.add("roles", roles.get(optString(user, "role_id")));
        if (expand.contains("favorites")) out.add("favorites", user.has("favorites") ? user.get("favorites") : new JsonArray());
        return out;
    }

    private JsonObject renderStatus(JsonObject status, Set<String> expand) {
        JsonObject out = status.deepCopy();
        String changedById = optString(out, "changed_by_user_id");
        out.remove("changed_by_user_id");
        if (expand.contains("status.changed_by_user") || expand.contains("changed_by_user")) {
            JsonObject changedBy = changedById == null ? null : users.get(changedById);
            out.add("changed_by_user", changedBy == null ? JsonNull.INSTANCE : renderUser(changedBy, set(), set("id,name"), ""));
        }
        return out;
    }

    /**
     * False when the record (a user or a device) has not changed since If-Modified-Since.
     */
    private boolean modifiedSince(Request r, JsonObject record) {
        String since = r.header("If-Modified-Since");
        if (since == null) return true;
        long sinceSeconds = ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        return record.get("updated_at").getAsLong() > sinceSeconds;
    }

    private List<String> groupIdsOf(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (JsonElement membership : user.getAsJsonArray("memberships")) ids.add(optString(membership.getAsJsonObject(), "group_id"));
        return ids;
    }

    private static boolean isArchived(JsonObject user) {
        return user.has("archived") && user.get("archived").getAsBoolean();
    }

    private JsonObject user(String id) {
        JsonObject user = users.get(id);
        if (user == null || isArchived(user)) throw missing();
        return user;
    }

    /**
     * Every change to a user moves its cached_at past all earlier ones, which the board's delta
     * refresh asks for.
     */
    private void touch(JsonObject user) {
        BigDecimal stamp = BigDecimal.valueOf(System.currentTimeMillis()).movePointLeft(3).setScale(6, RoundingMode.DOWN);
        if (stamp.compareTo(lastCachedAt) <= 0) stamp = lastCachedAt.add(new BigDecimal("0.000001"));
        lastCachedAt = stamp;
        user.addProperty("cached_at", stamp);
        user.addProperty("updated_at", now());
    }
    //endregion

    //region Company, groups and the other families

    private JsonObject companies(Request r, JsonObject me, List<String> s) {
        if (s.size() < 2 || !s.get(1).equals("my")) return null;
        String m = r.method;
        if (s.size() == 2 && m.equals("GET")) {
            return envelope("companies", renderCompany(set(r.query("expand")), r.baseUrl));
        }
        String part = s.get(2);
        if (part.equals("badges") && m.equals("POST")) {
            company.addProperty("badge_url", r.baseUrl + "badges/" + randomHex(8) + ".pdf");
            lastUpdatedAt.put("settings", nextStamp("settings"));
            return envelope("companies", renderCompany(set(), r.baseUrl));
        }
        if (part.equals("badges") && m.equals("GET")) {
            JsonObject body = new JsonObject();
            body.add("url", company.has("badge_url") ? company.get("badge_url") : JsonNull.INSTANCE);
            return body;
        }
        if (part.equals("favorites") && m.equals("POST")) {
            company.add("favorites", r.json.get("favorites").deepCopy());
            lastUpdatedAt.put("favorites", nextStamp("favorites"));
            return envelope("companies", renderCompany(set(r.param("expand")), r.baseUrl));
        }
        return null;
    }

    private JsonObject renderCompany(Set<String> expand, String baseUrl) {
        JsonObject out = new JsonObject();
        for (String field : Arrays.asList("id", "name", "logo_url", "scheduled_statuses", "created_at", "default_role_id", "badge_salt")) {
            JsonElement value = company.has(field) ? company.get(field) : JsonNull.INSTANCE;
            if (field.equals("logo_url") && !value.isJsonNull() && !value.getAsString().startsWith("http")) {
                value = new com.google.gson.JsonPrimitive(baseUrl + value.getAsString());
            }
            out.add(field, value);
        }
        if (expand.contains("billing")) out.add("billing", company.get("billing"));
        if (expand.contains("groups")) out.add("groups", StubApiServer.GSON.toJsonTree(new ArrayList<>(groups.values())));
        if (expand.contains("roles")) out.add("roles", StubApiServer.GSON.toJsonTree(new ArrayList<>(roles.values())));
        if (expand.contains("favorites")) out.add("favorites", company.has("favorites") ? company.get("favorites") : new JsonArray());
        if (expand.contains("beacons")) out.add("beacons", StubApiServer.GSON.toJsonTree(new ArrayList<>(beacons.values())));
        if (expand.contains("fences")) out.add("fences", StubApiServer.GSON.toJsonTree(new ArrayList<>(fences.values())));
        if (expand.contains("networks")) out.add("networks", StubApiServer.GSON.toJsonTree(new ArrayList<>(networks.values())));
        return out;
    }

    /**
     * List, create, update and delete for groups, beacons, networks and fences. Each change moves
     * the family's last_updated_at in meta. Deleting a group ends its memberships.
     */
    private JsonObject simpleFamily(Request r, List<String> s, Map<String, JsonObject> family, String single, String plural, List<String> fields) {
        String m = r.method;
        if (s.size() == 1 && m.equals("GET")) {
            return listBody(r, plural, new ArrayList<>(family.values()), 100, 150, item -> item);
        }
        if (s.size() == 1 && m.equals("POST")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", newId());
            copyFields(r.json.getAsJsonObject(single), item, fields);
            family.put(item.get("id").getAsString(), item);
            lastUpdatedAt.put(plural, nextStamp(plural));
            return envelope(plural, item);
        }
        if (s.size() != 2) return null;
        JsonObject item = family.get(s.get(1));
        if (item == null) throw missing();
        if (m.equals("PATCH")) {
            copyFields(r.json.getAsJsonObject(single), item, fields);
            lastUpdatedAt.put(plural, nextStamp(plural));
            if (family == groups) users.values().stream().filter(user -> groupIdsOf(user).contains(s.get(1))).forEach(this::touch);
            return envelope(plural, item);
        }
        if (m.equals("DELETE")) {
            family.remove(s.get(1));
            lastUpdatedAt.put(plural, nextStamp(plural));
            if (family == groups) {
                for (JsonObject user : users.values()) {
                    if (!groupIdsOf(user).contains(s.get(1))) continue;
                    JsonArray kept = new JsonArray();
                    for (JsonElement membership : user.getAsJsonArray("memberships")) {
                        if (!s.get(1).equals(optString(membership.getAsJsonObject(), "group_id"))) kept.add(membership);
                    }
                    user.add("memberships", kept);
                    touch(user);
                }
            }
            return new JsonObject();
        }
        return null;
    }

    private JsonObject safeties(Request r, List<String> s) {
        String m = r.method;
        List<String> fields = Arrays.asList("name", "group_id", "device_id", "run_time", "run_time_zone", "status", "unsafe_after", "wdays");
        if (s.size() == 1 && m.equals("GET")) {
            String deviceId = r.query("device_id");
            List<JsonObject> list = safeties.values().stream()
                    .filter(safety -> deviceId == null || deviceId.equals(optString(safety, "device_id")))
                    .collect(Collectors.toList());
            return listBody(r, "safeties", list, 25, 100, safety -> safety);
        }
        if (s.size() == 1 && m.equals("POST")) {
            JsonObject safety = new JsonObject();
            safety.addProperty("id", newId());
            safety.addProperty("created_at", now());
            safety.addProperty("updated_at", now());
            copyFields(r.json.getAsJsonObject("safety"), safety, fields);
            safeties.put(safety.get("id").getAsString(), safety);
            return envelope("safeties", safety);
        }
        JsonObject safety = safeties.get(s.get(1));
        if (safety == null) throw missing();
        switch (m) {
            case "GET":
                JsonObject out = safety.deepCopy();
                if (set(r.query("expand")).contains("users")) {
                    JsonArray members = new JsonArray();
                    for (JsonObject user : users.values()) {
                        if (!isArchived(user) && groupIdsOf(user).contains(optString(safety, "group_id"))) {
                            members.add(renderUser(user, set("status"), null, r.baseUrl));
                        }
                    }
                    out.add("users", members);
                }
                return envelope("safeties", out);
            case "PATCH":
                copyFields(r.json.getAsJsonObject("safety"), safety, fields);
                safety.addProperty("updated_at", now());
                return envelope("safeties", safety);
            case "DELETE":
                safeties.remove(s.get(1));
                return new JsonObject();
            default:
                return null;
        }
    }

    /**
     * Devices and what they follow; a follow-all device follows every user.
     */
    private Object devices(Request r, JsonObject me, List<String> s) {
        String m = r.method;
        List<String> fields = Arrays.asList("token", "os", "deliver_status_notifications", "notifications_enabled", "on_reminder", "active_time_attributes");
        if (s.size() == 1 && m.equals("POST")) {
            JsonObject device = new JsonObject();
            device.addProperty("id", newId());
            device.addProperty("user_id", me.get("id").getAsString());
            device.addProperty("follow_all", false);
            device.add("followed_user_ids", new JsonArray());
            device.addProperty("updated_at", now());
            copyFields(r.json.getAsJsonObject("device"), device, fields);
            devices.put(device.get("id").getAsString(), device);
            return envelope("devices", device);
        }
        if (s.size() < 2) return null;
        JsonObject device = devices.get(s.get(1));
        if (device == null) throw missing();
        if (s.size() == 2) {
            switch (m) {
                case "GET":
                    return modifiedSince(r, device) ? envelope("devices", device) : notModified();
                case "PATCH":
                    copyFields(r.json.getAsJsonObject("device"), device, fields);
                    device.addProperty("updated_at", now());
                    return envelope("devices", device);
                case "DELETE":
                    devices.remove(s.get(1));
                    return new JsonObject();
                default:
                    return null;
            }
        }
        if (!s.get(2).equals("follow") || s.size() < 4) return null;
        Set<String> followed = new LinkedHashSet<>();
        device.getAsJsonArray("followed_user_ids").forEach(id -> followed.add(id.getAsString()));
        String what = s.get(3);
        if (what.equals("all")) {
            device.addProperty("follow_all", m.equals("POST"));
            if (m.equals("DELETE")) followed.clear();
        } else if (what.equals("users") && s.size() == 4 && m.equals("POST")) {
            r.json.getAsJsonArray("user_ids").forEach(id -> followed.add(id.getAsString()));
        } else if (what.equals("users") && s.size() == 5 && (s.get(4).equals("available") || s.get(4).equals("followed"))) {
            boolean wantFollowed = s.get(4).equals("followed");
            boolean all = device.get("follow_all").getAsBoolean();
            JsonArray list = new JsonArray();
            for (JsonObject user : users.values()) {
                boolean isFollowed = all || followed.contains(user.get("id").getAsString());
                if (!isArchived(user) && isFollowed == wantFollowed) list.add(renderUser(user, set("status"), null, r.baseUrl));
            }
            JsonObject body = new JsonObject();
            body.add("users", list);
            return body;
        } else if (what.equals("users") && s.size() == 5) {
            user(s.get(4));
            if (m.equals("POST")) followed.add(s.get(4));
            else followed.remove(s.get(4));
        } else {
            return null;
        }
        device.add("followed_user_ids", StubApiServer.GSON.toJsonTree(new ArrayList<>(followed)));
        device.addProperty("updated_at", now());
        return envelope("devices", device);
    }

    private JsonObject delete(Map<String, JsonObject> family, String id) {
        if (family.remove(id) == null) throw missing();
        return new JsonObject();
    }
    //endregion

    //region Helpers

    private static Response withHeaders(JsonObject body, String... headers) {
        Response response = Response.json(200, body);
        for (int i = 0; i < headers.length; i += 2) response.header(headers[i], headers[i + 1]);
        return response;
    }

    private static Response notModified() {
        return Response.raw(304, null, new byte[0]);
    }

    /**
     * A list answer: the asked-for page of items, rendered, under the given name, and meta with
     * its paging.
     */
    private <T> JsonObject listBody(Request r, String name, List<T> list, int defaultSize, int maxSize, Function<T, JsonElement> render) {
        int pageSize = r.query("page_size") == null ? defaultSize : Math.min(Integer.parseInt(r.query("page_size")), maxSize);
        int page = r.query("page") == null ? 1 : Math.max(1, Integer.parseInt(r.query("page")));
        int count = list.size();
        int pageCount = (count + pageSize - 1) / pageSize;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(count, page * pageSize); i++) items.add(render.apply(list.get(i)));

        JsonObject paging = new JsonObject();
        paging.addProperty("page", page);
        paging.addProperty("page_size", pageSize);
        paging.addProperty("page_count", pageCount);
        paging.addProperty("count", count);
        paging.addProperty("previous_page", page > 1 ? String.valueOf(page - 1) : null);
        paging.addProperty("next_page", page < pageCount ? String.valueOf(page + 1) : null);

        JsonObject body = new JsonObject();
        body.add(name, items);
        body.add("meta", meta(r, paging));
        return body;
    }

    /**
     * update_available is true when the app's SIO-Version is older than the latest version.
     */
    private JsonObject meta(Request r, JsonObject paging) {
        JsonObject meta = new JsonObject();
        meta.add("last_updated_at", StubApiServer.GSON.toJsonTree(lastUpdatedAt));
        meta.add("paging", paging == null ? JsonNull.INSTANCE : paging);
        meta.addProperty("trusted_cached_at", lastCachedAt.toPlainString());
        meta.addProperty("update_available", isOlder(r.header("SIO-Version"), latestAppVersion));
        return meta;
    }

    static boolean isOlder(String version, String latest) {
        if (version == null) return false;
        String[] a = version.split("\\.");
        String[] b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseIntOrZero(a[i]) : 0;
            int y = i < b.length ? parseIntOrZero(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Response image(Request r) {
        InputStream in = StubStore.class.getResourceAsStream("/" + r.path);
        if (in == null) throw notFound();
        try (InputStream stream = in) {
            return Response.raw(200, "image/png", stream.readAllBytes());
        } catch (IOException e) {
            throw notFound();
        }
    }

    private static JsonObject envelope(String name, JsonElement item) {
        JsonObject body = new JsonObject();
        body.add(name, item);
        return body;
    }

    private static void copyFields(JsonObject from, JsonObject to, List<String> fields) {
        if (from == null) return;
        for (String field : fields) {
            if (from.has(field)) to.add(field, from.get(field));
        }
    }

    static ApiException notFound() {
        JsonObject body = new JsonObject();
        body.addProperty("status", 404);
        body.addProperty("error", "Not Found");
        return new ApiException(Response.json(404, body));
    }

    /**
     * A record that does not exist, as opposed to a path the API does not have.
     */
    static ApiException missing() {
        return ApiException.of(404, 404, "Record not found", null);
    }

    static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("message", message);
        body.add("details", new JsonArray());
        return body;
    }

    private static JsonObject oauthError(String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return body;
    }

    private static List<Object> detail(String key, String reason) {
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put(key, reason);
        return new ArrayList<>(Arrays.asList(detail));
    }

    private static String optString(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Set<String> set(String commaSeparated) {
        Set<String> values = new HashSet<>();
        if (commaSeparated != null) {
            for (String value : commaSeparated.split(",")) {
                if (!value.isBlank()) values.add(value.trim());
            }
        }
        return values;
    }

    private static Set<String> set() {
        return new HashSet<>();
    }

    private long nextStamp(String part) {
        return Math.max(now(), lastUpdatedAt.getOrDefault(part, 0L) + 1);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(long seconds) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(seconds), ZoneOffset.UTC));
    }
    //endregion
}
