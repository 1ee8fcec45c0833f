/*
 * Opens HttpURLConnection objects for JSON GETs and downloads. Both go through openConnection,
 * which adds the ApiSession headers and, on Android O or older outside the YADOVIN flavor, sets
 * the socket factory from SslFactory. The JSON connection uses 60-second timeouts, and the
 * download connection uses 120 seconds to connect and 240 seconds to read. The Authorization
 * header is set separately through setAuthorizationHeader.
 */
package app.remote

import app.crashreport.SslFactory
import app.data.NetworkMonitor
import app.network.ApiSession
import android.os.Build
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object HttpConnectionFactory {

    @Throws(IOException::class)
    fun openJsonConnection(inputUrl: URL): HttpURLConnection {
        return openConnection(inputUrl).apply {
            connectTimeout = 60000
            readTimeout = 60000
            requestMethod = "GET"
            // setRequestProperty overwrites, so this replaces any Accept value that came from
            // ApiSession.headers.
            setRequestProperty("Accept", "application/json")
        }
    }

    @Throws(IOException::class)
    fun openDownloadConnection(inputUrl: URL): HttpURLConnection {
        return openConnection(inputUrl).apply {
            doInput=true
            connectTimeout = 120000
            readTimeout = 240000
            requestMethod = "GET"
        }
    }

    @Throws(IOException::class)
    fun openConnection(inputUrl: URL): HttpURLConnection {
        return (inputUrl.openConnection() as HttpURLConnection).apply {
            doInput = true
            ApiSession.headers.forEach { header ->
                setRequestProperty(header.key,header.value)
            }
            if (NetworkMonitor.currentFlavor != NetworkMonitor.AppFlavor.YADOVIN.flavorName && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                (this as? HttpsURLConnection)?.apply {
                    sslSocketFactory = SslFactory().createSocketFactory()
                }
            }
        }

    }

    fun setAuthorizationHeader(connection: HttpURLConnection, token: String) {
        // The token is written verbatim, and no scheme prefix is added.
        connection.setRequestProperty("Authorization", token)
    }
}
