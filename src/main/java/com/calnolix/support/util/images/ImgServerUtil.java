/*
 * HTTP client for the image server, built on one shared commons-httpclient instance. uploadFile
 * posts a file as multipart to the upload endpoint, together with the target path and the
 * configured password. It returns a map keyed by stored file name that holds the original name,
 * the stored name and, when the server answers with JSON, the URL. downloadFile posts the remote
 * path and password to the download endpoint and writes the body under the local temp directory,
 * mirroring the remote directories. Apart from argument and file-name checks, failures are printed
 * and reported as a partial map or null.
 */
package com.calnolix.support.util.images;

import com.calnolix.support.util.FileUtil;
import com.calnolix.support.util.JsonUtil;
import com.calnolix.support.util.MD5Util;
import com.calnolix.support.util.ObjectUtil;
import com.calnolix.support.util.StringUtil;

import config.ConfigProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.FileCopyUtils;

public class ImgServerUtil
{
  static final Log log = LogFactory.getLog(ImgServerUtil.class);
  
  private static final String SERVER_ADDR = ConfigProperties.IMAGES_SERVER_ADDRESS;
  private static final String PASSWD = ConfigProperties.IMAGES_SERVER_PASSWD;
  private static final String LOCAL_SAVE_PATH = ConfigProperties.IMAGES_LOCAL_TEMP_ADDRESS;
  
  /**
   * Keys of the per-file maps in uploadFile's result; ImgClientUtil reads FILE_URL by the same
   * literal.
   */
  private static final String FILE_ORIGINAL_NAME = "FILE_ORIGINAL_NAME";
  
  private static final String FILE_NAME = "FILE_NAME";
  
  private static final String FILE_URL = "FILE_URL";
  private static HttpClient client = null;
  
  static { if (client == null) {
      client = new HttpClient();
      
      HttpConnectionManager hcm = new MultiThreadedHttpConnectionManager();
      
      // The connection timeout is in milliseconds: 10 seconds. The pool allows at most 26
      // connections to one host and 30 in total.
      hcm.getParams().setConnectionTimeout(10000);
      
      hcm.getParams().setMaxConnectionsPerHost(client.getHostConfiguration(), 26);
      
      hcm.getParams().setMaxTotalConnections(30);
      
      client.setHttpConnectionManager(hcm);
      
      client.getParams().setContentCharset("UTF-8");
    }
  }
  
  /**
   * Only null arguments throw; every other failure returns the map as built so far, possibly
   * without FILE_URL.
   */
  public static Map<String, Map<String, String>> uploadFile(File file, String path, boolean isEncrypt)
  {
    if (ObjectUtil.isNull(file)) throw new NullArgumentException("file");
    if (ObjectUtil.isNull(path)) { throw new NullArgumentException("files_path");
    }
    Map<String, Map<String, String>> result_map = new LinkedHashMap<String, Map<String, String>>();
    String fileName = "";
    InputStream is = null;
    try {
      String targetURL = SERVER_ADDR + "/crm/upload.do";
      PostMethod filePost = new PostMethod(targetURL);
      Part[] parts = new Part[3];
      is = new FileInputStream(file);
      
      // With isEncrypt, the stored name is the MD5 string of the content plus the original
      // extension, e.g. "photo.jpg" becomes that string followed by ".jpg"; a name without a dot
      // throws here, before any entry exists, so an empty map comes back.
      if (isEncrypt) {
        fileName = MD5Util.getStreamMD5String(is);
        String ext = file.getName().substring(file.getName().lastIndexOf("."));
        fileName = fileName + ext;
      } else {
        fileName = file.getName();
      }
      
      Map<String, String> map = new HashMap<String, String>();
      map.put(FILE_ORIGINAL_NAME, file.getName());
      map.put(FILE_NAME, fileName);
      // The entry is added before the request, so a failed request still returns the names without
      // a FILE_URL.
      result_map.put(fileName, map);
      
      // FilePart reads the file itself, so the stream used for the MD5 above is not needed for the
      // upload.
      parts[0] = new FilePart("files", fileName, file);
      parts[1] = new StringPart("paths", path);
      parts[2] = new StringPart("passwd", PASSWD);
      
      filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
      int status = client.executeMethod(filePost);
      if (status == 200) {
        String json = filePost.getResponseBodyAsString();
        if (!StringUtil.isBlank(json)) {
          // The response is taken as a JSON object mapping each stored name to its URL; a name
          // missing from it gets a null FILE_URL.
          Map<String, String> result = JsonUtil.parseObject(json, LinkedHashMap.class);
          
          for (Map.Entry<String, Map<String, String>> entry : result_map.entrySet()) {
            Map<String, String> value = entry.getValue();
            value.put(FILE_URL, result.get(entry.getKey()));
          }
        } else {
          return result_map;
        }
      } else {
        filePost.releaseConnection();
        return result_map;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result_map;
  }
  

  /**
   * Maps a remote path to a local copy under LOCAL_SAVE_PATH: "a/b/c.png" gives nameExt "c.png"
   * and prefix "a/b/", so the file goes to the temp path plus "a/b/". A path without an extension
   * throws IllegalArgumentException before the try, so callers see it. Otherwise it returns null
   * on a non-200 status or an I/O error.
   */
  public static File downloadFile(String filePath)
  {
    String nameExt = getFileName(filePath) + getFileExt(filePath);
    
    // replace removes every occurrence of nameExt, not only the trailing one.
    String prefix = filePath.replace(nameExt, "");
    String viewfile = LOCAL_SAVE_PATH + prefix;
    
    String viewFilePath = FileUtil.getFilePath(viewfile, nameExt);
    log.info("downloadFile: viewFilePath=" + viewFilePath);
    
    InputStream stream = null;
    FileOutputStream out = null;
    try
    {
      String targetURL = SERVER_ADDR + "/downLoad.do";
      PostMethod filePost = new PostMethod(targetURL);
      filePost.addParameter("filePath", filePath);
      filePost.addParameter("passwd", PASSWD);
      
      int status = client.executeMethod(filePost);
      if (status == 200) {
        stream = filePost.getResponseBodyAsStream();
        
        // Any existing local copy at this path is overwritten.
        out = new FileOutputStream(viewFilePath);
        FileCopyUtils.copy(stream, out);
      } else {
        filePost.releaseConnection();
        return null;
      }
    } catch (HttpException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (out != null) out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    return new File(viewFilePath);
  }
  
  /**
   * Returns the part between the last separator and the last dot: "a/b/c.png" gives "c". Falls
   * back to "/" when the platform separator is absent, and throws when there is no dot or the last
   * dot lies in a directory name, such as "a.d/c".
   */
  private static String getFileName(String fileName) {
    if (StringUtil.isBlank(fileName)) return "";
    int b = fileName.lastIndexOf(".");
    int e = fileName.lastIndexOf(File.separator);
    e = -1 == e ? fileName.lastIndexOf("/") : e;
    if (-1 == b) {
      throw new IllegalArgumentException("illegal filename[" + fileName + "]");
    }
    if (e > b) {
      throw new IllegalArgumentException("illegal filename[" + fileName + "]");
    }
    return fileName.substring(e + 1, b);
  }
  
  /**
   * Returns the extension with its dot, e.g. ".png"; a blank name gives "" and a name without a
   * dot throws.
   */
  private static String getFileExt(String fileName) {
    if (StringUtil.isBlank(fileName)) return "";
    int index = fileName.lastIndexOf(".");
    if (-1 == index) {
      throw new IllegalArgumentException("illegal filename[" + fileName + "]");
    }
    return fileName.substring(index);
  }
}
