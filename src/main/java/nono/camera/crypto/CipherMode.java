package nono.camera.crypto;

/**
 * Methods to set cipher mode.
 */
public enum CipherMode {
    /**
     * Each constant's toString() is its name, so CBC contributes "CBC" when concatenated into a
     * transformation string.
     */
    CBC("CBC"), ECB("ECB");

    private CipherMode(String value) {}
};
