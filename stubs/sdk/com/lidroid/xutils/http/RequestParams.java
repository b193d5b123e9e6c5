/* Stand-in for the xUtils 2 RequestParams (not served by any registry): builds a url-encoded form body, or a
   multipart/form-data body once a file is added, in the given charset (default UTF-8). */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Only body parameters are kept; xUtils' RequestParams also takes headers and query-string
 * parameters through addHeader and addQueryStringParameter.
 */
public class RequestParams {
    private final String charset;
    private final List<Object[]> params = new ArrayList<Object[]>(); // {name, String or File, mime}
    private boolean multipart;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addBodyParameter(String name, String value) {
        params.add(new Object[] {name, value == null ? "" : value, null});
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        params.add(new Object[] {name, file, mimeType});
        multipart = true;
    }

    /** Used by the stand-in HttpUtils: sets the Content-Type and writes the body of a POST. */
    public void writeTo(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String type;
        if (!multipart) {
            StringBuilder sb = new StringBuilder();
            for (Object[] p : params) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode((String) p[0], charset)).append('=')
                        .append(URLEncoder.encode((String) p[1], charset));
            }
            out.write(sb.toString().getBytes("US-ASCII"));
            type = "application/x-www-form-urlencoded; charset=" + charset;
        } else {
            String boundary = "----xUtilsBoundary" + System.nanoTime();
            for (Object[] p : params) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
                if (p[1] instanceof File) {
                    head += "; filename=\"" + ((File) p[1]).getName() + "\"\r\nContent-Type: " + p[2];
                }
                out.write((head + "\r\n\r\n").getBytes(charset));
                if (p[1] instanceof File) Files.copy(((File) p[1]).toPath(), out);
                else out.write(((String) p[1]).getBytes(charset));
                out.write("\r\n".getBytes(charset));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(charset));
            type = "multipart/form-data; boundary=" + boundary;
        }
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        conn.setFixedLengthStreamingMode(out.size());
        OutputStream os = conn.getOutputStream();
        out.writeTo(os);
        os.close();
    }
}
