/*
 * Subclasses FileProvider without changes and adds no behavior of its own.
 */
package com.Syrelix.aprilapps.easyphotopicker;

import androidx.core.content.FileProvider;

public class ExtendedFileProvider extends FileProvider {

}
