package app.security;

/**
 * The second fallback id service.
 */
public class SecondarySource extends ProviderClient {

    public static class Holder {
        public static final SecondarySource instance = new SecondarySource();
    }

    private SecondarySource() {
        super("com.oplus.stdid.secondary");
    }
}
