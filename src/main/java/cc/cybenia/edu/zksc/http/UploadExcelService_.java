/*
 * Posts a caller-built multi-value map to a single contacts upload path on a fixed host and
 * decodes the reply into PhoneData. The session and user values stored through setHeader are
 * copied into each request, so they must be set before uploadExcel is called.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.PhoneData;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class UploadExcelService_
    implements cc.cybenia.edu.zksc.http.UploadExcelService
{

    private HashMap<String, String> availableHeaders;
    private String rootUrl;
    private RestTemplate restTemplate;

    public UploadExcelService_(Context context)
    {
        availableHeaders = new HashMap();
        rootUrl = "https://api.campus.example";
        restTemplate = new RestTemplate();
        // The default converters are cleared so that only the form converter and
        // DefaultHttpMessageConverter are tried, in that order.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    public String getHeader(String key)
    {
        return availableHeaders.get(key);
    }

    public void setHeader(String key, String value)
    {
        availableHeaders.put(key, value);
    }

    public ResponseEntity<PhoneData> uploadExcel(MultiValueMap<String, Object> multivaluemap)
    {
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/im/upload/contacts.upload").toString();
        HttpHeaders headers = new HttpHeaders();
        // A key never passed to setHeader yields null from the map.
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        // If any value is not a String, such as a file resource, the form converter writes
        // multipart. If all values are strings, it writes url-encoded fields.
        HttpEntity request = new HttpEntity(multivaluemap, headers);
        // No URI variables are passed, so the path is used as written. A non-2xx status throws
        // from the default error handler.
        return restTemplate.exchange(url, HttpMethod.POST, request, PhoneData.class);
    }
}
