package config

import android.content.Context
import app.data.NetworkMonitor
import app.data.ServerUrls

/**
 * The build's settings as the call sites read them: the brands (flavors) and markets the decompiled
 * code compares with the build's own names (e.g. "Yadovin" == Flavor.YADOVIN.flavorName), the
 * application context and the content key. Also answers for app.config.AppConfig; the FlavorHolder
 * and ChangeableSettings call sites use these enums.
 */
object AppConfig {

    enum class Flavor {
        MAHAK, YADOVIN, YARESTAN, YAGHOOT, JADOOYE_ZABAN, AMEHRABANI, ALEFBAZI, TOOTAK, MADRESE_HEFZ,
        NABA, HAERI, KANOON_PARVARESHI, MAHENOO, SANJABAK, MAHD_MAHAK, POUPAK, AYEH;

        /** The flavor's name as the build names it, e.g. YADOVIN is "Yadovin". */
        val flavorName: String = name.lowercase().replaceFirstChar { it.uppercase() }
        val value: String get() = flavorName
        val displayName: String get() = flavorName
        val vendor: String get() = flavorName
        /** Brands with their own reader font are compared by this name. */
        val fontName: String get() = flavorName
        fun label(): String = flavorName
        fun key(): String = flavorName
        fun code(): String = flavorName
    }

    enum class Market {
        GOOGLE, BAZAR, MYKET;

        /** The market's name as the build names it, e.g. "myket". */
        val value: String = name.lowercase()
        val marketName: String get() = value
        val storeName: String get() = value
        fun value(): String = value
        fun key(): String = value
        fun code(): String = value
    }

    /** Authority of the app's FileProvider (files shared with other apps). */
    val fileProviderAuthority: String get() = NetworkMonitor.fileProviderAuthority

    fun context(): Context = NetworkMonitor.appContext()
    fun appContext(): Context = NetworkMonitor.appContext()

    /** Key of the encrypted content files (epub, pdf). */
    fun contentKey(): String = ServerUrls.getKey()
    fun decryptionKey(): String = ServerUrls.getKey()

    /** Whether a tap on a commenter's avatar opens it in the gallery. */
    fun isAvatarClickEnabled(): Boolean = true
}
