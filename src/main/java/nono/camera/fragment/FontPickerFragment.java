/*
 * A grid of fifteen font cells, shown in three rows of five, that applies the tapped font to the
 * text being edited in an EditTextActivity. newInstance stores the font array, onCreateView builds
 * one cell per index 0 to 14 and tags each with its index, and onClick looks the font up again by
 * that tag. Type 0 fonts are loaded from app assets and type 1 from a file path, which also clears
 * the package's "new" flag in the font provider. Type 2 is a cell that opens the resource center.
 * Null entries become blank cells that ignore clicks.
 */
package nono.camera.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.bumptech.glide.Glide;

import java.util.Locale;

import nono.camera.activity.ResourceCenterActivity;
import nono.camera.R;
import nono.camera.activity.EditTextActivity;
import nono.camera.model.EditTextFontObject;
import nono.camera.provider.ProviderUris;
import nono.camera.model.EditorSettings;

public final class FontPickerFragment extends Fragment implements View.OnClickListener{

    /**
     * Shared between onCreateView and onClick; each cell's tag indexes into this array.
     */
    private EditTextFontObject[] fonts = null;
    
    /**
     * The array is held in a field and in the arguments, so a fragment the system recreates reads
     * it back. An instance made without this method has null fonts, and onCreateView then returns
     * the bare layout.
     */
    public static FontPickerFragment newInstance(EditTextFontObject[] fonts) {
        FontPickerFragment fragment = new FontPickerFragment();
        fragment.fonts = fonts;
        Bundle args = new Bundle();
        args.putSerializable("fonts", fonts);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.layout_font_picker, container,
                false);
        // After the system recreates the fragment only the arguments survive, so the field is null
        // and is read back from the bundle here.
        if (fonts == null && getArguments() != null) {
            fonts = (EditTextFontObject[]) getArguments().getSerializable("fonts");
        }
        
        // Indexes 0 to 14 are read directly, so an array shorter than 15 throws
        // ArrayIndexOutOfBoundsException and entries past 14 are never shown.
        if (fonts != null) {
            LinearLayout rowLayout = null;
            View view;
            
            // Each cell has width 0 and weight 1, so the five cells share the row width equally.
            rowLayout = new LinearLayout(getContext());
            view = createFontView(inflater, fonts[0]);
            view.setTag(Integer.valueOf(0));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[1]);
            view.setTag(Integer.valueOf(1));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[2]);
            view.setTag(Integer.valueOf(2));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[3]);
            view.setTag(Integer.valueOf(3));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[4]);
            view.setTag(Integer.valueOf(4));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            // The row spans the full width, and its height wraps its tallest cell.
            mainLayout.addView(rowLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            
            rowLayout = new LinearLayout(getContext());
            view = createFontView(inflater, fonts[5]);
            view.setTag(Integer.valueOf(5));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[6]);
            view.setTag(Integer.valueOf(6));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[7]);
            view.setTag(Integer.valueOf(7));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[8]);
            view.setTag(Integer.valueOf(8));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[9]);
            view.setTag(Integer.valueOf(9));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            mainLayout.addView(rowLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            
            rowLayout = new LinearLayout(getContext());
            view = createFontView(inflater, fonts[10]);
            view.setTag(Integer.valueOf(10));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[11]);
            view.setTag(Integer.valueOf(11));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[12]);
            view.setTag(Integer.valueOf(12));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[13]);
            view.setTag(Integer.valueOf(13));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            view = createFontView(inflater, fonts[14]);
            view.setTag(Integer.valueOf(14));
            view.setOnClickListener(this);
            rowLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            mainLayout.addView(rowLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        
        return mainLayout;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        // Only views tagged with an Integer index, as set in onCreateView, are handled.
        if (tag != null && tag instanceof Integer) {
            int index = ((Integer) tag).intValue();
            EditTextFontObject font = fonts[index];
            // Blank cells also carry a tag and a click listener, and they stop here because their
            // array entry is null.
            if (font == null)
                return;
            
            Activity activity = getActivity();
            // Any other host activity makes the click do nothing.
            if (activity != null && activity instanceof EditTextActivity) {
                EditTextActivity editTextActivity = (EditTextActivity) activity;
                EditorSettings settings = null;
                Typeface typeface = null;
                
                // Types other than 0, 1 and 2 are ignored.
                switch (font.mType) {
                case 0:
                    // If loading fails, typeface stays null, so the typeface and settings are left
                    // unchanged. The click is still logged.
                    try {
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), font.mFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (typeface != null) {
                        editTextActivity.getEditText().setTypeface(typeface);
                        settings = editTextActivity.getTextSettings();
                        settings.fontFile = font.mFile;
                        settings.fontType = font.mType;
                    }
                    // For type 0 and package "abc" the label is "0-abc"; Locale.US keeps the
                    // number in ASCII digits.
                    String localLabel = String.format(Locale.US, "%d-%s", font.mType, font.mPackageName);
                    BitmapScaleUtils.trackEvent(getActivity(), "edit_text_font_click", "click", localLabel);
                    break;
                case 1:
                    try {
                        // For type 1, mFile is a file system path rather than an asset name.
                        typeface = Typeface.createFromFile(font.mFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (typeface != null) {
                        editTextActivity.getEditText().setTypeface(typeface);
                        settings = editTextActivity.getTextSettings();
                        settings.fontFile = font.mFile;
                        settings.fontType = font.mType;
                    }
                    // Clears show_new in the provider for every row with this package name, and in
                    // memory so later clicks skip the update; the badge already shown in this cell
                    // is not changed here.
                    if (font.mShowNew && !TextUtils.isEmpty(font.mPackageName)) {
                        String[] selectionArgs = new String[] { font.mPackageName };
                        ContentValues values = new ContentValues();
                        values.put("show_new", Integer.valueOf(0));
                        ContentResolver cr = activity.getContentResolver();
                        cr.update(ProviderUris.fontUri, values, "package_name=?", selectionArgs);
                        
                        font.mShowNew = false;
                    }
                    String onlineLabel = String.format(Locale.US, "%d-%s", font.mType, font.mPackageName);
                    BitmapScaleUtils.trackEvent(getActivity(), "edit_text_font_click", "click", onlineLabel);
                    break;
                case 2:
                    // The "more" cell opens the resource center at fixed fragment positions; it
                    // changes no settings and logs no event.
                    Intent intent = new Intent(getActivity(), ResourceCenterActivity.class);
                    intent.putExtra("resource_center_fragment_position", 10);
                    intent.putExtra("font_fragment_position", 12);
                    getActivity().startActivity(intent);
                    break;
                }
                
            }
        }
    }

    /**
     * A null font gets a plain View so the row still keeps five equal slots. Inflating with a null
     * parent leaves the layout params to the addView call.
     */
    private View createFontView(LayoutInflater inflater, EditTextFontObject font) {
        View view = null;
        if (font == null) {
            view = new View(getContext());
            return view;
        } else {
            view = inflater.inflate(R.layout.grid_item_font_picker, null, false);
        }
        
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView textNew = (TextView) view.findViewById(R.id.textNew);
        TextView textMore = (TextView) view.findViewById(R.id.textMore);
        
        switch (font.mType) {
        case 0:
            Glide.with(getContext()).load("file:///android_asset/" + font.mIconFile).fitCenter().crossFade().into(imageView);
            textNew.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the label's space, so every cell has the same
            // layout.
            textMore.setVisibility(View.INVISIBLE);
            break;
        case 1:
            Glide.with(getContext()).load(font.mIconFile).fitCenter().crossFade().into(imageView);
            // Only file fonts can show the "new" badge.
            textNew.setVisibility(font.mShowNew ? View.VISIBLE : View.GONE);
            textMore.setVisibility(View.INVISIBLE);
            break;
        case 2:
            imageView.setImageResource(R.drawable.ic_back);
            textNew.setVisibility(View.GONE);
            textMore.setVisibility(View.VISIBLE);
            break;
        }
        
        return view;
    }
    
}
