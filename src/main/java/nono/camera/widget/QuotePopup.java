/*
 * A full-screen popup that previews one quote package and reports a tap on its apply button.
 * Before show, the caller sets a PackageQuote or a QuoteLocalObject, plus the anchor and the
 * listener. show inflates the layout and fills the preview from the package quote if set,
 * otherwise from the local one, then attaches it to contentContainer. The cancel and apply buttons
 * both dismiss, and apply also hands both objects to the listener.
 */
package nono.camera.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import nono.camera.R;
import nono.camera.model.PackageQuote;
import nono.camera.model.QuoteLocalObject;
import nono.camera.storage.StorageRegistry;

/**
 * Usage:
 * mQuotePopup = new QuotePopup(mContext);
 * mQuotePopup.setAnchor(mEditLayout);
 * mQuotePopup.show();
 *
 */
public final class QuotePopup extends BasePopupWindow implements View.OnClickListener {

    private OnQuoteSelectedListener listener;

    /**
     * Either may be null. When both are set, show uses the package quote for the preview.
     */
    private PackageQuote quote;
    private QuoteLocalObject localQuote;

    public QuotePopup(Context context) {
        super(context);

        quote = null;
        localQuote = null;
    }

    @Override
    public final int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getPopupHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public final void show() {
        // 锚点View已被回收时不显示
        View view = anchorView.get();
        if (view == null) {
            return;
        }

        View container = LayoutInflater.from(context).inflate(R.layout.quote_popup_layout, null);
        container.findViewById(R.id.quote_popup_cancel).setOnClickListener(this);
        container.findViewById(R.id.quote_popup_apply).setOnClickListener(this);

        if (quote != null) {
            // The cast needs the root of quote_popup_layout to be a FrameLayout.
            applyQuoteToView((FrameLayout)container, quote);
        } else if (localQuote != null) {
            applyLocalQuoteToView((FrameLayout)container, localQuote);
        }

        contentContainer.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.requestFocus();

        update();

        try {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyQuoteToView(FrameLayout layout, PackageQuote q) {
        if (layout == null || q == null) {
            return;
        }

        ImageView preview = (ImageView)layout.findViewById(R.id.quote_popup_preview);
        // Glide loads the preview asynchronously into the image view, cropped to fill it.
        Glide.with(context).load(q.mPreviewImage).crossFade().centerCrop().into(preview);

        Resources r = context.getResources();
        TextView apply = (TextView)layout.findViewById(R.id.quote_popup_apply);
        // The button's color and label follow mInstalled on the given quote.
        apply.setBackgroundColor(q.mInstalled ? r.getColor(R.color.quote_popup_installed_bg)
                : r.getColor(R.color.quote_popup_not_installed_bg));
        apply.setText(q.mInstalled ? R.string.quote_popup_installed : R.string.quote_popup_not_installed);
    }

    private void applyLocalQuoteToView(FrameLayout layout, QuoteLocalObject q) {
        if (layout == null || q == null) {
            return;
        }

        String packageName = q.mPackageName;
        String previewImage = q.mPreviewImage;
        // Without a package name and preview file name no path can be resolved, so the preview and
        // button keep the layout's defaults.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(previewImage)) {
            return;
        }

        String path = StorageRegistry.getQuote(context).resolvePath(packageName, previewImage);
        ImageView preview = (ImageView)layout.findViewById(R.id.quote_popup_preview);
        Glide.with(context).load(path).crossFade().centerCrop().into(preview);

        Resources r = context.getResources();
        TextView apply = (TextView)layout.findViewById(R.id.quote_popup_apply);
        // A local quote is always shown as installed.
        apply.setBackgroundColor(r.getColor(R.color.quote_popup_installed_bg));
        apply.setText(R.string.quote_popup_installed);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.quote_popup_cancel: {
                dismiss();
                break;
            }
            case R.id.quote_popup_apply: {
                // The popup closes before the listener runs. One of the two arguments may be null,
                // depending on which setter was used.
                dismiss();
                if (listener != null) {
                    listener.onQuoteSelected(quote, localQuote);
                }

                break;
            }
        }
    }

    public final void setListener(OnQuoteSelectedListener listener) {
        this.listener = listener;
    }

    public final void setQuote(PackageQuote q) {
        quote = q;
    }

    public final void setLocalQuote(QuoteLocalObject q) {
        localQuote = q;
    }
}
