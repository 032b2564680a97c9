/*
 * Rx mapping step that turns an image path into the string returned by ImageUtils.saveImage. The
 * target file and name are fixed when the function is built.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.ImageUtils;

import java.io.File;

class ImageCompressFunc implements rx.functions.Func1 {
    final AddRecordActivity activity;
    final File file;
    final String name;

    ImageCompressFunc(AddRecordActivity activity, File file, String name) {
        this.activity = activity;
        this.file = file;
        this.name = name;
    }

    @Override
    public Object call(Object o) {
        // Each emitted value must be a String path, or the cast throws.
        String path = (String) o;
        return compressImage(path);
    }

    public String compressImage(String path) {
        return ImageUtils.saveImage(path, file, name);
    }
}
