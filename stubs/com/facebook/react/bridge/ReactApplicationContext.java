// Stand-in for React Native's ReactApplicationContext (see README): the React context over the
// application, one for each JS bundle that is loaded.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
