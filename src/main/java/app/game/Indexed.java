/*
 * Lets implementers report an integer id and an integer index.
 */
package app.game;

public interface Indexed {
    int getId();

    int getIndex();
}
