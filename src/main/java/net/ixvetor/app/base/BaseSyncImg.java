/*
 * Declares an empty public class with no fields or methods.
 */
package net.ixvetor.app.base;

public class BaseSyncImg {
}
