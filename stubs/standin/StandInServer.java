/*
 * STAND-IN CENTRAL SERVER. This is not the central management server and does not rebuild it: it
 * is a plain stand-in for the server pages that the library's Requesters use, answering from what
 * they post. It is part of the stand-in device's program, which registers its pages; it reads and
 * writes the library's objects with its Encoder and Decoder, so it runs from the test classpath.
 *
 * /nbc/MassConfig/<type> and /nbc/compress/MassConfig/<type> (this one answers gzip-encoded):
 *   a POST of a RequestContainer holding a MassConfigPayload. Posted as an object stream, it is
 *   answered with an object stream: each data container of the payload, marked complete, as
 *   feedback, then a ResultContainer returning the payload (a null object ends each object
 *   stream that this server writes). Posted as one document, it is answered with the
 *   ResultContainer alone. A request it cannot read gets a ResultContainer with return code 1 and
 *   the error message. A GET answers the ResultContainer of the last request of that type.
 * /nbc/frames: a POST of a RequestContainer whose payload is a list of byte arrays, answered
 *   with each as one frame ("BEGIN IMAGE", capture time, length, bytes, "END IMAGE").
 * /surveillance/clips: a POST of the form fields camera, start and stop (ms), answered with an
 *   object stream of the camera's clips over that time, one a minute; without a camera, 400 and
 *   an HttpError.
 */
package standin;

import com.calvator.net.url.HttpError;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.surveillance.model.Clip;
import com.calvator.xfer.Decoder;
import com.calvator.xfer.Encoder;
import com.calvator.xfer.settings.MassConfigDataContainer;
import com.calvator.xfer.settings.MassConfigPayload;
import com.calvator.xfer.settings.RequestContainer;
import com.calvator.xfer.settings.ResultContainer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StandInServer
{
    private static final long MINUTE = 60000L;

    /** The result of the last mass configuration request, by type. */
    private final Map<String, ResultContainer> _lastResults = new HashMap<String, ResultContainer>();

    /**
     * Registers the server's pages on the stand-in's HTTP server.
     */
    void register(HttpServer server)
    {
        HttpHandler massConfig = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException
            {
                answerMassConfig(ex);
            }
        };
        server.createContext("/nbc/MassConfig/", massConfig);
        server.createContext("/nbc/compress/MassConfig/", massConfig);
        server.createContext("/nbc/frames", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException
            {
                answerFrames(ex);
            }
        });
        server.createContext("/surveillance/clips", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException
            {
                answerClips(ex);
            }
        });
    }

    private void answerMassConfig(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        String type = path.substring(path.lastIndexOf('/') + 1);
        if ("GET".equals(ex.getRequestMethod()))
        {
            ResultContainer last;
            synchronized (this)
            {
                last = _lastResults.get(type);
            }
            StandInDevice.answer(ex, last != null ? 200 : 404, "application/xml", last != null ? Encoder.staticToXml(last) : "No request of type " + type);
            return;
        }
        byte[] body = StandInDevice.readBody(ex);
        boolean stream = new String(body, "UTF-8").trim().startsWith("<object-stream");
        List<Object> answer = new ArrayList<Object>();
        ResultContainer result;
        try
        {
            RequestContainer request = (RequestContainer) (stream
                    ? new Decoder().createObjectInputStream(new ByteArrayInputStream(body)).readObject()
                    : Decoder.staticFromXml(new String(body, "UTF-8")));
            if (!(request.getPayload() instanceof MassConfigPayload))
            {
                throw new IOException("The request holds no mass configuration payload");
            }
            MassConfigPayload payload = (MassConfigPayload) request.getPayload();
            for (MassConfigDataContainer data : payload.getRequestContainers())
            {
                data.setRequestStatus(MassConfigDataContainer.REQUEST_COMPLETE);
                data.setPercentComplete(100);
                answer.add(data);
            }
            result = new ResultContainer(payload);
        }
        catch (Exception e)
        {
            answer.clear();
            // the message alone: XStream cannot write a Throwable's fields on this JDK
            result = new ResultContainer(1, null, "The server could not read the request: " + e.getMessage());
        }
        synchronized (this)
        {
            _lastResults.put(type, result);
        }

        boolean compress = path.startsWith("/nbc/compress/");
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        if (compress)
        {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(200, 0);
        OutputStream out = compress ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody();
        if (stream)
        {
            answer.add(result);
            ObjectOutputStream objects = new Encoder().createObjectOutputStream(out);
            for (Object obj : answer)
            {
                objects.writeObject(obj);
            }
            objects.writeObject(null);
            objects.close();
        }
        else
        {
            out.write(Encoder.staticToXml(result).getBytes("UTF-8"));
            out.close();
        }
    }

    private void answerFrames(HttpExchange ex) throws IOException
    {
        List<?> frames;
        try
        {
            frames = (List<?>) ((RequestContainer) Decoder.staticFromXml(new String(StandInDevice.readBody(ex), "UTF-8"))).getPayload();
        }
        catch (Exception e)
        {
            StandInDevice.answer(ex, 400, "text/plain", "Bad frame request: " + e);
            return;
        }
        ex.sendResponseHeaders(200, 0);
        DataOutputStream out = new DataOutputStream(ex.getResponseBody());
        for (Object frame : frames)
        {
            byte[] data = (byte[]) frame;
            out.write("BEGIN IMAGE".getBytes("US-ASCII"));
            out.writeLong(System.currentTimeMillis());
            out.writeInt(data.length);
            out.write(data);
            out.write("END IMAGE".getBytes("US-ASCII"));
        }
        out.close();
    }

    private void answerClips(HttpExchange ex) throws IOException
    {
        Map<String, String> form = StandInDevice.readForm(ex);
        String camera = form.get("camera");
        if (camera == null)
        {
            HttpError error = new HttpError(new UnresolvedMemo("No camera was named", "clips.nocamera", null, null, null, null));
            StandInDevice.answer(ex, 400, "application/xml", Encoder.staticToXml(error));
            return;
        }
        long stop = Long.parseLong(form.get("stop"));
        ex.sendResponseHeaders(200, 0);
        ObjectOutputStream objects = new Encoder().createObjectOutputStream(ex.getResponseBody());
        for (long start = Long.parseLong(form.get("start")); start < stop; start += MINUTE)
        {
            Clip clip = new Clip();
            clip.setCameraId(camera);
            clip.setStartTime(start);
            clip.setStopTime(Math.min(start + MINUTE, stop));
            clip.setFrameCount((int) ((clip.getStopTime() - start) / 1000));
            objects.writeObject(clip);
        }
        objects.writeObject(null);
        objects.close();
    }
}
