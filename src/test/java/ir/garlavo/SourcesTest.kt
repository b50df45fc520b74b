/*
 * Runs the source-list settings screens against an HTTPS server on this machine and checks the
 * message each kind of download leads to. The companion object builds a one-off key pair with the
 * JDK's keytool. It makes one SSLContext that both serves and trusts that key, and installs it as
 * the default for HttpsURLConnection. It then serves a fixed set of bodies, and must run before
 * any test so that base has a port. Each test opens a settings screen, adds sources through the
 * dialog with addSource, and waits for the text that follows.
 */
package ir.garlavo

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Lists are served from an HTTPS server on this machine, trusted through a test key store. The
 * JDK's own TLS does the work, so Robolectric's Conscrypt provider is left out.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SourcesTest {
    /**
     * The empty rule starts no activity itself; it attaches to whatever activity launchSettings
     * starts.
     */
    @get:Rule val compose = createEmptyComposeRule()

    companion object {
        private lateinit var server: HttpsServer
        // Only valid once serve has created the server; it binds port 0, so the real port is known
        // only from address.
        private val base get() = "https://localhost:${server.address.port}"

        @JvmStatic @BeforeClass
        fun serve() {
            // The temp file is deleted at once so that keytool writes a new store at that path
            // instead of finding an empty file there.
            val store = File.createTempFile("test", ".p12").apply { delete(); deleteOnExit() }
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            // waitFor blocks until keytool ends, so the store exists before it is loaded; the exit
            // code is not checked, so a failed keytool shows up only when load reads the file.
            ProcessBuilder(keytool, "-genkeypair", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.path, "-storepass", "secret1", "-keypass", "secret1")
                .inheritIO().start().waitFor()
            val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret1".toCharArray()) } }
            val ssl = SSLContext.getInstance("TLS")
            // The one key store fills both roles: the key manager presents the self-signed
            // certificate and the trust manager accepts it. Its CN and SAN of localhost match the
            // host in base, so the host name checks out.
            ssl.init(
                KeyManagerFactory.getInstance("SunX509").apply { init(keys, "secret1".toCharArray()) }.keyManagers,
                TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers,
                null,
            )
            // This is process-wide, so any HttpsURLConnection opened later in this JVM uses this
            // context unless it is given its own factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
            server = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
            server.httpsConfigurator = HttpsConfigurator(ssl)
            // Only these paths are known, and any other path such as /missing.txt gets 404.
            // big.txt is 8 * 1024 * 1024 + 1 = 8388609 bytes.
            val bodies = mapOf(
                "/empty.txt" to "",
                "/names.txt" to "utm_x\nfoo_bar",
                "/page.html" to "<html><body>not a list</body></html>",
                "/big.txt" to "a".repeat(8 * 1024 * 1024 + 1),
            )
            server.createContext("/") { ex ->
                val body = bodies[ex.requestURI.path]?.toByteArray()
                // Each download gets its own connection, so none depends on how the JDK's test
                // server handles kept-alive ones.
                ex.responseHeaders.add("Connection", "close")
                // A length of -1 means no body at all, while 0 would mean chunked, so both the 404
                // and empty.txt use -1; names.txt sends its exact 13 bytes.
                ex.sendResponseHeaders(if (body == null) 404 else 200, if (body == null || body.isEmpty()) -1 else body.size.toLong())
                body?.let { ex.responseBody.write(it) }
                ex.close()
            }
            server.start()
        }

        @JvmStatic @AfterClass
        fun stop() = server.stop(0)
    }

    /**
     * Picks the add control as a clickable button without a content description, which sets it
     * apart from the delete buttons, since those are found by theirs.
     */
    private val addButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasClickAction() and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)

    private fun addSource(url: String) {
        compose.onNode(addButton).performClick()
        // Index 1 takes the second editable field on screen, so the URL field must come after
        // exactly one other.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(url)
        compose.onNodeWithText(app.getString(android.R.string.ok)).performClick()
    }

    @Test
    fun customSourcesDownloadReportErrorsAndRemove() {
        launchSettings("PARAMETER_SOURCES").use {
            listOf("GarlaVo", "AdGuard", "ClearURLs").forEach { compose.onNodeWithText(it).assertExists() }

            // https only: the dialog refuses http and stays open.
            addSource("http://localhost/list.txt")
            // The refused dialog is still open, so cancel closes it before the next add.
            compose.onNodeWithText(str(R.string.msg_invalid_source_url)).assertExists()
            compose.onNodeWithText(app.getString(android.R.string.cancel)).performClick()

            addSource("$base/empty.txt")
            // Downloads finish in the background, so each wait allows up to 20 seconds; localhost
            // is the host the message names.
            compose.waitForText(str(R.string.msg_update_empty, "localhost"), 20_000)
            // An empty argument with substring matching finds the row only if the label's
            // placeholder sits at the end of its string.
            compose.waitForText("localhost · " + str(R.string.label_last_updated, ""), 20_000)

            addSource("$base/missing.txt")
            compose.waitForText(str(R.string.err_update_http, 404), 20_000)
            // Every name is refused by the blank PARAMETER pattern, so the list counts as unreadable.
            addSource("$base/names.txt")
            compose.waitForText(str(R.string.err_update_format), 20_000)
            addSource("$base/big.txt")
            compose.waitForText(str(R.string.err_update_large), 20_000)
            // Binding port 0 and closing it at once leaves a free port with nothing listening, so
            // the connection is refused.
            val closed = ServerSocket(0).use { it.localPort }
            addSource("https://localhost:$closed/list.txt")
            compose.waitForText(str(R.string.err_update_network), 20_000)

            compose.onNode(hasContentDescription(str(R.string.action_delete))).assertExists()
            val before = SourceStore.sources(app, SourceKind.PARAMETERS).size
            compose.onAllNodes(hasContentDescription(str(R.string.action_delete)))[0].performClick()
            compose.onNodeWithText(app.getString(android.R.string.ok)).performClick()
            // Confirming the first delete must drop the stored PARAMETERS count by exactly one.
            assertEquals(before - 1, SourceStore.sources(app, SourceKind.PARAMETERS).size)
        }
    }

    @Test
    fun everyKindListsItsSourcesAndDownloads() {
        // Each pair is a start-screen extra and the title that screen must show; each gets its own
        // activity, closed by use.
        for ((screen, title) in listOf(
            "EXCEPTION_SOURCES" to R.string.title_update_exceptions,
            "SITE_RULE_SOURCES" to R.string.title_update_site_rules,
            "REDIRECT_SOURCES" to R.string.title_update_redirects,
        )) {
            launchSettings(screen).use {
                compose.onNodeWithText(str(title)).assertExists()
                compose.onNodeWithText("GarlaVo").assertExists()
                // An HTML page served with status 200 must still be refused as an unreadable list
                // on every kind.
                addSource("$base/page.html")
                compose.waitForText(str(R.string.err_update_format), 20_000)
            }
        }
    }
}
