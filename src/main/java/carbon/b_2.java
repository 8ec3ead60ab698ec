package carbon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import nono.camera.text.template.TextTemplates;
import nono.camera.text.typography.template.TextTemplate;
import nono.camera.text2.BitmapTextEffect;
import nono.camera.text2.FramedTextEffect;
import nono.camera.text2.RandomFontTextView;
import nono.camera.text2.StickerView;
import nono.camera.text2.TypefaceTextEffect;

/**
 * The app's utility methods.
 */
public final class b_2 {

    private b_2() {
    }

    /**
     * The text of an asset, or null when it cannot be read.
     */
    public static String l(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // sticker engine

    /**
     * An image from the assets, or null when it cannot be read.
     */
    public static Bitmap d(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A copy of the bitmap turned upside down, for the decoration below a text; null stays null.
     */
    public static Bitmap a(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The typography template at the index of the template strip.
     */
    public static TextTemplate n(int index) {
        return TextTemplates.TEMPLATES[index];
    }

    /**
     * The text effect that draws the template.
     */
    public static StickerView createText(Context context, TextTemplate template) {
        switch (template.index) {
            case 1:
                return new FramedTextEffect(context);
            case 2:
                return new RandomFontTextView(context);
            case 3:
                return new BitmapTextEffect(context);
            default:
                return new TypefaceTextEffect(context);
        }
    }

    /**
     * The index of the template the text effect was made for by createText.
     */
    public static int getTemplateIndex(StickerView view) {
        if (view instanceof FramedTextEffect) {
            return 1;
        } else if (view instanceof RandomFontTextView) {
            return 2;
        } else if (view instanceof BitmapTextEffect) {
            return 3;
        }
        return 0;
    }

    /**
     * "Rate us": the app's page in the store (needed by AdHelper's rating dialog, which the
     * typography effects bring into the build).
     */
    public static void w(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
