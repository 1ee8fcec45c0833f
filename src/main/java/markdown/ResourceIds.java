package markdown;

/**
 * Identificador de recurso.
 */
public abstract class ResourceIds {
    /**
     * Not final, so code can reassign it at runtime; readers see the current value.
     */
    public static int resourceId = 2131231394;

    // Members the code reads by name, each the app resource of that name.
    public static int audioIcon = resourceId;
}
