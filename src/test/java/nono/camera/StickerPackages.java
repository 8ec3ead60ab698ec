package nono.camera;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sticker packages in the content-server stand-in's folder: package.json and a data and preview
 * image for each id.
 */
public final class StickerPackages {
    private StickerPackages() {
    }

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
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
