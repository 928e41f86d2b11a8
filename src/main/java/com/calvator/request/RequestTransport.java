package com.calvator.request;

import com.calvator.net.url.HttpResult;
import com.calvator.util.Pair;

/**
 * A RequestTransport hooks into the backend java code of
 * Requesters.  When runs in the webapp, an implementation can override the default
 * behavior of doing a direct request to the network.  This allows the web app to
 * pick and choose how it handles requests.
 */
public interface RequestTransport {

    /**
     * isQuery is true for reads and false for writes. Requester.doXmlQuery and doXmlWrite pass it
     * this way.
     */
    public HttpResult doXmlRequest(Requester requester, boolean isQuery, String request);

    /**
     * Requester passes args as null for its single-page overloads, and routes here only when
     * direct is false.
     */
    public HttpResult doRequest(Requester requester, boolean post, String page, String args);

    public long getBotConfigTime(Requester rawBotRequester);

    public Pair<byte[], Long> getBotImage(Requester requester, String idStr);

    /**
     * Method used for sending files up to the device to be sent in a
     * multi-part upload.
     * 
     * @param requestKey
     *            the request key
     * @param fileName
     *            the full name of the file to be uploaded
     * @param extraArgs
     *            an array of Pairs for extra information as needed. The first value of
     *            the pair is the arg name, the second is the arg bytes.
     * @param jobName
     *            the jobName to be run
     * @param description
     *            the description to use
     * @param contentType
     *            the content type of the upload
     * 
     * @return An HttpResult containing the results of the file upload
     */
    public HttpResult addFileUploadBotJob(String requestKey, String fileName, Pair<?, ?>[] extraArgs, String jobName, String description, String contentType);

    /**
     * Requester does not call this itself; implementations get the requester so they can reach its
     * host.
     */
    public String getBotModel(Requester rawBotRequester);
}
