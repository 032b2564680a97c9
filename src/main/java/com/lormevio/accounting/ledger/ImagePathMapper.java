/*
 * Maps an image URI to the string returned by ImageUtils.saveImage after it saves the image to the
 * file and name captured at construction. The save therefore runs inside whatever observable chain
 * applies this function.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.ImageUtils;

import java.io.File;

class ImagePathMapper implements rx.functions.Func1<String, String> {
    final AccountBigImageActivity activity;
    final File file;
    final String name;

    ImagePathMapper(AccountBigImageActivity activity, File file, String name) {
        this.activity = activity;
        this.file = file;
        this.name = name;
    }

    public String call(String s) {
        return this.mapPath(s);
    }

    public String mapPath(String uri) {
        return ImageUtils.saveImage(uri, file, name);
    }
}
