/*
 * Formats distances, speeds and coordinates as text, shrinking the trailing unit to half size with
 * a RelativeSizeSpan.
 */
package com.example.routetracker.utils;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

public class StringUtils {

    public static CharSequence getFormattedDistance(double distance) {
        final String unit;

        // Values up to 1000 stay in m; larger ones are divided by 1000, e.g. 1500 gives "1.50 km".
        if (distance <= 1000) {
            unit = "m";
        } else {
            distance /= 1000D;
            unit = "km";
        }

        final SpannableString spannableString = new SpannableString(String.format("%.2f %s", distance, unit));
        // Span starts at the space before the unit, halving " km" or " m".
        spannableString.setSpan(new RelativeSizeSpan(0.5F), spannableString.length() - unit.length() - 1, spannableString.length(), 0);
        return spannableString;
    }

    public static CharSequence getFormattedSpeed(double speed) {
        final String unit = "km/h";
        // %.0f rounds, e.g. 12.6 gives "13 km/h".
        final SpannableString spannableString = new SpannableString(String.format("%.0f %s", speed, unit));
        spannableString.setSpan(new RelativeSizeSpan(0.5F), spannableString.length() - unit.length() - 1, spannableString.length(), 0);
        return spannableString;
    }

    public static String getFormattedLatLng(double latLng) {
        // Zero-length span and toString drop all styling, returning plain seven-decimal text.
        final SpannableString spannableString = new SpannableString(String.format("%.7f", latLng));
        spannableString.setSpan(new RelativeSizeSpan(0.5F), spannableString.length(), spannableString.length(), 0);
        return spannableString.toString();
    }
}
