/*
 * Names three confirmation kinds, with no behaviour attached.
 */
package app.confirm;

public enum ConfirmType {
    NoneConfirm,
    GoogleConfirm,
    URLConfirm;
}
