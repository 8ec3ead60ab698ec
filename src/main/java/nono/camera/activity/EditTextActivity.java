/*
 * Hosts a full-screen text editor whose text style comes from the launching intent's extras. The
 * extras are loaded into an EditorSettings object and applied to a CustomEditText. Each bottom
 * menu item hides the keypad and posts a delayed INSTALL_SECOND_MENU message to UiHandler. The
 * handler closes any open panel, shows the panel mapped to the item's index in menuContainer,
 * highlights that item's icon and moves the cursor to the end of the text. menuIndex and subMenu
 * together record which panel is open, and a keypad taller than 15% of the screen closes it. The
 * complete item, and back when a "text_matrix" extra was supplied, return settings plus that
 * matrix through setResult with RESULT_OK.
 */
package nono.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.balysv.materialripple.MaterialRippleLayout;

import java.lang.ref.WeakReference;

import nono.camera.R;
import nono.camera.editor.panel.AlignPanel;
import nono.camera.editor.panel.BackgroundColorPanel;
import nono.camera.editor.panel.BasePanel;
import nono.camera.editor.panel.ImagePanel;
import nono.camera.editor.panel.LetterSpacePanel;
import nono.camera.editor.panel.LineSpacePanel;
import nono.camera.editor.panel.TextColorPanel;
import nono.camera.editor.panel.TextSizePanel;
import nono.camera.model.EditorSettings;
import nono.camera.view.CustomEditText;

public class EditTextActivity extends BaseActivity {

    /**
     * The field being edited; its text is read when the result is built and when instance state is
     * saved.
     */
    CustomEditText editText;

    /**
     * Built from the intent extras in onCreate with textSize forced to 30 for on-screen editing;
     * the complete item puts the intent's original size back before returning it.
     */
    EditorSettings textSettings;

    /**
     * Parent for the open panel's views; UiHandler installs a new panel only while this container
     * has no children.
     */
    private FrameLayout menuContainer;
    /**
     * Panel currently shown in menuContainer, or null when none is open; closeSubMenu hides it and
     * clears it.
     */
    private BasePanel subMenu;

    /**
     * 0 means no panel is open; 1 to 7 is the index UiHandler used to install the open panel, for
     * example 2 for TextColorPanel.
     */
    int menuIndex;

    /**
     * Assigned near the end of onCreate; the click listeners read it, but they can only run after
     * onCreate returns, so it is set by then.
     */
    UiHandler handler;

    @Override
    protected final int getContentView() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected final void onAdsRemoved() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapScaleUtils.trackEvent(EditTextActivity.this,
                "edit_text_enter",
                "enter",
                null);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The top margin is cleared only when the root already has FrameLayout parameters; the
        // cast requires the parent to be a FrameLayout.
        final LinearLayout layout = (LinearLayout) findViewById(R.id.activity_edit_text_root);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        if (params != null) {
            params.topMargin = 0;
            layout.setLayoutParams(params);
        }
        // Runs on every layout pass and treats a large gap below the visible window frame as an
        // open keypad, so a panel and the keypad are never left on screen together.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        Rect r = new Rect();
                        layout.getWindowVisibleDisplayFrame(r);

                        int screenHeight = layout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad
                        // or device button
                        int keypadHeight = screenHeight - r.bottom;


                        // With a root height of 2000 and r.bottom of 1200 the gap is 800, above
                        // the 300 limit, so an open panel is closed. A gap of 100 left by
                        // navigation buttons stays under the limit and keeps the panel.
                        if (keypadHeight > screenHeight * 0.15
                                && menuIndex != 0) {
                            if (closeSubMenu()) {
                                resetMenuIcons();
                            }
                        }
                    }
                });

        editText = (CustomEditText) layout.findViewById(R.id.activity_edit_text_edit_text);
        // Passes the no-suggestions flag to the input method without replacing the view's key
        // listener or transformation.
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        menuContainer = (FrameLayout) layout.findViewById(R.id.activity_edit_text_menu_container);

        // Starts with no panel open. resetMenuIcons gives each item a Boolean false tag through
        // applyIcon, and UiHandler only highlights an item whose tag is a Boolean.
        menuIndex = 0;
        subMenu = null;
        resetMenuIcons();

        RelativeLayout menuLayout = (RelativeLayout) layout.findViewById(R.id.activity_edit_text_menu_layout);

        MaterialRippleLayout keyboardMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_keyboard_item);
        // Returns to typing: closes any open panel, restores the default icons and raises the
        // keypad.
        keyboardMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A queued install message means a panel switch is already pending, so further
                // taps are ignored until it runs; every menu item uses this guard.
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                if (closeSubMenu()) {
                    resetMenuIcons();
                }

                showKeyboard();
            }
        });

        MaterialRippleLayout fontMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_font_item);
        fontMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                // The keypad is hidden first and the panel installed 300 ms later. A panel shown
                // while the keypad still covers more than 15% of the screen would be closed again
                // by the layout listener.
                hideKeyboard();

                // Index 1 is carried in arg1; UiHandler maps it to ImagePanel and to this item's
                // icon.
                final int index = 1;
                Message message = handler.obtainMessage(UiHandler.INSTALL_SECOND_MENU, index, 0);
                BitmapScaleUtils.trackEvent(EditTextActivity.this,
                        "edit_text_click",
                        "click",
                        "font");
                handler.sendMessageDelayed(message, 300l);
            }
        });

        MaterialRippleLayout colorMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_color_item);
        colorMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                hideKeyboard();

                // Index 2 maps to TextColorPanel in UiHandler.
                final int index = 2;
                Message message = handler.obtainMessage(UiHandler.INSTALL_SECOND_MENU, index, 0);
                BitmapScaleUtils.trackEvent(EditTextActivity.this,
                        "edit_text_click",
                        "click",
                        "color");
                handler.sendMessageDelayed(message, 300l);
            }
        });

        MaterialRippleLayout strokeMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_stroke_item);
        strokeMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                hideKeyboard();

                // Index 3 maps to LetterSpacePanel in UiHandler, and the highlight goes to this
                // item.
                final int index = 3;
                Message message = handler.obtainMessage(UiHandler.INSTALL_SECOND_MENU, index, 0);
                BitmapScaleUtils.trackEvent(EditTextActivity.this,
                        "edit_text_click",
                        "click",
                        "stroke");
                handler.sendMessageDelayed(message, 300l);
            }
        });

        MaterialRippleLayout innerShadowMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_inner_shadow_item);
        innerShadowMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                hideKeyboard();

                // Index 4 maps to LineSpacePanel in UiHandler.
                final int index = 4;
                Message message = handler.obtainMessage(UiHandler.INSTALL_SECOND_MENU, index, 0);
                BitmapScaleUtils.trackEvent(EditTextActivity.this,
                        "edit_text_click",
                        "click",
                        "inner_shadow");
                handler.sendMessageDelayed(message, 300l);
            }
        });

        MaterialRippleLayout shadowMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_shadow_item);
        shadowMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                hideKeyboard();

                // Index 5 maps to TextSizePanel in UiHandler.
                final int index = 5;
                Message message = handler.obtainMessage(UiHandler.INSTALL_SECOND_MENU, index, 0);
                BitmapScaleUtils.trackEvent(EditTextActivity.this,
                        "edit_text_click",
                        "click",
                        "drop_shadow");
                handler.sendMessageDelayed(message, 300l);
            }
        });

        MaterialRippleLayout backgroundMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_background_item);
        backgroundMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                hideKeyboard();

                // Index 6 maps to BackgroundColorPanel in UiHandler.
                final int index = 6;
                Message message = handler.obtainMessage(UiHandler.INSTALL_SECOND_MENU, index, 0);
                BitmapScaleUtils.trackEvent(EditTextActivity.this,
                        "edit_text_click",
                        "click",
                        "background_color");
                handler.sendMessageDelayed(message, 300l);
            }
        });

        MaterialRippleLayout alignMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_align_item);
        alignMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                hideKeyboard();

                // Index 7 maps to AlignPanel in UiHandler.
                final int index = 7;
                Message message = handler.obtainMessage(UiHandler.INSTALL_SECOND_MENU, index, 0);
                BitmapScaleUtils.trackEvent(EditTextActivity.this,
                        "edit_text_click",
                        "click",
                        "align");
                handler.sendMessageDelayed(message, 300l);
            }
        });

        MaterialRippleLayout completeMenuItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_complete_item);
        completeMenuItem.setOnClickListener(new View.OnClickListener() {
            // Completes the edit even if a panel is open, but not while an install message is
            // pending.
            @Override
            public final void onClick(View v) {
                if (handler.hasMessages(UiHandler.INSTALL_SECOND_MENU)) {
                    return;
                }

                // A fresh copy of the intent extras supplies the caller's text size, undoing the
                // size of 30 set for editing. The text comes from the field, and every other field
                // is taken from textSettings as it stands.
                EditorSettings editorSettings = buildTextSettings();
                textSettings.textSize = editorSettings.textSize;
                textSettings.text = editText.getText().toString();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                textSettings.saveToBundle(bundle);

                // The caller's "text_matrix" is copied into the result unchanged, and only when it
                // was present and non-null.
                Intent lastIntent = getIntent();
                if (lastIntent != null) {
                    Bundle lastBundle = lastIntent.getExtras();
                    if (lastBundle != null && lastBundle.containsKey("text_matrix")) {
                        float[] textMatrix = lastBundle.getFloatArray("text_matrix");
                        if (textMatrix != null) {
                            bundle.putFloatArray("text_matrix", textMatrix);
                        }
                    }
                }

                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                EditTextActivity.this.finish();
            }
        });

        // textSettings must exist before the handler's first message and before any click, since
        // the complete item and instance saving read it.
        textSettings = buildTextSettings();
        textSettings.textSize = 30;
        textSettings.applyToEditText(editText);

        handler = new UiHandler(this);

        // Both messages wait 500 ms. SET_TEXT_SELECTION puts the cursor after the loaded text and
        // SHOW_KEYBOARD focuses the field and raises the keypad.
        Message message = handler.obtainMessage(UiHandler.SET_TEXT_SELECTION);
        handler.sendMessageDelayed(message, 500l);

        message = handler.obtainMessage(UiHandler.SHOW_KEYBOARD);
        handler.sendMessageDelayed(message, 500l);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel and leaves the activity running. If menuIndex is set but
        // subMenu is null, closeSubMenu returns false and nothing changes.
        if (menuIndex != 0) {
            if (closeSubMenu()) {
                resetMenuIcons();
            }
        } else {
            // With no panel open, back returns the settings exactly as the intent supplied them,
            // without the edited text, together with the caller's "text_matrix". It returns
            // RESULT_OK only when that matrix is present and non-null; otherwise the default back
            // handling runs.
            Bundle extras = null;
            if (getIntent() != null) {
                extras = getIntent().getExtras();
            }

            if (extras == null) {
                super.onBackPressed();
            } else {
                if (extras.containsKey("text_matrix")) {
                    float[] textMatrix = extras.getFloatArray("text_matrix");
                    if (textMatrix != null) {
                        EditorSettings editorSettings = buildTextSettings();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        editorSettings.saveToBundle(bundle);
                        bundle.putFloatArray("text_matrix", textMatrix);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        EditTextActivity.this.finish();
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * The field's current text is copied into textSettings first, so the saved bundle holds what
     * the user typed rather than the text loaded from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            textSettings.text = editText.getText().toString();
            textSettings.saveToBundle(outState);
        }
    }

    /**
     * Overwrites the settings built from the intent in onCreate with the saved ones and reapplies
     * them to the field.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            textSettings.loadFromBundle(savedInstanceState);
            textSettings.applyToEditText(editText);
        }
    }

    /**
     * Accessors for the shared settings and field; the panels are constructed with this activity.
     */
    public final EditorSettings getTextSettings() {
        return textSettings;
    }

    public final CustomEditText getEditText() {
        return editText;
    }

    /**
     * Always returns a new object: loaded from the intent extras when there are any, otherwise
     * left at EditorSettings' defaults.
     */
    final EditorSettings buildTextSettings() {
        EditorSettings editorSettings = new EditorSettings();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                editorSettings.loadFromBundle(bundle);
            }
        }

        return editorSettings;
    }

    /**
     * Focus is requested after asking the input method to show the keypad for the field.
     */
    final void showKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
        editText.requestFocus();
    }

    /**
     * Uses the field's window token, so it only works once the field is attached to a window.
     */
    final void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns true only when a panel was open and has now been hidden, so callers reset the icons
     * only in that case. The open state needs both a nonzero menuIndex and a non-null subMenu.
     */
    final boolean closeSubMenu() {
        boolean ret = false;
        if (menuIndex != 0) {
            if (subMenu != null) {
                menuIndex = 0;
                subMenu.hide(menuContainer);
                subMenu = null;
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Restores the default icon and toolbar text color on every item except the keyboard item,
     * which has no panel but is still reset through the same path.
     */
    final void resetMenuIcons() {
        RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.activity_edit_text_menu_layout);

        MaterialRippleLayout menuKeyboardItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_keyboard_item);
        setMenuIcon(menuKeyboardItem, R.drawable.app0_d_ic_keyboard_white_24dp);

        MaterialRippleLayout menuFontItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_font_item);
        setMenuIcon(menuFontItem, R.drawable.app0_d_ic_format_letter_case_white_24dp);

        MaterialRippleLayout menuColorItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_color_item);
        setMenuIcon(menuColorItem, R.drawable.app0_d_ic_format_paint_white_24dp);

        MaterialRippleLayout menuStrokeItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_stroke_item);
        setMenuIcon(menuStrokeItem, R.drawable.app0_d_ic_brush_white_24dp);

        MaterialRippleLayout menuInnerShadowItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_inner_shadow_item);
        setMenuIcon(menuInnerShadowItem, R.drawable.app0_d_ic_contrast_box_white_24dp);

        MaterialRippleLayout menuDropShadowItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_shadow_item);
        setMenuIcon(menuDropShadowItem, R.drawable.app0_d_ic_checkbox_blank_outline_white_24dp);

        MaterialRippleLayout menuBackgroundItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_background_item);
        setMenuIcon(menuBackgroundItem, R.drawable.app0_d_ic_format_color_fill_white_24dp);

        MaterialRippleLayout menuAlignItem = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_align_item);
        setMenuIcon(menuAlignItem, R.drawable.app0_d_ic_format_align_justify_white_24dp);
    }

    /**
     * Acts only on an item wrapping exactly one child, which must be a TextView. A Boolean true
     * tag, meaning highlighted, or a missing tag gets the default icon. A false tag is skipped
     * because the item already shows its default icon.
     */
    private void setMenuIcon(MaterialRippleLayout layout, int resId) {
        if (layout != null
                && layout.getChildCount() == 1) {
            TextView tv = (TextView) layout.getChildAt(0);
            if (tv != null) {
                Object tag = tv.getTag();
                if (tag != null
                        && tag instanceof Boolean) {
                    Boolean highlighted = (Boolean) tag;
                    if (highlighted) {
                        applyIcon(tv, resId);
                    }
                } else {
                    applyIcon(tv, resId);
                }
            }
        }
    }

    /**
     * Sets the icon above the label, sets the toolbar text color and marks the item with tag
     * false. That Boolean tag is what UiHandler needs before it will highlight the item.
     */
    private void applyIcon(TextView tv, int resId) {
        if (tv != null) {
            Resources r = getResources();
            Drawable drawable = r.getDrawable(resId);

            tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tv.setTextColor(r.getColor(R.color.editor_toolbar_text_color));
            tv.setTag(false);
        }
    }

    /**
     * Holds the activity through a WeakReference so delayed messages do not keep it alive. If the
     * activity has been collected, the message goes to the base Handler.
     */
    static final class UiHandler
            extends Handler {

        /**
         * Message codes: SHOW_KEYBOARD raises the keypad, INSTALL_SECOND_MENU switches panels with
         * the index in arg1, and SET_TEXT_SELECTION moves the cursor to the end of the text.
         */
        public static final int SET_TEXT_SELECTION = 0x03;
        public static final int SHOW_KEYBOARD = 0x01;
        public static final int INSTALL_SECOND_MENU = 0x02;

        private WeakReference<EditTextActivity> activityRef;

        private UiHandler(EditTextActivity activity) {
            activityRef = new WeakReference<EditTextActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            EditTextActivity activity = activityRef.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                case SHOW_KEYBOARD:
                    // Skipped once the activity is finishing, so a late message does not act on a
                    // window that is closing.
                    if (!activity.isFinishing()) {
                        activity.showKeyboard();
                    }
                    break;

                case INSTALL_SECOND_MENU:
                    if (!activity.isFinishing()) {
                        // Any open panel is closed before the new one is installed, so at most one
                        // panel is shown. Selecting the open panel's item closes it and then
                        // reopens a fresh instance.
                        if (activity.closeSubMenu()) {
                            activity.resetMenuIcons();
                        }

                        boolean success = false;
                        int index = msg.arg1;


                        // Installs only when no panel is recorded and the container is empty. An
                        // index outside 1 to 7 installs nothing, so success stays false and no
                        // icon changes.
                        if (activity.menuIndex == 0
                                && activity.menuContainer.getChildCount() <= 0) {

                            switch (index) {
                                case 1:
                                    activity.menuIndex = index;
                                    activity.subMenu = new ImagePanel(activity);
                                    activity.subMenu.show(activity.menuContainer);
                                    success = true;
                                    break;

                                case 2:
                                    activity.menuIndex = index;
                                    activity.subMenu = new TextColorPanel(activity);
                                    activity.subMenu.show(activity.menuContainer);
                                    success = true;
                                    break;

                                case 3:
                                    activity.menuIndex = index;
                                    activity.subMenu = new LetterSpacePanel(activity);
                                    activity.subMenu.show(activity.menuContainer);
                                    success = true;
                                    break;

                                case 4:
                                    activity.menuIndex = index;
                                    activity.subMenu = new LineSpacePanel(activity);
                                    activity.subMenu.show(activity.menuContainer);
                                    success = true;
                                    break;

                                case 5:
                                    activity.menuIndex = index;
                                    activity.subMenu = new TextSizePanel(activity);
                                    activity.subMenu.show(activity.menuContainer);
                                    success = true;
                                    break;

                                case 6:
                                    activity.menuIndex = index;
                                    activity.subMenu = new BackgroundColorPanel(activity);
                                    activity.subMenu.show(activity.menuContainer);
                                    success = true;
                                    break;

                                case 7:
                                    activity.menuIndex = index;
                                    activity.subMenu = new AlignPanel(activity);
                                    activity.subMenu.show(activity.menuContainer);
                                    success = true;
                                    break;
                            }
                        }

                        // Highlights the chosen item only if its tag is a Boolean false, which
                        // applyIcon sets. An item already tagged true, or never given a tag, keeps
                        // its current look.
                        if (success) {
                            // The 0 placeholder is never used to load a drawable, since success is
                            // only true for indices 1 to 7, each of which sets resId.
                            int resId = 0x0;
                            MaterialRippleLayout layout = null;


                            RelativeLayout menuLayout = (RelativeLayout) activity.findViewById(R.id.activity_edit_text_menu_layout);
                            switch (index) {
                                case 1:
                                    layout = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_font_item);
                                    resId = R.drawable.app0_d_ic_format_letter_case_white_24dp;
                                    break;

                                case 2:
                                    layout = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_color_item);
                                    resId = R.drawable.app0_d_ic_format_paint_white_24dp;
                                    break;

                                case 3:
                                    layout = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_stroke_item);
                                    resId = R.drawable.app0_d_ic_brush_white_24dp;
                                    break;

                                case 4:
                                    layout = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_inner_shadow_item);
                                    resId = R.drawable.app0_d_ic_contrast_box_white_24dp;
                                    break;

                                case 5:
                                    layout = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_shadow_item);
                                    resId = R.drawable.app0_d_ic_checkbox_blank_outline_white_24dp;
                                    break;

                                case 6:
                                    layout = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_background_item);
                                    resId = R.drawable.app0_d_ic_format_color_fill_white_24dp;
                                    break;

                                case 7:
                                    layout = (MaterialRippleLayout) menuLayout.findViewById(R.id.menu_align_item);
                                    resId = R.drawable.app0_d_ic_format_align_justify_white_24dp;
                                    break;
                            }

                            if (layout != null
                                    && layout.getChildCount() == 1) {
                                TextView tv = (TextView) layout.getChildAt(0);
                                if (tv != null) {
                                    Object tag = tv.getTag();
                                    if (tag != null
                                            && tag instanceof Boolean) {
                                        Boolean highlighted = (Boolean) tag;
                                        if (!highlighted
                                                && tv != null) {
                                            Resources r = activity.getResources();
                                            Drawable drawable = r.getDrawable(resId);
                                            // Wrapping and mutating the drawable means the tint
                                            // applies to this copy alone and does not change other
                                            // users of the same resource. The label takes the same
                                            // tint color, and the tag becomes true so
                                            // resetMenuIcons will restore the item later.
                                            Drawable tinted = DrawableCompat.wrap(drawable);
                                            int tintColor = r.getColor(R.color.editor_menu_icon_tint_color);
                                            DrawableCompat.setTint(tinted.mutate(), tintColor);
                                            tv.setCompoundDrawablesWithIntrinsicBounds(null, tinted, null, null);
                                            tv.setTextColor(tintColor);
                                            tv.setTag(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // falls through: the cursor is moved to the end of the text as well

                case SET_TEXT_SELECTION:
                    // For a text of length 5 the cursor goes to position 5, after the last
                    // character; both the delayed start-up message and every panel switch reach
                    // this step.
                    if (!activity.isFinishing()) {
                        activity.editText.setSelection(activity.editText.getText().length());
                    }
                    break;

                // Unknown message codes are passed to the base Handler.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
