package ir.garlavo

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a remote list as text. Blocking; call it off the main thread.
 *
 * Deliberately minimal: no library and no headers beyond a fixed User-Agent.
 */
object ListFetcher {

    private const val CONNECT_TIMEOUT_MS = 15_000
    private const val READ_TIMEOUT_MS = 20_000

    /** Hard cap so a hostile or broken server cannot exhaust memory. */
    private const val MAX_BYTES = 8 * 1024 * 1024

    fun fetch(url: String): String {
        val connection = try {
            URL(url).openConnection() as HttpURLConnection
        } catch (e: IOException) {
            throw FetchException(FetchException.Reason.NETWORK)
        }
        return try {
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            connection.instanceFollowRedirects = true
            connection.setRequestProperty("User-Agent", "GarlaVo")

            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                throw FetchException(FetchException.Reason.HTTP, code)
            }

            val out = ByteArrayOutputStream()
            val buffer = ByteArray(16 * 1024)
            connection.inputStream.use { stream ->
                while (true) {
                    val read = stream.read(buffer)
                    if (read < 0) break
                    if (out.size() + read > MAX_BYTES) throw FetchException(FetchException.Reason.TOO_LARGE)
                    out.write(buffer, 0, read)
                }
            }
            out.toString("UTF-8")
        } catch (e: FetchException) {
            throw e
        } catch (_: IOException) {
            throw FetchException(FetchException.Reason.NETWORK)
        } finally {
            connection.disconnect()
        }
    }
}
