// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

public final class DeploymentPathUtils {
  public static String join(String a, String b) {
    return join(a, b, '/');
  }

  public static String join(String a, String b, char separator) {
    String tail = trimLeadingSeparators(b);
    if (tail.isEmpty()) {
      return a;
    }
    return trimTrailingSeparators(a) + separator + tail;
  }

  public static String getPathRemainder(String root, String path, boolean caseSensitive) {
    String head = trimTrailingSeparators(root);
    if (!path.regionMatches(!caseSensitive, 0, head, 0, head.length())) {
      return null;
    }
    String rest = path.substring(head.length());
    return head.isEmpty() || rest.isEmpty() || isSeparator(rest.charAt(0)) ? trimLeadingSeparators(rest) : null;
  }

  public static String trimLeadingSeparators(String path) {
    int i = 0;
    while (i < path.length() && isSeparator(path.charAt(i))) {
      i++;
    }
    return path.substring(i);
  }

  private static String trimTrailingSeparators(String path) {
    int end = path.length();
    while (end > 0 && isSeparator(path.charAt(end - 1))) {
      end--;
    }
    return path.substring(0, end);
  }

  private static boolean isSeparator(char c) {
    return c == '/' || c == '\\';
  }

  public static class ErrorsAndExclusions {
  }
}
