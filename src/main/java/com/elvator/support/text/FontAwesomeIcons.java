/*
 * Maps icon names to glyph strings, loading a properties file of hex code points once on first use
 * and keeping it for the life of the process.
 */
package com.elvator.support.text;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Font Awesome glyphs by icon name, read from fontawesome.properties beside this class.
 */
public class FontAwesomeIcons {
    private static Properties icons;

    /** The glyph for a name such as "fa-star"; empty for null or an unknown name. */
    public static synchronized String getIcon(String name) {
        // Because the method is synchronized, only one thread performs the first load.
        if (icons == null) {
            icons = new Properties();
            try (InputStream in = FontAwesomeIcons.class.getResourceAsStream("fontawesome.properties")) {
                icons.load(in);
            } catch (IOException e) {
                // icons is already assigned when loading fails, so later calls do not retry the
                // load.
                throw new IllegalStateException(e);
            }
        }
        String code = name == null ? null : icons.getProperty(name);
        // The stored value is a hex code point turned into a one- or two-char String; e.g. "41"
        // gives "A".
        return code == null ? "" : new String(Character.toChars(Integer.parseInt(code, 16)));
    }
}
