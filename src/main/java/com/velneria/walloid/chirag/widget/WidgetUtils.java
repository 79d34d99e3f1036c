/*
 * Declares an empty widget helper class with no members.
 */
package com.velneria.walloid.chirag.widget;

public class WidgetUtils {
}
