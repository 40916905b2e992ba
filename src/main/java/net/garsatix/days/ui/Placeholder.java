package net.garsatix.days.ui;

/**
 * Empty class with no members or behavior.
 */
public class Placeholder {}
