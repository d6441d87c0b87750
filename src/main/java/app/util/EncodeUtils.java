package app.util;

import app.util.image.ImageSource;

import org.apache.commons.codec.digest.DigestUtils;

public final class EncodeUtils {

    /**
     * The SHA-1 of the source's name, as lowercase hex.
     */
    public static String sha1Hex(ImageSource imageSource) {
        // For an enum source, toString gives the constant name unless it is overridden.
        return DigestUtils.sha1Hex(imageSource.toString());
    }
}
