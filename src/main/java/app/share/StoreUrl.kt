package app.share

import android.content.Context
import app.data.ServerUrls

/** The link to this app's page in the store (the shared link of the share-app menu entry). */
fun Context.appStoreUrl(): String = ServerUrls.getMarketScheme() + packageName
