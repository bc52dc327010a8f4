/*
 * Declares an empty public class with no fields or methods.
 */
package app.obtevo;

public class ObteVoStub {
}
