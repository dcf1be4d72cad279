// Stand-in for the IDE platform.
package org.jetbrains.annotations;

public @interface Nullable {
}
