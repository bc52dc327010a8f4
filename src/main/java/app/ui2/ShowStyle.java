/*
 * Transition choice for BaseDialog: Normal fades content in, Scale also scales it.
 */
package app.ui2;

enum ShowStyle {
    Normal, Scale
}
