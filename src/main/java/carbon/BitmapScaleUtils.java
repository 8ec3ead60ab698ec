/*
 * Static helpers shared across the editor. They cover edit-session folders and file names, API
 * URLs tagged with the app's version code, and bitmap decoding, scaling and a two-pass box blur.
 * They also read and copy assets, compute touch-gesture geometry, look up installed packages and
 * build intents for store pages, mail, image viewers and share targets. Every session helper
 * resolves against StorageRegistry's edit-session directory: getSessionPath creates a session
 * folder, getSessionId parses the session back out of a path, and clearSession removes it. Intent
 * launches go through start, which adds the new-task flag for non-activity contexts and only logs
 * a missing handler. Most readers return null on failure, while copyAssets lets its IOException
 * propagate.
 */
package carbon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.NoSuchPaddingException;

import nono.camera.activity.StickerPreviewActivity;
import nono.camera.R;
import nono.camera.application.NonoApplication;
import nono.camera.blur.BlurParams;
import nono.camera.storage.EditSessionDir;
import nono.camera.storage.StorageRegistry;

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
public final class BitmapScaleUtils {

    /**
     * Android package names of the share targets; each hasX method checks that its package is
     * installed, and each shareToX method pins the send intent to that package.
     */
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String TWITTER = "com.twitter.android";
    private static final String WHATSAPP = "com.whatsapp";
    private static final String LINE = "jp.naver.line.android";
    private static final String SNAPCHAT = "com.snapchat.android";
    private static final String KAKAOTALK = "com.kakao.talk";
    private static final String TUMBLR = "com.tumblr";
    private static final String PINTEREST = "com.pinterest";

    /**
     * No instances are made; every member is static.
     */
    private BitmapScaleUtils() {
    }

    // region edit sessions

    /**
     * A new edit-session id.
     */
    public static String newSessionId() {
        // A random UUID string holds no File.separator, so getSessionId later recovers it whole as
        // a single path segment.
        return UUID.randomUUID().toString();
    }

    /**
     * A new temporary file name inside an edit session.
     */
    public static String newTempName() {
        // The UUID keeps names from colliding inside one session folder; the .png suffix is always
        // appended, whatever is later written to the file.
        return "tmp_" + UUID.randomUUID().toString() + ".png";
    }

    /**
     * A new output file name, without extension, e.g. "20260101_120000_000".
     */
    public static String newFileName() {
        // Milliseconds are part of the pattern, so two saves in the same second still get
        // different names, though two saves in the same millisecond collide. Locale.US keeps the
        // digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * Absolute path of file name in the folder of the session, files/edit_session/&lt;session&gt;/,
     * which is created when missing.
     */
    public static String getSessionPath(Context context, String session, String name) {
        EditSessionDir dir = StorageRegistry.getEditSession(context);
        // The folder is made before the path is resolved, so the returned path's parent exists
        // when the caller writes to it.
        dir.mkdirs(session);
        return dir.resolvePath(session, name);
    }

    /**
     * True when the path lies inside a session folder of the edit-session storage.
     */
    public static boolean isSessionPath(Context context, String path) {
        return getSessionId(context, path) != null;
    }

    /**
     * The session id of a path inside the edit-session storage, else null.
     */
    public static String getSessionId(Context context, String path) {
        String root = StorageRegistry.getEditSession(context).getPath();
        // Requiring the root plus a separator as prefix rejects the root itself and sibling
        // folders whose names merely start with the root's name. Example: root "/r" and path
        // "/r/abc/tmp.png" give rest "abc/tmp.png", end 3, session "abc". The path "/r/abc" gives
        // "abc" too, and "/r//x" gives an empty segment, so null.
        if (TextUtils.isEmpty(path) || root == null || !path.startsWith(root + File.separator)) {
            return null;
        }
        String rest = path.substring(root.length() + 1);
        int end = rest.indexOf(File.separatorChar);
        String session = end < 0 ? rest : rest.substring(0, end);
        return session.isEmpty() ? null : session;
    }

    /**
     * Deletes the folder of the session with everything in it. An empty id deletes nothing.
     */
    public static void clearSession(Context context, String session) {
        // TextUtils.isEmpty covers null as well as "", so neither reaches removeFile.
        if (!TextUtils.isEmpty(session)) {
            StorageRegistry.getEditSession(context).removeFile(session);
        }
    }

    // endregion

    // region server

    /**
     * The server URL for an API path, carrying a query string the callers append to, e.g.
     * http://127.0.0.1:18089/fonteee/api/list_sticker?v=1. The server is the string resource
     * api_server.
     */
    public static String buildApiUrl(Context context, String path) {
        // The version code is 0 when the package lookup fails. Callers add further parameters with
        // '&', because the query string has already been started with "?v=".
        return context.getString(R.string.api_server) + path + "?v=" + getVersionCode(context);
    }

    // endregion

    // region sizes, bitmaps and assets

    /**
     * True when a width/height pair is unusable: missing, or a side of 0 or less.
     */
    public static boolean isInvalidSize(int[] size) {
        // The length check keeps size[1] from throwing on a one-element array.
        return size == null || size.length < 2 || size[0] <= 0 || size[1] <= 0;
    }

    /**
     * True while the task is pending or running.
     */
    public static boolean isRunning(AsyncTask task) {
        // PENDING and RUNNING both count as running; a null task counts as not running.
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * A byte count for display, e.g. "512 B", "3.4 KB", "1.2 MB".
     */
    public static String formatSize(long bytes) {
        // Units step by 1024. 1536 bytes gives 1536 / 1024 = 1.5, shown as "1.5 KB". 1048575 bytes
        // stays in the KB branch and rounds to "1024.0 KB". Locale.US keeps the decimal separator
        // a dot.
        if (bytes < 1024L) {
            return bytes + " B";
        }
        if (bytes < 1024L * 1024L) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    /**
     * The scale that fits the bitmap inside width x height.
     */
    public static float fitScale(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins so both sides fit. A 200x100 bitmap in 100x100 gives min(0.5,
        // 1.0) = 0.5, which leaves 50 pixels of height empty.
        return Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    }

    /**
     * The scale that makes the bitmap fill width x height.
     */
    public static float fillScale(Bitmap bitmap, int width, int height) {
        // The larger ratio wins so both sides are covered. A 200x100 bitmap in 100x100 gives
        // max(0.5, 1.0) = 1.0, so the 200-pixel width overflows and has to be cropped.
        return Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    }

    /**
     * The bitmap scaled to exactly width x height.
     */
    public static Bitmap scaleBitmap(int width, int height, Bitmap bitmap) {
        // Filtering is on, so scaled pixels are interpolated; the aspect ratio is not preserved
        // unless width and height already match it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy of the bitmap mirrored top to bottom.
     */
    public static Bitmap flipVertically(Bitmap bitmap) {
        // A null input yields null rather than throwing.
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // preScale(1, -1) negates y. createBitmap moves the transformed result back to positive
        // coordinates, so the output keeps the input's size.
        matrix.preScale(1f, -1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The uniform scale a matrix holds, rotation left out.
     */
    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // For scale s rotated by angle t, MSCALE_X holds s cos t and MSKEW_Y holds s sin t, so
        // their hypotenuse is s at any angle. With s = 2 and t = 90 degrees the values are 0 and
        // 2, giving 2. With non-uniform scale or skew this is only the length of the x axis.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * A copy of the matrix.
     */
    public static Matrix copyMatrix(Matrix matrix) {
        // A new instance, so later edits to the copy leave the caller's matrix untouched.
        return new Matrix(matrix);
    }

    /**
     * Decodes the image behind a content or file Uri, sub-sampled by powers of two while it stays
     * at least the screen's longer side. Null when it cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header into outWidth and outHeight; no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        // Data that is not a decodable image leaves the bounds at 0 or below, so it is rejected
        // before the stream is opened a second time.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The sample doubles while halving once more still keeps the longer side at least the
        // screen's longer side. Example: a 4000x3000 image on a 1080x1920 screen gives target 1920
        // and longer 4000. 4000 / 2 = 2000 >= 1920, so sample becomes 2. 4000 / 4 = 1000 < 1920,
        // so the loop stops and about 2000x1500 is decoded. Images smaller than the screen keep
        // sample 1.
        int target = Math.max(dm.widthPixels, dm.heightPixels);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The stream is reopened because the bounds pass consumed the first one.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file-system path of a file or content Uri, or null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Any Uri without the content scheme, including file Uris and Uris with no scheme, returns
        // its path part as is.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Content Uris are asked for the MediaStore DATA column. The result is null when the
        // provider returns no cursor or no row, and the cursor is closed in both cases.
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Blurs one pass: the bitmap, shrunk by params.sampling, box-blurred twice (across, then down)
     * with params.radius.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, BlurParams params) {
        // Clamping makes a sampling of 0 or less mean no down-sampling, and keeps width and height
        // at least 1. Example: a 1001x500 bitmap with sampling 4 gives 250x125.
        int sampling = Math.max(1, params.sampling);
        int width = Math.max(1, bitmap.getWidth() / sampling);
        int height = Math.max(1, bitmap.getHeight() / sampling);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing into the smaller rectangle with FILTER_BITMAP_FLAG does the down-sampling with
        // filtering. The returned bitmap has the reduced size, not the input's size.
        new Canvas(out).drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        int radius = Math.max(0, params.radius);
        // A radius of 0 or less returns only the down-sampled copy.
        if (radius > 0) {
            int[] pixels = new int[width * height];
            int[] turned = new int[width * height];
            out.getPixels(pixels, 0, width, 0, 0, width, height);
            // boxBlur writes its output transposed. The first call blurs the rows of the width x
            // height buffer into turned, laid out height x width. The second call reads those rows
            // of length height, which are the original columns, and transposes them back into
            // pixels, so setPixels can use stride width again.
            boxBlur(pixels, turned, width, height, radius);
            boxBlur(turned, pixels, height, width, radius);
            out.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return out;
    }

    /**
     * Averages each pixel of every row with the radius pixels on both sides (edges repeated) and
     * writes the result turned by a quarter, so a second call blurs the columns.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius) {
        // The window always spans size samples, because out-of-row indices are clamped to repeat
        // the edge pixel; dividing by size is therefore correct at the edges too.
        int size = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the running sums for x = 0. Negative indices clamp to the first pixel, so with
            // radius 2 the window holds p0, p0, p0, p1, p2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                // >>> keeps alpha unsigned; >> would sign-extend any alpha of 128 or more into a
                // negative value.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Index x * height + y is the transpose of row + x. Integer division truncates, so
                // each average rounds down.
                out[x * height + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                // Slides the window one step: the pixel at x - radius leaves and the one at x +
                // radius + 1 enters, both clamped to the row. The cost per pixel stays constant
                // whatever the radius.
                int gone = in[row + Math.max(x - radius, 0)];
                int next = in[row + Math.min(x + radius + 1, width - 1)];
                a += (next >>> 24) - (gone >>> 24);
                r += ((next >> 16) & 0xff) - ((gone >> 16) & 0xff);
                g += ((next >> 8) & 0xff) - ((gone >> 8) & 0xff);
                b += (next & 0xff) - (gone & 0xff);
            }
        }
    }

    /**
     * Decodes an asset image, e.g. "filter_misc/edge_dark.png"; null when it cannot be read.
     */
    public static Bitmap decodeAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            // decodeStream returns null for bytes it cannot decode, so null covers both a missing
            // asset and a non-image asset.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text of an asset, or null when it cannot be read.
     */
    public static String readAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The asset is read in 8 KB chunks until -1, so it is read whole whatever its length,
            // then decoded as UTF-8.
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

    /**
     * Copies an asset folder with its sub-folders into the target folder.
     */
    public static void copyAssets(Context context, String assetDir, String targetDir) throws IOException {
        AssetManager assets = context.getAssets();
        File target = new File(targetDir);
        // Passes when the folder already exists or can be created; otherwise it throws before
        // anything is copied.
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        String[] names = assets.list(assetDir);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String asset = assetDir + File.separator + name;
            String[] children = assets.list(asset);
            // An entry that lists children is treated as a folder and copied recursively into the
            // matching sub-folder. Every other entry is copied as a file and overwrites any file
            // of the same name. An IOException part-way through leaves the files already copied in
            // place.
            if (children != null && children.length > 0) {
                copyAssets(context, asset, targetDir + File.separator + name);
                continue;
            }
            try (InputStream in = assets.open(asset);
                    OutputStream out = new FileOutputStream(new File(target, name))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /**
     * An encrypted lookup table from the assets. Its data stays encoded, so this fails naming the
     * file.
     */
    public static Bitmap decodeLookupAsset(Context context, String assetPath)
            throws IOException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        throw new IOException("encrypted lookup table is not decoded: " + assetPath);
    }

    /**
     * An encrypted lookup table from storage. Its data stays encoded, so this fails naming the file.
     */
    public static Bitmap decodeLookupFile(String path)
            throws IOException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        throw new IOException("encrypted lookup table is not decoded: " + path);
    }

    /**
     * True when the filter package is built in, its lookup tables read from the assets.
     */
    public static boolean isBuiltInFilter(String packageName) {
        // Matches only these three names, case-sensitively; a null name gives false.
        return "makalong".equals(packageName) || "rishi".equals(packageName) || "oumei".equals(packageName);
    }

    /**
     * The items of a comma-separated list such as "0,1,2"; none for an empty list.
     */
    public static String[] splitList(String list) {
        // split drops trailing empty items, so "0,1," gives two items, while "0,,1" keeps an empty
        // middle item. Items are not trimmed.
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }

    /**
     * Alpha 0..255 to seek-bar progress 0..100.
     */
    public static int alphaToProgress(int alpha) {
        // Both conversions round to the nearest value. Alpha 127 gives 49.8, which becomes 50, and
        // progressToAlpha(50) gives 127.5, which becomes 128, so a round trip can move alpha by
        // one.
        return Math.round(alpha * 100f / 255f);
    }

    /**
     * Seek-bar progress 0..100 to alpha 0..255.
     */
    public static int progressToAlpha(int progress) {
        return Math.round(progress * 255f / 100f);
    }

    /**
     * Shows a tool button's icon on its label, selected when active.
     */
    public static void setToolIcon(MaterialRippleLayout layout, int iconResId, boolean active) {
        // Does nothing unless the first child is a TextView. The icon is placed above the label,
        // and the selected flag drives any state-dependent drawable or text colour.
        if (layout != null && layout.getChildCount() > 0 && layout.getChildAt(0) instanceof TextView) {
            TextView label = (TextView) layout.getChildAt(0);
            label.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
            label.setSelected(active);
        }
    }

    // endregion

    // region touch geometry

    /**
     * The midpoint of two points.
     */
    public static PointF midpoint(float x0, float y0, float x1, float y1) {
        return new PointF((x0 + x1) / 2f, (y0 + y1) / 2f);
    }

    /**
     * The distance between two points.
     */
    public static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    /**
     * The angle in degrees of the line from the first point to the second.
     */
    public static float angle(float x0, float y0, float x1, float y1) {
        // The result lies in -180..180. Screen y grows downward, so a positive angle turns
        // clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    /**
     * The scale that takes point 0 to point 1 about the centre: distance(p1, c) / distance(p0, c).
     */
    public static float scaleAround(float x0, float y0, float x1, float y1, float cx, float cy) {
        // Example: centre (0,0), point 0 at (10,0) and point 1 at (0,20) give 20 / 10 = 2, meaning
        // the pinch doubled the distance from the centre.
        return distance(cx, cy, x1, y1) / distance(cx, cy, x0, y0);
    }

    /**
     * The rotation in degrees that takes point 0 to point 1 about the centre.
     */
    public static float rotationAround(float x0, float y0, float x1, float y1, float cx, float cy) {
        // The difference is not wrapped and lies in -360..360: angles of 170 and -170 degrees give
        // -340, not 20.
        return angle(cx, cy, x1, y1) - angle(cx, cy, x0, y0);
    }

    // endregion

    // region app and store

    /**
     * The app's version code, 0 when unknown.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        // This value is the one buildApiUrl sends as v, so a failed lookup sends v=0.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The app's version name, "" when unknown.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * True when the Android package is installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        return packageInfo(context, packageName) != null;
    }

    /**
     * Flags 0 ask only for the basic fields. A missing package becomes null instead of an
     * exception, and every caller tests for null.
     */
    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Runs an action URL: "package_sticker://&lt;package&gt;" opens that sticker package's preview,
     * any other URL is viewed by the app that handles it.
     */
    public static void runAction(Activity activity, String action) {
        if (activity == null || TextUtils.isEmpty(action)) {
            return;
        }
        Uri uri = Uri.parse(action);
        Intent intent;
        if ("package_sticker".equals(uri.getScheme())) {
            intent = new Intent(activity, StickerPreviewActivity.class);
            intent.putExtra("package_name", uri.getHost());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        start(activity, intent);
    }

    /**
     * Opens the store page of a package, of this app when the name is empty.
     */
    public static void openStorePage(Activity activity, String packageName) {
        // Null or empty falls back to this app's own package; rateApp relies on this by passing
        // "".
        String name = TextUtils.isEmpty(packageName) ? activity.getPackageName() : packageName;
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name)));
    }

    /**
     * "Rate this app": the app's store page.
     */
    public static void rateApp(Activity activity) {
        openStorePage(activity, "");
    }

    /**
     * "Send feedback": a mail about this app and its version.
     */
    public static void sendFeedback(Activity activity) {
        // A bare mailto: limits handlers to mail apps and leaves the recipient to the user. The
        // subject is the app name, a space and the version name, and the version name is empty
        // when unknown.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + getVersionName(activity));
        start(activity, intent);
    }

    /**
     * "Share this app": its store link handed to an app the user picks.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + activity.getPackageName());
        // The store link is shared as plain text; the null chooser title leaves the system's
        // default title.
        start(activity, Intent.createChooser(intent, null));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws. The flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region share targets

    /**
     * True when an app can show the saved image.
     */
    public static boolean canViewImage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("image/*");
        // resolveActivity returns null when no installed activity matches an image view intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Shows the saved image in the app that views images.
     */
    public static void viewImage(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        start(context, intent);
    }

    public static boolean hasFacebook(Context context) {
        return isInstalled(context, FACEBOOK);
    }

    public static void shareToFacebook(Context context, Uri uri) {
        share(context, uri, FACEBOOK);
    }

    public static boolean hasInstagram(Context context) {
        return isInstalled(context, INSTAGRAM);
    }

    public static void shareToInstagram(Context context, Uri uri) {
        share(context, uri, INSTAGRAM);
    }

    public static boolean hasTwitter(Context context) {
        return isInstalled(context, TWITTER);
    }

    public static void shareToTwitter(Context context, Uri uri) {
        share(context, uri, TWITTER);
    }

    public static boolean hasWhatsApp(Context context) {
        return isInstalled(context, WHATSAPP);
    }

    public static void shareToWhatsApp(Context context, Uri uri) {
        share(context, uri, WHATSAPP);
    }

    public static boolean hasLine(Context context) {
        return isInstalled(context, LINE);
    }

    public static void shareToLine(Context context, Uri uri) {
        share(context, uri, LINE);
    }

    public static boolean hasSnapchat(Context context) {
        return isInstalled(context, SNAPCHAT);
    }

    public static void shareToSnapchat(Context context, Uri uri) {
        share(context, uri, SNAPCHAT);
    }

    public static boolean hasKakaoTalk(Context context) {
        return isInstalled(context, KAKAOTALK);
    }

    public static void shareToKakaoTalk(Context context, Uri uri) {
        share(context, uri, KAKAOTALK);
    }

    public static boolean hasTumblr(Context context) {
        return isInstalled(context, TUMBLR);
    }

    public static void shareToTumblr(Context context, Uri uri) {
        share(context, uri, TUMBLR);
    }

    public static boolean hasPinterest(Context context) {
        return isInstalled(context, PINTEREST);
    }

    public static void shareToPinterest(Context context, Uri uri) {
        share(context, uri, PINTEREST);
    }

    /**
     * Shares the image through an app the user picks.
     */
    public static void shareImage(Context context, Uri uri) {
        start(context, Intent.createChooser(sendImage(uri), null));
    }

    private static void share(Context context, Uri uri, String packageName) {
        Intent intent = sendImage(uri);
        // setPackage sends the intent straight to one app without a chooser. If that app is
        // absent, start only logs the failure, and callers can test for the app first with the
        // matching hasX.
        intent.setPackage(packageName);
        start(context, intent);
    }

    private static Intent sendImage(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    // endregion

    // region typography templates

    /**
     * The typography template at the index of the template strip.
     */
    public static TextTemplate getTemplate(int index) {
        // There is no bounds check: an index outside TextTemplates.TEMPLATES throws
        // ArrayIndexOutOfBoundsException.
        return TextTemplates.TEMPLATES[index];
    }

    /**
     * The text effect that draws the template.
     */
    public static StickerView createText(Context context, TextTemplate template) {
        // Indexes 1, 2 and 3 pick dedicated effects; every other index, including 0, gets
        // TypefaceTextEffect. getTemplateIndex maps these classes back to the same numbers, so the
        // two methods must change together.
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
        // Matching uses instanceof, so a subclass of one of these effects maps to its parent's
        // index. Anything else, TypefaceTextEffect included, gives 0.
        if (view instanceof FramedTextEffect) {
            return 1;
        } else if (view instanceof RandomFontTextView) {
            return 2;
        } else if (view instanceof BitmapTextEffect) {
            return 3;
        }
        return 0;
    }

    // endregion

    // region analytics

    /**
     * Hands an analytics event (category, action, label; the label may be null) to the app's
     * tracker.
     */
    public static void trackEvent(Activity activity, String category, String action, String label) {
        // The event is dropped without notice when there is no activity or the application is not
        // a NonoApplication, which is where getTracker lives.
        if (activity == null || !(activity.getApplication() instanceof NonoApplication)) {
            return;
        }
        Map<String, String> event = new HashMap<>();
        event.put("&t", "event");
        event.put("&ec", category);
        event.put("&ea", action);
        // A null label is left out of the map rather than stored as a null value.
        if (label != null) {
            event.put("&el", label);
        }
        ((NonoApplication) activity.getApplication()).getTracker().send(event);
    }

    // endregion
}
