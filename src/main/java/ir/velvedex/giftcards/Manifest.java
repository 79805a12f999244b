/*
 * Holds the custom C2D_MESSAGE permission name as a string constant nested under a permission
 * class.
 */
package ir.velvedex.giftcards;

/** Stores manifest constants. */
 public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.velvedex.giftcards.permission.C2D_MESSAGE";
    }
}
