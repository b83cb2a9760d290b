/*
 * Forwards web-page calls to the WebViewBaseActivity it was built with, and every method is
 * annotated @JavascriptInterface so page script can reach it once the object is registered with a
 * WebView. String arguments are checked for null or empty in most methods, and navBarToggle,
 * setFriend and setGroup split comma-separated strings into separate parameters. Unlike the
 * permission-based variant, scanQRcode opens the scanner activity directly and its result returns
 * to act.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import cc.cybenia.edu.zksc.scan.ScanCodeActivity_;

public class WebInterfaceImpl_43 implements cc.cybenia.edu.zksc.webInterface.WebInterface{
	
	
	private WebViewBaseActivity act;
	
	public WebInterfaceImpl_43(WebViewBaseActivity act){
		this.act = act;
	}
	
	@Override
	@JavascriptInterface
	public void setTitle(String str) {
		if(str!=null&&str.length()!=0)
		act.setViewTitle(str);
		
	}
	
	@Override
	@JavascriptInterface
	public String getSession() {
		// Returns the session stored in the activity's preferences to the calling page script.
		return act.myPrefs.session().get();
	}

	@Override
	@JavascriptInterface
	public void scanQRcode() {
		// Starts ScanCodeActivity_ from act with request code 100, so the scan result arrives in
		// act's onActivityResult under that code.
		Intent intent1 = new Intent(act, ScanCodeActivity_.class);
		act.startActivityForResult(intent1, 100);
	}

	@Override
	@JavascriptInterface
	public void open(String str) {
		if(str!=null&&str.length()!=0)
		act.loadUrl(str);
		
	}

	@Override
	@JavascriptInterface
	public void close(boolean str) {
		act.uiClose( str );
	}

	@Override
	@JavascriptInterface
	public void showAdd(boolean str) {
		act.changeAdd(str);
		
	}

	@Override
	@JavascriptInterface
	public void callTel(String str) {
		if(str!=null&&str.length()!=0)
		act.callTel(str);
		
	}

	@Override
	@JavascriptInterface
	public void sms(String str) {
		if(str!=null&&str.length()!=0)
		act.sms(str);
		
	}

	@Override
	@JavascriptInterface
	public void goPageSelectClass() {
		act.goPageSelectClass();
		
	}

	@Override
	@JavascriptInterface
	public void goClasscardList(int type) {
		act.goClasscardList(type);
		
	}

	@Override
	@JavascriptInterface
	public void relogin() {
		act.relogin();
		
	}

	@Override
	@JavascriptInterface
	public void chat(String str) {
		if(str!=null&&str.length()!=0)
		act.chat(str);
		
	}

	@Override
	@JavascriptInterface
	public void clearChatMsg(String str) {
		// "1" marks a single-chat history. clearGroupChatMsg sends the same id with "2" for a
		// group.
		if(str!=null&&str.length()!=0)
		act.clearChatMsg(str,"1");
		
	}

	@Override
	@JavascriptInterface
	public void clearGroupChatMsg(String str) {
		if(str!=null&&str.length()!=0)
		act.clearChatMsg(str,"2");
		
	}

	@Override
	@JavascriptInterface
	public void goBack() {
		act.goBack();
		
	}

	@Override
	@JavascriptInterface
	public void chatList() {
		act.chatList();
		
	}

	@Override
	@JavascriptInterface
	public void groupMemberList(String str) {
		if(str!=null&&str.length()!=0)
		act.groupMemberList(str);
		
	}

	@Override
	@JavascriptInterface
	public void setFriend(String str) {
		if(str!=null&&str.length()!=0){
			String[] temp = str.split(",");
			// Requires two comma-separated parts. For example, "7,Lee" becomes
			// setFriend("7","Lee"), and input with no comma makes temp[1] throw.
			act.setFriend(temp[0],temp[1]);
		}
		
	}

	@Override
	@JavascriptInterface
	public void setGroup(String str) {
		if(str!=null&&str.length()!=0){
			String[] temp = str.split(",");
			act.setGroup(temp[0],temp[1]);
		}
		
	}

	@Override
	@JavascriptInterface
	public void goIdentity(String str) {
		// The string only acts as a non-empty guard; getIdentity takes no argument.
		if(str!=null&&str.length()!=0)
		act.getIdentity();
		
	}

	@Override
	@JavascriptInterface
	public void refreshFriend() {
		act.refreshFriend();
		
	}

	@Override
	@JavascriptInterface
	public void hdPicture(String str) {
		act.hdPicture(str);
		
	}

	@Override
	@JavascriptInterface
	public void clazzList(String str) {
		if(str!=null&&str.length()!=0)
		act.clazzList(str);
		
	}

	@Override
	@JavascriptInterface
	public void clazzListClose(String str) {
		if(str!=null&&str.length()!=0)
			act.clazzListClose(str);
	}

	@Override
	@JavascriptInterface
	public void fullView(String str) {
		act.fullView(str);
		
	}

	@Override
	@JavascriptInterface
	public void violationList() {
		act.violationList();
	}

	@Override
	@JavascriptInterface
	public void uploadImage() {
		act.uploadImage();
		
	}

	@Override
	@JavascriptInterface
	public void searchTeacher() {
		act.searchTeacher();
		
	}

	@Override
	@JavascriptInterface
	public void openUrl(String str) {
		act.openUrl(str);
		
	}

	@Override
	@JavascriptInterface
	public void downloadAttachment(String str) {
		act.downloadAttachment(str);
		
	}

	@Override
	@JavascriptInterface
	public void reportCards(String str) {
		act.reportCards(str);
		
	}

	@Override
	@JavascriptInterface
	public void navBarToggle(String str) {
		if(str!=null&&str.length()!=0){
			// A two-part value such as "title,hint" gets "" as the third argument and three parts
			// are passed as they are; any other count does nothing.
			String[] temp = str.split(",");
			if(temp.length==2){
				act.changeTitleHint(temp[0],temp[1],"");
			}else if(temp.length==3){
				act.changeTitleHint(temp[0],temp[1],temp[2]);
			}
		}
		
	}

	@Override
	@JavascriptInterface
	public void isClickable(String str) {
		act.isClickable(str);
		
	}

	@Override
	@JavascriptInterface
	public void showBatchBtn() {
		act.showBatchBtn();
		
	}

	@Override
	@JavascriptInterface
	public void showFiles(String str) {
		act.showFiles(str);
		
	}

	@Override
	@JavascriptInterface
	public void showEditBtn(String str) {
		act.showEditBtn(str);
		
	}

	@Override
	@JavascriptInterface
	public void uploadRecordFile(String str) {
		act.uploadRecordFile(str);
	}

	@Override
	@JavascriptInterface
	public void saveRecordSuccess(String str) {
		act.saveRecordSuccess(str);
		
	}

	@Override
	@JavascriptInterface
	public void goLogin(String str) {
		act.goLogin(str);
	}

	@Override
	@JavascriptInterface
	public void savePic(String str) {
		act.savePic(str);
	}
	@Override
	@JavascriptInterface
	public void editNotice(String str) {
		act.editNotice(str);
	}
}
