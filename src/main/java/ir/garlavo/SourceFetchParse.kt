/*
 * Fetches the text at source.url with ListFetcher, then parses it for the source and kind with
 * SourceUpdater.
 */
package ir.garlavo

/** Downloads the source's list and parses it for the given kind. */
internal class SourceFetchParse(
    private val source: ListSource,
    private val kind: SourceKind,
) {
    fun parse(): SourceParser.Parsed =
        SourceUpdater.parse(source, kind, ListFetcher.fetch(source.url))
}
