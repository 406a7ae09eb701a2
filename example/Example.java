/*
 * Short example: uses the library as a caller would, against the image server named in images.properties
 * (start the replacement first: java stubs/ImageServer.java 18080 /tmp/calnolix-support/store changeit).
 * Run: mvn -q compile exec:exec
 */
import com.calnolix.support.util.IDCardUtil;
import com.calnolix.support.util.ServiceUtil;
import com.calnolix.support.util.images.ImgClientUtil;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class Example {

	public static void main(String[] args) {
		// Throws IllegalArgumentException when the number is invalid; f must agree with the sex
		// digit, 2 here, which is even.
		IDCardUtil.checkIDCard("11010519491231002X", "f");
		System.out.println("ID 11010519491231002X (f): valid");

		Map<String, Object> rsp = new LinkedHashMap<String, Object>();
		rsp.put("code", "0000");
		rsp.put("msg", "ok");
		rsp.put("token", "not signed");
		// The token entry is left out of the signature; the printed map also holds the added sign
		// entry.
		System.out.println("signed response: " + ServiceUtil.getRspParam(new String[] { "token" }, rsp));

		// Eight bytes of sample content, Base64-encoded for the upload call.
		String image = Base64.getEncoder().encodeToString(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		// Needs the image server named in images.properties to be running; the returned path is
		// the folder joined with the name, /example/example.png here.
		String path = ImgClientUtil.uploadFileByString(image, "example.png", "/example");
		System.out.println("uploaded to: " + path);
		String back = ImgClientUtil.downloadFileToString(path);
		// Equal text means the bytes came back from the server unchanged.
		System.out.println("downloaded base64: " + back + (image.equals(back) ? " (same as uploaded)" : " (differs!)"));
	}
}
