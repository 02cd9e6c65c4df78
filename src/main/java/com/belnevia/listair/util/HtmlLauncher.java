/*
 * Opens a list of URL strings in a browser at once by writing them into a local HTML page and
 * launching that page through a chooser. openUrlsInBrowser turns the first URL into a redirect and
 * the rest into window.open calls. writeHtmlFile puts both scripts into main.html under a
 * Listair/html folder chosen by getOutputFile, and openInBrowserChooser offers that file to the
 * browsers the package manager reports.
 */
package com.belnevia.listair.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.belnevia.listair.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class HtmlLauncher {

    private ArrayList urls;

    public HtmlLauncher(ArrayList urls)
    {
        this.urls = urls;
    }

    private void openInBrowserChooser(Context context, File targetFile)
    {
        // This address only probes which installed activities handle ACTION_VIEW of text/html;
        // browserOpener is used for that query alone and is never started.
        Uri uri = Uri.parse("http://www.yahoo.co.jp/");
        Intent browserOpener = new Intent(Intent.ACTION_VIEW);
        browserOpener.setDataAndType(uri, "text/html");
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(browserOpener, 0);
        if (appList.size() == 0) {
            Utils.showToast(context, "選択できるブラウザがありません。");
        }else{
            // Sized one less than the browser count because the first browser is removed next and
            // becomes the chooser's main intent; with a single browser the array is empty.
            Intent[] intents = new Intent[appList.size() - 1];
            ResolveInfo firstApp = appList.remove(0);
            Intent firstIntent = new Intent(Intent.ACTION_VIEW);
            firstIntent.setDataAndType(Uri.fromFile(targetFile), "text/html");
            // Each intent names its browser component explicitly and carries the local file URI,
            // so the chooser lists only those browsers, each opening the HTML file.
            firstIntent.setClassName(firstApp.activityInfo.packageName, firstApp.activityInfo.name);
            int i = 0;
            for (ResolveInfo info : appList) {
                Intent appIntent = new Intent(Intent.ACTION_VIEW);
                appIntent.setDataAndType(Uri.fromFile(targetFile), "text/html");
                appIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                intents[i] = appIntent;
                i++;
            }
            intent.putExtra(Intent.EXTRA_INTENT, firstIntent);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            context.startActivity(intent);
        }
    }

    /**
     * Overwrites the file in UTF-8 and returns whether it was written. Both script arguments are
     * inserted verbatim between the script tags, so they must already be valid, escaped JavaScript.
     */
    private boolean writeHtmlFile(File targetFile, String redirectUrl, String newTabUrls)
    {
        // Any exception, such as an unwritable directory, yields false, which the caller turns
        // into a toast.
        try{
            FileOutputStream fileOutputStream = new FileOutputStream(targetFile, false);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            BufferedWriter writer = new BufferedWriter(outputStreamWriter);

            StringBuilder htmlBuilder = new StringBuilder();
            htmlBuilder.append("<html>\n");
            htmlBuilder.append("<head lang = \"ja\">\n");
            htmlBuilder.append("    <meta charset =\"utf-8\"/>\n");
            htmlBuilder.append("    <title>open multi url</title>\n\n");
            htmlBuilder.append("</head>\n");
            htmlBuilder.append("<body>\n");
            htmlBuilder.append("<script>\n");
            htmlBuilder.append(redirectUrl);
            htmlBuilder.append(newTabUrls);
            htmlBuilder.append("</script>\n");
            htmlBuilder.append("</body>\n");
            htmlBuilder.append("</html>");
            String textToWrite = htmlBuilder.toString();
            writer.write(textToWrite);
            Utils.logString("str: " + textToWrite);
            writer.flush();
            writer.close();
            return true;
        }catch(Exception exception)
        {
            return false;
        }
    }

    public File getOutputFile(Context context, String dirString) {
        File outputDir;
        String absFolderPath;
        String state = Environment.getExternalStorageState();
        // Another storage root is tried only when external storage is not mounted and is
        // removable; otherwise the primary external storage directory is used.
        if (!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
            String externalSdCardPath = getExternalStoragePath();
            File sdCard = new File(externalSdCardPath);
            // The alternate path is used only if it is both readable and writable; if not, the
            // app's cache directory is used.
            if (sdCard.canWrite() && sdCard.canRead()) {
                absFolderPath = externalSdCardPath;
                outputDir = new File(absFolderPath + File.separator + dirString);
            } else {
                absFolderPath = context.getCacheDir().getAbsolutePath();
                outputDir = new File(absFolderPath + File.separator + dirString);

            }
        } else {
            absFolderPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            outputDir = new File(absFolderPath + File.separator + dirString);
        }
        // The directory is only named here, not created; openUrlsInBrowser calls mkdirs on it.
        return outputDir;
    }

    public String getExternalStoragePath() {

        String path;
        String altStorageEnv = "EXTERNAL_ALT_STORAGE";
        String storage2Env = "EXTERNAL_STORAGE2";
        String storageEnv = "EXTERNAL_STORAGE";
        // Environment variables are tried in the order EXTERNAL_ALT_STORAGE, EXTERNAL_STORAGE2,
        // EXTERNAL_STORAGE; the first two are returned unchanged as soon as one is set.
        String ext_storage_path = System.getenv(altStorageEnv);
        if (ext_storage_path == null) {

            ext_storage_path = System.getenv(storage2Env);
            if (ext_storage_path == null) {

                ext_storage_path = System.getenv(storageEnv);
                if (ext_storage_path == null) {
                    ext_storage_path = Environment
                            .getExternalStorageDirectory().getAbsolutePath();
                }
                // Only on the EXTERNAL_STORAGE or default-directory path is an existing ext_sd
                // subfolder preferred over its parent.
                File ext_sd = new File(ext_storage_path + "/ext_sd");
                if (ext_sd.exists()) {
                    ext_storage_path = ext_sd.getPath();
                }
            }
        }
        return ext_storage_path;
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal
    private static String escapeJsString(String value)
    {
        // String.valueOf turns null into "null". Backslashes are doubled first so the backslashes
        // added for quotes are not doubled again, and "<" becomes \x3c so a URL cannot end the
        // script element: a"b<c becomes a\"b\x3cc.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c");
    }

    public void openUrlsInBrowser(Context context)
    {
        if(urls.size() == 0)
        {
            Utils.showToast(context, context.getString(R.string.no_url_urljumper));
        }else{
            // For ["A","B","C"], the first element becomes location.href = "A"; in the page.
            String urlRedirect = "location.href = \"" + escapeJsString((String) urls.get(0)) + "\";\n";
            StringBuilder urlListBuilder = new StringBuilder();

            if(urls.size() >= 2)
            {
                for (int i = 1; i < urls.size(); i++)
                {
                    // Each remaining URL is appended as a quoted item followed by ", ", giving
                    // "B", "C", for the example above.
                    urlListBuilder.append("\"" + escapeJsString((String) urls.get(i)) + "\", ");
                }
            }

            String urlListStr = urlListBuilder.toString();
            String newTabUrlsFuncDecl = "";
            if(urlListStr.length() > 0)
            {
                // The substring drops the last ", " so the array literal has no trailing comma,
                // giving ["B", "C"]; with only one URL the string stays empty and no window.open
                // script is written.
                newTabUrlsFuncDecl = "(function(){var urls=[" + urlListStr.substring(0, urlListStr.length() - 2) + "];for (var i = 0; i < urls.length; i++){window.open(urls[i]);}})();\n";
            }
            //URL -> local html file
            File htmlDir = getOutputFile(context, "Listair/html");
            if (!htmlDir.exists()) {
                htmlDir.mkdirs();
            }
            // writeHtmlFile opens this file without append, so each call replaces the previous
            // page.
            File previewFile = new File(htmlDir.getAbsolutePath() + "/main.html");

            if (writeHtmlFile(previewFile, urlRedirect, newTabUrlsFuncDecl)) {
                openInBrowserChooser(context, previewFile);
            } else {
                Utils.showToast(context, context.getString(R.string.no_write_urljumper));
            }
        }
    }
}
