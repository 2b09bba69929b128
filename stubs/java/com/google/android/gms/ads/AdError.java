// Stand-in for Google Mobile Ads' AdError (the ad service is not served here): code, domain, message.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String domain;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }
}
