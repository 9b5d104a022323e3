/*
 * Subclass of ImgoAdWebView that exposes only the single-Context constructor.
 */
package com.renvivel.brower;

import android.content.Context;

public
class InteractAdWebView extends ImgoAdWebView {

    public InteractAdWebView(Context context) throws Exception {
        super(context);
    }
}
