/*
 * Holds a shared UTF-8 Charset looked up by name.
 */
package app.options;

import java.nio.charset.Charset;

public class Encodings {

  public static Charset UTF_8 = Charset.forName("UTF-8");
}
