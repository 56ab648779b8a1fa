/*
 * Subclasses the support library FileProvider without adding any behavior.
 */
package com.evretec.milkyway;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
