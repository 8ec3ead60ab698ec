package nono.camera.model;

/**
 * StickerLocalObject class for local sticker.
 */

abstract public class StickerLocalObject {

    /**
     * Shared by the title, sticker-row and mint subclasses, so one list can mix all three.
     */
    public String mPackageName;
}
