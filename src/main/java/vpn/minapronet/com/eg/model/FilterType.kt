/*
 * Chooses which installed apps AppRepository's select-all and unselect-all actions cover.
 */
package vpn.minapronet.com.eg.model

enum class FilterType {
    ALL,
    SYSTEM,
    NON_SYSTEM,
    INTERNET
}
