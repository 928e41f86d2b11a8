/*
 * Command-line walk-through of the request classes against one device. An AboutRequester first
 * checks that the device answers and prints its model and version. A NetworkRequester then reads
 * the IP interfaces and the default route, and a NetworkWriteRequester sends back the first
 * interface with a changed address. A second NetworkRequester reads that interface again by id, to
 * show what the device now holds. Each requester is built on the same Host and is run() before its
 * getters are read.
 */
package example;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.variable.NbIPInterface;
import com.calvator.request.AboutRequester;
import com.calvator.request.NetworkRequester;
import com.calvator.request.NetworkWriteRequester;
import com.obmenix.isxc.util.Host;

/**
 * The README's example: reads a device's model and version, then its IP interfaces; changes the
 * address of the first one and reads it back.
 * 
 * Run with the device's address, e.g. 127.0.0.1:8080.
 */
public class NetworkExample
{
    public static void main(String[] args)
    {
        // The first argument is the device address as host:port; with no arguments this line
        // throws ArrayIndexOutOfBoundsException.
        Host host = Host.create(args[0]);

        AboutRequester about = new AboutRequester(host);
        about.run();
        // Stops before any network read when the About request did not succeed, printing the HTTP
        // error instead.
        if (!about.isSuccess())
        {
            System.out.println("About failed: " + about.getHttpError());
            return;
        }
        System.out.println("Model " + about.getModel() + ", version " + about.getCurrentVersion());

        NetworkRequester network = new NetworkRequester(host);
        network.run();
        // Takes the first interface, so the device must report at least one.
        NbIPInterface face = network.getNbIPInterfaces().get(0);
        System.out.println(face.getLabel() + ": " + face.getValue().getFieldString("ipaddr")
                + ", gateway " + network.getDefaultRoute().getValue().getFieldString("gateway"));

        // A second argument gives the new address, else the fixed default is used; only the local
        // copy changes here, and that copy is what the write sends.
        face.getValue().setField("ipaddr", new StringType(args.length > 1 ? args[1] : "192.0.2.99"));
        NetworkWriteRequester write = new NetworkWriteRequester(host);
        write.addNbIPInterface(face);
        write.run();
        System.out.println("Write " + (write.isSuccess() ? "succeeded" : "failed"));

        // A fresh requester, not the earlier one, so the value printed comes from the device after
        // the write.
        NetworkRequester check = new NetworkRequester(host);
        check.run();
        // Looks the interface up by the id it had before, and the cast expects the same variable
        // class back.
        face = (NbIPInterface) check.getVariableSet().getVariable(face.getId());
        System.out.println(face.getLabel() + " now: " + face.getValue().getFieldString("ipaddr"));
    }
}
