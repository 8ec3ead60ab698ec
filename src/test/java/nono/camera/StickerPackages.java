/*
 * Creates sticker package fixtures on disk and finds a package's title row in a rendered list. The
 * package writer puts a data and a preview file for each id under sticker/<name>, then a
 * package.json whose URLs all begin with the literal text ${server}. The file writer is the shared
 * step that makes parent folders first. titleRow works on views already laid out, so a list must
 * be set up and measured before it is searched.
 */
package nono.camera;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sticker packages in the content-server stand-in's folder: package.json and a data and preview
 * image for each id; and their title rows in the local sticker list.
 */
public final class StickerPackages {
    private StickerPackages() {
    }

    /**
     * ids must hold at least one entry, because ids[0] names both feature images; with none,
     * ids[0] throws ArrayIndexOutOfBoundsException. For example, write(root, "cats", "Cats", 3,
     * "1", "2") makes data/1.png, data/2.png, preview/1.png and preview/2.png, writes
     * package_id_list "1,2", and stores 3 as both "id" and "ordering". The image files hold short
     * text, not decodable PNG data.
     */
    public static void write(File root, String name, String title, int ordering, String... ids) throws IOException {
        File dir = new File(root, "sticker/" + name);
        for (String id : ids) {
            write(new File(dir, "data/" + id + ".png"), "png " + id);
            write(new File(dir, "preview/" + id + ".png"), "png " + id);
        }
        write(new File(dir, "package.json"), "{\"id\":" + ordering + ",\"package_name\":\"" + name + "\","
                + "\"package_title\":\"" + title + "\",\"package_label\":\"hot,new\",\"package_category\":\"animal\","
                + "\"url_feature_image_560x168\":\"${server}/files/sticker/" + name + "/preview/" + ids[0] + ".png\","
                + "\"url_feature_image_600x600\":\"${server}/files/sticker/" + name + "/preview/" + ids[0] + ".png\","
                + "\"url_prefix_preview_stickers\":\"${server}/files/sticker/" + name + "/preview\","
                + "\"package_id_list\":\"" + String.join(",", ids) + "\","
                + "\"url_sticker_file\":\"${server}/files/sticker/" + name + ".zip\","
                + "\"url_sticker_file_size\":512,\"ordering\":" + ordering + "}");
    }

    public static void write(File file, String text) throws IOException {
        // mkdirs builds the whole missing folder chain, and its result is ignored, so an existing
        // folder is fine. Files.write then creates or truncates the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The list's title row showing the text, null when none shows. */
    public static View titleRow(ListView list, String text) {
        // Only the list's attached children are scanned, which are the rows currently laid out, so
        // a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.sticker_local_title_text);
            // Sticker rows have no title view, so findViewById returns null and they are skipped.
            // contentEquals compares characters, so a styled CharSequence still matches.
            if (title != null && text.contentEquals(title.getText())) {
                return row;
            }
        }
        return null;
    }
}
