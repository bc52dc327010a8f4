/*
 * Test on two strings, returning whether the pair matches.
 */
package app.functional;

public interface StringPairMatcher {

    boolean matches(String a, String b);

}
