/*
 * Implements CustomNoticeService by building each request by hand. The constructor clears the list
 * from restTemplate.j() and adds the two converter classes named in the interface's @Rest, in the
 * same order. Each endpoint method copies the session and user values from availableHeaders into
 * fresh headers and wraps them, plus any body, in an entity. It then passes URL, method, entity
 * and response type to restTemplate. The GET methods with placeholders also pass a map of URL
 * variables.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.edu.zksc.entity.CustomNoticeConfig;
import cc.cybenia.edu.zksc.entity.Result;

import gb.b_2;
import gb.l_2;

import java.util.HashMap;

import jb.c_2;

import nb.f_2;

import ob.k_2;

public final class CustomNoticeService_
    implements CustomNoticeService
{

    /**
     * Keyed by header name and filled only through setHeader. It is read on every request, and a
     * name never set reads as null.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl;
    private k_2 restTemplate;

    public CustomNoticeService_(Context context) {
        rootUrl = "";
        restTemplate = new k_2();
        // Clearing first leaves exactly these two entries, in this order.
        restTemplate.j().clear();
        restTemplate.j().add(new c_2());
        restTemplate.j().add(new cc.cybenia.android.util.DefaultHttpMessageConverter());
    }

    @Override
    public l_2<Result> customNoticeAdd(f_2<String, String> params) {
        gb.c_2 httpHeaders = new gb.c_2();
        // Headers are read at call time, so a setHeader call affects only requests made after it.
        httpHeaders.o("session", availableHeaders.get("session"));
        httpHeaders.o("user", availableHeaders.get("user"));
        // The params map travels as the request body alongside the headers.
        b_2<f_2<String, String>> httpEntity = new b_2<f_2<String, String>>(params, httpHeaders);
        l_2<Result> responseEntity = restTemplate.f((rootUrl+"/zhjxgate/classcardmanage/teacherapp/customnotice/add"), gb.f_2.POST, httpEntity, Result.class);
        return responseEntity;
    }

    @Override
    public l_2<Result> customNoticeUpdate(f_2<String, String> params) {
        gb.c_2 httpHeaders = new gb.c_2();
        httpHeaders.o("session", availableHeaders.get("session"));
        httpHeaders.o("user", availableHeaders.get("user"));
        b_2<f_2<String, String>> httpEntity = new b_2<f_2<String, String>>(params, httpHeaders);
        l_2<Result> responseEntity = restTemplate.f((rootUrl+"/zhjxgate/classcardmanage/teacherapp/customnotice/update"), gb.f_2.POST, httpEntity, Result.class);
        return responseEntity;
    }

    @Override
    public l_2<Result> customNoticeRemove(f_2<String, String> params) {
        gb.c_2 httpHeaders = new gb.c_2();
        httpHeaders.o("session", availableHeaders.get("session"));
        httpHeaders.o("user", availableHeaders.get("user"));
        b_2<f_2<String, String>> httpEntity = new b_2<f_2<String, String>>(params, httpHeaders);
        l_2<Result> responseEntity = restTemplate.f((rootUrl+"/zhjxgate/classcardmanage/teacherapp/customnotice/remove"), gb.f_2.POST, httpEntity, Result.class);
        return responseEntity;
    }

    @Override
    public l_2<String> customNoticeGet(int id) {
        gb.c_2 httpHeaders = new gb.c_2();
        httpHeaders.o("session", availableHeaders.get("session"));
        httpHeaders.o("user", availableHeaders.get("user"));
        // This GET sends no body, so the entity carries only the headers.
        b_2<Object> httpEntity = new b_2<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // The id key matches the {id} placeholder in the URL. The e call takes this map, unlike
        // the f call used by the endpoints without placeholders.
        urlVariables.put("id", id);
        l_2<String> responseEntity = restTemplate.e((rootUrl+"/zhjxgate/classcardmanage/teacherapp/customnotice/view?id={id}"), gb.f_2.GET, httpEntity, String.class, urlVariables);
        return responseEntity;
    }

    @Override
    public l_2<String> customNoticeList(String keyword, String lastId, int id) {
        gb.c_2 httpHeaders = new gb.c_2();
        httpHeaders.o("session", availableHeaders.get("session"));
        httpHeaders.o("user", availableHeaders.get("user"));
        b_2<Object> httpEntity = new b_2<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Each key must match a placeholder name in the URL; the order of the puts does not
        // matter.
        urlVariables.put("lastId", lastId);
        urlVariables.put("id", id);
        urlVariables.put("keyword", keyword);
        l_2<String> responseEntity = restTemplate.e((rootUrl+"/zhjxgate/classcardmanage/teacherapp/customnotice/list?keyword={keyword}&lastId={lastId}&customnoticeId={id}"), gb.f_2.GET, httpEntity, String.class, urlVariables);
        return responseEntity;
    }

    @Override
    public l_2<CustomNoticeConfig> getCustomNoticeConfig() {
        gb.c_2 httpHeaders = new gb.c_2();
        httpHeaders.o("session", availableHeaders.get("session"));
        httpHeaders.o("user", availableHeaders.get("user"));
        b_2<Object> httpEntity = new b_2<Object>(httpHeaders);
        // There are no URL variables here, so the f call is used, and the body is read as a
        // CustomNoticeConfig.
        l_2<CustomNoticeConfig> responseEntity = restTemplate.f((rootUrl+"/zhjxgate/classcardmanage/teacherapp/customnotice/getConfig"), gb.f_2.GET, httpEntity, CustomNoticeConfig.class);
        return responseEntity;
    }

    @Override
    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        // A repeated name replaces the earlier value.
        availableHeaders.put(headerName, headerValue);
    }
}
