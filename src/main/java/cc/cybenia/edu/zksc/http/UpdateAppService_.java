/*
 * Implements the update check and the advertising lookup as GET requests against a fixed host held
 * in rootUrl. Every argument is sent as a URI template variable through a RestTemplate limited to
 * two converters. No request entity is passed, so the values in the header map are not added to
 * these requests.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.AdResult;
import cc.cybenia.edu.zksc.entity.UpdateResult;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class UpdateAppService_
    implements cc.cybenia.edu.zksc.http.UpdateAppService
{

    private HashMap<String, String> availableHeaders;
    private String rootUrl;
    private RestTemplate restTemplate;

    public UpdateAppService_(Context context)
    {
        availableHeaders = new HashMap();
        rootUrl = "https://api.campus.example";
        restTemplate = new RestTemplate();
        // The default converters are replaced, as in the other clients. The form converter reads
        // only form data, so decoding UpdateResult and AdResult replies falls to
        // DefaultHttpMessageConverter.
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

    public ResponseEntity<UpdateResult> updateApp(String key, String version, Long t)
    {
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/admin/web/app/check.htm?key={key}&version={version}&t={t}").toString();
        // A null entity makes exchange send the GET with no body and no added headers.
        HttpEntity request = null;
        HashMap uriVariables = new HashMap();
        // t is boxed as Long and expanded from its string form. For example, 5 gives t=5 in the
        // query.
        uriVariables.put("t", t);
        uriVariables.put("version", version);
        uriVariables.put("key", key);
        // With the default error handler, a non-2xx status throws an exception instead of
        // returning an UpdateResult.
        return restTemplate.exchange(url, HttpMethod.GET, request, UpdateResult.class, uriVariables);
    }

    public ResponseEntity<AdResult> findAdvertising(String appType, String adType)
    {
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/advertising/findAdvertising?appType={appType}&adType={adType}").toString();
        // Like updateApp, this call sends no entity, and both type arguments are filled into the
        // query by name.
        HttpEntity request = null;
        HashMap uriVariables = new HashMap();
        uriVariables.put("adType", adType);
        uriVariables.put("appType", appType);
        return restTemplate.exchange(url, HttpMethod.GET, request, AdResult.class, uriVariables);
    }
}
