/*
 * Sends one form-encoded POST carrying a serial and a device ID to the given URL and wraps the
 * outcome in a JsonResponse of body text and HTTP status. Only statuses 201 and 302 carry a body;
 * 400, 204, 403 and 401 come back with a null body and their own code. Any other status, and any
 * URL or I/O failure, becomes a null body with status 500, so callers never get an exception from
 * here and must branch on the status.
 */
package ee.dordetro;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Logger;

/**
 * Posts activation requests to the license server and wraps the response.
 */
public class HttpUtils {

    private static final Logger LOGGER = Logger.getLogger(HttpUtils.class.getName());

    protected static JsonResponse getJSON(String url, int timeout, String serial, String deviceid) {
        try {
            LOGGER.info("starting authentication...");

            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("POST");
            c.setDoInput(true);
            c.setDoOutput(true);
            // The timeout is in seconds; a value of 10 gives 10000 ms for connecting and again for
            // reading.
            c.setConnectTimeout(timeout * 1000);
            c.setReadTimeout(timeout * 1000);

            DataOutputStream dos = new DataOutputStream(c.getOutputStream());
            // Each name and value is URL-encoded as UTF-8, and the body begins with an ampersand
            // before the serial pair.
            String postData = "&" + URLEncoder.encode("serial", "UTF-8") + "=" + URLEncoder.encode(serial, "UTF-8") + "&"
                    + URLEncoder.encode("deviceid", "UTF-8") + "=" + URLEncoder.encode(deviceid, "UTF-8");
            // writeBytes keeps only the low byte of each char, which loses nothing here because
            // URL-encoded text is ASCII.
            dos.writeBytes(postData);
            dos.flush();
            dos.close();

            // The connection is already open from getOutputStream, so this call changes nothing;
            // the status line is read by getResponseCode.
            c.connect();
            int status = c.getResponseCode();
            switch (status) {
                case 201:
                    // res 201
                    BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are rejoined with a newline, so a non-empty body always ends with one
                    // and CR LF endings become LF.
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    LOGGER.info("status: succesful");
                    return new JsonResponse(sb.toString(), 201);
                case 400:
                    // res 400
                    LOGGER.info("status: INVALID INPUT");
                    return new JsonResponse(null, 400);
                case 204:
                    LOGGER.info("status: not found");
                    return new JsonResponse(null, 204);
                case 403:
                    // res 403
                    LOGGER.info("status: NOT_REGISTERED");
                    return new JsonResponse(null, 403);
                case 401:
                    // res 401
                    LOGGER.info("status: ALREADY REGISTERED");
                    return new JsonResponse(null, 401);
                // A 302 body is read just like a 201 body; the authenticator treats it as a
                // license retrieved but not yet activated.
                case 302:
                    // res 302
                    BufferedReader br302 = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    StringBuilder sb302 = new StringBuilder();
                    String line302;
                    while ((line302 = br302.readLine()) != null) {
                        sb302.append(line302 + "\n");
                    }
                    br302.close();
                    LOGGER.info("status: SUCCESS NOT YET ACTIVATED");
                    return new JsonResponse(sb302.toString(), 302);
                // Every unlisted status, including 200, collapses to 500, so the real code is not
                // kept.
                default:
                    LOGGER.severe("status:500 no expection");
                    return new JsonResponse(null, 500);
            }

        } catch (MalformedURLException ex) {
            LOGGER.severe("status: 500 \n" + ex.toString());
            return new JsonResponse(null, 500);
        } catch (IOException ex) {
            LOGGER.severe("status: 500 \n" + ex.toString());
            return new JsonResponse(null, 500);
        }

    }

}
