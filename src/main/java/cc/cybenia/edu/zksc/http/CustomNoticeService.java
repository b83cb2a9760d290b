/*
 * Declares the notice endpoints. Add, update and remove post a params map and return a Result.
 * View and list return raw String bodies, and getConfig returns a CustomNoticeConfig. Every call
 * sends the session and user headers, whose values come from setHeader.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.CustomNoticeConfig;
import cc.cybenia.edu.zksc.entity.Result;

import gb.l_2;

import jb.c_2;

import nb.f_2;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.RequiresHeader;
import org.androidannotations.rest.spring.annotations.Rest;

@Rest(rootUrl = "",
        converters = {
                c_2.class,
                cc.cybenia.android.util.DefaultHttpMessageConverter.class
        })
@RequiresHeader({"session", "user"})
public interface CustomNoticeService {

    @Post("/zhjxgate/classcardmanage/teacherapp/customnotice/add")
    l_2<Result> customNoticeAdd(@Body f_2<String, String> params);

    @Post("/zhjxgate/classcardmanage/teacherapp/customnotice/update")
    l_2<Result> customNoticeUpdate(@Body f_2<String, String> params);

    @Post("/zhjxgate/classcardmanage/teacherapp/customnotice/remove")
    l_2<Result> customNoticeRemove(@Body f_2<String, String> params);

    @Get("/zhjxgate/classcardmanage/teacherapp/customnotice/view?id={id}")
    l_2<String> customNoticeGet(@Path int id);

    // Each {name} placeholder is filled from the parameter of that name, so id fills
    // customnoticeId. For example, keyword "math", lastId "20" and id 3 give
    // list?keyword=math&lastId=20&customnoticeId=3.
    @Get("/zhjxgate/classcardmanage/teacherapp/customnotice/list?keyword={keyword}&lastId={lastId}&customnoticeId={id}")
    l_2<String> customNoticeList(@Path String keyword, @Path String lastId, @Path int id);

    @Get("/zhjxgate/classcardmanage/teacherapp/customnotice/getConfig")
    l_2<CustomNoticeConfig> getCustomNoticeConfig();

    // Returns the value stored by setHeader under that name.
    String getHeader(String headerName);

    void setHeader(String headerName, String headerValue);
}
