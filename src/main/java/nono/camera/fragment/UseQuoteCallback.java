/*
 * A dialog button callback. On press it looks up the quote for the stored package name in the
 * fragment's current adapter and applies it through useQuote. Nothing happens if the adapter has
 * been released or no longer lists that package.
 */
package nono.camera.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import nono.camera.model.PackageQuote;

final class UseQuoteCallback implements MaterialDialog.SingleButtonCallback {
    private QuoteListFragment owner;
    private String packageName;

    UseQuoteCallback(QuoteListFragment fragment, String packageName) {
        this.owner = fragment;
        this.packageName = packageName;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        if (owner.adapter != null) {
            PackageQuote quote = owner.adapter.findQuoteByPackageName(packageName);
            if (quote != null) { owner.useQuote(quote); }
        }
    }
}
