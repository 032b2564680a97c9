package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.ImageUtils;

import java.io.File;

/**
 * Saves the image at the emitted path into the given directory under the given name and emits
 * the saved path.
 */
class ImageSaveFunc implements rx.functions.Func1<String, String> {
    final AddAutoAccountActivity activity;
    final File file;
    final String name;

    ImageSaveFunc(AddAutoAccountActivity activity, File file, String name) {
        this.activity = activity;
        this.file = file;
        this.name = name;
    }

    @Override
    public String call(String path) {
        // Runs on the scheduler the chain subscribes on; the returned path is emitted downstream
        // in place of the input path.
        return ImageUtils.saveImage(path, file, name);
    }
}
