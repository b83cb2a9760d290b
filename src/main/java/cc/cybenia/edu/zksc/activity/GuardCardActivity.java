/*
 * Reads an NFC card on this screen, turns its ID into a decimal card number and checks it with the
 * server for the current rule and rule day. onNewIntent receives the tag, bytesToHexString and
 * BigInteger produce the number, and checkPatrolCardNo calls the service. On a passing check,
 * start opens the roll-call screen for a result. A returned "200" closes this screen, and every
 * finish reports "200" with RESULT_OK to its own caller.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ResultSave;
import cc.cybenia.edu.zksc.http.AskForLeaveService;

import org.springframework.http.ResponseEntity;

import java.math.BigInteger;

/**
 * 贴卡识别页面，读取NFC卡号并校验巡更卡
 *
 */
public class GuardCardActivity extends BaseActivity{
	
	TextView tv_title_name;
	MyApplication myApp;
	
	void afterView(){
		
		tv_title_name.setText("贴卡识别");
		
	}

	AskForLeaveService ask_service;

	int ruledayId,ruleId;
	MyPrefs_ prefs;

	/**
	 * Writes each byte's low nibble then high nibble, then reverses the whole string, so the bytes
	 * come out in reverse order, high nibble first: bytes 0x12, 0xab give "21ba", reversed to
	 * "ab12". Null or empty input returns null.
	 */
	private String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder();
        if (bArray != null && bArray.length > 0) {
            char[] buffer = new char[2];
            for (int i = 0; i < bArray.length; i++) {
                buffer[1] = Character.forDigit((bArray[i] >>> 4) & 0x0F, 16);
                buffer[0] = Character.forDigit(bArray[i] & 0x0F, 16);
                sb.append(buffer);
            }
            sb.reverse();
            return sb.toString();
        } else {
            return null;
        }
    }

	 /**
	  * Prepares the leave service and its user and session headers from prefs; it must run before
	  * any card check uses ask_service.
	  */
	 void afterview(){
		 myApp.initService(ask_service);
			 ask_service.setHeader("user",prefs.userid().get());
		     ask_service.setHeader("session", prefs.session().get());
	 }
	void iv_back() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A null data intent throws and is ignored by the empty catch; any result other than
			// "200" leaves this screen open.
			if (data.getExtras().getString("result") != null) {
				String string = data.getExtras().getString("result");
				if (string != null && string.equals("200")) {
					GuardCardActivity.this.finish();
				}
			}
		} catch (Exception e) {

		}
	};
	   /**
	    * Every way of closing, back included, hands "200" and RESULT_OK to the caller.
	    */
	   @Override
	    public void finish() {
	        Intent intent = new Intent();
	        intent.putExtra("result", "200");
	        setResult(RESULT_OK, intent);
	        super.finish();
	    }
	
	@Override
	   protected void onNewIntent(Intent intent) {
	       super.onNewIntent(intent);
	       
        // An intent without a tag ID gives null, and bytesToHexString then returns null, so the
        // method returns.
        byte[] myNFCID = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        String str = this.bytesToHexString(myNFCID);
        if (str == null) {
            return;
        }

        // Turns the reversed hex into a decimal card number, e.g. "ab12" becomes 43794. The ID
        // is read as an unsigned number of any length.
        String convertedStr = new BigInteger(str, 16).toString();

        checkPatrolCardNo(convertedStr);
	   }

	void checkPatrolCardNo(String patrolCardNo ){
		try {
			 ResponseEntity<ResultSave> pDto = ask_service.checkPatrolCardNo(ruleId,ruledayId,patrolCardNo);
			
			 // A status of 0 shows the server's reason and stays on this screen; any other status
			 // moves on with the same card number.
			 if(pDto.getBody().status==0){
				toastN(pDto.getBody().reason);
				
			}else{
				  //可以进一步操作
				  this.start(patrolCardNo);
			}
		 
		} catch (Exception e) {
		    // Any failure, from the request or from a missing body, shows the retry toast.
		    toastN("校验失败，请重试");
       }
		
	}
    void  toastN(String typemsg){
    	 Toast.makeText(this, typemsg, Toast.LENGTH_SHORT).show();
    }


	/**
	 * Forwards the rule ids and card number with request code 1; onActivityResult does not check
	 * the code.
	 */
	void  start(String strnfc){
		startActivityForResult(
				new Intent(GuardCardActivity.this,CalltheRollCardActivity_.class)
				.putExtra("ruleId",ruleId)
				.putExtra("ruledayId",ruledayId)
				.putExtra("patrolCardNo", strnfc)
				,1);
	}
	
}
