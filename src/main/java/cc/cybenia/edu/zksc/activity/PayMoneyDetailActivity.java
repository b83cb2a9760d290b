/*
 * Shows the details of one payment record. After views are bound, initData sets the user and
 * session headers on the REST service, starts a loading spinner and calls getData on a background
 * thread. getData fetches the record by id and schoolId and, by its pay status (0 to 3), fills the
 * header and one of three panels through UI-thread methods. The recharge button launches an
 * external app if installed and shows a popup whose action calls re_pay after a one-second delay.
 * re_pay updates the status on the server, reloads the details and then shows a toast or posts a
 * list refresh event.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.PayMoneyDeailBean;
import cc.cybenia.edu.zksc.entity.UpdatePayStatusEntity;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.utils.SplishListBus;
import cc.cybenia.edu.zksc.view.RechargePop;

import com.cybenia.sc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_paymonet_details)
public class PayMoneyDetailActivity extends BaseActivity {

    @ViewById
    TextView  text_type ;
    @ViewById
    TextView  tv_money ;
    @ViewById
    TextView  tv_num ;
    @ViewById
    TextView  tv_Recharge ;
    @ViewById
    TextView  tv_project ;
    @ViewById
    TextView  tv_order ;
    @ViewById
    TextView  tv_time ;
    @ViewById
    TextView  tv_pay_time_t ;
    @ViewById
    TextView  tv_pay_time ;
    @ViewById
    TextView  tv_su_tv1 ;
    @ViewById
    TextView  tv_su_tv2 ;
    @ViewById
    TextView  tv_pay_zfb ;
    @ViewById
    LinearLayout  ll_success ;
    @ViewById
    LinearLayout  ll_refund ;
    @ViewById
    LinearLayout  ll_arrears ;
    @ViewById
    TextView 	tv_refund_number ;
    @ViewById
    TextView 	 tv_refund_time ;
    @ViewById
    TextView 	 tv_project1 ;
    @ViewById
    TextView 	 tv_order1 ;
    @ViewById
    TextView 	 tv_time1 ;
    @ViewById
    TextView 	 tv_pay_time1 ;
    @ViewById
    TextView 	 tv_pay_zfb1 ;
    @ViewById
    TextView 	 tv_project2 ;
    @ViewById
    TextView 	 tv_order2 ;
    @ViewById
    TextView 	 tv_time2 ;
    @ViewById
    TextView 	 tv_reason2 ;
    @ViewById
    TextView 	 tv_reason3 ;
    @ViewById
    LinearLayout ll_root;
    @ViewById
    RelativeLayout re_tv_pay_zfb;

    @ViewById
    RelativeLayout re_loading;
    @ViewById
    ImageView iv_loading;

    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;

    @RestService
    HomeWorkService service;

    /**
     * Intent extras sent to the service by both getDetail and updatePayStatus; null if the caller
     * left them out.
     */
    @Extra
    String id ;
    @Extra
    String  schoolId ;

    @AfterViews
    void initData(){
        // Headers are set before getData so the first request carries the stored user id and
        // session; the 30000 is passed to initService unchanged.
        app.initService(service, 30000);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        getData();
        // The spinner starts after the request is launched and runs until lodingGone hides its
        // container.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(anim);
    }

    @Background
    void getData(){
        try {
            // Runs on a background thread; the setters it calls are annotated UiThread, so view
            // changes are dispatched to the main thread.
            ResponseEntity<PayMoneyDeailBean> responseEntity=service.getDetail(id,schoolId);
            // Only status 1 fills the screen; any other status, or any exception such as a null
            // body, just hides the loader and leaves the panels as laid out.
            if(responseEntity.getBody().getStatus()==1){
                lodingGone();
                PayMoneyDeailBean.DataBean dataBean=responseEntity.getBody().getData();
                setTitle(dataBean.getPayMoney(),dataBean.getPayStatus());
                // Pay status 0 shows the success panel with the trailing texts; 1 reuses that
                // panel but hides the pay-number row and trailing texts and shows a reason in
                // place of the pay time; 2 shows the refund panel and 3 the arrears panel.
                if(dataBean.getPayStatus()==0){
                    setLl_success(dataBean);
                    setContenGone(false);
                }else if(dataBean.getPayStatus()==1){
                    setLl_fail(dataBean);
                    setContenGone(true);
                }else if(dataBean.getPayStatus()==2){
                    setLl_refund(dataBean);
                }else if(dataBean.getPayStatus()==3){
                    setLl_arrears(dataBean);
                }
            }else{
                lodingGone();
            }
        }catch (Exception e){
            lodingGone();
        }
    }

    @UiThread
    void lodingGone(){
        re_loading.setVisibility(View.GONE);
    }

    void setTv_Recharge(){
        tv_Recharge.setClickable(false);
    }

    @UiThread
    void setTitle(String money,int type){
        // Only types 0 to 3 change the header; type 2 prefixes the amount with a plus and the
        // others with a minus, so money "12.50" with type 0 shows "- 12.50".
        if(type==0){
            text_type.setText("支付成功");
            text_type.setTextColor(Color.parseColor("#3FD38A"));
            tv_num.setText("- "+money);
        }else if(type==1){
            text_type.setText("支付失败");
            text_type.setTextColor(Color.parseColor("#FF6F6F"));
            tv_num.setText("- "+money);
        }else if(type==2){
            text_type.setText("退款成功");
            text_type.setTextColor(Color.parseColor("#999999"));
            tv_num.setText("+ "+money);
        }else if(type==3){
            text_type.setText("欠款待付");
            text_type.setTextColor(Color.parseColor("#FF6F6F"));
            tv_num.setText("- "+money);
        }
    }

//  支付成功
    @UiThread
    void setLl_success(PayMoneyDeailBean.DataBean dataBean) {
        setGoneVist(View.VISIBLE, View.GONE, View.GONE);
        re_tv_pay_zfb.setVisibility(View.VISIBLE);
        tv_project.setText("消费项目：" + dataBean.getAddressName());
        tv_order.setText("订单编号：" + dataBean.getOutTradeNo());
        tv_time.setText("刷脸时间：" + dataBean.getFaceTime());
        tv_pay_time_t.setText("支付时间：");
        tv_pay_time.setText(dataBean.getPayTime());
        tv_pay_zfb.setText(dataBean.getPayNo());

    }
//支付失败
    @UiThread
    void setLl_fail(PayMoneyDeailBean.DataBean dataBean) {
        setGoneVist(View.VISIBLE, View.GONE, View.GONE);
        re_tv_pay_zfb.setVisibility(View.GONE);
        tv_project.setText("消费项目：" + dataBean.getAddressName());
        tv_order.setText("订单编号：" + dataBean.getOutTradeNo());
        tv_time.setText("刷脸时间：" + dataBean.getFaceTime());
        tv_pay_time_t.setText("失败原因：");
        tv_pay_time.setText(dataBean.getReason());
    }
//    退款成功
    @UiThread
    void setLl_refund(PayMoneyDeailBean.DataBean dataBean) {
        setGoneVist(View.GONE, View.VISIBLE, View.GONE);
        tv_refund_number.setText("退款编号：" + dataBean.getOutTradeNo());
        tv_refund_time.setText("退款时间：" + dataBean.getPayTime());
        // The refund panel reads the original order from getRelation(), while the refund number
        // and time come from the record itself.
        tv_project1.setText("消费项目：" + dataBean.getRelation().getAddressName());
        tv_order1.setText("订单编号：" + dataBean.getRelation().getOutTradeNo());
        tv_time1.setText("刷脸时间：" + dataBean.getRelation().getFaceTime());
        tv_pay_time1.setText("支付时间：" + dataBean.getRelation().getPayTime());
        tv_money.setText("订单金额：￥" + dataBean.getRelation().getPayMoney());
        tv_pay_zfb1.setText(dataBean.getRelation().getPayNo());

    }

    //    欠款待付
    @UiThread
    void setLl_arrears(PayMoneyDeailBean.DataBean dataBean) {
        setGoneVist(View.GONE, View.GONE, View.VISIBLE);
        tv_project2.setText("消费项目：" + dataBean.getAddressName());
        tv_order2.setText("订单编号：" + dataBean.getOutTradeNo());
        tv_time2.setText("刷脸时间：" + dataBean.getFaceTime());
        tv_reason3.setText(dataBean.getReason());
    }

    @UiThread
    void setGoneVist(int pos1,int pos2,int pos3){
        ll_success.setVisibility(pos1);
        ll_refund.setVisibility(pos2);
        ll_arrears.setVisibility(pos3);
    }


    @Click
    void tv_Recharge(){
        PackageManager manager=getPackageManager();
        Intent intent=new Intent();
        // getLaunchIntentForPackage returns null when that package is not installed or has no
        // launch activity; then only the popup appears.
        intent =manager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        // Alipay may not be installed
        if (intent != null) {
            startActivity(intent);
        }


        // The popup is built once and reused, and its listener is set again on every click,
        // replacing the previous one.
        if (arrearsPop == null) {
            arrearsPop = new RechargePop(PayMoneyDetailActivity.this);
        }
        arrearsPop.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        arrearsPop.setOnItemClickListener(new RechargePop.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                arrearsPop.dismiss();
                re_loading.setVisibility(View.VISIBLE);
                // The loader is shown first and stays up until getData or the error path in re_pay
                // hides it; the delay runs on a main-thread Handler, and re_pay itself moves to a
                // background thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        re_pay();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Builds a platform URL from appId, page and query, URL-encoding only the query as UTF-8, and
     * opens it with ACTION_VIEW; an UnsupportedEncodingException is only printed.
     */
    public void start(Context context, String appId, String page, String query){
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("alipays://platformapi/startapp?appId=").append(appId).append("&page=");
            sb.append(page).append("&query=");
            String url = URLEncoder.encode(query, "UTF-8");
            sb.append(url);
            Uri uri = Uri.parse(sb.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on first use in tv_Recharge and kept for the life of the activity.
     */
    private RechargePop arrearsPop;


    @UiThread
    void setContenGone(boolean b){
        if(b){
            tv_su_tv1.setVisibility(View.GONE);
            tv_su_tv2.setVisibility(View.GONE);
        }else{
            tv_su_tv1.setVisibility(View.VISIBLE);
            tv_su_tv2.setVisibility(View.VISIBLE);
        }
    }

    @Background
    void re_pay(){
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("id", id);
            map.add("schoolId",schoolId);
            // Sends id and schoolId as a multi-value map.
            ResponseEntity<UpdatePayStatusEntity> entity = service.updatePayStatus(map);
            // The details are reloaded whatever the outcome, so the screen shows the server's
            // current state and the loader is hidden again.
            getData();
            // Status 0 shows the server's reason text; any other status posts SplishListBus so its
            // subscribers can refresh.
            if (entity.getBody().getStatus() == 0) {
                toastMessage(entity.getBody().getReason());
            } else {
                setPopDisimis();
            }
        } catch (Exception e) {
            // The loader is hidden here because getData may not have run before the exception.
            lodingGone();
            toastMessage("支付状态更新失败");
        }
    }

    @UiThread
    void setPopDisimis(){
        // Posted on the default EventBus; only subscribers registered for SplishListBus receive
        // it.
        EventBus.getDefault().post(new SplishListBus());
    }

    @UiThread
    void toastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Click
    void back(){
        finish();
    }


}
