package app.book;

public abstract class InstanceHolder {
    /**
     * Created once at class load, so getInstance always returns this same object.
     */
    private static final c4.W_2.b_2.b_3 instance = new c4.W_2.b_2.b_3();

    public static final c4.W_2.b_2.b_3 getInstance() {
        return instance;
    }
}
