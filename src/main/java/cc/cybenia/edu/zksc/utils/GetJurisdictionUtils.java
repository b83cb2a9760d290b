/*
 * Checks with the server whether a user holds a permission key, blocking the caller until the
 * answer arrives. isHave starts a MyThread and waits on a one-count latch; the thread prepares the
 * given JXGYService with the application and user/session headers, sends the key under "keys",
 * parses the body as JSON and reads a boolean stored under the same key. Any caught failure leaves
 * the answer false.
 */
package cc.cybenia.edu.zksc.utils;

import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.http.JXGYService;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class GetJurisdictionUtils {

    //单利模式保证项目中只有一个工具类
    private static volatile GetJurisdictionUtils getJurisdictionUtils=null;

    private GetJurisdictionUtils() {
    }

    /**
     * 单例模式
     */
    public static GetJurisdictionUtils getGetJurisdictionUtils(){
        if (getJurisdictionUtils == null) {
            synchronized (GetJurisdictionUtils.class) {
                if (getJurisdictionUtils == null) {
                    getJurisdictionUtils = new GetJurisdictionUtils();
                }
            }
        }
        return getJurisdictionUtils;
    }

    public boolean isHave(JXGYService service,MyApplication myApp,String userid,String session,String parmar){
        CountDownLatch cdl = new CountDownLatch(1);
        // A new thread and latch per call; the worker sets its headers on the service object
        // passed in.
        MyThread thread = new MyThread(cdl,service,myApp,userid,session,parmar);
        thread.start();
        try {
            // countDown followed by a returning await makes the worker's write to result visible
            // here.
            cdl.await();
        } catch (Exception e) {
            // If the wait is interrupted the exception is printed and the result is read at once,
            // possibly before the worker has written it.
            e.printStackTrace();
        }
        return thread.result;
    }

    public class MyThread extends Thread {
        private CountDownLatch cdl;
        private JXGYService service;
        private MyApplication myApp;
        private String userid;
        private String session;
        private String parmar;
        private boolean result = false;

        public MyThread(CountDownLatch cdl, JXGYService service, MyApplication myApp, String userid, String session, String parmar) {
            this.cdl = cdl;
            this.service = service;
            this.myApp = myApp;
            this.userid = userid;
            this.session = session;
            this.parmar = parmar;
        }

        @Override
        public void run() {
            super.run();
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("keys", parmar);
            myApp.initService(service);
            service.setHeader("user", userid);
            service.setHeader("session", session);
            try {
                ResponseEntity<String > responseEntity = service.hasPermission(map);
                String body = responseEntity.getBody();
                JSONObject object = new JSONObject(body);
               // For key x, a body of {"x":true} gives true; a missing key, non-boolean value or
               // non-JSON body throws and result stays false.
               result = object.getBoolean(parmar);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Placed after the try/catch so the latch is released whether the request succeeds or
            // throws an Exception.
            cdl.countDown();
        }
    }
}
