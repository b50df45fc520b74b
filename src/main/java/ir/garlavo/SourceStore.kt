/*
 * Keeps update-source settings in one private SharedPreferences file: user-added sources as a JSON
 * array under one key, a comma-joined id order per kind, and a last-updated timestamp per kind and
 * id. sources merges the catalog's built-ins with stored custom entries and applies the saved
 * order, appending anything not yet ordered. move, addCustom and removeCustom all read through
 * sources and then rewrite the order with saveOrder. An id containing a comma would be split apart
 * when the order is read back.
 */
package ir.garlavo

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.net.URI
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistence for the update sources: the built-in ones and user-added URLs,
 * their display order per kind, and when each was last updated.
 */
object SourceStore {
    private const val PREFS = "garlavo_prefs"
    private const val KEY_CUSTOM = "custom_sources"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Uses the lowercase kind name, so PARAMETERS gives "source_order_parameters".
     */
    private fun orderKey(kind: SourceKind) = "source_order_${kind.name.lowercase()}"

    /**
     * Keyed by kind and id together, so the same id under two kinds keeps separate timestamps.
     */
    private fun updatedKey(kind: SourceKind, id: String) =
        "source_updated_${kind.name.lowercase()}_$id"

    /**
     * Rebuilds custom sources of every kind; a single entry that is not an object, has an unknown
     * kind, or lacks id or url is dropped, while unparseable JSON as a whole yields an empty list.
     */
    private fun readCustom(context: Context): List<ListSource> {
        val raw = prefs(context).getString(KEY_CUSTOM, null) ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            (0 until array.length()).mapNotNull { i ->
                val o = array.optJSONObject(i) ?: return@mapNotNull null
                val kind = try {
                    SourceKind.valueOf(o.optString("kind"))
                } catch (_: IllegalArgumentException) {
                    return@mapNotNull null
                }
                val id = o.optString("id")
                val url = o.optString("url")
                if (id.isEmpty() || url.isEmpty()) return@mapNotNull null
                // A blank stored name falls back to the URL.
                ListSource(
                    id = id,
                    name = o.optString("name").ifEmpty { url },
                    url = url,
                    kind = kind,
                    builtIn = false,
                )
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Overwrites the whole stored array, so callers must pass the complete list; builtIn is not
     * stored because everything read back is marked custom.
     */
    private fun writeCustom(context: Context, items: List<ListSource>) {
        val array = JSONArray()
        items.forEach {
            array.put(
                JSONObject()
                    .put("id", it.id)
                    .put("name", it.name)
                    .put("url", it.url)
                    .put("kind", it.kind.name)
            )
        }
        prefs(context).edit { putString(KEY_CUSTOM, array.toString()) }
    }

    /** This kind's sources in the order they should be shown. */
    fun sources(context: Context, kind: SourceKind): List<ListSource> {
        // Built-ins first, then this kind's custom sources in stored order; this is the fallback
        // order for ids missing from the saved list.
        val all = SourceCatalog.builtIn(kind) + readCustom(context).filter { it.kind == kind }
        // A missing or empty order string gives an empty list, leaving the fallback order
        // unchanged.
        val order = prefs(context).getString(orderKey(kind), "")
            ?.split(',')
            ?.filter { it.isNotEmpty() }
            .orEmpty()
        val byId = all.associateBy { it.id }
        // Saved ids with no matching source are dropped, and a repeated id keeps only its first
        // position.
        val ordered = order.mapNotNull { byId[it] }.distinctBy { it.id }
        // Sources absent from the saved order go last; with sources [a,b,c] and saved "c,x,a", the
        // result is [c,a,b].
        val tail = all.filter { s -> ordered.none { it.id == s.id } }
        return ordered + tail
    }

    fun saveOrder(context: Context, kind: SourceKind, ids: List<String>) {
        prefs(context).edit { putString(orderKey(kind), ids.joinToString(",")) }
    }

    /** Moves one source by [offset] slots in the saved order; out-of-range
     *  moves are ignored. */
    fun move(context: Context, kind: SourceKind, id: String, offset: Int) {
        // Starts from the effective order, so stale ids in the saved string disappear on the next
        // save.
        val ids = sources(context, kind).map { it.id }.toMutableList()
        val i = ids.indexOf(id)
        val j = i + offset
        // With [a,b,c], moving c by -1 gives i=2, j=1 and [a,c,b]; moving a by -1 gives j=-1 and
        // nothing is saved; an unknown id gives i=-1.
        if (i < 0 || j !in ids.indices) return
        ids.add(j, ids.removeAt(i))
        saveOrder(context, kind, ids)
    }

    /** Adds a user URL under a `c`-id derived from the normalized URL and
     *  appends it to the order. Null when the URL cannot be normalized, or
     *  when this kind already has a source with that id or URL. */
    fun addCustom(context: Context, kind: SourceKind, name: String, url: String): ListSource? {
        val normalized = SourceCatalog.normalizeUrl(url) ?: return null
        // The id hashes the lowercased URL, so URLs that differ only in case share an id; a
        // negative hash gives eight hex digits, e.g. -1 becomes "cffffffff".
        val id = "c" + Integer.toHexString(normalized.lowercase().hashCode())
        val existing = sources(context, kind)
        // The check also covers built-ins, and a different URL whose hash collides is rejected
        // too.
        if (existing.any { it.id == id || it.url.equals(normalized, ignoreCase = true) }) {
            return null
        }
        val label = name.trim().take(40).ifEmpty {
            URI(normalized).host.removePrefix("www.")
        }
        val source = ListSource(
            id = id,
            name = label,
            url = normalized,
            kind = kind,
            builtIn = false,
        )
        // Appends to the store holding custom sources of all kinds, not just this kind.
        writeCustom(context, readCustom(context) + source)
        // The new id goes after the full current order, so it is shown last.
        saveOrder(context, kind, existing.map { it.id } + source.id)
        return source
    }

    fun removeCustom(context: Context, kind: SourceKind, id: String) {
        // Only custom entries match here; a built-in id stays in the catalog and reappears at the
        // end of the list on the next read.
        writeCustom(context, readCustom(context).filterNot { it.kind == kind && it.id == id })
        // The custom entry is already gone from storage; the filter also removes the id when a
        // built-in shares it.
        val order = sources(context, kind).map { it.id }.filter { it != id }
        saveOrder(context, kind, order)
        // Clears the timestamp, so re-adding the same URL later reads as 0.
        prefs(context).edit { remove(updatedKey(kind, id)) }
    }

    /** Epoch millis recorded by [markUpdated] for this source, or 0. */
    fun lastUpdated(context: Context, kind: SourceKind, id: String): Long =
        prefs(context).getLong(updatedKey(kind, id), 0L)

    /**
     * Stores wall-clock epoch millis, which lastUpdated reads back.
     */
    fun markUpdated(context: Context, kind: SourceKind, id: String) {
        prefs(context).edit { putLong(updatedKey(kind, id), System.currentTimeMillis()) }
    }
}
