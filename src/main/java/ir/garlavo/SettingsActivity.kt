/*
 * Hosts the Compose settings UI in an activity whose context is wrapped for the app's locale. It
 * picks the first screen from the EXTRA_START_SCREEN string extra and gives the UI a back callback
 * that finishes this activity.
 */
package ir.garlavo

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset

class SettingsActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", and valueOf throws for that or for any unknown name, so HOME
        // is used. For example, "LINK_TEST" opens that screen, while "link_test" falls back to
        // HOME.
        val startScreen = try {
            SettingsScreen.valueOf(intent.getStringExtra(EXTRA_START_SCREEN) ?: "")
        } catch (_: IllegalArgumentException) {
            SettingsScreen.HOME
        }
        setContent {
            GhostTheme {
                // Remembered per activity instance.
                val hostBack = remember(this@SettingsActivity) { { finish() } }
                SettingsApp(startScreen, hostBack)
            }
        }
        // This runs after setContent.
        UiUtils.setupSystemBars(this)
    }

    companion object {
        const val EXTRA_START_SCREEN = "start_screen"
    }
}

/*
 * Hosts the settings pages as one composable that holds the loaded config and the current page,
 * and swaps pages with a short slide-and-fade. The config is read once from SettingsStore, and
 * every edit from any page goes through a local update function that replaces it in memory and
 * then saves it in the background. Page depth sets the slide direction, and a parent map drives
 * system back. List pages open their sources pages, and pickers and the link test return to HOME
 * unless they were the start page.
 */

/**
 * The enter fade runs from 60 ms to 220 ms, inside the 240 ms slide. The exit fade ends at 90 ms,
 * so the old page is gone early in the slide.
 */
private const val TRANSITION_MS = 240
private const val ENTER_FADE_DELAY_MS = 60
private const val ENTER_FADE_MS = 160
private const val EXIT_FADE_MS = 90
/**
 * Shared by the enter and exit slides so both pages move on the same curve.
 */
private val EmphasizedEasing = CubicBezierEasing(0.2f, 0.0f, 0.0f, 1.0f)

/**
 * Only compared against another depth to choose a slide direction. Every screen not listed,
 * including the pickers and LINK_TEST, counts as depth 1.
 */
private fun getDepth(screen: SettingsScreen): Int = when (screen) {
    SettingsScreen.HOME -> 0
    SettingsScreen.PARAMETER_SOURCES,
    SettingsScreen.EXCEPTION_SOURCES,
    SettingsScreen.SITE_RULE_SOURCES,
    SettingsScreen.REDIRECT_SOURCES -> 2
    else -> 1
}

/**
 * HOME maps to itself. This is reached only from the back handler, which is disabled on HOME.
 */
private fun getParent(screen: SettingsScreen): SettingsScreen = when (screen) {
    SettingsScreen.PARAMETER_SOURCES -> SettingsScreen.PARAMETERS
    SettingsScreen.EXCEPTION_SOURCES -> SettingsScreen.EXCEPTIONS
    SettingsScreen.SITE_RULE_SOURCES -> SettingsScreen.SITE_RULES
    SettingsScreen.REDIRECT_SOURCES -> SettingsScreen.REDIRECT_RULES
    else -> SettingsScreen.HOME
}

/**
 * Going deeper, e.g. PARAMETERS (1) to PARAMETER_SOURCES (2), slides toward Start. Going shallower
 * or to an equal depth slides toward End. Both pages use the same direction, so they move
 * together.
 */
internal fun AnimatedContentTransitionScope<SettingsScreen>.settingsTransition(): ContentTransform {
    val direction = if (getDepth(targetState) > getDepth(initialState)) {
        AnimatedContentTransitionScope.SlideDirection.Start
    } else {
        AnimatedContentTransitionScope.SlideDirection.End
    }
    // Pages slide only a tenth of their width, combined with a fade.
    val offsetSpec = tween<IntOffset>(
        durationMillis = TRANSITION_MS,
        easing = EmphasizedEasing,
    )
    val enter = slideIntoContainer(direction, offsetSpec) { it / 10 } +
        fadeIn(
            animationSpec = tween(ENTER_FADE_MS, ENTER_FADE_DELAY_MS, LinearOutSlowInEasing),
            initialAlpha = 0f,
        )
    val exit = slideOutOfContainer(direction, offsetSpec) { it / 10 } +
        fadeOut(
            animationSpec = tween(EXIT_FADE_MS, easing = FastOutLinearInEasing),
            targetAlpha = 0f,
        )
    // Uses z-index 0 and a null size transform, so the container size is not animated between
    // pages.
    return ContentTransform(enter, exit, 0f, null)
}

@Composable
internal fun SettingsApp(
    startScreen: SettingsScreen = SettingsScreen.HOME,
    onExit: () -> Unit,
) {
    val context = LocalContext.current
    // The config is plain remember, so a recreated activity reloads it from the store. The page
    // uses rememberSaveable and survives recreation.
    val configState = remember { mutableStateOf(SettingsStore.load(context)) }
    val cfg = configState.value
    val screen = rememberSaveable { mutableStateOf(startScreen) }

    // Reads configState.value instead of cfg, so a callback held from an earlier composition still
    // transforms the latest config. State is set before saving, so the UI updates without waiting
    // for the write.
    fun update(transform: (GhostConfig) -> GhostConfig) {
        val new = transform(configState.value)
        configState.value = new
        SettingsStore.saveAsync(context, new)
    }

    // Back leaves when on the start screen, otherwise returns to the parent screen.
    BackHandler(enabled = screen.value != SettingsScreen.HOME) {
        // Started at PARAMETER_SOURCES, back calls onExit rather than going to PARAMETERS. Started
        // at HOME, back from PARAMETER_SOURCES goes to PARAMETERS, then HOME.
        if (screen.value == startScreen) onExit()
        else screen.value = getParent(screen.value)
    }
    // Each page is built from target, not screen.value, so the outgoing page keeps drawing its own
    // screen while it animates out.
    AnimatedContent(
        targetState = screen.value,
        transitionSpec = { settingsTransition() },
        label = "settings-navigation",
    ) { target ->
        when (target) {
            SettingsScreen.HOME -> SettingsHomeScreen(
                config = cfg, update = ::update, onClose = onExit,
                setScreen = { screen.value = it },
            )
            // The third argument opens the matching sources page, and the fourth returns to HOME.
            SettingsScreen.PARAMETERS -> ParametersScreen(
                cfg, ::update, { screen.value = SettingsScreen.PARAMETER_SOURCES },
                { screen.value = SettingsScreen.HOME },
            )
            // Sources pages get no config, only their kind and update. Their back returns to the
            // list page, matching getParent.
            SettingsScreen.PARAMETER_SOURCES -> SourcesScreen(
                SourceKind.PARAMETERS, ::update,
                { screen.value = SettingsScreen.PARAMETERS },
            )
            SettingsScreen.EXCEPTIONS -> ExceptionsScreen(
                cfg, ::update, { screen.value = SettingsScreen.EXCEPTION_SOURCES },
                { screen.value = SettingsScreen.HOME },
            )
            SettingsScreen.EXCEPTION_SOURCES -> SourcesScreen(
                SourceKind.EXCEPTIONS, ::update,
                { screen.value = SettingsScreen.EXCEPTIONS },
            )
            SettingsScreen.SITE_RULES -> SiteRulesScreen(
                cfg, ::update, { screen.value = SettingsScreen.SITE_RULE_SOURCES },
                { screen.value = SettingsScreen.HOME },
            )
            SettingsScreen.SITE_RULE_SOURCES -> SourcesScreen(
                SourceKind.SITE_RULES, ::update,
                { screen.value = SettingsScreen.SITE_RULES },
            )
            SettingsScreen.REDIRECT_RULES -> RedirectRulesScreen(
                cfg, ::update, { screen.value = SettingsScreen.REDIRECT_SOURCES },
                { screen.value = SettingsScreen.HOME },
            )
            SettingsScreen.REDIRECT_SOURCES -> SourcesScreen(
                SourceKind.REDIRECTS, ::update,
                { screen.value = SettingsScreen.REDIRECT_RULES },
            )
            // Tapping a package toggles it. With {a}, tapping a gives {} and tapping b gives {a,
            // b}. A package is added only when absent, so it never appears twice.
            SettingsScreen.PICK_PER_APP -> AppPickerScreen(
                bypass = false, selected = cfg.perAppPackages, onToggle = {
                    update { c ->
                        c.copy(perAppPackages = if (it in c.perAppPackages) {
                            c.perAppPackages - it
                        } else {
                            c.perAppPackages + it
                        })
                    }
                },
                onBack = { screen.value = SettingsScreen.HOME },
            )
            // Same toggle as the per-app picker, applied to the bypass packages.
            SettingsScreen.PICK_BYPASS -> AppPickerScreen(
                bypass = true, selected = cfg.bypassPackages, onToggle = {
                    update { c ->
                        c.copy(bypassPackages = if (it in c.bypassPackages) {
                            c.bypassPackages - it
                        } else {
                            c.bypassPackages + it
                        })
                    }
                },
                onBack = { screen.value = SettingsScreen.HOME },
            )
            // Mirrors the back handler: it exits when LINK_TEST was the start page, otherwise it
            // returns to HOME.
            SettingsScreen.LINK_TEST -> LinkTestScreen(cfg) {
                if (startScreen == SettingsScreen.LINK_TEST) onExit()
                else screen.value = SettingsScreen.HOME
            }
        }
    }
}