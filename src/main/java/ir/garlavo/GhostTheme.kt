/*
 * Builds the Material 3 theme that the app's Compose UI runs in. homeColorScheme starts from the
 * stock dark or light scheme, picked by the system dark-mode setting, and overwrites most of its
 * roles with colors read from app resources through colorResource. GhostTheme derives a layout
 * direction from the first configured locale and provides it as LocalLayoutDirection. Inside that,
 * it wraps the content in MaterialTheme with the resulting scheme, so every descendant sees both
 * the direction and the colors.
 */
package ir.garlavo

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.LayoutDirection

/**
 * Must run inside composition, since isSystemInDarkTheme and colorResource both read the current
 * configuration and resources from composition locals.
 */
@Composable
private fun homeColorScheme(): ColorScheme {
    // The base only matters for roles left out of the copy below, such as inversePrimary,
    // inverseSurface, inverseOnSurface, surfaceTint, scrim, surfaceBright and surfaceDim. Those
    // follow the system dark-mode setting rather than the app's resource colors.
    val base = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()
    // Each role is looked up in the app's color resources, so these values follow whichever
    // resource qualifiers the current configuration matches, independent of the
    // isSystemInDarkTheme branch above.
    // Roles not overridden here keep the values of the base light/dark scheme.
    return base.copy(
        primary = colorResource(R.color.m3_sys_color_primary),
        onPrimary = colorResource(R.color.m3_sys_color_on_primary),
        primaryContainer = colorResource(R.color.m3_sys_color_primary_container),
        onPrimaryContainer = colorResource(R.color.m3_sys_color_on_primary_container),
        secondary = colorResource(R.color.m3_sys_color_secondary),
        onSecondary = colorResource(R.color.m3_sys_color_on_secondary),
        secondaryContainer = colorResource(R.color.m3_sys_color_secondary_container),
        onSecondaryContainer = colorResource(R.color.m3_sys_color_on_secondary_container),
        tertiary = colorResource(R.color.m3_sys_color_tertiary),
        onTertiary = colorResource(R.color.m3_sys_color_on_tertiary),
        tertiaryContainer = colorResource(R.color.m3_sys_color_tertiary_container),
        onTertiaryContainer = colorResource(R.color.m3_sys_color_on_tertiary_container),
        background = colorResource(R.color.m3_sys_color_background),
        onBackground = colorResource(R.color.m3_sys_color_on_background),
        surface = colorResource(R.color.m3_sys_color_surface),
        onSurface = colorResource(R.color.m3_sys_color_on_surface),
        surfaceVariant = colorResource(R.color.m3_sys_color_surface_variant),
        onSurfaceVariant = colorResource(R.color.m3_sys_color_on_surface_variant),
        error = colorResource(R.color.m3_sys_color_error),
        onError = colorResource(R.color.m3_sys_color_on_error),
        errorContainer = colorResource(R.color.m3_sys_color_error_container),
        onErrorContainer = colorResource(R.color.m3_sys_color_on_error_container),
        outline = colorResource(R.color.m3_sys_color_outline),
        outlineVariant = colorResource(R.color.m3_sys_color_outline_variant),
        surfaceContainer = colorResource(R.color.m3_sys_color_surface_container),
        surfaceContainerHigh = colorResource(R.color.m3_sys_color_surface_container_high),
        surfaceContainerHighest = colorResource(R.color.m3_sys_color_surface_container_highest),
        surfaceContainerLow = colorResource(R.color.m3_sys_color_surface_container_low),
        surfaceContainerLowest = colorResource(R.color.m3_sys_color_surface_container_lowest),
    )
}

/**
 * Callers pass their whole UI as content so it renders with the overridden direction and color
 * scheme.
 */
@Composable
fun GhostTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Layout direction follows the first configured locale.
    val isRtl = TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0]) ==
        View.LAYOUT_DIRECTION_RTL
    // Overrides the direction inherited from the host view. For example, when the first locale is
    // Arabic, getLayoutDirectionFromLocale returns RTL and descendants lay out right to left,
    // while an English first locale gives Ltr.
    CompositionLocalProvider(
        LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
    ) {
        // The scheme is rebuilt by calling homeColorScheme on every recomposition of GhostTheme;
        // it is not remembered.
        MaterialTheme(
            colorScheme = homeColorScheme(),
            content = content,
        )
    }
}
