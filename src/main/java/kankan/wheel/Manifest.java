package kankan.wheel;

public final class Manifest {
    public static final class permission {
        /**
         * The name is scoped to com.valrerex.livefootball, not to kankan.wheel.
         */
        public static final String C2D_MESSAGE="com.valrerex.livefootball.permission.C2D_MESSAGE";
    }
}
