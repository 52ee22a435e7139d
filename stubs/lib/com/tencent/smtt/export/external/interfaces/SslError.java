// Stand-in for a class of the tencent X5 web SDK, which no registry serves; written for this app.
package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the tencent X5 web engine's SslError type (the SDK is not on a registry): only named
 * as a parameter type by the app, never created.
 */
public interface SslError {
}
