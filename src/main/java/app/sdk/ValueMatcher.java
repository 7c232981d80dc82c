/*
 * Exposes a value of type T and a check, isMatch, that accepts any object.
 */
package app.sdk;

public interface ValueMatcher<T>
{
    T getValue();

    boolean isMatch(Object value);
}
