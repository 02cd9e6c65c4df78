/*
 * Turns the items a loader delivers into export text with FileExporter and writes that text to the
 * file name fixed at construction, using the activity's context.
 */
package com.belnevia.listair;

import com.belnevia.listair.callbacks.ResultListener;
import com.belnevia.listair.file.export.FileExporter;

import java.util.ArrayList;

class CategoryExportCallback implements ResultListener {

    final CategoryActivity activity;
    /**
     * Target name handed to writeFile; it is set by whoever builds this callback.
     */
    final String fileName;

    CategoryExportCallback(CategoryActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        FileExporter exporter = new FileExporter(activity.context);
        String text = exporter.buildExportText(items);
        exporter.writeFile(fileName, text);
    }
}
