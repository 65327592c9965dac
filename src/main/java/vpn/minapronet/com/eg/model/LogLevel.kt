/*
 * Defines two log levels, each paired with an integer value.
 */
package vpn.minapronet.com.eg.model

enum class LogLevel(val value: Int) {
    INFO(0),
    DEBUG(1);
}
