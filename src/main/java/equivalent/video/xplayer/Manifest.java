/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package equivalent.video.xplayer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "equivalent.video.xplayer.permission.C2D_MESSAGE";
    }
}
