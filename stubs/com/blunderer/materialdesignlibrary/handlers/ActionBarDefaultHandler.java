// Stand-in for the default action bar handler of the blunderer MaterialDesignLibrary (not served
// by any registry): the plain toolbar.
package com.blunderer.materialdesignlibrary.handlers;

import android.app.Activity;

public class ActionBarDefaultHandler extends ActionBarHandler {

    public ActionBarDefaultHandler(Activity activity) {
    }
}
