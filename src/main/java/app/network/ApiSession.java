/*
 * Holds the process-wide HTTP setup. init stores the base URL, market key, debug flag, headers and
 * cipher, then builds a Ktor client on OkHttp that setClient publishes under four static names.
 * One lazily built Json is shared by the client and the static json field, and its Respond
 * serializer reads the cipher each time it is looked up, so init must run before Respond bodies
 * are decoded. Headers live in one mutable map that the getters read back. The client setup hands
 * back a refresh callback, which refresh() later invokes.
 */
package app.network;

import android.net.Uri;

import app.data.serializer.RespondSerializer;
import app.data.serializer.ResponseCodec;
import app.data.serializer.UriSerializer;

import app.data.NetworkMonitor;

import logging.Logger;

import app.remote.HttpClientSetupKt;

import com.norletor.mahak.model.Respond;

import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientKt;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import kotlinx.serialization.modules.SerializersModuleBuilder;

import io.ktor.client.engine.okhttp.OkHttp;

import kotlinx.serialization.json.JsonNamingStrategy;

import weblog.WeblogInterceptor;

/**
 * Centralized network configuration, headers, and lifecycle management.
 */
public final class ApiSession {

    public static final ApiSession INSTANCE = new ApiSession();

    /**
     * Static fields initialize in textual order, so this must stay above json; json's initializer
     * calls getJson(), which would find this field still null if it came later.
     */
    private static final Lazy jsonLazy = LazyKt.lazy(ApiSession::createJson);

    /** Replaced by the callback that the HTTP client setup hands over. */
    private static Function0<Unit> refreshCallback = () -> Unit.INSTANCE;

    private static boolean initialized;
    public static String language;
    public static String baseUrl = "";
    public static String marketKey = "";
    private static boolean debug;
    public static HttpClient client;
    /** Kotlin callers' names for the one client; setClient keeps them equal to client. */
    public static HttpClient httpClient, apiClient, AppHttp;

    /** Cipher handed to the {@link Respond} serializer. */
    private static Cipher cipher;

    private static WeblogInterceptor appConfig;

    /**
     * The same instance getJson() returns, since the lazy value is computed only once.
     */
    public static final Json json = getJson();

    public static final HashMap<String, String> headers = new HashMap<>();
    /**
     * An alias, not a copy: writing through either name changes the same map.
     */
    public static final HashMap<String, String> defaultHeaders = headers;

    private ApiSession() {}

    private static Json createJson() {
        ResponseCodec responseCodec = new ResponseCodec();
        return JsonKt.Json(Json.Default, json -> {
            json.setEncodeDefaults(true);
            json.setIgnoreUnknownKeys(true);
            // With explicit nulls off, properties whose value is null are left out of the encoded
            // JSON.
            json.setExplicitNulls(false);
            json.setLenient(true);
            json.setCoerceInputValues(true);
            json.setAllowStructuredMapKeys(true);
            json.setAllowSpecialFloatingPointValues(true);
            // Snake case maps a property such as userId to the JSON key user_id in both
            // directions.
            json.setNamingStrategy(JsonNamingStrategy.Builtins.getSnakeCase());
            SerializersModuleBuilder module = new SerializersModuleBuilder();
            module.contextual(Reflection.getOrCreateKotlinClass(Uri.class), new UriSerializer());
            // Receives the serializers for Respond's type arguments and uses the first, so
            // Respond<T> decodes its payload with T's serializer, while a bare Respond falls back
            // to the shared responseCodec. The cipher is read when this runs, so the value set by
            // init is the one used.
            module.contextual(Reflection.getOrCreateKotlinClass(Respond.class), args -> {
                KSerializer first = (KSerializer) CollectionsKt.firstOrNull(args);
                return new RespondSerializer(cipher,
                        first != null
                                ? first
                                : responseCodec);
            });
            json.setSerializersModule(module.build());
            return Unit.INSTANCE;
        });
    }

    private HttpClient createClient() {
        OkHttp engine = OkHttp.INSTANCE;
        return HttpClientKt.HttpClient(engine, config -> {
            // The install step hands a refresher back. Storing it here is how refresh() reaches
            // the client, and every client that is built replaces the previous callback.
            HttpClientSetupKt.install(config, getJson(), appConfig, refresher -> {
                refreshCallback = refresher;
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void initClient() {
        setClient(createClient());
    }

    public final void setAppId(String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        headers.put("app-id", appId);
    }

    public final void setBaseUrl(String baseUrl) {
        Intrinsics.checkNotNullParameter(baseUrl, "<set-?>");
        ApiSession.baseUrl = baseUrl;
    }

    public final void setClient(HttpClient httpClient) {
        Intrinsics.checkNotNullParameter(httpClient, "<set-?>");
        // All four names are set to the one client, so callers reading any of them see the same
        // instance.
        client = ApiSession.httpClient = apiClient = AppHttp = httpClient;
    }

    public final void setInitialized(boolean value) {
        initialized = value;
    }

    public final void setDisplaySize(int size) {
        // Stored as text, so a size of 1080 becomes the header value "1080".
        headers.put("display-size", String.valueOf(size));
    }

    public final void setLanguageHeader(String lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        headers.put("lang", lang);
    }

    public final void setLanguage(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        language = value;
    }

    public final void setAppConfig(WeblogInterceptor apiConfig) {
        appConfig = apiConfig;
        // appConfig is read only inside createClient, so the client is rebuilt at once for the new
        // config to take effect.
        initClient();
    }

    public static void refresh() {
        // Until a client has been built, this runs the default lambda, which does nothing.
        refreshCallback.invoke();
    }

    public final HashMap<String, String> getHeaders() {
        return headers;
    }

    public static Json getJson() {
        return (Json) jsonLazy.getValue();
    }

    public final String getAppKey() {
        String s = headers.get("app-key");
        return s == null ? "" : s;
    }

    public final int getAppVersionCode() {
        String value = headers.get("app-version-code");
        // Integer.parseInt throws NumberFormatException for non-numeric text; for example "42"
        // gives 42, and a missing key gives 0.
        return value != null ? Integer.parseInt(value) : 0;
    }

    public final String getAppVersion() {
        String s = headers.get("app-version");
        return s == null ? "0" : s;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static HttpClient getClient() {
        HttpClient httpClient = client;
        if (httpClient != null) {
            return httpClient;
        }
        // This call throws, so the method never returns null when client is unset; the return
        // below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("client");
        return null;
    }

    public static HttpClient httpClient() {
        return getClient();
    }

    public static HttpClient client() {
        return getClient();
    }

    public static HttpClient sessionClient() {
        return getClient();
    }

    /** True when the stored account is a signed-in (non-guest) user. */
    public static boolean isLoggedIn() {
        return ApiSessionAccountKt.hasUserAccount();
    }

    public final String getDeviceId() {
        String s = headers.get("device-id");
        return s == null ? "" : s;
    }

    public final String getMarket() {
        String s = headers.get("market");
        return s == null ? "" : s;
    }

    public final String getMarketKey() {
        return marketKey;
    }

    public final WeblogInterceptor getAppConfig() {
        return appConfig;
    }

    public static void init(String baseUrl, boolean forceInit, String marketPublicKey, boolean debug,
                                Map<String, String> apiHeaderMap, Cipher marketCipher) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(marketPublicKey, "marketPublicKey");
        Intrinsics.checkNotNullParameter(apiHeaderMap, "apiHeaderMap");
        Logger.INSTANCE.log("init Data object. baseUrl:" + baseUrl);
        // The language is read again from NetworkMonitor on every init.
        INSTANCE.setLanguage(NetworkMonitor.INSTANCE.getLanguage());
        ApiSession.baseUrl = baseUrl;
        initialized = forceInit;
        ApiSession.marketKey = marketPublicKey;
        ApiSession.debug = debug;
        // putAll merges into the existing map: keys not in apiHeaderMap keep their values, and
        // matching keys are overwritten.
        headers.putAll(apiHeaderMap);
        // Set before the client is built, so Respond decoding through that client sees this
        // cipher.
        cipher = marketCipher;
        // Each init builds a new client and publishes it, replacing the previous client and its
        // refresh callback.
        INSTANCE.setClient(INSTANCE.createClient());
    }
}
