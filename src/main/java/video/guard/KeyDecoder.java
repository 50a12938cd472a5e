/*
 * Decodes a string by passing it to DesDecrypter.decrypt with a key built from 17 characters
 * picked out of a fixed constant, so its output and failure behaviour are those of DesDecrypter.
 */
package video.guard;

public final class KeyDecoder extends BaseProvider implements StringDecoder {
    @Override
    public final String decode(String encodex) {
        final String key = "PLACEHOLDER_DES_KEY_SOURCE_32CHR";
        // The picked indices go up to 31, so the constant needs at least 32 characters. Several
        // indices repeat, and DESKeySpec reads only the first 8 bytes of the built key.
        return DesDecrypter.decrypt(new StringBuffer()
                .append(key.charAt(0))
                .append(key.charAt(2))
                .append(key.charAt(3))
                .append(key.charAt(31))
                .append(key.charAt(30))
                .append(key.charAt(29))
                .append(key.charAt(26))
                .append(key.charAt(25))
                .append(key.charAt(26))
                .append(key.charAt(31))
                .append(key.charAt(30))
                .append(key.charAt(23))
                .append(key.charAt(24))
                .append(key.charAt(25))
                .append(key.charAt(0))
                .append(key.charAt(2))
                .append(key.charAt(3)).toString(), encodex);
    }
}
