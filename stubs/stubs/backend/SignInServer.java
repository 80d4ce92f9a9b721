/*
 * Stand-in for the company's OAuth sign-in service, which is not rebuilt here. An HTTPS server on
 * 127.0.0.1 (port chosen by the OS; a self-signed certificate for 127.0.0.1 made by the JDK's
 * keytool at start) with the routes the app's OAuthParams name: oauth/authorize (signs in the
 * active user of the back end's Users whose Username the login_hint gives, and redirects back
 * with a code and the state), oauth/token (code + PKCE verifier, or a refresh token, for a JWT
 * access token whose claims carry user_name, user_id and company_id; an id token too when
 * "openid" is asked for), oauth/revoke (forgets the refresh token given; the access tokens are
 * JWTs nobody looks up) and oauth/logout. The app reaches it through the pref_signin_address
 * preference; whoever starts it trusts its certificate with clientContext().
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class SignInServer {

    private static final long LIFETIME = 3600;

    private final ObjectMapper json = new ObjectMapper();
    private final BackendServer backend;
    private final String clientId, clientSecret;
    private final byte[] key = new byte[32];
    private final Map<String, Map<String, String>> codes = new HashMap<>();
    private final Map<String, JsonNode> refreshTokens = new HashMap<>();
    private KeyStore keys;
    private HttpsServer https;

    private SignInServer(BackendServer backend, String clientId, String clientSecret) {
        this.backend = backend;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        new SecureRandom().nextBytes(key);
    }

    /** Starts a stand-in on 127.0.0.1 that signs in the back end's users for the one client given. */
    public static SignInServer start(BackendServer backend, String clientId, String clientSecret) throws IOException, GeneralSecurityException, InterruptedException {
        SignInServer server = new SignInServer(backend, clientId, clientSecret);
        File store = File.createTempFile("signin", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "signin",
                "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "signin")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool could not make the certificate");
        server.keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            server.keys.load(in, "signin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(server.keys, "signin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(context));
        server.https.createContext("/", server::handle);
        server.https.start();
        return server;
    }

    /** The address to put into pref_signin_address. */
    public String url() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    /** A TLS context that trusts this stand-in's certificate, for the client side. */
    public SSLContext clientContext() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    public void stop() {
        https.stop(0);
    }

    /**
     * Any HTTP method reaches every route, and query-string parameters count like form fields,
     * whereas OAuth 2.0 requires the token request to be a POST with a form body; where a name
     * appears in both, the body's value wins.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.form(exchange.getRequestURI().getRawQuery());
        params.putAll(BackendServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int status = 200;
        String body;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/oauth/authorize":
                    exchange.getResponseHeaders().set("Location", authorize(params));
                    status = 302;
                    body = "";
                    break;
                case "/oauth/token":
                    body = token(params, exchange.getRequestHeaders().getFirst("Authorization"));
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    break;
                case "/oauth/revoke":
                    // The revoke route checks no client credentials, whereas OAuth token
                    // revocation authenticates a confidential client first.
                    refreshTokens.remove(params.get("token"));
                    body = "";
                    break;
                case "/oauth/logout":
                    body = "Signed out";
                    break;
                default:
                    status = 404;
                    body = "No route " + exchange.getRequestURI().getPath();
            }
        } catch (IllegalArgumentException e) {
            // An invalid_client answer here is a 401 without the WWW-Authenticate header that
            // OAuth 2.0 requires when the client authenticated through the Authorization header.
            status = e.getMessage().equals("invalid_client") ? 401 : 400;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The redirect back to the app: a code for the hinted user, or an error. */
    private String authorize(Map<String, String> params) {
        String redirect = params.get("redirect_uri");
        if (redirect == null || !clientId.equals(params.get("client_id")))
            throw new IllegalArgumentException("invalid_request");
        String reply;
        if (!"code".equals(params.get("response_type")))
            reply = "error=unsupported_response_type";
        else if (user(params.get("login_hint")) == null)
            reply = "error=access_denied";
        else {
            String code = UUID.randomUUID().toString();
            codes.put(code, params);
            reply = "code=" + code;
        }
        if (params.containsKey("state"))
            reply += "&state=" + URLEncoder.encode(params.get("state"), StandardCharsets.UTF_8);
        return redirect + (redirect.contains("?") ? "&" : "?") + reply;
    }

    private String token(Map<String, String> params, String authorization) throws IOException {
        if (authorization != null && authorization.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            params.put("client_id", URLDecoder.decode(pair[0], StandardCharsets.UTF_8));
            params.put("client_secret", pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : null);
        }
        if (!clientId.equals(params.get("client_id")) || !clientSecret.equals(params.get("client_secret")))
            throw new IllegalArgumentException("invalid_client");
        ObjectNode reply = json.createObjectNode();
        JsonNode user;
        if ("authorization_code".equals(params.get("grant_type"))) {
            // Codes are single-use as in OAuth 2.0, but they never expire here; only redeeming a
            // code removes it.
            Map<String, String> grant = codes.remove(String.valueOf(params.get("code")));
            if (grant == null || !grant.get("redirect_uri").equals(params.get("redirect_uri"))
                    || !challenge(grant, params.get("code_verifier")))
                throw new IllegalArgumentException("invalid_grant");
            user = user(grant.get("login_hint"));
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, user);
            reply.put("refresh_token", refresh);
            String scope = grant.getOrDefault("scope", "");
            reply.put("scope", scope);
            if ((" " + scope + " ").contains(" openid "))
                reply.put("id_token", jwt(claims(user).put("nonce", grant.get("nonce"))));
        } else if ("refresh_token".equals(params.get("grant_type"))) {
            user = refreshTokens.get(String.valueOf(params.get("refresh_token")));
            if (user == null)
                throw new IllegalArgumentException("invalid_grant");
        } else
            throw new IllegalArgumentException("unsupported_grant_type");
        String access = jwt(claims(user)
                .put("user_name", user.path("Username").asText())
                .put("user_id", user.path("Id").asText())
                .put("company_id", user.path("CompanyId").asText()));
        // The token reply carries no Cache-Control: no-store header, which OAuth 2.0 requires on
        // token responses.
        return reply.put("access_token", access).put("token_type", "Bearer").put("expires_in", LIFETIME).toString();
    }

    /** PKCE: the verifier must give the challenge the authorize request carried (S256 or plain). */
    private static boolean challenge(Map<String, String> grant, String verifier) {
        String challenge = grant.get("code_challenge");
        if (challenge == null || verifier == null)
            return challenge == null;
        if (!"S256".equals(grant.get("code_challenge_method")))
            return challenge.equals(verifier);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonNode user(String userName) {
        for (JsonNode user : backend.entities("Users"))
            if (user.path("Username").asText().equalsIgnoreCase(String.valueOf(userName)) && user.path("IsActive").asBoolean(true))
                return user;
        return null;
    }

    private ObjectNode claims(JsonNode user) {
        long now = System.currentTimeMillis() / 1000;
        return json.createObjectNode().put("iss", url()).put("aud", clientId).put("sub", user.path("Id").asText())
                .put("iat", now).put("exp", now + LIFETIME);
    }

    /** A JWT signed with HS256 under this stand-in's own key. */
    private String jwt(ObjectNode claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.US_ASCII)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
