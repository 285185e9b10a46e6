/*
 * Has no members, and its private constructor prevents any instance.
 */
package lanvarex.ptrac;

public class PreferencesScope {

    private PreferencesScope(){}

}
