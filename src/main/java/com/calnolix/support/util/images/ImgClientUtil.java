/*
 * Moves images between Base64 strings, local temporary files and a remote image server. Uploads
 * write the bytes to a file under the configured local temp directory, pass it to
 * ImgServerUtil.uploadFile, take the FILE_URL from the returned map, delete the temp file and
 * strip the server address so a relative path comes back. Downloads go the other way:
 * ImgServerUtil.downloadFile fetches to a local file, which is then Base64-encoded and deleted, or
 * copied into a caller directory. Errors are printed rather than thrown, so an empty string means
 * failure or nothing to do.
 */
package com.calnolix.support.util.images;

import com.calnolix.support.util.FileUtil;
import com.calnolix.support.util.StringUtil;

import config.ConfigProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

public class ImgClientUtil
{
  static final Log log = LogFactory.getLog(ImgClientUtil.class);
  
  /**
   * Same temp directory ImgServerUtil downloads into; caller-supplied file names are checked
   * against it before writing.
   */
  private static final String LOCAL_SAVE_PATH = ConfigProperties.IMAGES_LOCAL_TEMP_ADDRESS;
  
  /**
   * Reads the whole response body of the URL and returns it Base64-encoded; a read failure leaves
   * the result as "".
   */
  public static String getContentFromWeb(String url)
  {
    String filecontent = "";
    
    InputStream is = null;
    
    // A plain prefix check, so both "http" and "https" URLs are fetched.
    if (url.startsWith("http")) {
      HttpURLConnection urlconn;
      try
      {
        urlconn = (HttpURLConnection)new URL(url).openConnection();
        is = urlconn.getInputStream();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    
    try {
      filecontent = ImageBase64.encode(FileCopyUtils.copyToByteArray(is));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return filecontent;
  }
  
  public static String uploadFileByString(String context, String fileName, String serverPath)
  {
    String path = "";
    
    String filePath = GenerateImage(LOCAL_SAVE_PATH, fileName, context);
    log.info("upload generate local file: " + filePath);
    
    File localFile = new File(filePath);
    Map<String, Map<String, String>> result = ImgServerUtil.uploadFile(localFile, serverPath, false);
    log.info("upload file end. result: " + result);
    if ((result != null) && (result.size() > 0)) {
      // If several entries carry a non-blank FILE_URL the last one in iteration order wins; a
      // single uploaded file yields a single entry.
      for (Map.Entry<String, Map<String, String>> entry : result.entrySet()) {
        Map<String, String> valueMap = entry.getValue();
        if (!StringUtil.isBlank(valueMap.get("FILE_URL"))) {
          path = valueMap.get("FILE_URL");
          log.info("upload server file: " + path);
        }
      }
    }
    
    // The temp file is removed whether or not the upload produced a URL.
    if (localFile.exists()) {
      localFile.delete();
      log.info("upload delete local temp file.");
    }
    
    if (!StringUtil.isBlank(path)) {
      // If IMAGES_SERVER_ADDRESS is S and the server returns S + "/a/b.png", the caller gets
      // "/a/b.png"; replace removes every occurrence of S, not just a leading one.
      path = path.replace(ConfigProperties.IMAGES_SERVER_ADDRESS, "");
    }
    return path;
  }
  
  public static String uploadFileByMultipart(MultipartFile multipartFile, String fileName, String serverPath)
  {
    String path = "";
    try
    {
      File localFile = new File(LOCAL_SAVE_PATH);
      // Creates the temp directory on first use so the copy below has somewhere to write.
      if (!localFile.isDirectory()) {
        localFile.mkdirs();
      }
      localFile = new File(LOCAL_SAVE_PATH + File.separator + fileName);
      // A name such as "../x.png" resolves outside the temp directory and is rejected here, before
      // any bytes are written.
      if (!isInsideDirectory(new File(LOCAL_SAVE_PATH + File.separator), localFile)) {
        throw new IOException("illegal filename[" + fileName + "]");
      }
      FileCopyUtils.copy(multipartFile.getBytes(), localFile);
      
      Map<String, Map<String, String>> result = ImgServerUtil.uploadFile(localFile, serverPath, false);
      // Deleted straight after the upload; the returned map is all that is needed from here on.
      localFile.delete();
      log.info("upload file end. result: " + result);
      if ((result != null) && (result.size() > 0)) {
        for (Map.Entry<String, Map<String, String>> entry : result.entrySet()) {
          Map<String, String> valueMap = entry.getValue();
          if (!StringUtil.isBlank(valueMap.get("FILE_URL"))) {
            path = valueMap.get("FILE_URL");
            log.info("upload server file: " + path);
          }
        }
      }
      if (!StringUtil.isBlank(path)) {
        path = path.replace(ConfigProperties.IMAGES_SERVER_ADDRESS, "");
      }
    } catch (Exception e) { e.printStackTrace();
    }
    return path;
  }
  
  public static String downloadFileToString(String pathVal)
  {
    if (StringUtil.isBlank(pathVal)) return "";
    try
    {
      log.info("download file: " + pathVal);
      File file = ImgServerUtil.downloadFile(pathVal);
      // GetImageByFile deletes the downloaded file after encoding it; if the download returned
      // null, the resulting NullPointerException is caught below and "" is returned.
      return GetImageByFile(file);
    } catch (Exception e) { e.printStackTrace(); }
    return "";
  }
  
  public static String downloadFile(String pathVal, String tempPath)
  {
    log.info("download file: " + pathVal);
    if (StringUtil.isBlank(pathVal)) return "";
    try
    {
      File file = ImgServerUtil.downloadFile(pathVal);
      // Keeps the last "/" segment with its slash, so "a/b/c.png" and tempPath T give T +
      // separator + "/c.png", which File normalizes to one separator; a pathVal without "/" throws
      // here and "" is returned.
      String path = tempPath + File.separator + pathVal.substring(pathVal.lastIndexOf("/"), pathVal.length());
      File out = new File(path);
      // The file downloaded by ImgServerUtil stays in the local temp directory; only the copy is
      // placed under tempPath.
      FileCopyUtils.copy(file, out);
      log.info("out file: " + out.getPath());
      return out.getPath();
    } catch (Exception e) { e.printStackTrace(); }
    return "";
  }
  
  /**
   * Reads the file into memory, deletes it, then returns the bytes Base64-encoded; if reading
   * fails, data stays null and is passed to the encoder as is.
   */
  public static String GetImageByFile(File localFile)
  {
    byte[] data = null;
    try {
      InputStream in = new FileInputStream(localFile.getPath());
      data = new byte[in.available()];
      in.read(data);
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (localFile.exists()) {
      localFile.delete();
      log.info("delete local temp file.");
    }
    return ImageBase64.encode(data);
  }
  
  /**
   * Decodes the Base64 context and writes it to FileUtil.getFilePath(filePath, fileName),
   * returning that path, or "" when any argument is blank or any step fails.
   */
  public static String GenerateImage(String filePath, String fileName, String context) {
    log.info("filePath=" + filePath + ", fileName=" + fileName + ", context=" + context);
    
    if ((StringUtil.isBlank(filePath)) || (StringUtil.isBlank(fileName)) || (StringUtil.isBlank(context))) return "";
    try {
      byte[] bytes = ImageBase64.decode(context);
      for (int i = 0; i < bytes.length; i++) {
        if (bytes[i] < 0) {
          bytes[i] = (byte)(bytes[i] + 256);
        }
      }
      String savedPath = FileUtil.getFilePath(filePath, fileName);
      // Rejects names that would land outside filePath, such as "../x.png", before the file is
      // opened.
      if (!isInsideDirectory(new File(filePath), new File(savedPath))) {
        throw new IOException("illegal filename[" + fileName + "]");
      }
      OutputStream out = new FileOutputStream(savedPath);
      out.write(bytes);
      out.flush();
      out.close();
      
      log.info("filePath=" + filePath);
      return savedPath;
    } catch (Exception e) {
      e.printStackTrace(); }
    return "";
  }
  
  /**
   * Compares canonical paths, so ".." segments and symbolic links are resolved first; the trailing
   * separator stops dir "/tmp/img" from accepting "/tmp/imgx/a.png" as a prefix match.
   */
  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }
}
