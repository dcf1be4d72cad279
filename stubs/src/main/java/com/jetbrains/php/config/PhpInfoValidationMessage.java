// Stand-in for the PHP plug-in.
package com.jetbrains.php.config;

public final class PhpInfoValidationMessage {
  private final boolean myOk;
  private final String myTitle;
  private final String myDescription;

  private PhpInfoValidationMessage(boolean ok, String title, String description) {
    myOk = ok;
    myTitle = title;
    myDescription = description;
  }

  public static PhpInfoValidationMessage ok(String title) {
    return new PhpInfoValidationMessage(true, title, null);
  }

  public static PhpInfoValidationMessage failed(String title) {
    return new PhpInfoValidationMessage(false, title, null);
  }

  public static PhpInfoValidationMessage failed(String title, String description) {
    return new PhpInfoValidationMessage(false, title, description);
  }

  @Override
  public String toString() {
    return (myOk ? "OK: " : "FAILED: ") + myTitle + (myDescription == null ? "" : " (" + myDescription + ")");
  }
}
