// Stand-in for the action bar handler type of the blunderer MaterialDesignLibrary (not served by
// any registry). The base activity's toolbar is always the plain one, so it carries nothing.
package com.blunderer.materialdesignlibrary.handlers;

public abstract class ActionBarHandler {
}
