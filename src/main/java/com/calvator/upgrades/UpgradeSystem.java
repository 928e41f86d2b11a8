package com.calvator.upgrades;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Finds the releases of the device software in an update folder, given as a file: URL. The
 * folder holds a sub folder for each release, with the release's images and a
 * release.properties:
 * <pre>
 * models  = the models (device architecture ids) it is for, separated by spaces
 * version = its software version: a.b.c or a.b.c.n
 * root    = the file name of its root image
 * boot    = the file name of its boot image
 * </pre>
 * The folder is read again at each call.
 */
public class UpgradeSystem
{
    /** The model of the Mozart devices, whose images are of their own. */
    private static final String MOZART_MODEL = "CalvaTorV3";

    private static final UpgradeSystem INSTANCE = new UpgradeSystem();

    public static UpgradeSystem getInstance()
    {
        return INSTANCE;
    }

    /**
     * The releases for the model, the newest first.
     */
    public static List<Release> getKnownReleasesForThisModel(String dirUrl, String model) throws BadConnectionException
    {
        List<Release> releases = new ArrayList<Release>();
        for (Release release : readReleases(dirUrl))
        {
            if (release.isFor(model))
            {
                releases.add(release);
            }
        }
        return releases;
    }

    /**
     * The version of the release; with no release, the newest version in the folder. Null when
     * there is none.
     *
     * @param forceCheck read the folder again; it is read at every call anyway
     */
    public RaptorVersion getLatestRaptor(String dirUrl, boolean forceCheck, Release release)
    {
        return getLatest(dirUrl, release, null);
    }

    /**
     * As getLatestRaptor, from the releases for the Mozart devices alone.
     */
    public RaptorVersion getLatestMozart(String dirUrl, boolean forceCheck, Release release)
    {
        return getLatest(dirUrl, release, MOZART_MODEL);
    }

    /**
     * The newest release for the model that holds the version, or null.
     */
    public Release getReleaseForVersion(RaptorVersion version, String dirUrl, String model)
    {
        try
        {
            for (Release release : getKnownReleasesForThisModel(dirUrl, model))
            {
                if (release.getVersion().getVersion().equals(version.getVersion()))
                {
                    return release;
                }
            }
        }
        catch (BadConnectionException e)
        {
            // no release can be found
        }
        return null;
    }

    /**
     * @param model the model the release must be for; null for any
     */
    private RaptorVersion getLatest(String dirUrl, Release release, String model)
    {
        List<Release> releases = Collections.emptyList();
        if (release != null)
        {
            releases = Collections.singletonList(release);
        }
        else
        {
            try
            {
                releases = readReleases(dirUrl);
            }
            catch (BadConnectionException e)
            {
                // nothing found
            }
        }
        for (Release candidate : releases)
        {
            if (model == null || candidate.isFor(model))
            {
                return candidate.getVersion();
            }
        }
        return null;
    }

    /**
     * Every release in the folder, the newest first.
     */
    private static List<Release> readReleases(String dirUrl) throws BadConnectionException
    {
        List<Release> releases = new ArrayList<Release>();
        try
        {
            File[] dirs = new File(new URI(dirUrl)).listFiles();
            if (dirs == null)
            {
                throw new IOException("not a folder");
            }
            for (File dir : dirs)
            {
                File file = new File(dir, "release.properties");
                if (file.isFile())
                {
                    Properties props = new Properties();
                    InputStream in = new FileInputStream(file);
                    try
                    {
                        props.load(in);
                    }
                    finally
                    {
                        in.close();
                    }
                    releases.add(new Release(dir.getName(), props));
                }
            }
        }
        catch (Exception e)
        {
            throw new BadConnectionException("Cannot read the update folder " + dirUrl, e);
        }
        Collections.sort(releases, new Comparator<Release>() {
            public int compare(Release a, Release b)
            {
                return b.getVersion().getVersion().compareTo(a.getVersion().getVersion());
            }
        });
        return releases;
    }
}
