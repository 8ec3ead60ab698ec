// Stand-in for the default action bar handler of the blunderer MaterialDesignLibrary (not served
// by any registry): the plain toolbar.
package com.blunderer.materialdesignlibrary.d;

import android.app.Activity;

public class a_2 extends b {

    public a_2(Activity activity) {
    }
}
