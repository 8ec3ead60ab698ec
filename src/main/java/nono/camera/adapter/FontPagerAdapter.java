/*
 * Splits a font list into pages of 15 fonts, one FontPickerFragment per page, for a view pager.
 * loadFonts builds the list in this order: a leading "more fonts" entry, then downloaded fonts
 * from the cursor, then 14 bundled fonts. It then replaces the list and notifies the pager.
 * getCount derives the page count from the list size, and getItem slices out the page for a
 * position, padding short pages with nulls. Before loadFonts runs the list is empty and there are
 * no pages.
 */
package nono.camera.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import nono.camera.fragment.FontPickerFragment;
import nono.camera.model.EditTextFontObject;
import nono.camera.storage.FontDir;
import nono.camera.storage.StorageRegistry;

public final class FontPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    /**
     * List order is display order: page p shows entries 15p to 15p+14.
     */
    private List<EditTextFontObject> fonts;

    public FontPagerAdapter(FragmentManager fragmentManager,
                            Context context) {
        super(fragmentManager);
        this.context = context;
        this.fonts = new ArrayList<>();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page fragment is recreated after loadFonts, because adding fonts shifts which
        // fonts fall on each page.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, position 2 gives offset 30, so that page shows fonts 30 to 44.
        int offset = 15 * position;
        // The array always has 15 slots, and trailing slots stay null on a short last page. With
        // 20 fonts, page 1 fills slots 0-4 with fonts 15-19, and slots 5-14 stay null.
        EditTextFontObject[] pageFonts = new EditTextFontObject[15];
        // A position past the end of the list yields an all-null page instead of an exception.
        if (offset < this.fonts.size()) {
            for (int i = 0; i < 15; i++) {
                if (i + offset >= this.fonts.size()) {
                    break;
                }

                pageFonts[i] = this.fonts.get(offset + i);
            }
        }
        return FontPickerFragment.newInstance(pageFonts);
    }

    @Override
    public int getCount() {
        int size;
        if (this.fonts.size() == 0) {
            size = 0;
        } else {
            // Rounds up so a partial last page counts: 15 fonts give 1 page and 16 give 2. After
            // loadFonts the list holds at least 15 entries, so there is always at least one page.
            size = (int) Math.ceil((float) this.fonts.size() / 15.0f);
        }
        return size;
    }

    public void loadFonts(Cursor cursor) {
        List<EditTextFontObject> fontList = new ArrayList<>();
        // The first slot of the first page is always this more-fonts entry, which has no name or
        // paths.
        fontList.add(new EditTextFontObject(null, null, null, false, EditTextFontObject.TYPE_MORE_FONT));

        // With a null cursor, only the more-fonts entry and the 14 bundled fonts are listed.
        if (cursor != null) {
            FontDir fontDir = StorageRegistry.getFont(this.context);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Columns 1, 3, 4 and 6 are read as folder name, icon file, font file and new
                // flag. Only a flag of exactly 1 counts as new.
                String folderName = cursor.getString(1);
                String iconName = cursor.getString(3);
                String fontFileName = cursor.getString(4);

                boolean isNew = cursor.getInt(6) == 1;

                // Icon and font paths for cursor fonts are resolved inside the font storage
                // directory by FontDir.
                String iconPath = fontDir.resolvePath(folderName, iconName);
                String fontPath = fontDir.resolvePath(folderName, fontFileName);

                fontList.add(new EditTextFontObject(
                        folderName, iconPath, fontPath, isNew, EditTextFontObject.TYPE_FONT_ONLINE));
                cursor.moveToNext();
            }
        }

        fontList.add(new EditTextFontObject(
                "roboto_medium",
                String.format("font/%s/%s", "roboto_medium", "icon.png"),
                String.format("font/%s/%s", "roboto_medium", "roboto_medium.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "osp_din",
                String.format("font/%s/%s", "osp_din", "icon.png"),
                String.format("font/%s/%s", "osp_din", "osp_din.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "serreriasobria",
                String.format("font/%s/%s", "serreriasobria", "icon.png"),
                String.format("font/%s/%s", "serreriasobria", "serreriasobria.otf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "chunkfive",
                String.format("font/%s/%s", "chunkfive", "icon.png"),
                String.format("font/%s/%s", "chunkfive", "chunkfive.otf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "chubsy",
                String.format("font/%s/%s", "chubsy", "icon.png"),
                String.format("font/%s/%s", "chubsy", "chubsy.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "howser",
                String.format("font/%s/%s", "howser", "icon.png"),
                String.format("font/%s/%s", "howser", "howser.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "pressstart2p",
                String.format("font/%s/%s", "pressstart2p", "icon.png"),
                String.format("font/%s/%s", "pressstart2p", "pressstart2p.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "code",
                String.format("font/%s/%s", "code", "icon.png"),
                String.format("font/%s/%s", "code", "code.otf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "she_stole_the_night",
                String.format("font/%s/%s", "she_stole_the_night", "icon.png"),
                String.format("font/%s/%s", "she_stole_the_night", "she_stole_the_night.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "strato_linked",
                String.format("font/%s/%s", "strato_linked", "icon.png"),
                String.format("font/%s/%s", "strato_linked", "strato_linked.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "oh_photo_shoot",
                String.format("font/%s/%s", "oh_photo_shoot", "icon.png"),
                String.format("font/%s/%s", "oh_photo_shoot", "oh_photo_shoot.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "gooddog",
                String.format("font/%s/%s", "gooddog", "icon.png"),
                String.format("font/%s/%s", "gooddog", "gooddog.otf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "fifteen_okay_regular",
                String.format("font/%s/%s", "fifteen_okay_regular", "icon.png"),
                String.format("font/%s/%s", "fifteen_okay_regular", "fifteen_okay_regular.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        fontList.add(new EditTextFontObject(
                "akronim_regular",
                String.format("font/%s/%s", "akronim_regular", "icon.png"),
                String.format("font/%s/%s", "akronim_regular", "akronim_regular.ttf"),
                false, EditTextFontObject.TYPE_FONT_LOCAL));

        // The list is replaced as a whole, so getItem and getCount see either the old list or the
        // complete new one.
        this.fonts = fontList;

        try {
            // Any exception from notifyDataSetChanged is printed and swallowed. The new list stays
            // in place even if the pager was not refreshed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
