/*
 * Wraps a servlet request so that multipart form posts can be read through the normal parameter
 * methods. When the request is multipart and a save path is given, the constructor parses the
 * whole body once with commons-fileupload. Form fields are collected as ordered lists of strings.
 * Each uploaded file is written into the save directory under its name with any client directory
 * part removed. The parameter methods then answer from these maps for multipart requests and defer
 * to the wrapped request otherwise.
 */
package com.dalvivik.appliance.servlets;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class GeneralRequestWrapper extends HttpServletRequestWrapper {
  HttpServletRequest req;
  boolean isMultiPartContent;
  File tmpDir;
  File saveDir;
  Map<String, List<String>> fRegularParams = new LinkedHashMap<String, List<String>>();
  Map<String, FileItem> fFileParams = new LinkedHashMap<String, FileItem>();

  public GeneralRequestWrapper(HttpServletRequest request, String saveDirPath) throws ServletException {
    this(request, saveDirPath, null);
  }

  public GeneralRequestWrapper(HttpServletRequest req, String saveDirPath, String option)
      throws ServletException {
    super(req);
    isMultiPartContent = ServletFileUpload.isMultipartContent(req);
    this.req = req;
    // A multipart request with an empty save path is not parsed, yet isMultiPartContent stays
    // true, so getParameterNames returns an empty enumeration while getParameter falls back to the
    // wrapped request.
    if (isMultiPartContent && !saveDirPath.isEmpty()) {
      String tempDirPath = System.getProperty("java.io.tmpdir");
      // Adds a trailing separator when one is missing, e.g. "/tmp" becomes "/tmp/".
      if (!tempDirPath.endsWith("/") && !tempDirPath.endsWith("\\")) {
        tempDirPath += File.separator;
      }
      tmpDir = new File(tempDirPath);
      saveDir = new File(saveDirPath);
      DiskFileItemFactory factory = new DiskFileItemFactory();
      // Items up to 1048576 bytes (1 MiB) stay in memory, and larger ones are buffered in tmpDir.
      factory.setSizeThreshold(1048576);
      factory.setRepository(tmpDir);
      ServletFileUpload upload = new ServletFileUpload(factory);
      try {
        // If parseRequest throws, processFormFields never runs and both maps stay empty.
        processFormFields(upload.parseRequest(req));
      } catch (FileUploadException e) {
        e.printStackTrace();
      }
    }
  }

  private boolean alreadyHasValue(FileItem item) {
    return fRegularParams.get(item.getFieldName()) != null;
  }

  private void addSingleValueItem(FileItem item) {
    List<String> values = new ArrayList<String>();
    values.add(getItemString(item));
    fRegularParams.put(item.getFieldName(), values);
  }

  private void addMultivaluedItem(FileItem item) {
    fRegularParams.get(item.getFieldName()).add(getItemString(item));
  }

  /**
   * Decodes with the request's character encoding when one is set; if it is unsupported, this
   * falls back to the no-argument getString.
   */
  private String getItemString(FileItem item) {
    String encoding = req.getCharacterEncoding();
    if (encoding != null) {
      try {
        return item.getString(encoding);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return item.getString();
  }

  /**
   * A repeated field name appends to the existing list, so a=1 then a=2 gives ["1","2"].
   */
  private void processFormFields(List<FileItem> items) {
    for (FileItem item : items) {
      if (item.isFormField()) {
        if (alreadyHasValue(item)) {
          addMultivaluedItem(item);
        } else {
          addSingleValueItem(item);
        }
      } else {
        try {
          // A file that fails to write is not registered. A later upload with the same base name
          // replaces both the file on disk and the map entry.
          item.write(new File(saveDir, getCorrectName(item.getName())));
          fFileParams.put(getCorrectName(item.getName()), item);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * For multipart requests, field names come first and then file names, with duplicates removed by
   * the LinkedHashSet.
   */
  public Enumeration getParameterNames() {
    Enumeration parameterNames = super.getParameterNames();
    if (isMultiPartContent) {
      Set set = new LinkedHashSet<String>();
      set.addAll(fRegularParams.keySet());
      set.addAll(fFileParams.keySet());
      parameterNames = Collections.enumeration(set);
    }
    return parameterNames;
  }

  /**
   * File field names are not keys of fRegularParams, so for them this still returns the wrapped
   * request's values.
   */
  public String[] getParameterValues(String name) {
    String[] parameterValues = super.getParameterValues(name);
    if (isMultiPartContent) {
      List<String> values = fRegularParams.get(name);
      if (values != null) {
        parameterValues = new String[values.size()];
        parameterValues = values.toArray(parameterValues);
      }
    }
    return parameterValues;
  }

  /**
   * Values in this map are String[] arrays. The map contains no file fields.
   */
  public Map getParameterMap() {
    if (isMultiPartContent) {
      Map<String, String[]> map = new LinkedHashMap<String, String[]>();
      for (Map.Entry<String, List<String>> e : fRegularParams.entrySet()) {
        map.put(e.getKey(), e.getValue().toArray(new String[e.getValue().size()]));
      }
      return Collections.unmodifiableMap(map);
    }
    return super.getParameterMap();
  }

  public String getParameter(String name) {
    String parameter = super.getParameter(name);
    if (isMultiPartContent) {
      List<String> values = fRegularParams.get(name);
      if ((values != null) && (values.isEmpty())) {
        parameter = "";
      } else if (values != null) {
        parameter = values.get(0);
      }
    }
    return parameter;
  }

  /**
   * Builds the path only and does not check whether the file exists.
   */
  public File getFile(String fileName) {
    return new File(saveDir, fileName);
  }

  public Enumeration getFileNames() {
    Object files = null;
    List<String> names = new ArrayList<String>();
    for (FileItem item : fFileParams.values()) {
      names.add(getCorrectName(item.getName()));
    }
    return Collections.enumeration(names);
  }

  // strips any client-side directory part (Windows or Unix style) from the uploaded file name
  private String getCorrectName(String fileName) {
    String name = fileName;
    // Stripping both separators handles mixed paths, e.g. "C:\dir/sub\a.txt" becomes "a.txt".
    int backSlashIndex = name.lastIndexOf('\\');
    if (backSlashIndex > -1) {
      name = name.substring(backSlashIndex + 1);
    }
    int openSlashIndex = name.lastIndexOf('/');
    if (openSlashIndex > -1) {
      name = name.substring(openSlashIndex + 1);
    }
    return name;
  }
}
