/*
 * The constant names match the algorithm part of a javax.crypto transformation string.
 */
package nono.camera.crypto;

/**
 * Cipher algorithms named in transformations.
 */
public enum CipherAlgorithm {
    AES, DES, DESede, RSA
}
