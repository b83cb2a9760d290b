/*
 * Forwards every web-interface call to the WebViewBaseActivity passed to the constructor, so the
 * activity does the actual work. Most String entry points drop a null or empty argument without
 * calling the activity, and a few split a comma-separated string into separate arguments. None of
 * the methods carries @JavascriptInterface, and scanQRcode goes through a camera permission check
 * instead of opening a scanner.
 */
package cc.cybenia.edu.zksc.activity;

import android.Manifest;

public class WebInterfaceImpl_3 implements cc.cybenia.edu.zksc.webInterface.WebInterface{
	
	
	/**
	 * Target of every forwarded call; it is set once in the constructor and never reassigned in
	 * this class.
	 */
	private WebViewBaseActivity act;
	
	public WebInterfaceImpl_3(WebViewBaseActivity act){
		this.act = act;
	}
	
	@Override
	public void setTitle(String str) {
		// A null or empty title is ignored, so the title already shown stays.
		if(str!=null&&str.length()!=0)
		act.setViewTitle(str);
		
	}
	
	@Override
	public String getSession() {
		return act.myPrefs.session().get();
	}

	@Override
	public void scanQRcode() {
		// Asks for the camera permission with request code 112 and passes act as the callback
		// target, so the result comes back to the activity under that code.
		act.util.checkPermission( act, 112, new String[]{Manifest.permission.CAMERA},act);
	}

	@Override
	public void open(String str) {
		if(str!=null&&str.length()!=0)
		act.loadUrl(str);
		
	}

	@Override
	public void close(boolean str) {
		act.uiClose( str );
	}

	@Override
	public void showAdd(boolean str) {
		act.changeAdd(str);
		
	}

	@Override
	public void callTel(String str) {
		if(str!=null&&str.length()!=0)
		act.callTel(str);
		
	}

	@Override
	public void sms(String str) {
		if(str!=null&&str.length()!=0)
		act.sms(str);
		
	}

	@Override
	public void goPageSelectClass() {
		act.goPageSelectClass();
		
	}

	@Override
	public void goClasscardList(int type) {
		act.goClasscardList(type);
		
	}

	@Override
	public void relogin() {
		act.relogin();
		
	}

	@Override
	public void chat(String str) {
		if(str!=null&&str.length()!=0)
		act.chat(str);
		
	}

	@Override
	public void clearChatMsg(String str) {
		// The second argument tells the activity which history to clear: "1" here for a single
		// chat, "2" in clearGroupChatMsg for a group.
		if(str!=null&&str.length()!=0)
		act.clearChatMsg(str,"1");
		
	}

	@Override
	public void clearGroupChatMsg(String str) {
		if(str!=null&&str.length()!=0)
		act.clearChatMsg(str,"2");
		
	}

	@Override
	public void goBack() {
		act.goBack();
		
	}

	@Override
	public void chatList() {
		act.chatList();
		
	}

	@Override
	public void groupMemberList(String str) {
		if(str!=null&&str.length()!=0)
		act.groupMemberList(str);
		
	}

	@Override
	public void setFriend(String str) {
		if(str!=null&&str.length()!=0){
			// Needs at least two comma-separated parts: "12,Tom" gives setFriend("12","Tom"),
			// while a string with no comma leaves temp with one element and temp[1] throws.
			String[] temp = str.split(",");
			act.setFriend(temp[0],temp[1]);
		}
		
	}

	@Override
	public void setGroup(String str) {
		if(str!=null&&str.length()!=0){
			String[] temp = str.split(",");
			act.setGroup(temp[0],temp[1]);
		}
		
	}

	@Override
	public void goIdentity(String str) {
		// The argument only decides whether the call happens; its value is not passed on.
		if(str!=null&&str.length()!=0)
		act.getIdentity();
		
	}

	@Override
	public void refreshFriend() {
		act.refreshFriend();
		
	}

	@Override
	public void hdPicture(String str) {
		act.hdPicture(str);
		
	}

	@Override
	public void clazzList(String str) {
		if(str!=null&&str.length()!=0)
		act.clazzList(str);
		
	}

	@Override
	public void clazzListClose(String str) {
		if(str!=null&&str.length()!=0)
			act.clazzListClose(str);
	}

	@Override
	public void fullView(String str) {
		act.fullView(str);
		
	}

	@Override
	public void violationList() {
		act.violationList();
	}

	@Override
	public void uploadImage() {
		act.uploadImage();
		
	}

	@Override
	public void searchTeacher() {
		act.searchTeacher();
		
	}

	@Override
	public void openUrl(String str) {
		act.openUrl(str);
		
	}

	@Override
	public void downloadAttachment(String str) {
		act.downloadAttachment(str);
		
	}

	@Override
	public void reportCards(String str) {
		act.reportCards(str);
		
	}

	@Override
	public void navBarToggle(String str) {
		if(str!=null&&str.length()!=0){
			// Two parts get an empty third argument and three parts are passed whole; any other
			// count, such as "a,b,c,d", changes nothing.
			String[] temp = str.split(",");
			if(temp.length==2){
				act.changeTitleHint(temp[0],temp[1],"");
			}else if(temp.length==3){
				act.changeTitleHint(temp[0],temp[1],temp[2]);
			}
		}
		
	}

	@Override
	public void isClickable(String str) {
		act.isClickable(str);
		
	}

	@Override
	public void showBatchBtn() {
		act.showBatchBtn();
		
	}

	@Override
	public void showFiles(String str) {
		act.showFiles(str);
		
	}

	@Override
	public void showEditBtn(String str) {
		act.showEditBtn(str);
		
	}

	@Override
	public void uploadRecordFile(String str) {
		act.uploadRecordFile(str);
	}

	@Override
	public void saveRecordSuccess(String str) {
		act.saveRecordSuccess(str);
		
	}

	@Override
	public void goLogin(String str) {
		act.goLogin(str);
	}

	@Override
	public void savePic(String str) {
		act.savePic(str);
	}
	@Override
	public void editNotice(String str) {
		act.editNotice(str);
	}
	
	
}
