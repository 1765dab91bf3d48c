package app.security;

/**
 * The first fallback id service.
 */
public class PrimarySource extends ProviderClient {

    public static class Holder {
        public static final PrimarySource instance = new PrimarySource();
    }

    private PrimarySource() {
        super("com.oplus.stdid.primary");
    }
}
