/*
 * Singleton facade over the app's main "Yadovin" SharedPreferences file. Each getter reads one key
 * with a fixed fallback, and each setter writes one key through apply(), which updates memory at
 * once and writes to disk asynchronously. Age groups and reports are stored as JSON through
 * ApiSession's Json instance, and languages as comma- and colon-joined text; any parse failure
 * yields null, the same as an absent key. Several setters also push the new value into ApiSession
 * (app id, base URL, language header, display size, initialized flag), so the session follows the
 * stored state. Most calls resolve the file through the context NetworkMonitor holds, while the
 * *From(Context) variants use a context the caller supplies.
 */
package app.data;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import app.network.ApiSession;

import android.content.Context;
import android.content.SharedPreferences;

import com.norletor.mahak.core.data.model.Report;
import com.norletor.mahak.model.AgeGroup;
import com.norletor.mahak.model.AppConfig;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AppPrefs {
    /**
     * Single shared instance; some methods call back through it instead of using this.
     */
    public static final AppPrefs INSTANCE = new AppPrefs();
    /**
     * The theme name is a constant and is never read from or written to preferences.
     */
    private static final String THEME_NAME = "theme";

    private AppPrefs() {
    }

    /**
     * Looks the file up again on every call instead of holding it in a field; mode 0 is
     * Context.MODE_PRIVATE.
     */
    private final SharedPreferences prefs() {
        Context context = NetworkMonitor.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Yadovin", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        return sharedPreferences;
    }

    /**
     * Default-argument bridge: when bit 0 of mask is set the caller left the argument out and true
     * is stored, otherwise the given value is stored. marker is ignored.
     */
    public static void setLangSelected$default(AppPrefs appPrefs, boolean preference, int mask, Object marker) {
        appPrefs.setLangSelected((mask & 1) != 0 ? true : preference);
    }

    /**
     * Linear search over the decoded age groups for the first id equal to age, returning that
     * group's pic, which may itself be null. The result is also null when nothing matches or when
     * the stored list is absent or unreadable. Each call decodes the JSON again.
     */
    public final String getAgeGroupPic(int age) {
        List<AgeGroup> ageGroups = INSTANCE.getAgeGroups();
        if (ageGroups == null) {
            return null;
        }
        for (Object obj : ageGroups) {
            if (((AgeGroup) obj).getId() == age) {
                AgeGroup ag = (AgeGroup) obj;
                if (ag != null) {
                    return ag.getPic();
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the title of the first group whose id matches. If that group has no title, the
     * search stops there and later groups with the same id are not tried. The localized default
     * string from ResourceIds is returned in that case, as it is when no group matches or no list
     * is stored.
     */
    public final String getAgeGroupTitle(Context context, int age) {
        Intrinsics.checkNotNullParameter(context, "context");
        List<AgeGroup> ageGroups = INSTANCE.getAgeGroups();
        if (ageGroups != null) {
            for (Object obj : ageGroups) {
                if (((AgeGroup) obj).getId() == age) {
                    AgeGroup ag = (AgeGroup) obj;
                    String title = ag.getTitle();
                    if (title != null) {
                        return title;
                    }
                    break;
                }
            }
        }
        String string = context.getString(ResourceIds.defaultAgeGroupTitle);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * Decodes the JSON list under age_groups with the same serializer setAgeGroups writes with.
     */
    public final List<AgeGroup> getAgeGroups() {
        List list;
        Object result;
        SharedPreferences sharedPreferences = prefs();
        String string = sharedPreferences.getString("age_groups", null);
        if (string != null) {
            try {
                Result.Companion companion = Result.Companion;
                result = (List) ApiSession.INSTANCE.getJson().decodeFromString(BuiltinSerializersKt.ListSerializer(AgeGroup.Companion.serializer()), string);
            } catch (Throwable th2) {
                Result.Companion companion2 = Result.Companion;
                result = ResultKt.createFailure(th2);
            }
            // Malformed JSON is caught and mapped to null, so callers cannot tell a corrupt value
            // from a missing one.
            if ((result instanceof Result.Failure)) {
                result = null;
            }
            list = (List) result;
        } else {
            list = null;
        }
        return list;
    }

    public final String getAppId() {
        SharedPreferences sharedPreferences = prefs();
        String string = sharedPreferences.getString("app_id", "1");
        // The fallback "1" applies both when the key is missing and when the read returns null.
        return string == null ? "1" : string;
    }

    public final int getAppOpening() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getInt("app_opening", 0);
    }

    public final int getAppGcdc() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getInt("appgcdc", 0);
    }

    public final boolean isAhsub() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("ahsub", false);
    }

    public final String getBurl() {
        SharedPreferences sharedPreferences = prefs();
        // The built-in base URL is the fallback. setBurl compares against this same value, so
        // saving it on a fresh install is a no-op.
        String string = sharedPreferences.getString("burl", "https://api.service.example/");
        return string == null ? "https://api.service.example/" : string;
    }

    public final String getBgMusic() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getString("bg_music", null);
    }

    public final int getDefaultAgeGroup() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getInt("default_age_group", 0);
    }

    public final String getDefaultLang() {
        SharedPreferences sharedPreferences = prefs();
        // Two-level default: the stored value first, otherwise the default language from
        // ServerUrls.
        String string = sharedPreferences.getString("default_lang", ServerUrls.INSTANCE.getDefaultLang());
        return string == null ? ServerUrls.INSTANCE.getDefaultLang() : string;
    }

    /**
     * Reads the same "Yadovin" file, but through the caller's context instead of NetworkMonitor's.
     */
    public final String getDefaultLangFrom(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = prefsFor(context);
        String string = sharedPreferences.getString("default_lang", ServerUrls.INSTANCE.getDefaultLang());
        return string == null ? ServerUrls.INSTANCE.getDefaultLang() : string;
    }

    public final int getDs() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getInt("ds", 0);
    }

    public final boolean isDbEnabled() {
        SharedPreferences sharedPreferences = prefs();
        // setDb stores this flag as the int 1 or 0; any other stored number reads as false.
        return sharedPreferences.getInt("db", 0) == 1;
    }

    public final boolean isDetectAgeGroup() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("detect_age_group", false);
    }

    public final boolean isDetectLang() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("detect_lang", false);
    }

    public final boolean isDetectUserGender() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("detect_user_gender", false);
    }

    public final boolean isDetectUserName() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("detect_user_name", false);
    }

    public final boolean isInitConfigured() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("init_config", false);
    }

    public final boolean isLangSelected() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("lang_selec", false);
    }

    public final boolean isMessageSeen() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("seen_message", false);
    }

    public final boolean isPlayBgMusic() {
        SharedPreferences sharedPreferences = prefs();
        // Unlike the other flags, play_bg_music, show_download_count and show_file_size read as
        // true when never set.
        return sharedPreferences.getBoolean("play_bg_music", true);
    }

    public final boolean isShowDownloadCount() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("show_download_count", true);
    }

    public final boolean isShowFileSize() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean("show_file_size", true);
    }

    /**
     * Parses the text setLangs wrote: entries split on commas, then each entry split on colons
     * into title, code, hCode and pic. Any entry with fewer than four fields throws
     * IndexOutOfBounds, which is caught, so the whole list becomes null rather than losing one
     * entry. An empty stored string fails the same way, because it splits into one field.
     */
    public final List<AppConfig.Lang> getLangs() {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            String string = INSTANCE.prefs().getString("langs", null);
            Iterable iterable;
            Collection langs;
            // A split limit of 0 means no limit, so every comma starts a new entry.
            if (string != null && (iterable = new Regex(",").split(string, 0)) != null) {
                langs = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (Object element : iterable) {
                    List parts = StringsKt.split((String) element, new String[]{":"}, false, 0);
                    // Example: "English:en:en-US:" splits into ["English", "en", "en-US", ""],
                    // giving a Lang whose pic is the empty string. Fields past the fourth are
                    // ignored. Titles and codes must therefore not contain ',' or ':' to
                    // round-trip.
                    langs.add(new AppConfig.Lang((String) parts.get(0), (String) parts.get(1), (String) parts.get(2),
                            (String) parts.get(3)));
                }
            } else {
                langs = null;
            }
            result = langs;
        } catch (Throwable th2) {
            Result.Companion companion2 = Result.Companion;
            result = ResultKt.createFailure(th2);
        }
        return (List) ((result instanceof Result.Failure) ? null : result);
    }

    public final String getLangH() {
        SharedPreferences sharedPreferences = prefs();
        // Falls back to getDefaultLang, so an unset lang_h resolves to default_lang and then to
        // the ServerUrls default.
        String string = sharedPreferences.getString("lang_h", getDefaultLang());
        return string == null ? getDefaultLang() : string;
    }

    public final String getLang() {
        SharedPreferences sharedPreferences = prefs();
        String string = sharedPreferences.getString("lang", getDefaultLang());
        return string == null ? getDefaultLang() : string;
    }

    public final String getLangFrom(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = prefsFor(context);
        // The fallback chain uses the same caller context, so NetworkMonitor's context is never
        // consulted on this path.
        String string = sharedPreferences.getString("lang", INSTANCE.getDefaultLangFrom(context));
        return string == null ? INSTANCE.getDefaultLangFrom(context) : string;
    }

    public final String getScec() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getString("scec", null);
    }

    public final String getSurl() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getString("surl", null);
    }

    public final String getThemeName() {
        return THEME_NAME;
    }

    public final String getUid() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getString("uid", null);
    }

    private final SharedPreferences prefsFor(Context context) {
        // Same file name and mode as prefs(), so both paths see the same keys.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Yadovin", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        return sharedPreferences;
    }

    private final SharedPreferences.Editor editor() {
        SharedPreferences.Editor editor = prefs().edit();
        Intrinsics.checkNotNullExpressionValue(editor, "edit(...)");
        return editor;
    }

    public final boolean isSeedDone(long id) {
        SharedPreferences sharedPreferences = prefs();
        // One flag per id under a concatenated key: id 42 reads "dsed42", which markSeed sets.
        return sharedPreferences.getBoolean("dsed" + id, false);
    }

    /**
     * Decodes the JSON under reportitems. An absent key and a decode failure both return null.
     */
    public final List<Report> getReportItems() {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            String string = prefs().getString("reportitems", null);
            result = string != null ? (List) ApiSession.INSTANCE.getJson().decodeFromString(BuiltinSerializersKt.ListSerializer(Report.Companion.serializer()), string) : null;
        } catch (Throwable th2) {
            Result.Companion companion2 = Result.Companion;
            result = ResultKt.createFailure(th2);
        }
        return (List) ((result instanceof Result.Failure) ? null : result);
    }

    public final void setAgeGroups(List<AgeGroup> ageGroups) {
        Intrinsics.checkNotNullParameter(ageGroups, "ageGroups");
        // Replaces the whole stored list. The JSON format matches what getAgeGroups decodes.
        INSTANCE.prefs().edit().putString("age_groups", ApiSession.INSTANCE.getJson().encodeToString(BuiltinSerializersKt.ListSerializer(AgeGroup.Companion.serializer()), ageGroups)).apply();
    }

    public final void setAppGcdc(int gcdc) {
        INSTANCE.editor().putInt("appgcdc", gcdc).apply();
    }

    public final void setAppId(String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        INSTANCE.prefs().edit().putString("app_id", appId).apply();
        // Persists the value before updating the live session, so both hold the same app id
        // afterwards.
        ApiSession.INSTANCE.setAppId(appId);
    }

    public final void setAppOpening(int value) {
        INSTANCE.editor().putInt("app_opening", value).apply();
    }

    public final void setAhs(boolean value) {
        INSTANCE.prefs().edit().putBoolean("ahs", value).apply();
    }

    public final void setAhsub(boolean value) {
        INSTANCE.prefs().edit().putBoolean("ahsub", value).apply();
    }

    public final void setApt(int value) {
        INSTANCE.prefs().edit().putInt("apt", value).apply();
    }

    public final void setBurl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Compares against the effective value, including the default. The write and setBaseUrl
        // run only on a real change, so repeating the current URL leaves the session untouched.
        if (!Intrinsics.areEqual(INSTANCE.getBurl(), url)) {
            INSTANCE.prefs().edit().putString("burl", url).apply();
            ApiSession.INSTANCE.setBaseUrl(url);
        }
    }

    public final void setBgMusic(String preference) {
        INSTANCE.prefs().edit().putString("bg_music", preference).apply();
    }

    public final void setDb(boolean value) {
        // Updates the session flag before persisting it, and stores it as 1 or 0 to match
        // isDbEnabled.
        ApiSession.INSTANCE.setInitialized(value);
        INSTANCE.prefs().edit().putInt("db", value ? 1 : 0).apply();
    }

    public final void setDefaultAgeGroup(int preference) {
        INSTANCE.prefs().edit().putInt("default_age_group", preference).apply();
    }

    public final void setDefaultLang(String lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        INSTANCE.prefs().edit().putString("default_lang", lang).apply();
    }

    public final void setDetectAgeGroup(boolean preference) {
        INSTANCE.prefs().edit().putBoolean("detect_age_group", preference).apply();
    }

    public final void setDetectLang(boolean preference) {
        INSTANCE.prefs().edit().putBoolean("detect_lang", preference).apply();
    }

    public final void setDetectUserGender(boolean preference) {
        INSTANCE.prefs().edit().putBoolean("detect_user_gender", preference).apply();
    }

    public final void setDetectUserName(boolean preference) {
        INSTANCE.prefs().edit().putBoolean("detect_user_name", preference).apply();
    }

    public final void setDs(int ds) {
        prefs().edit().putInt("ds", ds).apply();
        // Stored first, then passed to the session as its display size.
        ApiSession.INSTANCE.setDisplaySize(ds);
    }

    public final void markSeed(long languageId) {
        // Sets the "dsed"-prefixed flag that isSeedDone reads for the same id.
        editor().putBoolean("dsed" + languageId, true).apply();
    }

    public final void setInitConfigured(boolean enable) {
        INSTANCE.prefs().edit().putBoolean("init_config", enable).apply();
    }

    public final void setLang(String lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        INSTANCE.prefs().edit().putString("lang", lang).apply();
    }

    public final void setLangH(String lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        INSTANCE.prefs().edit().putString("lang_h", lang).apply();
        // Unlike setLang, this also sets ApiSession's language header.
        ApiSession.INSTANCE.setLanguageHeader(lang);
    }

    public final void setLangSelected(boolean preference) {
        INSTANCE.prefs().edit().putBoolean("lang_selec", preference).apply();
    }

    public final void setLangs(List<AppConfig.Lang> langs) {
        Intrinsics.checkNotNullParameter(langs, "langs");
        // Joins the entries with ",", with no prefix or postfix. A limit of -1 means no
        // truncation, so the "..." marker never appears.
        INSTANCE.prefs().edit().putString("langs", CollectionsKt.joinToString(langs, ",", "", "", -1, "...",
                given -> encodeLang((AppConfig.Lang) given))).apply();
    }

    // Stored as "title:code:hCode:pic", an empty pic when absent.
    private static CharSequence encodeLang(AppConfig.Lang it) {
        Intrinsics.checkNotNullParameter(it, "it");
        String title = it.getTitle();
        String code = it.getCode();
        String hCode = it.getHCode();
        String pic = it.getPic();
        // An empty pic keeps the fourth field present, so getLangs can read parts.get(3).
        if (pic == null) {
            pic = "";
        }
        return title + ':' + code + ':' + hCode + ':' + pic;
    }

    public final void setListContinuePic(String url) {
        INSTANCE.prefs().edit().putString("list_continue_pic", url).apply();
    }

    public final void setReportItems(List<Report> list) {
        try {
            Result.Companion companion = Result.Companion;
            // A null list passes null to putString, which removes the key, so getReportItems then
            // returns null. An encoding exception is caught and dropped, leaving the stored value
            // as it was.
            INSTANCE.prefs().edit().putString("reportitems", list != null ? ApiSession.INSTANCE.getJson().encodeToString(BuiltinSerializersKt.ListSerializer(Report.Companion.serializer()), list) : null).apply();
        } catch (Throwable th2) {
            Result.Companion companion2 = Result.Companion;
            ResultKt.createFailure(th2);
        }
    }

    public final void setScec(String secret) {
        INSTANCE.prefs().edit().putString("scec", secret).apply();
    }

    public final void setSeenMessage(boolean value) {
        INSTANCE.prefs().edit().putBoolean("seen_message", value).apply();
    }

    public final void setShowDownloadCount(boolean show) {
        INSTANCE.prefs().edit().putBoolean("show_download_count", show).apply();
    }

    public final void setShowFileSize(boolean show) {
        INSTANCE.prefs().edit().putBoolean("show_file_size", show).apply();
    }

    public final void setSurlValue(String value) {
        INSTANCE.prefs().edit().putString("surl", value).apply();
    }

    public final void setUid(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        INSTANCE.prefs().edit().putString("uid", uid).apply();
    }
}
