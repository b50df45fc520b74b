/*
 * Pairs a title and a body string resource ID for one guide section.
 */
package ir.garlavo

import androidx.annotation.StringRes

class GuideSection(
	@param:StringRes @get:StringRes val title: Int,
	@param:StringRes @get:StringRes val body: Int,
)
