// Stand-in for the IDE platform.
package com.intellij.util;

import java.util.ArrayList;

/**
 * This is a plain ArrayList here, while the platform's SmartList is not an ArrayList.
 */
public class SmartList<E> extends ArrayList<E> {
}
