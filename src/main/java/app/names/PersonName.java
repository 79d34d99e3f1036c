/*
 * Wraps a single name string in an immutable field and offers a shared fixed set of sample
 * instances.
 */
package app.names;

public class PersonName
{
    /**
     * Ten entries, built once when the class loads and shared by every caller.
     */
    public static final PersonName[] NAMES = new PersonName[]{
            new PersonName("Tereasa"),
            new PersonName("Chang"),
            new PersonName("Kory"),
            new PersonName("Clare"),
            new PersonName("Landon"),
            new PersonName("Kyle"),
            new PersonName("Deana"),
            new PersonName("Daria"),
            new PersonName("Melisa"),
            new PersonName("Sammie"),
    };
    public final String name;

    public PersonName(String name)
    {
        this.name = name;
    }
}
