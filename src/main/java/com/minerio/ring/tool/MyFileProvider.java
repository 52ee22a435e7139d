/*
 * Subclasses FileProvider without adding behavior, giving the app its own provider class.
 */
package com.minerio.ring.tool;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
