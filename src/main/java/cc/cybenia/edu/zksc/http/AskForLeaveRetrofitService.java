/*
 * Declares a Retrofit endpoint that fetches one leave record by id with session and user headers,
 * returning an RxJava Observable of HolidayDetail.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.HolidayDetail;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface AskForLeaveRetrofitService {
    @GET("/zksc/front/askforleave/view.htm")
    public Observable<HolidayDetail> getDetail(@Query("id") int id, @Header("session") String session, @Header("user") String userId);

    String getHeader(String header);
    void setHeader(final String header, final String value);
}
