// Stand-in for the IDE platform.
package com.intellij.openapi.util;

public @interface NlsSafe {
}
