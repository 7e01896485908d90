// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not served
// here: an error's message.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
