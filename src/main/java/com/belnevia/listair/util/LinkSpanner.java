/*
 * Turns text into a SpannableString where each case-insensitive match of the given pattern becomes
 * a clickable span that hands the matched text to the listener.
 */
package com.belnevia.listair.util;

import android.text.Spannable;
import android.text.SpannableString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpanner {

    public static SpannableString highlightMatches(String text, String link, OnUrlClickListener listener) {
        // link is compiled as a regular expression, so characters such as "." or "?" act as regex
        // syntax unless they are quoted.
        Pattern pattern = Pattern.compile(link, Pattern.CASE_INSENSITIVE);

        SpannableString spannableString = new SpannableString(text);

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String match = matcher.group();
            spannableString.setSpan(new UrlClickableSpan(match, listener), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
