/*
 * Shows the result of a saved edit: a status line, the saved file path, and a grid of buttons that
 * pass the saved image's Uri to a viewer or to share helpers in carbon.BitmapScaleUtils.
 * onFinishInflate looks up the child views, hides the buttons and wires their clicks. showFilePath
 * then stores the Uri that the save and share handlers read, and showStatusView fades the status
 * in and reveals the buttons in timed rows. The animating flag is shared by that reveal chain and
 * the more-button toggle, so a toggle cannot start while either one runs. Save and share clicks do
 * nothing until a non-empty Uri is stored.
 */
package nono.camera.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import nono.camera.R;
import nono.camera.anim.GrowEffect;
import nono.camera.anim.ShrinkEffect;
import nono.camera.view.circularprogress.CircularProgressButton;

/**
 * Must be inflated from a layout that holds the progress button and every button looked up in
 * onFinishInflate, because those lookups are used at once without a null check.
 */
public class EditorResult extends ScrollView {

    /**
     * First row, revealed by showStatusView; all four start INVISIBLE so they keep their layout
     * space while hidden.
     */
    private MaterialRippleLayout saveButton;
    private MaterialRippleLayout facebookButton;
    private MaterialRippleLayout instagramButton;
    private MaterialRippleLayout twitterButton;
    /**
     * Shown by showProgressButton and driven by setProgress; indeterminate mode is switched on at
     * inflate time.
     */
    private CircularProgressButton progressButton;
    /**
     * Faded in by showStatusView; the end of that fade starts the button reveal.
     */
    private TextView statusView;
    /**
     * Shows the formatted saved path set by showFilePath.
     */
    private TextView pathView;

    /**
     * Second row of three share buttons plus the more toggle, revealed after the first row
     * finishes zooming in.
     */
    MaterialRippleLayout whatsappButton;
    MaterialRippleLayout lineButton;
    MaterialRippleLayout snapchatButton;
    MaterialRippleLayout moreButton;
    /**
     * The more toggle animates this icon and swaps this label between the add and cancel strings.
     */
    ImageView toggleIcon;
    TextView toggleLabel;

    /**
     * Extra row, shown and hidden only by the more toggle; it starts GONE, and the toggle reads
     * kakaotalkButton's visibility to decide which way to go.
     */
    MaterialRippleLayout kakaotalkButton;
    MaterialRippleLayout tumblrButton;
    MaterialRippleLayout pinterestButton;
    MaterialRippleLayout otherButton;
    private FrameLayout shareContainer;

    /**
     * Saved image set by showFilePath; while it is null or its string form is empty, every save
     * and share click does nothing.
     */
    Uri imageUri;
    /**
     * True while a reveal or toggle animation chain runs, and the more button ignores clicks while
     * it is set; after inflate, only animation end callbacks clear it.
     */
    boolean animating;

    public EditorResult(Context context) {
        super(context);
    }

    public EditorResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both shared fields start cleared, so nothing can be shared and the toggle is usable
        // until a reveal begins.
        imageUri = null;
        animating = false;
        progressButton = (CircularProgressButton) findViewById(R.id.circularProgressbar);
        progressButton.setIndeterminateProgressMode(true);
        pathView = (TextView) findViewById(R.id.textFilePath);
        statusView = (TextView) findViewById(R.id.textStatus);
        saveButton = (MaterialRippleLayout) findViewById(R.id.buttonSave);
        // INVISIBLE rather than GONE keeps the grid at its full size before showStatusView zooms
        // the button in.
        saveButton.setVisibility(View.INVISIBLE);
        // Unlike the share buttons below, a save click is not logged through
        // carbon.BitmapScaleUtils.trackEvent.
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same guard as every share handler: a null Uri, or one whose string form is
                // empty, makes the click do nothing.
                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
                    Context context = getContext();
                    // When the viewing check fails, the user gets a long toast instead of the
                    // viewer.
                    if (carbon.BitmapScaleUtils.canViewImage(context)) {
                        carbon.BitmapScaleUtils.viewImage(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_save, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Each share handler below follows one pattern: check the target app with a has helper,
        // then either share the Uri or show a long not-authorized toast, then log a share_click
        // event tagged with the target's name.
        facebookButton = (MaterialRippleLayout) findViewById(R.id.buttonFacebook);
        facebookButton.setVisibility(View.INVISIBLE);
        facebookButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
                    Context context = getContext();
                    if (carbon.BitmapScaleUtils.hasFacebook(context)) {
                        carbon.BitmapScaleUtils.shareToFacebook(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_facebook, Toast.LENGTH_LONG).show();
                    }
                    // The event is logged whether or not the share went ahead, but only when a Uri
                    // is present; getContext() must be an Activity for this cast.
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "facebook");
                }

            }
        });
        instagramButton = (MaterialRippleLayout) findViewById(R.id.buttonInstagram);
        instagramButton.setVisibility(View.INVISIBLE);
        instagramButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {

                    Context context = getContext();
                    if (carbon.BitmapScaleUtils.hasInstagram(context)) {
                        carbon.BitmapScaleUtils.shareToInstagram(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_instagram, Toast.LENGTH_LONG).show();
                    }
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "instagram");
                }

            }
        });
        twitterButton = (MaterialRippleLayout) findViewById(R.id.buttonTwitter);
        twitterButton.setVisibility(View.INVISIBLE);
        twitterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {

                    Context context = getContext();
                    if (carbon.BitmapScaleUtils.hasTwitter(context)) {
                        carbon.BitmapScaleUtils.shareToTwitter(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_twitter, Toast.LENGTH_LONG).show();
                    }
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "twitter");
                }
            }
        });

        // Second-row buttons start INVISIBLE like the first row and appear in the second stage of
        // showStatusView.
        whatsappButton = (MaterialRippleLayout) findViewById(R.id.buttonWhatsapp);
        whatsappButton.setVisibility(View.INVISIBLE);
        whatsappButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
                    Context context = getContext();

                    if (carbon.BitmapScaleUtils.hasWhatsApp(context)) {
                        carbon.BitmapScaleUtils.shareToWhatsApp(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_whatsapp, Toast.LENGTH_LONG).show();
                    }
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "whatsapp");
                }

            }
        });

        lineButton = (MaterialRippleLayout) findViewById(R.id.buttonLine);
        lineButton.setVisibility(View.INVISIBLE);
        lineButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
                    Context context = getContext();
                    if (carbon.BitmapScaleUtils.hasLine(context)) {
                        carbon.BitmapScaleUtils.shareToLine(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_line, Toast.LENGTH_LONG).show();
                    }
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "line");
                }
            }
        });

        snapchatButton = (MaterialRippleLayout) findViewById(R.id.buttonSnapchat);
        snapchatButton.setVisibility(View.INVISIBLE);
        snapchatButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {

                    Context context = getContext();
                    if (carbon.BitmapScaleUtils.hasSnapchat(context)) {
                        carbon.BitmapScaleUtils.shareToSnapchat(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_snapchat, Toast.LENGTH_LONG).show();
                    }
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "snapchat");
                }
            }
        });
        // The more button has no share target of its own; it opens and closes the extra row built
        // below.
        moreButton = (MaterialRippleLayout) findViewById(R.id.buttonMore);
        toggleIcon = (ImageView) findViewById(R.id.imageToggle);
        toggleLabel = (TextView) findViewById(R.id.textToggle);
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the extra share row; ignored while an animation is running
                if (!animating) {
                    animating = true;
                    // The direction comes from kakaotalkButton alone: VISIBLE means the row is
                    // open and this click closes it, and anything else means this click opens it.
                    boolean kakaotalkVisible = kakaotalkButton != null && kakaotalkButton.getVisibility() == View.VISIBLE;
                    if (kakaotalkVisible) {
                        // Close: the icon shrinks over 400 ms and its end callback clears
                        // animating, while the label and the row change at once without waiting
                        // for it.
                        YoYo.with(new ShrinkEffect()).duration(400L).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                animating = false;
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }
                        }).playOn(toggleIcon);
                        toggleLabel.setText(R.string.share_more_add);
                        if (kakaotalkButton != null) {
                            // GONE frees the row's layout space, which returns it to the state set
                            // at inflate time.
                            kakaotalkButton.setVisibility(View.GONE);
                            tumblrButton.setVisibility(View.GONE);
                            pinterestButton.setVisibility(View.GONE);
                            otherButton.setVisibility(View.GONE);
                        }
                    } else {

                        if (kakaotalkButton != null) {
                            // Open: the row first becomes INVISIBLE, so it takes its layout space
                            // while unseen, and is made VISIBLE 50 ms later.
                            kakaotalkButton.setVisibility(View.INVISIBLE);
                            tumblrButton.setVisibility(View.INVISIBLE);
                            pinterestButton.setVisibility(View.INVISIBLE);
                            otherButton.setVisibility(View.INVISIBLE);
                        }

                        // Grow runs 450 ms; the delayed zoom-ins take 50 ms delay plus 400 ms,
                        // which also ends near 450 ms, so animating clears at about the time the
                        // row settles.
                        YoYo.with(new GrowEffect()).duration(450L).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                animating = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }
                        }).playOn(toggleIcon);
                        // A no-argument Handler uses the calling thread's looper, and click
                        // callbacks run on the UI thread, so the delayed view changes run there
                        // too.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The label now offers the cancel action, the reverse of what the
                                // close branch sets.
                                toggleLabel.setText(R.string.share_more_cancel);
                                if (kakaotalkButton != null) {
                                    kakaotalkButton.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomIn).duration(400L).playOn(kakaotalkButton);
                                    tumblrButton.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomIn).duration(400L).playOn(tumblrButton);
                                    pinterestButton.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomIn).duration(400L).playOn(pinterestButton);
                                    otherButton.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomIn).duration(400L).playOn(otherButton);
                                }
                            }
                        }, 50L);
                    }
                }
            }
        });

        kakaotalkButton = (MaterialRippleLayout) findViewById(R.id.buttonKakaotalk);
        // The extra row starts GONE, so it takes no space until the more toggle opens it.
        kakaotalkButton.setVisibility(View.GONE);
        kakaotalkButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {

                    Context context = getContext();
                    if (carbon.BitmapScaleUtils.hasKakaoTalk(context)) {
                        carbon.BitmapScaleUtils.shareToKakaoTalk(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_kakaotalk, Toast.LENGTH_LONG).show();
                    }
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "kakaotalk");
                }
            }
        });

        tumblrButton = (MaterialRippleLayout) findViewById(R.id.buttonTumblr);
        tumblrButton.setVisibility(View.GONE);
        tumblrButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {

                    Context context = getContext();
                    if (carbon.BitmapScaleUtils.hasTumblr(context)) {
                        carbon.BitmapScaleUtils.shareToTumblr(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_tumblr, Toast.LENGTH_LONG).show();
                    }
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "tumblr");
                }

            }
        });

        pinterestButton = (MaterialRippleLayout) findViewById(R.id.buttonPinterest);
        pinterestButton.setVisibility(View.GONE);
        pinterestButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {

                    Context context = getContext();
                    if (carbon.BitmapScaleUtils.hasPinterest(context)) {
                        carbon.BitmapScaleUtils.shareToPinterest(context, imageUri);
                    } else {
                        Toast.makeText(context, R.string.share_not_authorized_pinterest, Toast.LENGTH_LONG).show();
                    }
                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "pinterest");
                }
            }
        });
        otherButton = (MaterialRippleLayout) findViewById(R.id.buttonOther);
        otherButton.setVisibility(View.GONE);
        otherButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {

                    // The catch-all target has no availability check and no toast; it hands the
                    // Uri straight to shareImage.
                    carbon.BitmapScaleUtils.shareImage(getContext(), imageUri);

                    carbon.BitmapScaleUtils.trackEvent((Activity) getContext(), "share_click", "click", "other");
                }
            }
        });

        shareContainer = (FrameLayout) findViewById(R.id.share_container);
    }

    /**
     * Returns null if called before onFinishInflate has run.
     */
    public final FrameLayout getShareContainer() {
        return shareContainer;
    }

    /**
     * Makes the progress button visible; does nothing if called before inflation.
     */
    public final void showProgressButton(int clickedId) {
        if (progressButton != null) {
            progressButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the value through unchanged; does nothing before inflation.
     */
    public final void setProgress(int progress) {
        if (progressButton != null) {
            progressButton.setProgress(progress);
        }
    }

    /**
     * Storing uri here is what enables the save and share clicks; if pathView is missing, nothing
     * happens, and the Uri is not stored either.
     */
    public final void showFilePath(Uri uri) {
        if (pathView != null) {
            imageUri = uri;
            pathView.setVisibility(View.VISIBLE);
            String text = null;

            // A null uri still shows the path view, with empty text, and clears imageUri so the
            // clicks stop working.
            if (uri != null) {
                // getPath resolves the Uri to a path, which fills the argument of the edit_saved
                // format string.
                String filepath = carbon.BitmapScaleUtils.getPath(getContext(), uri);
                text = String.format(getResources().getString(R.string.edit_saved), filepath);
            }
            pathView.setText(text);
            // The fade plays on every call, even when only the text changed.
            YoYo.with(Techniques.FadeIn).duration(400L).playOn(pathView);
        }
    }

    /**
     * Sets animating so the more toggle stays blocked until the last animation in the chain ends;
     * does nothing if statusView is missing.
     */
    public final void showStatusView() {
        if (statusView != null) {
            animating = true;
            statusView.setVisibility(View.VISIBLE);
            // Once the status text has faded in, the share buttons appear row by row
            YoYo.with(Techniques.FadeIn).duration(400L).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Cleared and then set again in the same callback, so the toggle never sees
                    // false between stages when saveButton exists; if saveButton is missing, it
                    // stays false.
                    animating = false;
                    if (saveButton != null) {
                        animating = true;
                        saveButton.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.ZoomIn).duration(400L).playOn(saveButton);

                        facebookButton.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.ZoomIn).duration(400L).playOn(facebookButton);

                        instagramButton.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.ZoomIn).duration(400L).playOn(instagramButton);

                        twitterButton.setVisibility(View.VISIBLE);
                        // Only the last first-row zoom has a listener, and all four run 400 ms, so
                        // its end marks the row as done. Timeline: status fade 0–400 ms, first row
                        // 400–800 ms, second row 800–1200 ms.
                        YoYo.with(Techniques.ZoomIn).duration(400L).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                animating = false;
                                // The second stage sets animating again inside the callback, so
                                // the block lasts until the more button's zoom ends near 1200 ms.
                                if (whatsappButton != null) {
                                    animating = true;
                                    whatsappButton.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomIn).duration(400L).playOn(whatsappButton);

                                    lineButton.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomIn).duration(400L).playOn(lineButton);

                                    snapchatButton.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomIn).duration(400L).playOn(snapchatButton);

                                    moreButton.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomIn).duration(400L).withListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // End of the whole reveal chain; from here on the more
                                            // button accepts clicks.
                                            animating = false;
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }
                                    }).playOn(moreButton);

                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }
                        }).playOn(twitterButton);

                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            }).playOn(statusView);
        }
    }
}
