/*
 * Holds I/O settings built from a Builder. Only the buffer size, 8192 by default, is taken from
 * the builder; enabled stays false and both byte arrays stay null.
 */
package nono.camera.storage;

public class IoConfig {
    private int bufferSize;
    private boolean enabled;
    private byte[] keyBytes;
    private byte[] dataBytes;

    /**
     * Lets code in this package reach the private constructor; the byte argument is ignored.
     */
    IoConfig(Builder builder, byte unused) {
        this(builder);
    }

    private IoConfig(Builder builder) {
        this.bufferSize = builder.bufferSize;
        this.enabled = false;
        this.dataBytes = null;
        this.keyBytes = null;
    }

    public static final class Builder {
        private int bufferSize;
        private boolean enabled;
        private byte[] keyBytes;
        private byte[] dataBytes;

        public Builder() {
            this.bufferSize = 8192;
            this.enabled = false;
            this.dataBytes = null;
            this.keyBytes = null;
        }
    }

    public final int getBufferSize() {
        return this.bufferSize;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Always null as constructed here.
     */
    public final byte[] getKeyBytes() {
        return this.keyBytes;
    }

    public final byte[] getDataBytes() {
        return this.dataBytes;
    }
}
