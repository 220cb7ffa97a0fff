/*
 * Extends the support library FileProvider with no added members, inheriting all behavior.
 */
package com.mivorio.dev622020.app1039573;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider{
}
