/*
 * Empty final class whose class literal TextGroup's static block takes.
 */
package app.data.model;

public final class TextGroupHolder {
}
