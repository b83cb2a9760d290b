/*
 * Client for a set of HTTP endpoints. Its calls read a feedback list, add and remove feedback,
 * save a complaint value, and post form or multipart bodies for uploads and examine checks. Each
 * request method appends a fixed path to rootUrl and copies the session and user values stored
 * through setHeader into the request headers. It then sends the request through one shared
 * RestTemplate, which decodes the reply into an entity type. setHeader must be called before a
 * request for those headers to carry values, and the GET calls pass their arguments as URI
 * template variables.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Feedbacks;
import cc.cybenia.edu.zksc.entity.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class UpLoadSevice_
    implements cc.cybenia.edu.zksc.http.UpLoadSevice
{

    /**
     * Filled by setHeader and read at call time by every request method. In this class only the
     * session and user keys are copied into requests.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Prefix for every request path; each method concatenates it with a path that begins with a
     * slash.
     */
    private String rootUrl;
    /**
     * One template is shared by all calls, so the converter list set in the constructor applies to
     * every request and response.
     */
    private RestTemplate restTemplate;

    public UpLoadSevice_(Context context)
    {
        availableHeaders = new HashMap();
        rootUrl = "";
        restTemplate = new RestTemplate();
        // The default converters are cleared so only the two added below are consulted, in order.
        // RestTemplate uses the first converter that accepts a type, so the form converter takes
        // MultiValueMap bodies. The other converter handles what the form converter cannot, such
        // as decoding replies into Feedbacks or Result.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getHeader(String key)
    {
        return availableHeaders.get(key);
    }

    /**
     * A later call with the same key replaces the earlier value, and the new value is seen by
     * every request made afterwards.
     */
    public void setHeader(String key, String value)
    {
        availableHeaders.put(key, value);
    }

    public ResponseEntity<Feedbacks> feedbacklist(String creator, String sysName)
    {
        // exchange fills the {creator} and {sysName} placeholders by name from uriVariables and
        // encodes the values, so the order of the put calls does not matter.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/feedback/app/userList?creator={creator}&sysName={sysName}").toString();
        HttpHeaders headers = new HttpHeaders();
        // If setHeader was never called for this key, HashMap.get yields null here.
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("creator", creator);
        uriVariables.put("sysName", sysName);
        // With the default error handler, a non-2xx status throws an exception instead of
        // returning. Otherwise the body is decoded into Feedbacks.
        return restTemplate.exchange(url, HttpMethod.GET, request, Feedbacks.class, uriVariables);
    }

    public ResponseEntity<Result> feedadd(String creator, String sysName, String msgType, String description, String pic, String phone)
    {
        // All six arguments travel in the query string of a GET, so template expansion encodes
        // them. For example, a description of "a b" becomes description=a%20b.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/feedback/app/add?creator={creator}&sysName={sysName}&msgType={msgType}&description={description}&pic={pic}&phone={phone}").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("creator", creator);
        uriVariables.put("msgType", msgType);
        uriVariables.put("phone", phone);
        uriVariables.put("sysName", sysName);
        uriVariables.put("description", description);
        uriVariables.put("pic", pic);
        // Replies are decoded into Result; each placeholder in the URL has a matching uriVariables
        // key.
        return restTemplate.exchange(url, HttpMethod.GET, request, Result.class, uriVariables);
    }

    public ResponseEntity<Result> feedremove(int id)
    {
        // The int id is boxed to Integer and expanded from its string form. For example, id 42
        // gives /feedback/app/remove?id=42 after rootUrl.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/feedback/app/remove?id={id}").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("id", id);
        return restTemplate.exchange(url, HttpMethod.GET, request, Result.class, uriVariables);
    }

    public ResponseEntity<Result> saveComplaint(int id, String value)
    {
        // Uses the same header and template steps as feedremove, with an extra value placeholder.
        // The data is sent through a GET query string.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zksc/front/userdict/saveComplaint?id={id}&value={value}").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("id", id);
        uriVariables.put("value", value);
        return restTemplate.exchange(url, HttpMethod.GET, request, Result.class, uriVariables);
    }

    public ResponseEntity<Result> uploadFile(MultiValueMap<String, Object> multivaluemap)
    {
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zksc/front/upload/upload.htm").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        // The caller-built map becomes the body. The form converter writes it as multipart when
        // any value is not a String, such as a file resource, and as url-encoded fields otherwise.
        // No content type is set here, so the choice rests on the map's contents.
        HttpEntity request = new HttpEntity(multivaluemap, headers);
        // No URI variables are passed, so the path is used as written.
        return restTemplate.exchange(url, HttpMethod.POST, request, Result.class);
    }

    public ResponseEntity<Result> uploadSelectFile(MultiValueMap<String, Object> multivaluemap)
    {
        // Sends the same request as uploadFile: same path, same headers and same body handling.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zksc/front/upload/upload.htm").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(multivaluemap, headers);
        return restTemplate.exchange(url, HttpMethod.POST, request, Result.class);
    }

    public ResponseEntity<Result> examineImage(MultiValueMap<String, Object> multivaluemap)
    {
        // Posts the map to the image examine path with the session and user headers and decodes
        // the reply into Result.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zksc/front/examine/image").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(multivaluemap, headers);
        return restTemplate.exchange(url, HttpMethod.POST, request, Result.class);
    }

    public ResponseEntity<Result> examineText(MultiValueMap<String, Object> multivaluemap)
    {
        // Same as examineImage, but posts to the text examine path.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zksc/front/examine/text").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(multivaluemap, headers);
        return restTemplate.exchange(url, HttpMethod.POST, request, Result.class);
    }

    public ResponseEntity<Result> uploadCourierFile(MultiValueMap<String, Object> multivaluemap)
    {
        // Posts the map to the record upload path; the body and header handling match uploadFile.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/letter/record/uploadfile").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(multivaluemap, headers);
        return restTemplate.exchange(url, HttpMethod.POST, request, Result.class);
    }
}
