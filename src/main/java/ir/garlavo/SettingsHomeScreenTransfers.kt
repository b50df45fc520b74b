package ir.garlavo

import android.content.Context
import android.net.Uri

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * Writes the exported config JSON to [uri] on Dispatchers.IO and returns
 * whether it succeeded. Any failure, including a missing stream, gives false.
 */
internal suspend fun writeConfigExport(config: GhostConfig, context: Context, uri: Uri): Boolean =
    withContext(Dispatchers.IO) {
        runCatching {
            val jsonText = ConfigJson.export(config)
            // Mode "wt" truncates the target so a shorter export leaves no bytes from an older
            // file; a null stream returns false at once.
            context.contentResolver.openOutputStream(uri, "wt")?.use { out ->
                out.write(jsonText.toByteArray(Charsets.UTF_8))
            } ?: return@withContext false
            // Reached only when the stream opened and the whole text was written.
            true
        }.getOrDefault(false)
    }

/**
 * Exports the config and shows a snackbar telling whether the write succeeded.
 */
internal suspend fun exportConfigAndNotify(
    snackbar: SnackbarHostState,
    context: Context,
    config: GhostConfig,
    uri: Uri,
) {
    val ok = writeConfigExport(config, context, uri)
    val msg = context.getString(if (ok) R.string.msg_export_done else R.string.msg_export_failed)
    snackbar.showSnackbar(msg)
}

/**
 * Reads the raw text of an import file, limited to 2,000,000 bytes via
 * readLimited. Returns null on any read failure. Runs on Dispatchers.IO.
 */
internal suspend fun readImportText(context: Context, uri: Uri): String? =
    withContext(Dispatchers.IO) {
        runCatching {
            // A null stream, a null from readLimited or any exception all end in a null result.
            context.contentResolver.openInputStream(uri)?.use { stream ->
                val raw = readLimited(stream, 2_000_000)
                raw?.toString(Charsets.UTF_8)
            }
        }.getOrNull()
    }

/**
 * Reads + parses an imported config file and either stages it as the pending
 * import or reports the parser's failure reason.
 */
internal suspend fun importConfigFile(
    snackbar: SnackbarHostState,
    context: Context,
    uri: Uri,
    pendingImport: MutableState<ConfigJson.ImportData?>,
) {
    val text = readImportText(context, uri)
    // Every read failure, whatever its cause, shows the same message.
    if (text == null) {
        snackbar.showSnackbar(context.getString(R.string.err_import_read))
        return
    }
    when (val result = ConfigJson.parse(text)) {
        is ConfigJson.ParseResult.Error -> snackbar.showSnackbar(failureMessage(context, result.reason))
        is ConfigJson.ParseResult.Success -> pendingImport.value = result.data
    }
}

/** Reads the whole stream, or returns null once it holds more than [maxBytes]. */
internal fun readLimited(stream: InputStream, maxBytes: Int): ByteArray? {
    val out = ByteArrayOutputStream()
    val buffer = ByteArray(16 * 1024)
    while (true) {
        val read = stream.read(buffer)
        if (read < 0) return out.toByteArray()
        if (out.size() + read > maxBytes) return null
        out.write(buffer, 0, read)
    }
}

/** The message that tells the user why an import file was refused. */
internal fun failureMessage(context: Context, failure: ConfigJson.Failure): String = context.getString(
    when (failure) {
        ConfigJson.Failure.NOT_JSON -> R.string.err_import_not_json
        ConfigJson.Failure.WRONG_STRUCTURE -> R.string.err_import_structure
        ConfigJson.Failure.UNSUPPORTED_VERSION -> R.string.err_import_version
    },
)
