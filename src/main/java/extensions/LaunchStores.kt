package extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.data.ServerUrls

/** Opens this app's page in the store app; nothing happens when no store app is installed. */
fun Context.launchStores() {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.getMarketScheme() + packageName))
    runCatching { startActivity(intent) }
}
