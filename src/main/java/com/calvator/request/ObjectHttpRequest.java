/*
 * Acts as an HTTP request body that serializes a single payload object through the Encoder's
 * object output stream and labels it as XML.
 */
package com.calvator.request;

import com.calvator.net.url.HttpRequest;
import com.calvator.xfer.Encoder;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

class ObjectHttpRequest implements HttpRequest {
    private final Object payload;

    public ObjectHttpRequest(Object payload) {
        this.payload = payload;
    }

    public String getContentType() {
        return "application/xml";
    }

    /**
     * The length is reported as -1 because the encoded size exists only once write has run.
     */
    public int getContentLength() {
        return -1;
    }

    public void write(OutputStream out) throws IOException {
        Encoder encoder = new Encoder();
        ObjectOutputStream oos = encoder.createObjectOutputStream(out);
        oos.writeObject(payload);
        // Flushing pushes buffered object data into out; out itself is left open for the caller.
        oos.flush();
    }
}
