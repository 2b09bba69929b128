// Stand-in for the FancyToast library: the styled toast is shown as a plain Toast of the message.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;

    private FancyToast() {
    }

    public static Toast makeText(Context context, CharSequence message, int duration, int type,
                                 boolean androidIcon) {
        // Ignores type and androidIcon, which the library uses for styling.
        return Toast.makeText(context, message, duration);
    }
}
