package ee.dordetro;

import org.jasypt.util.binary.BasicBinaryEncryptor;

/**
 * Utility class for encrypting and decrypting the license data.
 */
public class CryptographyUtil {

    private static char[] PASSWORD = new String("<license-encryption-password>")
            .toCharArray();

    /**
     * Encrypts the provided data using an internal cryptography key.
     *
     * @param toEncrypt the data to encrypt
     * @return the encrypted data
     */
    protected static byte[] encrypt(final byte[] toEncrypt) {
        // A new encryptor is built on each call, so no state is shared between calls. Encrypt and
        // decrypt must use the same password, or licenses already stored can no longer be read.
        final BasicBinaryEncryptor textEncryptor = new BasicBinaryEncryptor();
        textEncryptor.setPassword(new String(PASSWORD));

        final byte[] encryptedText = textEncryptor.encrypt(toEncrypt);
        return encryptedText;

    }

    /**
     * Decrypts the provided data using an internal cryptography key used in encryption process.
     *
     * @param toDecrypt the data to decrypt
     * @return the decrypted data
     */
    protected static byte[] decrypt(final byte[] toDecrypt) {
        final BasicBinaryEncryptor textEncryptor = new BasicBinaryEncryptor();
        textEncryptor.setPassword(new String(PASSWORD));

        final byte[] decryptedText = textEncryptor.decrypt(toDecrypt);
        return decryptedText;
    }
}
