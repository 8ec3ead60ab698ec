/*
 * The three photo positions in one gallery row, each starting as empty.
 */
package nono.camera.model;

public class GalleryPhotoRowPositions {

    public static final int PHOTO_POSITION_EMPTY = -1;
    /**
     * Negative sentinels mark an empty cell and a camera cell.
     */
    public static final int PHOTO_POSITION_CAMERA = -2;

    public int mPosition0 = PHOTO_POSITION_EMPTY;
    public int mPosition1 = PHOTO_POSITION_EMPTY;
    public int mPosition2 = PHOTO_POSITION_EMPTY;
}
