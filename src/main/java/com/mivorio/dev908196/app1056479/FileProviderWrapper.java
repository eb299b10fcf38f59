/*
 * FileProvider subclass that adds no behaviour of its own.
 */
package com.mivorio.dev908196.app1056479;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

    public FileProviderWrapper() {
        super();
    }
}
