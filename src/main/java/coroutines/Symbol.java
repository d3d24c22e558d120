package coroutines;

/**
 * A named marker value.
 */
public class Symbol {
    public final String name;

    public Symbol(String name) {
        this.name = name;
    }
}
