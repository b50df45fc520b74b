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
    val primary = colorResource(R.color.m3_sys_color_primary)
    val onPrimary = colorResource(R.color.m3_sys_color_on_primary)
    val primaryContainer = colorResource(R.color.m3_sys_color_primary_container)
    val onPrimaryContainer = colorResource(R.color.m3_sys_color_on_primary_container)
    val secondary = colorResource(R.color.m3_sys_color_secondary)
    val onSecondary = colorResource(R.color.m3_sys_color_on_secondary)
    val secondaryContainer = colorResource(R.color.m3_sys_color_secondary_container)
    val onSecondaryContainer = colorResource(R.color.m3_sys_color_on_secondary_container)
    val tertiary = colorResource(R.color.m3_sys_color_tertiary)
    val onTertiary = colorResource(R.color.m3_sys_color_on_tertiary)
    val tertiaryContainer = colorResource(R.color.m3_sys_color_tertiary_container)
    val onTertiaryContainer = colorResource(R.color.m3_sys_color_on_tertiary_container)
    val error = colorResource(R.color.m3_sys_color_error)
    val onError = colorResource(R.color.m3_sys_color_on_error)
    val errorContainer = colorResource(R.color.m3_sys_color_error_container)
    val onErrorContainer = colorResource(R.color.m3_sys_color_on_error_container)
    val background = colorResource(R.color.m3_sys_color_background)
    val onBackground = colorResource(R.color.m3_sys_color_on_background)
    val surface = colorResource(R.color.m3_sys_color_surface)
    val onSurface = colorResource(R.color.m3_sys_color_on_surface)
    val surfaceVariant = colorResource(R.color.m3_sys_color_surface_variant)
    val onSurfaceVariant = colorResource(R.color.m3_sys_color_on_surface_variant)
    val outline = colorResource(R.color.m3_sys_color_outline)
    val outlineVariant = colorResource(R.color.m3_sys_color_outline_variant)
    val surfaceContainer = colorResource(R.color.m3_sys_color_surface_container)
    val surfaceContainerHigh = colorResource(R.color.m3_sys_color_surface_container_high)
    val surfaceContainerHighest = colorResource(R.color.m3_sys_color_surface_container_highest)
    val surfaceContainerLow = colorResource(R.color.m3_sys_color_surface_container_low)
    val surfaceContainerLowest = colorResource(R.color.m3_sys_color_surface_container_lowest)
    // Roles not overridden here keep the values of the base light/dark scheme.
    val bridge = base.copy(
        primary = primary,
        onPrimary = onPrimary,
        primaryContainer = primaryContainer,
        onPrimaryContainer = onPrimaryContainer,
        secondary = secondary,
        onSecondary = onSecondary,
        secondaryContainer = secondaryContainer,
        onSecondaryContainer = onSecondaryContainer,
        tertiary = tertiary,
        onTertiary = onTertiary,
        tertiaryContainer = tertiaryContainer,
        onTertiaryContainer = onTertiaryContainer,
        background = background,
        onBackground = onBackground,
        surface = surface,
        onSurface = onSurface,
        surfaceVariant = surfaceVariant,
        onSurfaceVariant = onSurfaceVariant,
        error = error,
        onError = onError,
        errorContainer = errorContainer,
        onErrorContainer = onErrorContainer,
        outline = outline,
        outlineVariant = outlineVariant,
        surfaceContainer = surfaceContainer,
        surfaceContainerHigh = surfaceContainerHigh,
        surfaceContainerHighest = surfaceContainerHighest,
        surfaceContainerLow = surfaceContainerLow,
        surfaceContainerLowest = surfaceContainerLowest,
    )
    return bridge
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
