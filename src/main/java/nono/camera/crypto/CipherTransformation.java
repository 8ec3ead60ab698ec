/*
 * Builds JCE cipher transformation strings of the form algorithm/mode/padding from the
 * CipherAlgorithm, CipherMode and CipherPadding enums. The public field fixes AES in CBC mode with
 * PKCS5 padding. A static initializer assembles the other AES, DES, DESede and RSA combinations
 * when the class is first initialized.
 */
package nono.camera.crypto;

/**
 * This utility class is to generate proper cipher-transformations understandable by JCE.
 *
 */
public final class CipherTransformation {

    /**
     * This is not a compile-time constant because it reads enum constants, so the first read of
     * this field initializes the class and runs the static block below. CipherMode.CBC contributes
     * "CBC" because that enum does not override toString.
     */
    public static final String transformation = "" + CipherAlgorithm.AES + "/" + CipherMode.CBC + "/"
            + CipherPadding.PKCS5Padding;
    static {
        /*for AES*/
        new StringBuilder().append(CipherAlgorithm.AES).append("/").append(CipherMode.CBC).append("/")
                .append(CipherPadding.NoPadding);
        // NoPadding variants accept only input whose length is a multiple of the block size (16
        // bytes for AES, 8 for DES and DESede). The PKCS5Padding variants pad the input
        // themselves.
        new StringBuilder().append(CipherAlgorithm.AES).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.NoPadding);
        new StringBuilder().append(CipherAlgorithm.AES).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.PKCS5Padding);
        /*for DES*/
        new StringBuilder().append(CipherAlgorithm.DES).append("/").append(CipherMode.CBC).append("/")
                .append(CipherPadding.NoPadding);
        new StringBuilder().append(CipherAlgorithm.DES).append("/").append(CipherMode.CBC).append("/")
                .append(CipherPadding.PKCS5Padding);
        new StringBuilder().append(CipherAlgorithm.DES).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.NoPadding);
        new StringBuilder().append(CipherAlgorithm.DES).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.PKCS5Padding);
        /*for 3DES*/
        new StringBuilder().append(CipherAlgorithm.DESede).append("/").append(CipherMode.CBC).append("/")
                .append(CipherPadding.NoPadding);
        new StringBuilder().append(CipherAlgorithm.DESede).append("/").append(CipherMode.CBC).append("/")
                .append(CipherPadding.PKCS5Padding);
        new StringBuilder().append(CipherAlgorithm.DESede).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.NoPadding);
        new StringBuilder().append(CipherAlgorithm.DESede).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.PKCS5Padding);
        /*for RSA*/
        new StringBuilder().append(CipherAlgorithm.RSA).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.PKCS1Padding);
        // RSA is paired only with ECB, using either PKCS1 padding or OAEP with SHA-1 or SHA-256
        // and MGF1.
        new StringBuilder().append(CipherAlgorithm.RSA).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.OAEPWithSHA_1AndMGF1Padding);
        new StringBuilder().append(CipherAlgorithm.RSA).append("/").append(CipherMode.ECB).append("/")
                .append(CipherPadding.OAEPWithSHA_256AndMGF1Padding);
    }

}
