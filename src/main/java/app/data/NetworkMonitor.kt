package app.data

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import java.io.File

/**
 * The app's environment, set once by App.onCreate through [init]: the application, the build flavor,
 * the package name, the stored report items and the language; it also tells whether the network is
 * connected. Several names stand for one value here (context/appContext/application ...), as the
 * callers use them.
 */
object NetworkMonitor {
    @JvmField val instance: NetworkMonitor = this
    @JvmField val Companion: NetworkMonitor = this

    enum class AppFlavor {
        MAHAK, MAHD_MAHAK, YADOVIN, YARESTAN, YAGHOOT, JADOOYE_ZABAN, AMEHRABANI, ALEFBAZI, TOOTAK, MADRESE_HEFZ,
        NABA, HAERI, KANOON_PARVARESHI, MAHENOO, SANJABAK;

        /** The flavor's name as the build names it, e.g. YADOVIN is "Yadovin". */
        val flavorName: String = name.lowercase().replaceFirstChar { it.uppercase() }
        val appName: String get() = flavorName
        val value: String get() = flavorName
        val key: String get() = flavorName
        fun flavorName(): String = flavorName
        fun value(): String = flavorName
        fun label(): String = flavorName
        fun id(): String = flavorName
    }

    enum class Store {
        GOOGLE, MYKET, BAZAR;

        val storeName: String = name.lowercase()
    }

    enum class Market {
        GOOGLE, MYKET, BAZAR;

        val key: String = name.lowercase()
    }

    lateinit var application: Application
        private set
    /** Whether init has run (App.onCreate reads the server url while building init's arguments). */
    var isReady: Boolean = false
        private set
    lateinit var currentFlavor: String
        private set
    private lateinit var packageId: String
    private var reportsSource: () -> List<Any?> = { emptyList() }
    private var languageSource: () -> String = { ServerUrls.getDefaultLang() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun init(
        app: Application,
        flavor: String,
        packageName: String,
        @Suppress("UNUSED_PARAMETER") baseUrl: String,
        reports: () -> List<Any?>,
        language: () -> String
    ) {
        application = app
        isReady = true
        currentFlavor = flavor
        packageId = packageName
        reportsSource = reports
        languageSource = language
    }

    val context: Context get() = application
    val appContext: Context get() = application
    fun application(): Application = application
    @JvmName("getApplicationOf") fun getApplication(): Application = application
    fun appContext(): Context = application
    fun getDataSourceFactory(): Context = application
    fun getString(resId: Int): String = application.getString(resId)
    fun handler(): Handler = mainHandler
    fun packageName(): String = packageId
    fun reports(): List<Any?> = reportsSource()

    val language: String get() = languageSource()
    fun language(): String = language
    fun currentLanguage(): String = language
    fun getNetwork(): String = language

    /** Key of encrypted HLS segments: the app's content key. */
    fun getSecretKey(): String = ServerUrls.getKey()

    val authority: String get() = application.packageName + ".fileprovider"
    val fileProviderAuthority: String get() = authority
    fun fileProviderAuthority(): String = authority

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean =
        (application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
    fun isOnline(): Boolean = isConnected()
    fun isNetworkConnected(): Boolean = isConnected()

    /** Opens [file] with the app's own viewer for [action]. */
    fun openFile(context: Context, action: String, file: File, mimeType: String) {
        val uri = FileProvider.getUriForFile(context, authority, file)
        context.startActivity(
            Intent(action).setPackage(context.packageName).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
    fun open(context: Context, action: String, file: File, mimeType: String) = openFile(context, action, file, mimeType)
}
