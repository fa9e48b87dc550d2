/*
 * Declares what an HTTP client must provide: POST of a parameter string or a file, multipart POST
 * with form fields and one file, and GET, each returning the response as an InputStream. Setters
 * cover timeout, user agent, session cookie, content type and a cipher toggle. Request methods may
 * also throw TimeoutException.
 */
package com.dalvivik.sgms.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public interface HTTPAndHTTPSConnection {

    public InputStream doPost(String url, String parameters) throws MalformedURLException, IOException, TimeoutException;

    public InputStream doPost(String url, File file, String filename) throws MalformedURLException, IOException, TimeoutException;
    
    public void setTimeout(int timeout); 
    
    public InputStream doGet(String url) throws MalformedURLException, IOException, TimeoutException;
    
    public String convertPageToString(InputStream page);

    public void setUserAgent(String userAgent);
    
    public void setSessionCookie(String cookie);
    
    public void setContentType(String contentType);
    
    public void specifyCipherForConnection(boolean apply);
    
    public InputStream doPostMultiPartMultiple(String url, String[][] formData, String filePart, String filePartName, File file, String filename) throws MalformedURLException, IOException, TimeoutException;
    
}
