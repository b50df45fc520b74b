/*
 * Reads and writes the GhostConfig in the "garlavo_prefs" preferences, and every save ends with
 * a broadcast addressed to the android package. load decodes the stored config. While the stored
 * defaults version is below 3, load also merges DefaultSiteRules into siteRules and saves the
 * merged result. save puts all fields in one editor committed with apply() and then broadcasts.
 * saveAsync queues saves on one daemon thread, and a newer pending config replaces one that has
 * not been written yet.
 */
package ir.garlavo

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

object SettingsStore {
    private const val PREFS = "garlavo_prefs"

    /**
     * Single-writer background daemon executor. Writes are serialized; only the
     * newest pending snapshot is persisted (an older not-yet-written snapshot is
     * replaced).
     */
    private val writer: ExecutorService by lazy {
        // Being a daemon thread, the writer does not keep the JVM alive while saves are still
        // queued.
        Executors.newSingleThreadExecutor { r -> Thread(r, "garlavo-settings").apply { isDaemon = true } }
    }

    /**
     * Holds the newest config that is waiting to be written. It is null once a task has taken it.
     */
    private val pendingSave = AtomicReference<GhostConfig?>(null)

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun load(context: Context): GhostConfig {
        val p = prefs(context)
        val config = GhostConfig.fromPrefs(p)
        val version = p.getInt("defaults_version", 0)
        // The version is stored before the merged config is saved, so the merge runs at most once
        // even if the process stops in between.
        if (version >= 3) return config
        p.edit().putInt("defaults_version", 3).apply()
        return config.copy(siteRules = LinkedHashMap(config.siteRules).also { map ->
            DefaultSiteRules.ALL.forEach { (domain, default) ->
                val existing = map[domain]
                // Sets are merged as unions. For example, an existing rule with keep {a} and a
                // default with keep {b} becomes keep {a, b}. Domains that have no default stay
                // untouched. The LinkedHashMap keeps the existing order and appends new default
                // domains at the end.
                map[domain] = if (existing == null) default else SiteRule(
                    existing.keep + default.keep, existing.strip + default.strip,
                )
            }
        }).also { save(context, it) }
    }

    /** Loads the config, applies [transform], saves and returns the result. */
    fun update(context: Context, transform: (GhostConfig) -> GhostConfig): GhostConfig =
        transform(load(context)).also { save(context, it) }

    /** Persists [config] on the background writer. */
    fun saveAsync(context: Context, config: GhostConfig) {
        // The application context is captured so the queued task does not hold on to the caller's
        // context.
        val app = context.applicationContext
        pendingSave.set(config)
        writer.execute {
            // If saveAsync(A) and then saveAsync(B) are called before the first task runs,
            // pendingSave holds B. The first task writes B, and the second task finds null and
            // returns.
            val snapshot = pendingSave.getAndSet(null) ?: return@execute // already written
            runCatching { save(app, snapshot) } // best-effort: never crash the writer
        }
    }

    fun save(context: Context, updated: GhostConfig) {
        prefs(context).edit()
            .putBoolean("redirect_unwrap", updated.redirectUnwrap)
            .putBoolean("per_app_enabled", updated.perAppEnabled)
            .putString("per_app_packages", GhostConfig.joinList(updated.perAppPackages))
            .putBoolean("bypass_enabled", updated.bypassEnabled)
            .putString("bypass_packages", GhostConfig.joinList(updated.bypassPackages))
            .putString("added_params", GhostConfig.joinList(updated.addedParameters))
            .putString("removed_params", GhostConfig.joinList(updated.removedParameters))
            .putString("exception_domains", GhostConfig.joinList(updated.exceptionDomains))
            .putString("site_rules", GhostConfig.joinSiteRules(updated.siteRules))
            .putString("redirect_rules", GhostConfig.joinRedirectRules(updated.redirectRules))
            .remove("user_exceptions")
            .remove("exception_params")
            .apply()
        // The just-written config is passed in, so broadcast does not call load to read it back.
        broadcast(context, config = updated)
    }

    /**
     * Sends the "settings changed" broadcast to the `android` package, carrying the
     * notification flag and the encoded config (the stored one when none is given).
     */
    fun broadcast(context: Context, showNotification: Boolean? = null, config: GhostConfig? = null) {
        runCatching {
            // An unset flag counts as true, which matches the tile's default.
            val show = showNotification ?: prefs(context).getBoolean("show_restore_notification", true)
            val intent = Intent("ir.garlavo.ACTION_UPDATE_SETTINGS").apply {
                setPackage("android")
                putExtra("show_restore_notification", show)
                putExtra("config", (config ?: load(context)).encode())
            }
            context.sendBroadcast(intent)
        }
    }
}
