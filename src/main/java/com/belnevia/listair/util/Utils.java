/*
 * Static helpers shared across the app, with no state except the counter behind nextId. They cover
 * logging, unit and size formatting, date formatting by locale, URL and media-link extraction by
 * regex, MediaStore lookups, sampled bitmap decoding, choosing an image Fragment by URL, and
 * walking a depth-ordered MediaNode list to find a parent. A few depend on each other:
 * decodeSampledBitmap uses calculateInSampleSize, createFragmentForUrl uses getFileExtension,
 * findOrInsertMediaUri uses stripFilePrefix, and formatDateTime uses the two day-of-week helpers.
 */
package com.belnevia.listair.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.icu.text.SimpleDateFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.belnevia.listair.fragment.image.GifFragment;
import com.belnevia.listair.fragment.image.ImageViewFragment;
import com.belnevia.listair.fragment.image.SimpleGifFragment;
import com.belnevia.listair.fragment.image.SubsamplingFragment;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Shared by every caller in the process and never persisted, so ids start again at 1 in a new
     * process.
     */
    private static int counter = 0;

    public static int nextId() {
        counter++;
        return counter;
    }

    public static void logString(String s)
    {
        // Every log line uses error level and the tag "test", whatever its real severity.
        Log.e("test", s);
    }
    public static long dpToPx(Context context, long dp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (long)(dp * metrics.density);
    }

    public static long spToPx(Context context, long sp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (long)(sp * metrics.scaledDensity);
    }

    public static void logObject(Object obj)
    {
        if(obj == null)
        {
            Log.e("test", "null");
        }
        else
        {
            Log.e("test", obj.getClass().getName());
        }
    }
    public static void copyToClipboard(Activity activity, String text)
    {
        ClipData.Item item = new ClipData.Item(text);
        // The clip is labelled "text_data" and declared as a URI list, whatever text is passed.
        String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_URILIST};
        ClipData clipData = new ClipData(new ClipDescription("text_data", mimeTypes), item);
        ClipboardManager cm = (ClipboardManager)activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(clipData);
    }

    public static ArrayList extractUrls(List<String> texts) {
        ArrayList list = new ArrayList();
        for(String text : texts) {
            // Matches an http, https, ftp or file scheme up to the next whitespace, so punctuation
            // right after a link stays in the match; matches from all texts go into one list in
            // input order.
            Pattern links = Pattern.compile("((?:https?|ftp|file):\\/\\/[^\\s]+)");
            Matcher matcher = links.matcher(text);
            while (matcher.find()) {
                list.add(matcher.group());
            }
        }
        return list;
    }
    /**
     * groupId 3 and itemId 10 give "content_3_10".
     */
    public static String buildContentKey(Base item)
    {
        return "content_" + String.valueOf(item.groupId) + "_" + String.valueOf(item.itemId);
    }

    public static String buildQuotedText(Base item, Boolean isQuotedReply)
    {
        StringBuilder strBuilder = new StringBuilder();
        // Writes depth + 1 marker characters, "*" when depth is 0 and ">" otherwise: depth 2 with
        // source abc gives ">>>abc" plus CRLF.
        for (int i = 0; i < item.depth + 1; i++) {
            if(item.depth == 0)
            {
                strBuilder.append("*");
            }else {
                strBuilder.append(">");
            }
        }
        strBuilder.append(item.getSource());
        strBuilder.append("\r\n");
        // isQuotedReply is unboxed, so passing null throws NullPointerException; true adds a
        // second CRLF.
        if(isQuotedReply)
        {
            strBuilder.append("\r\n");
        }
        return strBuilder.toString();
    }

    public static long getMediaIdFromUri(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null );
        try {
            // Returns the _ID of the first row, or -1 when the query has no rows; the finally
            // closes the cursor on both paths.
            if(cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                return cursor.getLong(idColumn);
            } else
                return -1;
        } finally {
            cursor.close();
        }
    }

    public static Fragment createFragmentForUrl(int position, ArrayList fileUrls, Boolean isFirst)
    {
        Fragment fragment;
        String url = (String)fileUrls.get(position);
        if(url == null)
        {
            return null;
        }
        String extension = getFileExtension(url);
        //Determine whether it's remote or file
        if(url.contains("file:///"))
        {
            // Because getFileExtension returns the whole string when there is no dot, a dotless
            // URL containing "gif" anywhere is also treated as a GIF.
            if(extension.contains("gif"))
            {
                fragment = SimpleGifFragment.newInstance(position, fileUrls, isFirst);
            }else
            {
                fragment = ImageViewFragment.newInstance(position, fileUrls, isFirst);
            }
        }
        else
        {
            if(extension.contains("gif"))
            {
                fragment = GifFragment.newInstance(position, fileUrls, isFirst);
            }else
            {
                fragment = SubsamplingFragment.newInstance(position, fileUrls, isFirst);
            }
        }
        return fragment;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int inSampleSize = 1;
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;

        // Only images larger than the box are scaled, and the smaller side drives the ratio: a
        // 4000x3000 image in an 800x800 box takes 3000/800 = 3.75, rounded to 4.
        if (imageHeight > maxHeight || imageWidth > maxWidth) {
            if (imageWidth > imageHeight) {
                inSampleSize = Math.round((float)imageHeight / (float)maxHeight);
            } else {
                inSampleSize = Math.round((float)imageWidth / (float)maxWidth);
            }
        }
        return inSampleSize;
    }

    public static Boolean isSameString(String first, String second)
    {
        if(first == null && second == null)
        {
            return true;
        }
        if(first == null && second != null)
        {
            return false;
        }
        // Here first is non-null, and equals returns false for a null second.
        return first.equals(second) ? true : false;
    }

    public static String formatCount(int c)
    {
        String formattedSize;
        double dbl;

        // Divides by 1024 and formats with no fraction digits and the default locale's grouping:
        // 3000 gives 2.93, shown as "3", and 2,048,000 gives "2,000" under a US locale.
        dbl = c / 1024.0;
        NumberFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(0);
        formattedSize = formatter.format(dbl);

        return formattedSize;
    }

    public static String formatDateTime(long time)
    {
        Locale locale = Locale.getDefault();
        String dateStr;
        // Locales are compared whole, so only exact Locale.US, JAPAN, TAIWAN, KOREA and CHINA
        // match; English in Britain or plain Japanese without a country falls into the day-first
        // branch.
        if(locale.equals(Locale.US))
        {
            Date date = new Date(time);
            // Weekday abbreviation in parentheses, then abbreviated month name, day and year, then
            // 24-hour time, in ICU SimpleDateFormat syntax.
            dateStr = new SimpleDateFormat("(ccc)LLL/dd/yyyy HH:mm:ss").format(date).toString();
        }
        else if(locale.equals(Locale.JAPAN))
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            // Builds year/MM/dd, the Japanese weekday in parentheses, then HH:mm:ss with no space
            // before the hour; Calendar months start at 0, hence the + 1.
            dateStr = cal.get(Calendar.YEAR) + "/" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "/"
                    + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)) + "(" + getJapaneseDayOfWeek(cal) + ")"
                    + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", cal.get(Calendar.MINUTE)) + ":"
                    + String.format("%02d", cal.get(Calendar.SECOND));
        }
        else if(!locale.equals(Locale.TAIWAN) && !locale.equals(Locale.KOREA) && !locale.equals(Locale.CHINA))
        {
            Date date = new Date(time);
            dateStr = new SimpleDateFormat("(ccc)dd/LLL/yyyy HH:mm:ss").format(date).toString();
        }
        else
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            // Taiwan, Korea and China get the same numeric layout as Japan, but with the English
            // weekday abbreviation.
            dateStr = cal.get(Calendar.YEAR) + "/" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "/"
                    + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)) + "(" + getEnglishDayOfWeek(cal) + ")"
                    + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", cal.get(Calendar.MINUTE)) + ":"
                    + String.format("%02d", cal.get(Calendar.SECOND));
        }
        return dateStr;
    }

    // Day of week of cal's date, as a Japanese character
    public static String getJapaneseDayOfWeek(Calendar cal)
    {
        String day;
        switch (cal.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.SUNDAY:
                day = "日";
                break;
            case Calendar.MONDAY:
                day = "月";
                break;
            case Calendar.TUESDAY:
                day = "火";
                break;
            case Calendar.WEDNESDAY:
                day = "水";
                break;
            case Calendar.THURSDAY:
                day = "木";
                break;
            case Calendar.FRIDAY:
                day = "金";
                break;
            case Calendar.SATURDAY:
                day = "土";
                break;
            default:
                throw new IllegalStateException();
        }
        return day;
    }

    // Day of week of cal's date, as an English abbreviation
    public static String getEnglishDayOfWeek(Calendar cal)
    {
        String day;
        switch (cal.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.SUNDAY:
                day = "Sun";
                break;
            case Calendar.MONDAY:
                day = "Mon";
                break;
            case Calendar.TUESDAY:
                day = "Tue";
                break;
            case Calendar.WEDNESDAY:
                day = "Wed";
                break;
            case Calendar.THURSDAY:
                day = "Thu";
                break;
            case Calendar.FRIDAY:
                day = "Fri";
                break;
            case Calendar.SATURDAY:
                day = "Sat";
                break;
            default:
                throw new IllegalStateException();
        }
        return day;
    }

    public static ArrayList extractMediaUrls(String text) {
        ArrayList list = new ArrayList();

        // Matches image links ending in one of the listed extensions, or links on a fixed set of
        // video hosts; each link stops at whitespace, and matches are returned in text order.
        Pattern pattern = Pattern.compile("((?:https?|ftp|file):\\/\\/[^\\s]+\\.(jpg|JPG|jpeg|gif|GIF|png|PNG|bmp|BMP))|((?:https?):\\/\\/www\\.youtube\\.com\\/[^\\s]+)|((?:https?):\\/\\/youtu\\.be\\/[^\\s]+)|((?:https?):\\/\\/(jp|www)\\.xvideos\\.com\\/[^\\s]+)");
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    public static long currentTimeMillis()
    {
        Date d = new Date();
        return d.getTime();
    }

    public static Uri findOrInsertMediaUri(Context context, String absolutePath) {
        Uri mediaUri = null;
        String path = stripFilePrefix(absolutePath);
        File file = new File(path);
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);
        // An existing MediaStore row for that path gives a content URI built from its _ID;
        // otherwise a new row is inserted only if the file exists, and null is returned when it
        // does not.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mediaUri =  Uri.withAppendedPath(uri, "" + id);
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                mediaUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }

    public static String stripFilePrefix(String absolutePath)
    {
        // Drops exactly the first seven characters; input shorter than that throws
        // StringIndexOutOfBoundsException.
        return absolutePath.substring(7, absolutePath.length());
    }

    public static Point getScreenSize(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width, height;
        Point size = new Point();
        // Before HONEYCOMB_MR2 the older getWidth and getHeight calls are used, since
        // Display.getSize only exists from that API level.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = display.getWidth();
            height = display.getHeight();
        } else {
            display.getSize(size);
            width = size.x;
            height = size.y;
        }
        return new Point(width, height);
    }
    //IMAGE thumbnail
    public static Bitmap getImageThumbnail(Context context, long id)
    {
        ContentResolver cr = context.getContentResolver();
        // Asks MediaStore for its micro-size thumbnail of the image with this id.
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        return bitmap;
    }

    public static void showToast(Context context, String str)
    {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    public static String formatFileSize(long size) {
        String hrSize = null;

        // Zero and negative sizes return "0" before log10, which is undefined for them.
        if (size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // digitGroups counts how many powers of 1024 fit: 1536 gives a log ratio of 1.06, so 1,
        // and 1536/1024 = 1.5 is shown as "1.5 kB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        hrSize = new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];

        return hrSize;
    }

    public static MediaNode findParentItem(List<MediaNode> items, int position) {
        MediaNode currentItem = items.get(position);
        int parentDepth = currentItem.depth - 1;
        //itemのDepth == 0で、itemsの最後のノードが呼び出された場合、-1のindex値を探しに行く
        //そんなもんは無いので、nullを返す
        if(currentItem.depth == 0) {
            return null;
        }
        // Walks back to the nearest earlier node whose depth is one less or 0: for depths 0,1,2,2
        // and position 3 it returns the node at index 1.
        for(int i = position - 1; i >= 0; i--) {
            if(items.get(i).depth == parentDepth || items.get(i).depth == 0) {
                return items.get(i);
            }

        }
        return null;
    }
    public static Bitmap decodeSampledBitmap(Context context, Uri uri)
    {
        if(uri == null)
        {
            return null;
        }
        InputStream inputStream = null;
        ContentResolver cr = context.getContentResolver();
        BitmapFactory.Options params = new BitmapFactory.Options();
        // The first pass reads only the image bounds; the stream is then reopened because that
        // decode has consumed it.
        params.inJustDecodeBounds = true;
        try{
            inputStream = cr.openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, params);
            inputStream.close();
            inputStream = cr.openInputStream(uri);
        }catch(IOException exception)
        {

        }
        Bitmap bitmap = null;
        BitmapFactory.Options decodeParams = new BitmapFactory.Options();
        // The first-pass bounds pick the sample size for an 800x800 box; if the first open throws,
        // inputStream stays null and null is returned.
        decodeParams.inSampleSize = calculateInSampleSize(params, 800, 800);
        if(inputStream != null){
            bitmap = BitmapFactory.decodeStream(inputStream, null, decodeParams);
            try{
                inputStream.close();
            }catch(IOException exception)
            {

            }
        }
        return bitmap;
    }

    public static Boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network; otherwise the active network's connected state.
        return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnected() : false;
    }

    /**
     * Shifts katakana ァ through ン down by the fixed gap between the two Unicode blocks, so U+30A2
     * becomes U+3042; characters outside that range, such as ヴ and the long-vowel mark, are left
     * as they are.
     */
    public static String katakanaToHiragana(String strSrc)
    {
        // start with a StringBuffer with the same size as strSrc
        StringBuffer sbDst = new StringBuffer(strSrc);

        // convert characters one-by-one
        for(int i=0; i<sbDst.length(); i++)
        {
            // get current character
            char buf = sbDst.charAt(i);

            // if the current character is a katakana character
            if(buf>=0x30A1 && buf<=0x30F3)
            {
                // convert
                buf -= 0x30A1-0x3041;
                // update character
                sbDst.setCharAt(i, buf);
            }
        }

        // return result
        return sbDst.toString();
    }

    public static String getFileExtension(String filepath)
    {
        if (filepath == null) {
            return null;
        }
        int dot = filepath.lastIndexOf(".");

        // Returns the text after the last dot, or the whole string when there is none: "photo.JPG"
        // gives "JPG".
        return dot == -1 ? filepath : filepath.substring(dot+1);
    }

    public static String extractYoutubeId(String url)
    {
        // Group 1 captures the 11-character video id after a youtu.be path or a youtube.com URL
        // segment ending in a non-word character. The negative lookahead rejects a match that sits
        // inside an HTML anchor's attribute or text, and "" is returned when nothing matches.
        String pattern = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
        Pattern compiledPattern = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(url);

        if(matcher.find())
        {
            return matcher.group(1);
        }
        else
        {
            return "";
        }
    }

}
