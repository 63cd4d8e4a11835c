package onepic.manywords;

/**
 * Holds a permission name as a constant, so code can reference it by field.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "onepic.manywords.permission.C2D_MESSAGE";
    }
}
