/*
 * Logs a user in over HTTP and caches the returned session in two preference stores. firstLogin
 * posts the credentials to the configured server path and saves the returned URLs. When the role
 * is accepted, it also saves the session, logs the application's sender in and reports through
 * LoginCallback. reLogin(name, pwd) repeats the login against the URL that the first login saved
 * and reports through the second-login callbacks. Both methods block on the network call.
 * LoginUtil_ runs them on a background executor and reposts the callbacks to the UI thread.
 */
package cc.cybenia.edu.zksc.utils;

import android.content.Context;
import android.util.Log;

import cc.cybenia.android.im.http.Constants;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.DeviceUtils;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.LoginResult;

import com.google.gson.Gson;
import com.yuanhy.library_tools.util.http.AndroidOkHttp3;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginUtil {

    /**
     * Preference store, application, context and device helper. These package-private fields are
     * assigned only by LoginUtil_.init_.
     */
    MyPrefs_ myPrefs;
    MyApplication app;
    Context context;
    AndroidUtil util;

    /**
     * Outcome listener. In loginFailure and secondLoginFailure, code 0 means the server rejected
     * the login and gave the reason. Code 1 means the account's role is not 2, 8 or 16. Code 2
     * covers HTTP and connection errors.
     */
    public interface LoginCallback{

        void loginFailure(int code, String reason, int loginErrorStatus, String uuidChange);
        void loginSuccess();

        void reLogin();
        void secondLoginFailure(int code, String reason);
        void secondLoginSuccess();
    }

    /**
     * Only one listener is kept, so a later init call replaces it. With none set, every outcome is
     * dropped without notice.
     */
    private LoginCallback loginCallback;
    public void init(LoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }


    /**
     * Login-id kind, recomputed on every login. It is "2" for a name containing @ and "1" for an
     * 11-character name starting with 1 (e.g. 12345678901). Any other name gives "0".
     */
    private String type;

    public void firstLogin(String name,String pwd){
        // This check runs outside the try block, so a null name throws NullPointerException
        // instead of reporting loginFailure.
        if(name.contains("@")) {
            type = "2";
        }
        else if(name.startsWith("1") && name.length() == 11) {
            type = "1";
        }
        else {
            type = "0";
        }

        try{
            String uuid=DeviceUtils.getUUID(app);
            String loginPath = getServicePath()+ "/sso/app/user/login";

            FormBody.Builder build = new FormBody.Builder();
            build.add("isNew", "true");
            build.add("appBusType", "2");
            build.add("appType", "1");
            build.add("sys", "zksc");
            build.add("type", type);
            build.add("loginId", name);
            build.add("password", pwd);
            build.add("device", uuid);
            build.add("appVersion", util.getVersion(app));
            build.add("systemVersion", util.getSystemModel()+ util.getSystemVersion());

            FormBody body = build.build();

            // A new client is built for each login, with TLS settings taken from the shared
            // AndroidOkHttp3 instance. A server that does not answer within 30 seconds ends in the
            // catch block with code 2.
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(AndroidOkHttp3.getInstance(context).getSSLSocketFactory(),AndroidOkHttp3.getInstance(context).getTrustManager())
                    .hostnameVerifier(AndroidOkHttp3.getInstance(context).getHostnameVerifier())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(loginPath)
                    .method("POST", body)
                    .build();
            // execute() blocks the calling thread until the response arrives. Network errors throw
            // and the catch reports them as code 2.
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()) {
                String followData = response.body().string();
                Log.i("TAG1","login response code: " + response.code());
                // An empty body makes Gson return null, so the field access below throws and the
                // catch reports code 2.
                LoginResult result = new Gson().fromJson(followData,LoginResult.class);

                // Server URLs are saved for every accepted response, before the relogin and role
                // checks. RELOGIN_URL is therefore in place for a later reLogin(name, pwd) even
                // when the role is refused.
                if (result.result == 0) {
                    myPrefs.edit().RELOGIN_URL().put(result.url).apply();
                    myPrefs.edit().IM_ROOT_URL().put(result.socket).apply();
                    myPrefs.edit().APP_ROOT_URL().put(result.url).apply();
                }

                if (result.result == 0){
                    Log.i("TAG" , "roles:" +result.toString());
                    // When the server asks for a relogin, only the flag is stored and the reLogin
                    // callback fires. No session or user data is cached on this path.
                    if(result.reLogin){
                        app.getConfig().edit().isrelogin().put(result.reLogin).apply();
                        reLogin();
                    } else
                        if(result.roles == 2 || result.roles == 8 || result.roles == 16) {

                        // 用户登录成功后缓存
                        if(result.logo!=null)
                            myPrefs.edit().logo().put(result.logo).apply();
                        myPrefs.edit().loginObjId().put(result.loginObjId).apply();
                        myPrefs.edit().userName().put(result.username).apply();
                        myPrefs.edit().sys().put(result.sys).apply();

                        myPrefs.edit().schoolid().put(result.code).apply();

                        app.getConfig().edit().userName().put(result.username).apply();
                        app.getConfig().edit().servers().put(result.socket).apply();
                        // APP_URL and IM_SERVER are static, so the new addresses apply
                        // process-wide from here on. Both are set before firstStoreConfig and the
                        // success callback run.
                        MyApplication.APP_URL = result.url;

                        Constants.IM_SERVER = result.socket;
                        // Caching happens before loginSuccess, so the listener can already read
                        // the session and user id from preferences when it is called.
                        firstStoreConfig(result, name, pwd, uuid);
                        loginSuccess();
                    } else {
                        loginFailure(1, "用户名或密码不正确！", -1, "");
                    }
                } else {
                    // For a non-zero result, the server's own reason, error status and uuidChange
                    // value are passed through with code 0.
                    loginFailure(0,result.reason,result.loginErrorStatus, result.uuidChange);
                }
            } else {
                // The response is closed here because its body is never read on this path.
                response.close();
                loginFailure(2, "连接服务器失败！", -1, "");
            }
        } catch (Exception e) {

            loginFailure(2, "连接服务器失败！", -1, "");
            e.printStackTrace();
        }
    }


    /**
     * Stores the session and user id in MyPrefs and the application config, along with the account
     * name, password, device id and portrait. It also marks the password as remembered. It then
     * logs the application in and, when a sender exists, logs the sender in with the user id as a
     * string.
     */
    void firstStoreConfig(LoginResult result, String name, String pwd, String uuid){
        myPrefs.edit().session().put(result.session).apply();
        myPrefs.edit().userid().put(result.userid + "").apply();

        myPrefs.edit().schoolid().put(result.code).apply();

        app.login(result.userid, result.session);
        app.getConfig().edit().servers().put(result.socket).apply();
        app.getConfig().edit().lastUser().put(result.userid+"").apply();
        app.getConfig().edit().lastAccount().put(name).apply();
        app.getConfig().edit().password().put(pwd).apply();
        app.getConfig().edit().device().put(uuid).apply();
        app.getConfig().edit().portrait().put(result.portrait).apply();
        if(app.getSender()!=null)
            app.getSender().login(result.userid +"", result.session);

        app.getConfig().edit().session().put(result.session).apply();
        app.getConfig().edit().isRememberPsw().put("true").apply();
    }


   /**
    * Sends the credentials to the saved RELOGIN_URL plus /login/user/login.htm, using the same
    * type rule as firstLogin. The outcome is reported through secondLoginSuccess or
    * secondLoginFailure.
    */
   public void reLogin(String name, String pwd){
       // getUUID runs outside the try block. Any failure after it, including a null name, is
       // reported as code 2.
       String uuid=DeviceUtils.getUUID(app);
       try{
           if(name.contains("@")) {
               type = "2";
           }
           else if(name.startsWith("1") && name.length() == 11) {
               type = "1";
           }
           else {
               type = "0";
           }

           // Comes from the RELOGIN_URL value that firstLogin saved from result.url. A first login
           // with result 0 in this preference store must therefore come first.
           String loginPath = myPrefs.RELOGIN_URL().get();
           loginPath+="/login/user/login.htm";
           FormBody body = new FormBody.Builder().add("type", type).add("loginId", name).add("password", pwd).add("appType", "1")
                   .add("device", uuid).add("sys", "zksc").add("version", AppCommonTool.getAppVersion(context)).build();
           // 日志中隐藏密码
           LogCatUtil.getInstance(context).i("login:", loginPath);
           Response response = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
                   .newCall(new Request.Builder().url(loginPath).post(body).build()).execute();
           String followData = response.body().string();
           // The body is read before the status check. A non-2xx status throws, so the catch
           // reports code 2.
           if (!response.isSuccessful())
               throw new IllegalStateException("HTTP " + response.code() + " for " + loginPath);
           LoginResult result = new Gson().fromJson(followData,LoginResult.class);
           // Only result 1 counts as a server rejection here. Every other value, including other
           // non-zero ones, goes on to the role check.
           if(result.result == 1){
               secondLoginFailure(0,result.reason);
           } else {
               if (result.roles == 2 || result.roles == 8 || result.roles == 16) {
                   Constants.IM_SERVER = result.socket;
                   storeConfig(result, name, pwd,uuid);
                   // APP_URL is read from APP_ROOT_URL, which storeConfig has just set to
                   // result.url. The call order of these two lines matters.
                   MyApplication.APP_URL = myPrefs.APP_ROOT_URL().get();
                   secondLoginSuccess();
               } else {
                   secondLoginFailure(1,"用户名或密码不不正确！");
               }
           }
        }catch (Exception e){
            e.printStackTrace();
            secondLoginFailure(2,"连接服务器失败！");
        }
   }

    /**
     * Same caching as firstStoreConfig, plus the IM and app root URLs, but without setting
     * isRememberPsw.
     */
    void storeConfig(LoginResult result, String name, String pwd, String uuid){

        myPrefs.edit().IM_ROOT_URL().put(result.socket).apply();
        myPrefs.edit().APP_ROOT_URL().put(result.url).apply();

        // 用户登录成功后缓存
        myPrefs.edit().loginObjId().put(result.loginObjId).apply();
        myPrefs.edit().userName().put(result.username).apply();
        myPrefs.edit().session().put(result.session).apply();
        myPrefs.edit().userid().put(result.userid + "").apply();
        myPrefs.edit().sys().put(result.sys).apply();


        myPrefs.edit().schoolid().put(result.code).apply();
        app.login(result.userid, result.session);
        app.getConfig().edit().userName().put(result.username).apply();
        app.getConfig().edit().servers().put(result.socket).apply();
        app.getConfig().edit().lastUser().put(result.userid+"").apply();
        app.getConfig().edit().lastAccount().put(name).apply();
        app.getConfig().edit().password().put(pwd).apply();
        app.getConfig().edit().device().put(uuid).apply();
        app.getConfig().edit().portrait().put(result.portrait).apply();
        app.getConfig().edit().session().put(result.session).apply();
        if(app.getSender()!=null)
            app.getSender().login(result.userid +"", result.session);
    }

    //第一次登录成功
     void loginSuccess(){
        // These hooks are package-private so LoginUtil_ can override them. In this base class they
        // call the listener on whichever thread ran the login.
        if(loginCallback!=null){
            loginCallback.loginSuccess();
        }
    }

    //第一次登录失败
    void loginFailure(int code,String reason, int loginErrorStatus, String uuidChange){
        if(loginCallback!=null){
            loginCallback.loginFailure(code,reason,loginErrorStatus,uuidChange);
        }
    }

    /**
     * Unlike the public reLogin(name, pwd), this form only forwards the server's relogin request
     * to the listener.
     */
    void reLogin(){
        if(loginCallback!=null){
            loginCallback.reLogin();
        }
    }

    //第二次登录成功
    void secondLoginSuccess(){
        if(loginCallback!=null){
            loginCallback.secondLoginSuccess();
        }
    }

    //第二次登录失败
    void secondLoginFailure(int code,String msg){
        if(loginCallback!=null){
            loginCallback.secondLoginFailure(code,msg);
        }
    }

    /**
     * Read from the serverPath preference on each call, so a changed setting applies to the next
     * firstLogin.
     */
    public String getServicePath(){
        return myPrefs.serverPath().get();
    }

    /**
     * Accepts a host exactly when HttpsURLConnection's default hostname verifier accepts it.
     */
    public class UnSafeHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
