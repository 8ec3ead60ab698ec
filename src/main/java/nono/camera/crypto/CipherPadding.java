/*
 * Padding modes whose toString gives the transformation spelling, because the OAEP names contain
 * hyphens that a Java identifier cannot hold. Build transformations with toString, not name().
 */
package nono.camera.crypto;

/**
 * Cipher paddings named in transformations. The OAEP names take '-' where Java names take '_'.
 */
public enum CipherPadding {
    NoPadding("NoPadding"), PKCS1Padding("PKCS1Padding"), PKCS5Padding("PKCS5Padding"),
    OAEPWithSHA_1AndMGF1Padding("OAEPWithSHA-1AndMGF1Padding"),
    OAEPWithSHA_256AndMGF1Padding("OAEPWithSHA-256AndMGF1Padding");

    private final String value;

    CipherPadding(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
