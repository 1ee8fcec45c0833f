/*
 * Reads this process's logcat output on a background coroutine, parses each line into a LogItem
 * and publishes the growing list through LiveData to callers of observeLogs. A shared running flag
 * ends a read loop. clearLogs and applyTagFilter stop the current read, empty the list, reset the
 * id counter, wait, then start a new read. The filter string that applyTagFilter sets goes into
 * the next logcat command.
 */
package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui.extensions.getViewModel
import com.norletor.mahak.model.LogItem
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("LabeledExpression")
class LogViewModel : ViewModel() {

    private val logs = MutableLiveData<List<LogItem>>()
    private val items = arrayListOf<LogItem>()
    /**
     * Next id given to a LogItem; it is set back to zero whenever the list is emptied.
     */
    private var count = 0L
    /**
     * Loop flag for readLogcat: stopReading sets it false and each new read sets it true again.
     */
    private val running = AtomicBoolean(true)
    /**
     * Tag specs for the logcat command; null means no filtering.
     */
    private var filter: String? = null

    companion object {
        fun getInstance(fragment: Fragment): LogViewModel {
            return fragment.getViewModel(LogViewModel::class, ProducerFactory { LogViewModel() })
        }
    }

    init {
        readLogcat()
    }
    override fun onCleared() {
        stopReading()
        super.onCleared()
    }

    private fun readLogcat() {
        viewModelScope.launch(Dispatchers.IO) {
            val pid = android.os.Process.myPid()
            // With -d, logcat dumps the current buffer and exits, and --pid keeps only this
            // process's lines. When a filter is set, its tag specs go in front of the options.
            // A host without the logcat program (no device) ends the read here, as a failed read does.
            val inputStream =
                runCatching { Runtime.getRuntime().exec("logcat ${filter ?: ""} -d --pid=$pid").inputStream }.getOrElse { return@launch }
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8 * 1024)
            try {
                running.set(true)
                // At the end of the output readLine returns null, so the loop keeps polling every
                // 50 ms until the flag is cleared.
                while (running.get()) {
                    val line = reader.readLine()
                    if (line != null) {
                        val parts = line.split("\\s+".toRegex())
                        // For example, "a b c d D Tag hello there" gives type D, from Tag and
                        // message "hello there". A line with fewer than seven fields is kept whole
                        // with type V and an empty source.
                        if (parts.size < 7) {
                            items.add(LogItem(count++, "V", "", line))
                        } else {
                            // strip the six leading columns, keeping only the message text
                            val message = line.replaceFirst(parts[0], "")
                                .replaceFirst(parts[1], "")
                                .replaceFirst(parts[2], "")
                                .replaceFirst(parts[3], "")
                                .replaceFirst(parts[4], "")
                                .replaceFirst(parts[5], "")
                                .trim()

                            val logItem = LogItem(
                                id = count++,
                                type = parts[4],
                                from = parts[5],
                                message = message
                            )
                            items.add(logItem)
                        }
                        // A copy of the list is posted each time, so observers get a stable
                        // snapshot that later additions do not change.
                        logs.postValue(items.toList())
                    }
                    delay(50)
                }
            } catch (e: Throwable) {
            } finally {
                // Any error in the loop ends the read, and closing the reader is tried either way.
                runCatching { reader.close() }
            }
        }
    }

    fun clearLogs() {
        stopReading()
        viewModelScope.launch(Dispatchers.IO) {
            // Empties the device log buffer so the next dump starts fresh; a failure here is
            // ignored.
            runCatching { Runtime.getRuntime().exec("logcat -c") }
            items.clear()
            logs.postValue(items.toList())
            count = 0
            delay(1000)
            // The one-second wait lets the earlier loop, which checks the flag every 50 ms, see
            // false before the new read sets it true again.
            readLogcat()
        }
    }

    fun applyTagFilter(tags: List<String>) {
        stopReading()
        viewModelScope.launch(Dispatchers.IO) {
            var tagCount = 0
            val builder = StringBuilder()
            for (tag in tags) {
                tagCount++
                if (tagCount>1) builder.append(" ")
                // Tags [A, B] build "A:V B:V *:S": every level for those tags and silence for the
                // rest. An empty list leaves the filter null.
                builder.append(tag+":V")
            }
            if (tagCount>0) builder.append(" *:S")
            filter = if (builder.isEmpty()) null else builder.toString()

            items.clear()
            logs.postValue(items.toList())
            count = 0L
            delay(1000)
            readLogcat()
        }
    }

    fun stopReading() {
        running.set(false)
    }

    fun observeLogs(owner: LifecycleOwner, command: (List<LogItem>?) -> Unit) {
        logs.observe(owner, command)
    }
}
