/*
 * Makes config.AppConfig usable under the name app.config.AppConfig.
 */
package app.config

typealias AppConfig = config.AppConfig
