/*
 * Upgrades a device's software by queuing a file-upload job with the bot service. run first learns
 * the model, from the architecture id in an About reply or else from the transport. It then picks
 * the newest image for that model under /data/swupdates, using the first known release as the
 * default, and sends the release directory, root and boot image files and the bot credentials to
 * the upgrade CGI. The outcome is held in isSuccess, which run sets on every path except when no
 * matching image is found, where it keeps its previous value (false on a new instance).
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.model.devices.BotAuthentication;
import com.calvator.parser.variable.NbSoftUpgradeCls;
import com.calvator.upgrades.BadConnectionException;
import com.calvator.upgrades.RaptorVersion;
import com.calvator.upgrades.Release;
import com.calvator.upgrades.UpgradeSystem;
import com.calvator.util.Pair;
import com.calvator.xfer.settings.MassConfigDataContainer;

import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Logger;

public class MassUpgradeWriteRequester extends MassConfigWriteRequester 
{  
    protected boolean isSuccess;
    protected boolean waitingForResults;
    protected String currentVersion;
    
    protected transient MassConfigDataContainer myData; 
    
    /**
     * Must be set through setBotAuthentication before run; if it is null when an image is found,
     * the exception is caught in run and the upgrade is logged as failed.
     */
    protected BotAuthentication botAuth;

    public MassUpgradeWriteRequester(Host host) 
    {
        super (host);
    }

    @Override
    public MassConfigWriteRequester cloneRequester(Host host) 
    {
		return new MassUpgradeWriteRequester (host);
    }

    @Override
    public void run() 
    {                        
        String model = null;
        UpgradeSystem upgrade = UpgradeSystem.getInstance();
        Host host = this.getHost();
        RequestTransport transport = this.getBotServiceRequestTransport();
        
        // Get the about info and pull out the architecture id to use as the model name
        AboutRequester req = new AboutRequester (host);
        req.run();
        if (req.isSuccess()) {
            NbSoftUpgradeCls su = req.getVariable(NbSoftUpgradeCls.class);
            if(su != null){
                model = su.getArchitectureId();
            }
        }
        
        // If we didn't get the architecture id, ask the transport for the bot model
        if(model == null){
            model = transport.getBotModel(this);
        }
        
        if (model != null)
        {
        	// we have a model number, now get the upgrades for this model
        	List<Release> releases = null;
        	try
        	{
        		// A connection failure is logged but does not stop the flow: releases stays null,
        		// so no default release is passed to the version lookup below.
        		releases = UpgradeSystem.getKnownReleasesForThisModel("file:///data/swupdates", model);
        	}
        	catch (BadConnectionException e1)
        	{
        		Logger.getLogger(this.getClass()).error(MessageFormat.format("Upgrade of {0} failed: {1}", host.getHostString(), e1.getMessage()), e1);
        		isSuccess = false; 
        	}

            // Get the file locations for the matching software release
            try
            {
            	Release defaultRelease = null;
	            if(releases != null && !releases.isEmpty())
	            {
	            	// The first listed release serves as the default when choosing the latest
	            	// image.
	            	defaultRelease = releases.get(0);
	            }
	            
            	//if this is a Mozart, we are only looking for mozart versions, otherwise return either.
            	RaptorVersion raptor = null;
            	if("CalvaTorV3".equals(model))
            	{
            		raptor = upgrade.getLatestMozart("file:///data/swupdates", false, defaultRelease);
            	}
            	else
            	{
            		raptor = upgrade.getLatestRaptor("file:///data/swupdates", false, defaultRelease);
            	}
            	
                if (raptor != null)
                {  
                	// The release's subdirectory is joined to /data/swupdates/ to form the first
                	// upload argument.
                	Release rel = upgrade.getReleaseForVersion(raptor, "file:///data/swupdates", model);
                	
                    // Argument order is release directory, root image, boot image, user, password;
                    // the second element of each pair is left null.
                    Pair<?, ?>[] args = {
                    		new Pair<String,String>("/data/swupdates/" + rel.getSubDir(), null),
                            new Pair<String,String>(raptor.getRootImgFile(), null),
                            new Pair<String,String>(raptor.getBootImgFile(), null),
                            new Pair<String,String>(botAuth.getUser(), null),
                            new Pair<String,String>(botAuth.getPassword(), null)
                        };
                    
                    // The job is only queued here, so the isSuccess set below means queuing
                    // returned without an exception, not that the device finished upgrading.
                    _result = transport.addFileUploadBotJob(host.getBotId(), "/cgi-bin/nbUpgradeCGI", args, this.getRequestKey(), this.getClass().getName(), this.getRequestGroup());
                    
                    //set the success result
                    isSuccess = true;
                    this.setURLReturnCode(_result.getURLReturnCode());
                }   	
            }
            catch(Exception e)
            {
	            // Any exception from lookup or queuing lands here, for example a null release or a
	            // missing botAuth, and marks the upgrade failed.
	            Logger.getLogger(this.getClass()).error(MessageFormat.format("Upgrade of {0} failed: {1}", host.getHostString(), e.getMessage()), e); 
	            isSuccess = false;
            }
        }
        else
        {
        	//couldnt contact device to get the model, notify
        	Logger.getLogger(this.getClass()).error(MessageFormat.format("Upgrade of {0} failed: {1}", host.getHostString(), "Error querying device model."));
        	isSuccess = false;
        }
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String version) {
        currentVersion = version;
    }

    /**
     * Treats a String payload as the current version; other objects are ignored and, unlike the
     * base class, not stored.
     */
    @Override
    public void setExtraneousData(Object object) {
        if (object instanceof String) {
            currentVersion = (String)object;
        }
    }

    public void setBotAuthentication(BotAuthentication auth) {
        botAuth = auth;
    }
}
