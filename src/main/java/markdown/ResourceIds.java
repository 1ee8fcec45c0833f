package markdown;

/**
 * Identificador de recurso.
 */
public abstract class ResourceIds {
    /**
     * Not final, so code can reassign it at runtime; readers see the current value.
     */
    public static int resourceId = 2131231394;
}
