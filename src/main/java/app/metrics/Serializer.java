package app.metrics;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/**
 * Turns the engine's Serializable models (profile, server config) into bytes.
 */
public class Serializer {

    public byte[] serialize(Object value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream stream = new ObjectOutputStream(out);
        stream.writeObject(value);
        stream.close();
        return out.toByteArray();
    }
}
