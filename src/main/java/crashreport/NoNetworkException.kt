package crashreport

import java.io.IOException

/** The error a remote load ends with when the device is offline (OffsetPagingSource). */
class NoNetworkException : IOException("No network connection")
