/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.garsatix.days.appwidget;

class Placeholder {
}
