package nono.camera.fragment;

import com.afollestad.materialdialogs.f;

import nono.camera.model.PackageQuote;

/**
 * Looks the quote up again by package name, because the adapter may have been replaced since the
 * download started. Does nothing if there is no adapter or the quote is no longer listed.
 */
final class UseQuoteCallback implements f.e {
    private QuoteListFragment owner;
    private String packageName;

    UseQuoteCallback(QuoteListFragment fragment, String name) {
        this.owner = fragment;
        this.packageName = name;
    }

    @Override
    public void a() {
        if (owner.adapter != null) {
            PackageQuote shape = owner.adapter.findQuoteByPackageName(packageName);
            if (shape != null) { owner.useQuote(shape); }
        }
    }
}
